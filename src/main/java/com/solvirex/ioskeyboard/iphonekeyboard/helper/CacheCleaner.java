/*
 * Measures and clears the app's internal and external cache folders. Both methods walk the folders
 * recursively and skip the external one when the device has none. getCacheSize turns the byte
 * total into a short label with formatSize.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache folders (internal and external cache dirs): their total size as text and
 * clearing their contents.
 */
public class CacheCleaner {

    /** Total size of the cache folders, e.g. "1.25 Mb" or "12 Kb". */
    public static String getCacheSize(Context context) {
        long bytes = sizeOf(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            bytes += sizeOf(context.getExternalCacheDir());
        }
        return formatSize(bytes);
    }

    /** Deletes everything inside the cache folders (the folders themselves stay). */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    static String formatSize(long bytes) {
        // Picks the largest unit that stays below 1024: 1310720 bytes is 1280 KB, so it shows as
        // "1.25 Mb", while 500 bytes rounds to "0 Kb". Locale.US keeps the decimal point a dot.
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%d Kb", Math.round(kb));
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2f Mb", mb);
        }
        return String.format(Locale.US, "%.2f Gb", mb / 1024.0);
    }

    private static long sizeOf(File file) {
        // Missing files and folders count as zero, and a folder whose listFiles returns null adds
        // nothing.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Folders are emptied first because File.delete removes only empty directories; a
            // failed delete is ignored and the walk goes on.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
