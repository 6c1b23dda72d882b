/*
 * load rebuilds the list from the folder on every call and replaces the map entry, so readers see
 * the folder as it was at the last load.
 */
package app.common;

import android.content.Context;

import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The index of the user's saved pictures that the sticker panel lists: key "1000" holds the
 * "file:///" paths of the images in the saved-images folder, newest first.
 */
public class AnalyticsInit {
    public static final String SAVED_KEY = "1000";
    public static HashMap<String, List<Object>> pathsByKey = new HashMap<>();

    public static void load(Context context) {
        List<Object> saved = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable; an empty list is then
        // stored under the key.
        File[] files = new File(AppPaths.getSavedImagesDir()).listFiles();
        if (files != null) {
            // Reversing the comparator puts the largest lastModified value, the newest file,
            // first.
            Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
            for (File file : files) {
                // Subfolders are skipped; only plain files are listed.
                if (file.isFile()) {
                    saved.add("file:///" + file.getAbsolutePath());
                }
            }
        }
        pathsByKey.put(SAVED_KEY, saved);
    }
}
