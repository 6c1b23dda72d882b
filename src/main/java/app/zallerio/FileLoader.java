/*
 * Loads drawables, text and JSON through a StreamOpener, which decides whether a relative path is
 * read from the APK assets or from the app's private files directory. It can also delete a file
 * tree. readJsonArray and readJsonObject call readText, which calls the opener, while
 * createDrawable calls the opener directly. The themePath helpers build relative paths in the form
 * the openers resolve.
 */
package app.zallerio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileLoader {
    /**
     * Matches densityDpi exactly: 120, 160, 240, 320 and 640 each get their own name, and every
     * other value, such as 480 or 400, falls through to "xxhdpi".
     */
    public static String getDensityFolder(Context context) {
        int density = context.getResources().getDisplayMetrics().densityDpi;
        if (density == 120)
            return "ldpi";
        else if (density == 160)
            return "mdpi";
        else if (density == 240)
            return "hdpi";
        else if (density == 320)
            return "xhdpi";
        else if (density == 640)
            return "xxxhdpi";
        else
            return "xxhdpi";
    }

    /**
     * An IOException from openStream propagates before any stream exists; once opened, the stream
     * is closed in the finally block whether decoding succeeds or throws.
     */
    public static Drawable createDrawable(Context context, StreamOpener opener, String source) throws IOException {
        String backgroundName = source;
        InputStream stream = opener.openStream(context, backgroundName);
        try {
            TypedValue value = new TypedValue();
            // The drawable is loaded without density scaling
            value.density = TypedValue.DENSITY_NONE;
            Drawable drawable = Drawable.createFromResourceStream(context.getResources(), value, stream, null);
            return drawable;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Returns the file as a String, or null when opening fails, when reading throws, or when one
     * read call returns a count other than available(). Bytes are decoded with the platform
     * default charset.
     */
    public static String readText(Context context, StreamOpener opener, String path) {
        InputStream is;
        try {
            is = opener.openStream(context, path);
        } catch (IOException ex) {
            return null;
        }
        try {
            // The buffer is sized from available() and a single read must fill it; for an empty
            // file the size is 0, read returns 0, and the result is an empty string.
            int size = is.available();
            byte[] buffer = new byte[size];
            int len = is.read(buffer);
            if (len == size) {
                return new String(buffer);
            }
        } catch (IOException ex) {
            return null;
        } finally {
            // A failure while closing is swallowed so it cannot replace the value already being
            // returned.
            try {
                is.close();
            } catch (IOException ex) {
            }
        }
        return null;
    }

    /**
     * A null path returns null without reading. A missing, unreadable or empty file throws
     * JSONException, and malformed text throws from the JSONArray constructor.
     */
    public static JSONArray readJsonArray(Context context, StreamOpener opener, String path) throws JSONException {
        if (path == null) return null;

        String str = readText(context, opener, path);
        if (str == null || str.equals("")) {
            throw new JSONException("File is corrupt or doesn't exist: " + str);
        }
        return new JSONArray(str);
    }

    /**
     * Same contract as readJsonArray, parsing a JSON object instead.
     */
    public static JSONObject readJsonObject(Context context, StreamOpener opener, String path) throws JSONException {
        if (path == null) return null;

        String str = readText(context, opener, path);
        if (str == null || str.equals("")) {
            throw new JSONException("File is corrupt or doesn't exist, will not load pack: " + str);
        }
        return new JSONObject(str);
    }

    /**
     * Children are deleted before their parent because File.delete cannot remove a non-empty
     * directory. Boolean results are ignored. If listFiles returns null, only the directory itself
     * is attempted.
     */
    public static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File child : listFiles) {
                    if (child.isDirectory()) {
                        deleteRecursively(child);
                    } else if (child.exists()) {
                        child.delete();
                    }
                }
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }

    public interface StreamOpener {
        /**
         * Open a stream to the file at the given path
         *
         * @param context The context to use
         * @param path    The path of the file to load
         */
        InputStream openStream(Context context, String path) throws IOException;
    }

    public static class AssetStreamOpener implements StreamOpener {
        /**
         * Joins with the platform separator; for example, ("blue", "bg.png") gives
         * "themes/blue/bg.png" on Android.
         */
        public static String themePath(String themeId, String file) {
            return "themes" + File.separatorChar + themeId + File.separatorChar + file;
        }

        @Override
        public InputStream openStream(Context context, String path) throws IOException {
            return context.getAssets().open(path);
        }
    }

    public static class ThemeStreamOpener implements StreamOpener {
        public static String themePath(String themeId, String file) {
            return "themes" + File.separatorChar + themeId + File.separatorChar + file;
        }

        @Override
        public InputStream openStream(Context context, String path) throws FileNotFoundException {
            return new FileInputStream(context.getFilesDir().toString()
                    + "/" + path);
        }
    }

    public static class StickerStreamOpener extends ThemeStreamOpener {
        /**
         * Being static, this hides rather than overrides ThemeStreamOpener.themePath, so the
         * "stickers" prefix applies only when called through StickerStreamOpener.
         */
        public static String themePath(String themeId, String file) {
            return "stickers" + File.separatorChar + themeId + File.separatorChar + file;
        }

        @Override
        public InputStream openStream(Context context, String path) throws FileNotFoundException {
            Log.d("TAG", "sticker path " + context.getFilesDir().toString()
                    + "/" + path);
            return new FileInputStream(context.getFilesDir().toString()
                    + "/" + path);
        }
    }
}
