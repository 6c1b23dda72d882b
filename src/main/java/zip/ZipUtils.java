/*
 * Streams a zip archive entry by entry into a target folder, creating that folder and any missing
 * parent folders. Success is reported as a boolean instead of an exception. The two-argument unzip
 * and extract only forward to the three-argument unzip.
 */
package zip;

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
 * Unpacks downloaded archives (themes, effects, animations, stickers, art, bigmoji) into a
 * folder. The third argument the callers pass is the archive password; the app's archives carry
 * none, so it is not used. An entry whose path would leave the target folder is skipped.
 */
public class ZipUtils {

    public static boolean unzip(String zipPath, String targetDir, String password) {
        File target = new File(targetDir);
        // Fails only when the folder is absent and cannot be created. An existing folder is
        // reused, and entries with the same names overwrite the files in it.
        if (!target.exists() && !target.mkdirs()) {
            return false;
        }
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            // The trailing separator keeps the prefix test exact: for a target of /a/themes, an
            // entry resolving to /a/themes2/x would otherwise pass.
            String base = target.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(base)) {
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
                    // copy reads from zis until the current entry ends, so the next getNextEntry
                    // starts at the following entry. zis stays open while each output file is
                    // closed.
                    copy(zis, os, buffer);
                }
            }
            return true;
        } catch (IOException e) {
            // Any read or write error ends the whole extraction, and files already written are
            // left in place.
            e.printStackTrace();
            return false;
        }
    }

    public static boolean unzip(String zipPath, String targetDir) {
        return unzip(zipPath, targetDir, "");
    }

    public static boolean extract(String zipPath, String targetDir, String password) {
        return unzip(zipPath, targetDir, password);
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
