package app.zip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded zip (sticker packs, effects) into a folder. Entries that would land
 * outside the target folder are skipped.
 */
public class ZipUtils {

    public ZipUtils() {
    }

    /**
     * Extracts every entry of zipPath under destDir/subDir (subDir may be empty). Returns false
     * when the archive cannot be read.
     */
    public static boolean unzip(String zipPath, String destDir, String subDir) {
        File target = (subDir == null || subDir.isEmpty()) ? new File(destDir) : new File(destDir, subDir);
        if (!target.exists() && !target.mkdirs()) {
            return false;
        }
        byte[] buffer = new byte[8192];
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            String targetPath = target.getCanonicalPath();
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                String outPath = out.getCanonicalPath();
                if (!outPath.equals(targetPath) && !outPath.startsWith(targetPath + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    copy(zin, os, buffer);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Same as unzip. */
    public static boolean extract(String zipPath, String destDir, String subDir) {
        return unzip(zipPath, destDir, subDir);
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
