/*
 * Reads the zip sequentially with ZipInputStream and copies each file entry to disk through one
 * shared 8 KB buffer, checking each entry's destination before anything is written.
 */
package app.archive;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks downloaded zip archives (fonts, clip art) into a folder. */
public final class ZipUtils {
    private ZipUtils() {
    }

    /**
     * Extracts every entry of zipPath under destDir, each name prefixed with prefix (usually "").
     * Entries that would land outside destDir are refused.
     */
    public static void unzip(String zipPath, String destDir, String prefix) throws IOException {
        File target = new File(destDir);
        target.mkdirs();
        // The trailing separator stops a sibling folder from passing the prefix test. Example:
        // with root "/x/fonts/", an entry named "../fonts2/a" resolves to "/x/fonts2/a" and fails
        // the test, though it starts with "/x/fonts".
        String root = target.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(target, prefix + entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    // Throwing ends the whole extraction; entries written before this one stay on
                    // disk.
                    throw new IOException("Zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file entry may come without its folder entry, so its parent folders are
                // created here.
                out.getParentFile().mkdirs();
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    int n;
                    // read returns only the current entry's bytes and stops at that entry's end,
                    // so each output file receives exactly one entry.
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
