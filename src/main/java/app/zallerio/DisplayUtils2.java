/*
 * Static helpers for the wallpaper screens that share process-wide state: screenWidth, refreshed
 * from the display by init, and lastApply, the time used to ignore repeated taps. The path helpers
 * turn a stored wallpaper name into something to load. A URL or an existing file stays unchanged;
 * anything else becomes a URL under the BASE_URL preference. getPreviewPath first tries a
 * downloaded local copy. The URI helpers wrap FileProvider and the MediaStore DATA column.
 */
package app.zallerio;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helpers of the wallpaper screens: the screen width for the grid, where a wallpaper is (local
 * file under "WallaperDataPath" or the content server's "Wallpaper/" folder under BASE_URL),
 * file URIs to hand to other apps, and the error message.
 */
public class DisplayUtils2 {
    public static final String separator = "/";
    /**
     * 720 until init runs; code that reads it earlier gets this fixed width.
     */
    public static int screenWidth = 720;
    private static final long TAP_DELAY_MS = 600;
    private static long lastApply;

    public static void init(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void initDisplay(Activity activity) {
        init(activity);
    }

    /** One tap opens one preview: a second within a short delay is ignored. */
    public static synchronized boolean canApply() {
        long now = SystemClock.uptimeMillis();
        // A lastApply of 0 means no tap yet, so the first call always passes. With taps at 1000 ms
        // and 1400 ms, the second returns false and leaves lastApply at 1000, so a tap at 1700 ms
        // passes (700 ≥ 600).
        if (lastApply != 0 && now - lastApply < TAP_DELAY_MS) {
            return false;
        }
        lastApply = now;
        return true;
    }

    public static void showError(Context context) {
        Toast.makeText(context, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
    }

    public static void handleError(Context context) {
        showError(context);
    }

    /** 0..count-1 in random order: the order a category shows its items in. */
    public static List<Integer> createIndexList(int count) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(i);
        }
        // Shuffled with Collections' default random source, so the order differs between calls. A
        // count of 0 or less gives an empty list.
        Collections.shuffle(list);
        return list;
    }

    private static String serverFolder(SharedPreferences prefs) {
        // Plain concatenation, so BASE_URL must already end in '/' to give a proper folder. When
        // the preference is missing, the result is just "Wallpaper/".
        return prefs.getString("BASE_URL", "") + "Wallpaper/";
    }

    /** A URL or an existing file stays as it is; a bare name becomes its URL on the server. */
    public static String resolveImagePath(String name, SharedPreferences prefs) {
        if (name == null) {
            return "";
        }
        // Anything starting with "http" counts as a URL, "https" included. The exists check
        // touches the file system on every call.
        if (name.startsWith("http") || new File(name).exists()) {
            return name;
        }
        return serverFolder(prefs) + name;
    }

    public static String resolveFallbackPath(String name, SharedPreferences prefs) {
        if (name == null) {
            return "";
        }
        // Unlike resolveImagePath, there is no file check and no Wallpaper/ folder: a bare name
        // goes directly under BASE_URL.
        return name.startsWith("http") ? name : prefs.getString("BASE_URL", "") + name;
    }

    /**
     * The thumbnail of a wallpaper: a jpg beside the original, named as the preview downloads it
     * (WallpaperPreviewController.startDownload: "blue.jpg" has "bluel.jpg").
     */
    public static String getImageUrl(String name, SharedPreferences prefs) {
        // name must not be null here, unlike in the two resolve methods.
        if (name.startsWith("http") || new File(name).exists()) {
            return name;
        }
        // Keeps everything up to and including the last dot and turns every dot in it into 'l'. So
        // "a.b.png" becomes "a.b.", then "albl", then "albl.jpg".
        return serverFolder(prefs) + name.substring(0, name.lastIndexOf(".") + 1).replace(".", "l") + ".jpg";
    }

    public static String getOverlayImageUrl(String name, SharedPreferences prefs) {
        return getImageUrl(name, prefs);
    }

    /** The local copy when the wallpaper was downloaded, else its URL. */
    public static String getPreviewPath(String name, SharedPreferences prefs) {
        // The preference is read under the exact key "WallaperDataPath". Only the last path
        // segment of name is used, so a URL and a bare name look up the same local file.
        String local = prefs.getString("WallaperDataPath", null);
        if (local != null && name != null) {
            File file = new File(local, new File(name).getName());
            if (file.exists()) {
                return file.getPath();
            }
        }
        return resolveImagePath(name, prefs);
    }

    /** A content URI of the file through the FileProvider of the given authority. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        // The authority must match a FileProvider declared in the manifest. FileProvider throws
        // IllegalArgumentException for a file outside its configured paths.
        return FileProvider.getUriForFile(context, authority, file);
    }

    public static Uri getContentUriForFile(Context context, String authority, File file) {
        return getUriForFile(context, authority, file);
    }

    /** The file path behind a picked image's URI (null when the provider gives none). */
    public static String resolveImagePath(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file URI carries the path itself; every other scheme goes through the resolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // try-with-resources accepts a null cursor. A provider without a DATA column makes
        // getColumnIndex return -1, and null comes back.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column >= 0) {
                    return cursor.getString(column);
                }
            }
        } catch (RuntimeException e) {
            // Providers that reject the query, for example with SecurityException or
            // IllegalArgumentException, end here: the trace is printed and null is returned.
            e.printStackTrace();
        }
        return null;
    }
}
