/*
 * Static helpers whose only shared state is one Random and a log tag. The logging, toast,
 * preference and dp helpers each make one platform call. The preference helpers all use the
 * default SharedPreferences and write with apply. The file helpers report failure as null or false
 * instead of throwing.
 */
package app.zallerio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Random;

/**
 * Small helpers shared by the image editor and the template/sticker code: logging, toasts, default
 * SharedPreferences access, file reads and writes, pixel conversions and dialogs.
 */
public class DisplayUtils3 {
    private static final String TAG = "DisplayUtils3";
    private static final Random RANDOM = new Random();

    public static void log(String message) {
        // String.valueOf logs a null message as "null" instead of passing null to Log.
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logDebug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** A longer toast, for hints the user should have time to read. */
    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /** Both bounds inclusive. */
    public static int randomInt(int min, int max) {
        // randomInt(1, 6) draws nextInt(6), which is 0..5, and returns 1..6. If max is below min,
        // or the span passes Integer.MAX_VALUE, the bound is not positive and nextInt throws
        // IllegalArgumentException.
        return min + RANDOM.nextInt(max - min + 1);
    }

    public static int toColorInt(int red, int green, int blue) {
        // Alpha is always 0xFF; each channel is expected in 0..255.
        return Color.rgb(red, green, blue);
    }

    /** "#RRGGBB" of the drawable's colour, alpha dropped. */
    public static String getColorName(ColorDrawable drawable) {
        // Masking drops alpha, so exactly six hex digits remain: 0x80FF0000 gives "#FF0000".
        return String.format(Locale.US, "#%06X", drawable.getColor() & 0xFFFFFF);
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /** Keeps letters, digits, '-', '_' and '.'; everything else becomes '_'. */
    public static String toFileName(String name) {
        // For example, "my photo (1).png" becomes "my_photo__1_.png"; null gives the empty string.
        return name == null ? "" : name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** Bytes as B, KB or MB with one decimal. */
    public static String formatSize(long bytes) {
        // Steps of 1024, with Locale.US keeping '.' as the decimal mark. 1536 gives "1.5 KB", and
        // 1048575 gives "1024.0 KB" after rounding.
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
        return String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0));
    }

    public static void freeMemory() {
        System.gc();
    }

    /** Whole file as UTF-8 text, or null when it cannot be read. */
    public static String readFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from file.length() before reading. Only the bytes actually read
            // are decoded.
            byte[] buffer = new byte[(int) file.length()];
            int off = 0;
            while (off < buffer.length) {
                int n = in.read(buffer, off, buffer.length - off);
                // If the file shrank after its length was taken, the loop ends early and off
                // limits the decode.
                if (n < 0) break;
                off += n;
            }
            return new String(buffer, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes content as UTF-8, creating parent folders; true on success. */
    public static boolean writeToFile(String path, String content) {
        File file = new File(path);
        // The mkdirs result is ignored; a folder that cannot be made surfaces as an IOException
        // from the stream and a false result.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // String.valueOf writes null content as the text "null".
            out.write(String.valueOf(content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply saves in the background, but the new value is in memory at once for later reads in
        // this process.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void putFloat(Context context, String key, float value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, defaultValue);
    }

    /** Whether "Don't keep activities" is switched on in the developer options. */
    public static boolean isDontKeepActivitiesEnabled(Context context) {
        // The default is 0, so a setting that is absent counts as off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) != 0;
    }

    public static void openDeveloperOptions(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
        // NEW_TASK lets a context that is not an Activity start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // If no developer settings screen can be started, the exception is logged as a warning
            // and nothing else happens.
            logWarning(TAG, "No developer options screen: " + e);
        }
    }

    public static AlertDialog createAlertDialog(Context context, String title, String message, boolean cancelable,
                                                String positiveText, DialogInterface.OnClickListener positiveListener,
                                                String negativeText, DialogInterface.OnClickListener negativeListener) {
        // create() returns the dialog unshown, unlike the DialogUtils helpers, so the caller calls
        // show().
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }
}
