/*
 * Static helpers used across the app, grouped by topic, with several methods kept as plain aliases
 * of another under a second name. Connectivity asks ConnectivityManager for an active connected
 * network, and the store helpers open a store page by market link with a web fallback. Colour
 * helpers shade ARGB ints while keeping their alpha, and file helpers read and write text and
 * theme folders. Stored lists are JSON arrays kept Base64-encoded in SharedPreferences. Two
 * AsyncTasks render a theme preview to PNG off the main thread, then share it or report the result
 * on the main thread.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The app's grab bag of small helpers: connectivity, store links, colour shading, density,
 * files, the stored custom lists, and sharing or saving a theme preview.
 */
public class NetworkUtils {

    // ---------------------------------------------------------------- connectivity
    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as offline rather than failing.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no network getActiveNetworkInfo is null; a network that exists but is still
        // connecting also counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    // ---------------------------------------------------------------- packages and store
    public static boolean isPackageInstalled(PackageManager pm, String packageName) {
        try {
            // Any successful lookup means installed; flags 0 asks for no extra package details.
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return isPackageInstalled(context.getPackageManager(), packageName);
    }

    public static void openStorePage(Context context, String packageName) {
        // Tries the store app's market link first. When no app handles it, the same package page
        // opens in a browser, and if that also has no handler nothing happens.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets this start from a non-activity context such as a service or the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    public static void openStoreListing(Context context, String packageName) {
        openStorePage(context, packageName);
    }

    public static void rateApp(Context context, String packageName) {
        openStorePage(context, packageName);
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // A null title leaves the system chooser's default heading.
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void openAppSettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the app's privacy policy screen. */
    public static void openPrivacyPolicy(Activity activity) {
        activity.startActivity(new Intent(activity, com.dorvozo.IOSPrivacyPolicyActivity.class));
    }

    /** Opens a mail to the app's feedback address (R.string.feedback_email) about a bug. */
    public static void reportBug(Activity activity, SharedPreferences prefs, boolean finishAfter) {
        String mail = activity.getString(com.solvirex.ioskeyboard.iphonekeyboard.R.string.feedback_email);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mail));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Bug report: " + activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
        // finishAfter closes the screen even when no mail app was found.
        if (finishAfter) {
            activity.finish();
        }
    }

    /**
     * The config reply's update request: a dialog that opens the store page of "UpdatePkg" (the
     * app's own package when unset). A forced update cannot be dismissed and ends the screen.
     */
    public static void showUpdateDialog(final Activity activity, SharedPreferences prefs, final boolean force) {
        // A finishing activity gets no dialog.
        if (activity.isFinishing()) {
            return;
        }
        String pkg = prefs.getString("UpdatePkg", "");
        // An empty or missing UpdatePkg falls back to this app's own package.
        final String target = pkg == null || pkg.isEmpty() ? activity.getPackageName() : pkg;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage("A new version is available.")
                .setCancelable(!force)
                .setPositiveButton("Update", (dialog, which) -> {
                    // In a forced update the screen closes after the store opens, as the dialog
                    // has no other way out.
                    openStorePage(activity, target);
                    if (force) {
                        activity.finish();
                    }
                });
        // Only an optional update gets a Later button; a forced one also ignores the back key.
        if (!force) {
            builder.setNegativeButton("Later", (dialog, which) -> dialog.dismiss());
        }
        builder.show();
    }

    /** Opens the remove-ads purchase screen when the app has one; otherwise tells the user. */
    public static void handleRemoveAds(Activity activity, SharedPreferences prefs, boolean finishAfter) {
        Intent intent = new Intent().setComponent(new ComponentName(activity.getPackageName(),
                "com.solvirex.ioskeyboard.iphonekeyboard.activities.RemoveAdsActivity"));
        // The activity is named by string, so resolveActivity checks that the system can find it
        // before starting it; otherwise a short toast says it is not available.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "Not available", Toast.LENGTH_SHORT).show();
        }
        if (finishAfter) {
            activity.finish();
        }
    }

    // ---------------------------------------------------------------- colours
    /** Mixes the colour towards white by the fraction (0 = unchanged, 1 = white). */
    public static int lighten(int color, float fraction) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        // Moves each channel the fraction of the way to 255; e.g. red 100 with 0.5 gives 100 +
        // 155*0.5 = 177 after truncation.
        r = (int) (r + (255 - r) * fraction);
        g = (int) (g + (255 - g) * fraction);
        b = (int) (b + (255 - b) * fraction);
        // clamp keeps fractions outside 0..1 from pushing channels below 0 or past 255.
        return Color.argb(Color.alpha(color), clamp(r), clamp(g), clamp(b));
    }

    /** Mixes the colour towards black by the fraction (0 = unchanged, 1 = black). */
    public static int darken(int color, float fraction) {
        // Scales by 1 - fraction: 0.25 keeps 75% of each channel, so 200 becomes 150.
        return scaleColor(color, 1f - fraction);
    }

    public static int lightenColor(int color, float fraction) {
        return lighten(color, fraction);
    }

    public static int darkenColor(int color, float fraction) {
        return darken(color, fraction);
    }

    /** Multiplies the colour's RGB channels by the factor. */
    public static int scaleColor(int color, float factor) {
        // Alpha is kept; each channel is truncated, then clamped, so factors above 1 saturate: 200
        // * 1.5 = 300 becomes 255.
        return Color.argb(Color.alpha(color), clamp((int) (Color.red(color) * factor)),
                clamp((int) (Color.green(color) * factor)), clamp((int) (Color.blue(color) * factor)));
    }

    /** Scales the colour's brightness (HSV value) by the factor. */
    public static int adjustColor(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Value is capped at 1 so brightening saturates; hue and saturation stay as they were.
        hsv[2] = Math.min(1f, hsv[2] * factor);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static boolean isDarkColor(int color) {
        // Weighted brightness in 0..1: pure green gives 0.587, so it is not dark, while pure red
        // gives 0.299 and counts as dark.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255.0;
        return luminance < 0.5;
    }

    public static boolean isDark(int color) {
        return isDarkColor(color);
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    // ---------------------------------------------------------------- density
    /** Whole pixels for a dp length (rounded), as the layout code that calls it sizes views. */
    public static int dpToPx(Context context, float dp) {
        // 4.5 dp at density 2 gives 9 px; the float overload below returns the unrounded value.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dpToPixels(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static int getDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getDensityDpi(Context context) {
        return getDensity(context);
    }

    /**
     * The density bucket of a screen density in dpi ("mdpi" ... "xxxhdpi"): the name the tap-effect
     * view is given (TapEffectView's density argument, "xhdpi" by default).
     */
    public static String getScaleForDensity(int densityDpi) {
        // Each bucket takes densities up to its standard value: 160 and below is mdpi, 161..240
        // hdpi, 241..320 xhdpi, 321..480 xxhdpi, and above 480 xxxhdpi; e.g. 420 dpi gives
        // "xxhdpi".
        if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }

    /** The drawable folder of a theme matching the screen density, e.g. "/drawable-xhdpi". */
    public static String getKeyImageFolder(Context context) {
        // Uses the same thresholds as getScaleForDensity on this device's density, prefixed for a
        // folder path; e.g. 320 dpi gives "/drawable-xhdpi".
        int dpi = getDensity(context);
        String bucket;
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            bucket = "mdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            bucket = "hdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            bucket = "xhdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            bucket = "xxhdpi";
        } else {
            bucket = "xxxhdpi";
        }
        return "/drawable-" + bucket;
    }

    public static String getOrientationFolder(Context context) {
        return getKeyImageFolder(context);
    }

    /** The typeface of the font chosen for the keyboard ("font_path"), or the default one. */
    public static Typeface getTypeface(Context context) {
        String path = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getString("font_path", "");
        // The font file must exist. A file that cannot be loaded as a font throws a
        // RuntimeException, which falls back to the default typeface.
        if (path != null && !path.isEmpty() && new File(path).exists()) {
            try {
                return Typeface.createFromFile(path);
            } catch (RuntimeException ignored) {
            }
        }
        return Typeface.DEFAULT;
    }

    // ---------------------------------------------------------------- files
    /** Writes the text to dir/name (name may start with "/"), creating the folder. */
    public static void writeFile(String dir, String text, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // File(folder, name) treats a leading "/" in name as relative to folder, so "/a.json"
        // lands inside dir. Write errors are only printed, and callers get no signal.
        try (FileWriter writer = new FileWriter(new File(folder, name))) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readFile(String path) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, gets a newline. A missing or unreadable file
                // yields what was read so far, usually an empty string.
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /** Creates the theme folder if missing. */
    public static void prepareThemeDir(String dir) {
        if (dir != null) {
            File folder = new File(dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
    }

    /** After a theme was unpacked: keeps its pictures out of the gallery (.nomedia). */
    public static void refreshThemeFiles(Context context, String themeDir) {
        prepareThemeDir(themeDir);
        try {
            // createNewFile leaves an existing .nomedia untouched; the empty file tells media
            // scanners to skip the folder's pictures.
            new File(themeDir, ".nomedia").createNewFile();
        } catch (IOException ignored) {
        }
    }

    /**
     * Points the wallpaper screens at their download folder ("WallaperDataPath"), creating it, at
     * the folder the preview saves copies into ("saveWallpapers"), and at the content server the
     * wallpapers come from ("mydownloadpath", the content base URL).
     */
    public static void init(Context context, SharedPreferences prefs) {
        String path = prefs.getString("WallaperDataPath", null);
        if (path == null || path.isEmpty()) {
            // Defaults the download folder under AppPaths.getStoragePath() and stores it, so later
            // runs reuse the same folder.
            path = AppPaths.getStoragePath() + "Wallpapers";
            prefs.edit().putString("WallaperDataPath", path).apply();
        }
        prepareThemeDir(path);
        // Stored only when not set yet, so a value saved earlier is kept.
        if (prefs.getString("saveWallpapers", null) == null) {
            File saved = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Wallpapers");
            prefs.edit().putString("saveWallpapers", saved.getPath()).apply();
        }
        String base = prefs.getString("BASE_URL", "");
        // mydownloadpath follows BASE_URL each time init runs, but an empty BASE_URL leaves the
        // last stored value.
        if (!base.isEmpty()) {
            prefs.edit().putString("mydownloadpath", base).apply();
        }
    }

    public static void initialize(Context context, SharedPreferences prefs) {
        init(context, prefs);
    }

    public static void ensureNetworkReady(Activity activity, SharedPreferences prefs) {
        init(activity, prefs);
    }

    // ---------------------------------------------------------------- stored lists
    /** A list stored by saveCustomList: a JSON array, Base64-encoded. */
    public static ArrayList<String> loadCustomList(SharedPreferences prefs, String key) {
        ArrayList<String> list = new ArrayList<>();
        String saved = prefs.getString(key, null);
        // A missing or empty key gives an empty list. Bad Base64 or bad JSON is printed and gives
        // an empty or partial list.
        if (saved == null || saved.isEmpty()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(new String(Base64.decode(saved, Base64.DEFAULT)));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static ArrayList<String> getStringList(SharedPreferences prefs, String key) {
        return loadCustomList(prefs, key);
    }

    public static void saveCustomList(ArrayList<String> list, String key, SharedPreferences.Editor editor) {
        // Round trip with loadCustomList: ["a","b"] is stored as the Base64 of that JSON text.
        // getBytes uses Android's default UTF-8, matching new String(...) on load.
        String json = new JSONArray(list).toString();
        editor.putString(key, Base64.encodeToString(json.getBytes(), Base64.DEFAULT));
        editor.apply();
    }

    // ---------------------------------------------------------------- theme previews
    /** The preview of a theme: its preview file, else the "preview" drawable of its package. */
    public static Drawable getPreviewDrawable(KeyboardTheme theme, Context context) {
        if (theme == null) {
            return null;
        }
        // A preview file on disk wins. Otherwise the drawable named "preview" is taken from the
        // theme's package, or from the given context when that package cannot be opened.
        if (theme.previewPath != null && new File(theme.previewPath).exists()) {
            return Drawable.createFromPath(theme.previewPath);
        }
        Context packageContext = theme.getPackageContext();
        if (packageContext == null) {
            packageContext = context;
        }
        int id = packageContext.getResources().getIdentifier("preview", "drawable", packageContext.getPackageName());
        // getIdentifier returns 0 when no such drawable exists, which gives null.
        return id == 0 ? null : packageContext.getResources().getDrawable(id, null);
    }

    public static Drawable getThemePreview(KeyboardTheme theme, Context context) {
        return getPreviewDrawable(theme, context);
    }

    /**
     * Turns the drawable, or the picture file at path when the drawable is null, into a PNG at
     * folder/name, creating the folder. Drawables without a bitmap are drawn on a canvas at their
     * intrinsic size, at least 1x1 for those that report no size. Throws IOException when nothing
     * could be decoded, which both tasks turn into a null result.
     */
    static File writePreview(Context context, String path, Drawable drawable, File folder, String name) throws IOException {
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File out = new File(folder, name);
        Bitmap bitmap;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                int w = Math.max(1, drawable.getIntrinsicWidth());
                int h = Math.max(1, drawable.getIntrinsicHeight());
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(canvas);
            }
        } else {
            bitmap = android.graphics.BitmapFactory.decodeFile(path);
        }
        if (bitmap == null) {
            throw new IOException("no preview for " + path);
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    /** Shares a theme's preview picture (from the drawable, else from the file at path). */
    public static class ShareTask extends AsyncTask<Void, Void, File> {
        public final Activity activity;
        public final String path;
        public final String packageName;
        public final Drawable drawable;

        public ShareTask(Activity activity, String path, String packageName, Drawable drawable) {
            this.activity = activity;
            this.path = path;
            this.packageName = packageName;
            this.drawable = drawable;
        }

        @Override
        protected File doInBackground(Void... voids) {
            try {
                // Always the same cache file name, so each share overwrites the previous picture.
                return writePreview(activity, path, drawable, new File(activity.getCacheDir(), "share"), "theme_preview.png");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            // Nothing is shared when writing failed or the screen is closing.
            if (file == null || activity.isFinishing()) {
                return;
            }
            // The file goes out as a FileProvider content URI with authority package name +
            // ".externalfiles", and read permission is granted to the app the user picks.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".externalfiles", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The text sent along with the picture is the store link of the given package.
            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }

    /** Saves a theme's preview picture into the pictures folder. */
    public static class SaveThemeTask extends AsyncTask<Void, Void, File> {
        public final Activity activity;
        public final String path;
        public final String packageName;
        public final Drawable drawable;

        public SaveThemeTask(Activity activity, String path, String packageName, Drawable drawable) {
            this.activity = activity;
            this.path = path;
            this.packageName = packageName;
            this.drawable = drawable;
        }

        @Override
        protected File doInBackground(Void... voids) {
            try {
                File folder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // Falls back to a Pictures folder in internal storage when external storage is
                // unavailable.
                if (folder == null) {
                    folder = new File(activity.getFilesDir(), "Pictures");
                }
                // A millisecond timestamp in the name makes each save a new file.
                return writePreview(activity, path, drawable, folder, "theme_" + System.currentTimeMillis() + ".png");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            // The toast reports success or failure unless the screen is closing.
            if (!activity.isFinishing()) {
                Toast.makeText(activity, file != null ? "Saved" : "Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
