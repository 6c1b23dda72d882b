/*
 * Finds sticker packs as folders named after the pack inside AppPaths.getStickerFolder and works
 * out each pack's state from the disk. A folder means the pack is installed; a zip named after the
 * download URL's file name means it is in progress. Deleting a pack removes its files and drops
 * its name from the saved order. That order is one preference string of folder names joined by
 * newlines, which saveCategories merges with a fresh scan through syncCategories and then writes
 * back. Methods without a context parameter read preferences through
 * MyKeyboardApplication.getContext.
 */
package app.zallerio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.models.Sticker2;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerCategory;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerItem2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Where sticker packs live on disk and what the app remembers about them: every pack is a folder
 * named after the pack inside the sticker folder (AppPaths.getStickerFolder(), under all the
 * accessor names the screens use); the order of the installed packs and the packs added to
 * WhatsApp are kept in the default preferences.
 */
public class StickerStorage {
    /** Pack folder names in the user's order, joined with ORDER_SEPARATOR. */
    public static final String ORDER_KEY = "sticker_pack_order";
    /** Identifiers of the packs added to WhatsApp. */
    public static final String ADDED_PACKS_KEY = "sticker_packs_added";
    /**
     * Empty pieces are dropped when the order is loaded, so an empty stored string gives an empty
     * order.
     */
    private static final String ORDER_SEPARATOR = "\n";

    /** Install states read by the pack list rows. */
    public static final int STATUS_INSTALLED = 0;
    public static final int STATUS_NOT_INSTALLED = 1;
    public static final int STATUS_DOWNLOADING = 4;

    /** Implemented by the screens that download, delete or add sticker packs. */
    public interface StickerActionListener {
    }

    // ---- folders ----

    public static String getStickersDir() {
        return AppPaths.getStickerFolder();
    }

    /**
     * The activity is not used; every caller gets the same folder.
     */
    public static String getStickersDir(Activity activity) {
        return getStickersDir();
    }

    public static String getStickerDir() {
        return getStickersDir();
    }

    public static String getStickerDirectoryPath() {
        return getStickersDir();
    }

    public static String getRootPath(Context context) {
        return getStickersDir();
    }

    private static File packDir(String name) {
        return new File(getStickersDir(), name);
    }

    /** True when the folder exists and holds at least one file. */
    public static boolean isStickerDirectoryReady(String directory) {
        // list() returns null when the path is missing or is not a folder, so both cases give
        // false; an empty folder also gives false.
        File dir = new File(directory);
        String[] names = dir.list();
        return dir.isDirectory() && names != null && names.length > 0;
    }

    // ---- one pack ----

    /**
     * 0 when the pack folder is on disk, 4 while its zip is being downloaded or unpacked (the zip
     * is there but not yet the folder), 1 otherwise.
     */
    public static int getInstallStatus(StickerItem2 pack) {
        if (pack == null || pack.getZipName() == null) {
            return STATUS_NOT_INSTALLED;
        }
        // The folder is named by getZipName, the same name the saved order uses.
        if (packDir(pack.getZipName()).isDirectory()) {
            return STATUS_INSTALLED;
        }
        String zipUrl = pack.getZipUrl();
        // Only the last URL segment is used: a URL ending in "/cats.zip" looks for cats.zip in the
        // sticker folder.
        if (zipUrl != null && new File(getStickersDir(), new File(zipUrl).getName()).exists()) {
            return STATUS_DOWNLOADING;
        }
        return STATUS_NOT_INSTALLED;
    }

    /** 0 for a pack that is on the device (nothing to download), 1 for a pack on the server. */
    public static int getPackType(StickerItem2 pack) {
        String directory = pack.getDirectory();
        // Checked first, so a pack whose own folder is ready counts as local even when no folder
        // named after its zip name exists.
        if (directory != null && isStickerDirectoryReady(directory)) {
            return 0;
        }
        return getInstallStatus(pack) == STATUS_INSTALLED ? 0 : 1;
    }

    /** Deletes the pack folder and its zip; the id is not used on disk. */
    public static boolean deleteSticker(int id, String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        File zip = new File(getStickersDir(), name + ".zip");
        if (zip.exists()) {
            // A failed zip deletion is ignored; the result depends only on the folder.
            zip.delete();
        }
        // False when the folder did not exist or could not be removed; the name leaves the order
        // either way.
        boolean deleted = deleteRecursively(packDir(name));
        removeFromOrder(name);
        return deleted;
    }

    /** Deletes an installed pack given its folder and, when different, its second folder. */
    public static boolean deleteFiles(String path, String folderPath) {
        boolean deleted = path != null && deleteRecursively(new File(path));
        // Skipped when both paths are equal, because the folder would already be gone.
        if (folderPath != null && !folderPath.equals(path)) {
            deleted |= deleteRecursively(new File(folderPath));
        }
        if (path != null) {
            // The order holds folder names, so the last path segment is the name that gets
            // removed.
            removeFromOrder(new File(path).getName());
        }
        return deleted;
    }

    /** Position of the pack in the saved order of installed packs, -1 when it is not there. */
    public static int getStickerPosition(StickerItem2 pack) {
        if (pack == null || pack.getZipName() == null) {
            return -1;
        }
        // Uses the application context. The result is also -1 when that context is null, because
        // loadOrder then returns an empty list.
        return loadOrder().indexOf(pack.getZipName());
    }

    public static int getStickerIndex(StickerItem2 pack) {
        return getStickerPosition(pack);
    }

    /** Remembers that the pack was added to WhatsApp. */
    public static void addStickerPack(String identifier, String name) {
        SharedPreferences prefs = prefs(MyKeyboardApplication.getContext());
        // Copied because the set returned by getStringSet must not be modified; storing a new set
        // is what makes the change persist.
        Set<String> added = new HashSet<>(prefs.getStringSet(ADDED_PACKS_KEY, new HashSet<String>()));
        added.add(identifier);
        prefs.edit().putStringSet(ADDED_PACKS_KEY, added).apply();
    }

    public static boolean isPackInstalled(Activity activity, String identifier) {
        // A null identifier gives false without a lookup.
        return identifier != null && prefs(activity).getStringSet(ADDED_PACKS_KEY, new HashSet<String>()).contains(identifier);
    }

    /**
     * A pack whose icon.png is missing gets the given sticker's image as its icon, so the
     * keyboard tab shows it next time.
     */
    public static boolean restoreSticker(Context context, Sticker2 sticker) {
        if (sticker == null || sticker.getPath() == null || sticker.getImagePath() == null) {
            return false;
        }
        File icon = new File(sticker.getPath(), "icon.png");
        File image = new File(sticker.getImagePath());
        // An existing icon gives true without copying; a missing image with no icon gives false.
        if (icon.exists() || !image.isFile()) {
            return icon.exists();
        }
        // Copied byte for byte in 8 KB chunks, so the image format is not converted.
        try (InputStream in = new FileInputStream(image); OutputStream out = new FileOutputStream(icon)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            // Removes a half-written icon, so the next call tries again instead of finding an icon
            // present.
            icon.delete();
            return false;
        }
    }

    // ---- order of the installed packs ----

    /** Stores the list's order as the user's order. */
    public static void saveOrder(Activity activity, List<StickerCategory> categories) {
        List<String> names = new ArrayList<>();
        for (StickerCategory category : categories) {
            names.add(category.getName());
        }
        // The list is taken in its current order; category names are the folder names used in the
        // rest of the order handling.
        storeOrder(activity, names);
    }

    /**
     * Sorts a freshly scanned list into the saved order (packs not in it go to the end in scan
     * order), then saves that order.
     */
    public static void saveStickers(Activity activity, ArrayList<StickerCategory> categories) {
        saveCategories(activity, categories);
    }

    public static void saveCategories(Context context, List<StickerCategory> categories) {
        // Sorted first so the saved result is merged: names already in the order keep their
        // places, new packs are appended, and saved names that are no longer scanned drop out.
        syncCategories(context, categories);
        List<String> names = new ArrayList<>();
        for (StickerCategory category : categories) {
            names.add(category.getName());
        }
        storeOrder(context, names);
    }

    /** Sorts the list into the saved order without changing what is saved. */
    public static void syncCategories(Context context, List<StickerCategory> categories) {
        final List<String> order = loadOrder(context);
        // A copy of the scan order, taken before sorting because the sort rearranges the list that
        // rank looks things up in.
        final List<StickerCategory> scanned = new ArrayList<>(categories);
        Collections.sort(categories, new Comparator<StickerCategory>() {
            @Override
            public int compare(StickerCategory a, StickerCategory b) {
                return Integer.compare(rank(a), rank(b));
            }

            private int rank(StickerCategory category) {
                int i = order.indexOf(category.getName());
                // With saved order [b, a] and scan [a, c, b], b ranks 0, a ranks 1 and c ranks 2 +
                // 1 = 3, giving [b, a, c].
                return i >= 0 ? i : order.size() + scanned.indexOf(category);
            }
        });
    }

    private static List<String> loadOrder() {
        return loadOrder(MyKeyboardApplication.getContext());
    }

    private static List<String> loadOrder(Context context) {
        List<String> names = new ArrayList<>();
        if (context == null) {
            return names;
        }
        // The empty default means no saved order, so every pack keeps its scan order.
        String stored = prefs(context).getString(ORDER_KEY, "");
        for (String name : stored.split(ORDER_SEPARATOR)) {
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        return names;
    }

    private static void storeOrder(Context context, List<String> names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            // Null names are skipped rather than written out as the text "null".
            if (name == null) continue;
            if (sb.length() > 0) sb.append(ORDER_SEPARATOR);
            sb.append(name);
        }
        prefs(context).edit().putString(ORDER_KEY, sb.toString()).apply();
    }

    private static void removeFromOrder(String name) {
        Context context = MyKeyboardApplication.getContext();
        if (context == null) {
            return;
        }
        List<String> names = loadOrder(context);
        // Written back only when the name was actually present.
        if (names.remove(name)) {
            storeOrder(context, names);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static boolean deleteRecursively(File file) {
        // A missing file returns false, which deleteSticker passes on.
        if (!file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so such a file is deleted directly. The children's
        // results are ignored and show only through whether the parent's delete succeeds.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
