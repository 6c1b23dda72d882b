/*
 * Reads the gallery sticker pack's contents.json line by line and collects every image_file value
 * with a regex. That name set is used both to count the stickers and to remove .webp images the
 * file no longer lists from the pack folder. Both public methods reread the file on every call,
 * and nothing is cached.
 */
package stickers;

import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * State of the gallery sticker pack (the user's own WhatsApp pack, kept in
 * AppPaths.getStickerPackPath()). Its contents.json is edited as text lines, one
 * "image_file" line per sticker, so it is read the same way here.
 */
public final class AnalyticsInit {
    /**
     * Captures the quoted value after "image_file":, with any whitespace around the colon; a value
     * containing a quote, or split across lines, is not matched.
     */
    private static final Pattern IMAGE_FILE = Pattern.compile("\"image_file\"\\s*:\\s*\"([^\"]+)\"");

    private AnalyticsInit() {
    }

    /** Number of stickers listed in the gallery pack's contents.json (0 when there is none). */
    public static int getStickerCount() {
        return listedImages().size();
    }

    /**
     * Called after a sticker's entry was cut from contents.json: deletes the pack's sticker
     * images (.webp) that contents.json no longer lists. Nothing is deleted when contents.json
     * can't be read.
     */
    public static void onStickerRemoved(String packIdentifier) {
        File contents = new File(AppPaths.getStickerPackPath(), "contents.json");
        // The check is needed because listedImages returns an empty set when the file is missing,
        // and every .webp in the folder would then be deleted.
        if (!contents.isFile()) {
            return;
        }
        Set<String> listed = listedImages();
        File[] files = new File(AppPaths.getStickerPackPath(), packIdentifier).listFiles();
        // listFiles returns null when the pack folder does not exist or is not a directory.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile() && f.getName().endsWith(".webp") && !listed.contains(f.getName())) {
                f.delete();
            }
        }
    }

    private static Set<String> listedImages() {
        Set<String> names = new HashSet<>();
        File contents = new File(AppPaths.getStickerPackPath(), "contents.json");
        try (BufferedReader reader = new BufferedReader(new FileReader(contents))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = IMAGE_FILE.matcher(line);
                // find is called in a loop, so several image_file pairs on one line are all
                // collected. Duplicates merge in the set, so getStickerCount counts distinct
                // names.
                while (m.find()) {
                    names.add(m.group(1));
                }
            }
        } catch (IOException e) {
            // no pack yet
        }
        return names;
    }
}
