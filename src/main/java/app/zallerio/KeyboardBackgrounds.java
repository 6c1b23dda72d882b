/*
 * Writes a keyboard background image into the app's files directory and records its location in
 * the default shared preferences under keyboard_bg_path, taking the image either from the bundled
 * background assets or from another installed package's bg resources. The setters delete older
 * .gif or .png files in that directory around the write, reset the red, green, blue, opacity and
 * brightness levels to 255 and store the screen size in static fields. The class also holds shared
 * static settings (content file names, color levels, sample messages) and separate helpers for
 * sample-size math, dp conversion, permission checks and zip extraction. The background setters
 * swallow failures, so their callers get no signal that nothing was written.
 */
package app.zallerio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerConfig;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ThemeConfig;

import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class KeyboardBackgrounds {

    public static String textStkFontsFile = "TextStkFonts.json";
    public static String msgStickersFile = "Msg_Stickers.json";
    public static String fancyFile = "Fancy.json";
    public static String simpleFile = "Simple.json";
    public static String liveFile = "Live.json";
    public static String specialFile = "Special.json";
    public static String searchThemeFile = "search_theme.json";
    public static String myWallFile = "mywall.json";
    public static String updateFile = "Update.json";

    public static Intent launchIntent;
    public static int screenWidth;
    public static int screenHeight;
    public static String themePackageName;
    public static String serverScript = "php";
    public static float overlayAlpha = 0.66f;
    public static int defaultOpacity = 50;
    public static float cornerRadius = 10;
    public static int shadowColor = Color.BLACK;
    public static int fallbackAlpha = 70;
    /**
     * All ten levels start at 255; both background setters reset red, green, blue, opacity and
     * brightness to 255 but leave contrast, saturation, tint, shadow and highlight as they were.
     */
    public static int redLevel = 255, greenLevel = 255, blueLevel = 255, opacityLevel = 255, brightnessLevel = 255, contrastLevel = 255, saturationLevel = 255, tintLevel = 255, shadowLevel = 255, highlightLevel = 255;
    public static boolean isEnabled = true;
    public static int maxSize = 50;
    public static String templatesPrefKey = "templates_key";
    public static boolean isRunning = false;
    public static String baseUrlKey = "BASE_URL";
    /**
     * Folder names end with a slash so a file name is appended directly, e.g. json/ plus
     * Stickers.json gives json/Stickers.json.
     */
    public static String jsonFolder = "json/";
    public static String stickersFile = "Stickers.json";
    public static String gifsFile = "Gifs.json";
    public static String emojiArtFile = "Emoji_Art.json";
    public static String backgroundsFile = "Backgrounds.json";
    public static String animatedFile = "Animated.json";
    public static String keysFile = "Keys.json";
    public static String effectsFile = "Effects.json";
    public static String newEffectsFile = "NewEffects.json";
    public static String fontsFile = "Fonts.json";
    public static String soundsFile = "Sounds.json";
    public static String sparklesFile = "Sparkles.json";
    public static String animationsFile = "Animations.json";
    public static String fallingsFile = "Fallings.json";
    public static String languageFontFolder = "LanguageFont/";
    public static String stickerFontFolder = "StickerFont/";
    public static String patternsArchive = "patterns.zip";
    public static String emojiStickerArchive = "EmojiSticker.zip";
    public static String emojiStickerJsonPath = "/EmojiSticker.json";
    /** The bigmoji set on the content server (the emoji-sticker archive) and the folder it unpacks to. */
    public static String bigmojiZipName = emojiStickerArchive;
    public static String bigmojiDirName = "EmojiSticker";
    public static String configurationPath = "/configuration.json";
    public static boolean isInitialized = false;
    public static ThemeConfig keyboardModel;
    public static StickerConfig keyboardTheme;
    public static String[] sampleMessages = new String[]{"How are you?🤔", "Have a good day🙂", "Happy Birthday🎂", "Happy Anniversary👫", "Good Luck👍", "Thank You😁", "I am fine🙂",
            "I am busy.", "I am sorry🙁", "God bless you🙌", "Thanks a lot.", "Good Morning😀", "Happy new year🎉",
            "What are you doing?", "Are you crazy?🤣", "Don't do it again👊", "Are you stupid?🤨", "How dare you?😡", "All the best👍", "You are very kind🙂", "Wait for me..", "Good Night😴", "I ❤️ You.", "I hate you😏", "It's not possible.", "I'm not single\ud83d\udc69\u200d\u2764\ufe0f\u200d\ud83d\udc68", "To me you'r perfect.", "All is well🤙", "Nothing lasts forever🙃", "Never stop dreaming.", "Don't disturb me😐", "Love is life😍", "Smile and don't worry🙂", "No pain No gain.", "Just shut up🤫",
            "I'm glad to see you😊", "Talk to you later.", "You are too lazy😏", "I'm hungry", "Worst feeling ever😞", "I miss you!", "You are the best😀", "I'm so happy😄", "Just chill🤟", "I'm in trouble😔", "Life is short! enjoy it😺", "Don't waste time🕑", "Shine like the stars🌟", "Will you be my friend?🤔", "You look awesome👌",
            "Happy Engagement💍", "Many many happy returns of the day🎂", "Happy chocolate day🍫",
            "It's party time🎉", "Merry christmas🎄", "Happy velentines day", "Congratulations🎉"};
    /**
     * Size of the copy buffer unzipArchive allocates once per call and reuses for every entry.
     */
    public static int bufferSize = 8 * 1024;

    public KeyboardBackgrounds() {
    }

    /**
     * Deletes each entry in the files directory whose text after the last dot of its absolute path
     * equals extension ignoring case, so bg.PNG matches png while a name without a dot does not.
     * Any exception, such as listFiles returning null, ends the loop and leaves the remaining
     * files.
     */
    public static void deleteFilesWithExtension(Context context, String extension) {
        try {
            File directory = new File(context.getFilesDir().getAbsolutePath() + "/");
            if (directory.exists()) {
                for (File child : directory.listFiles()) {
                    String[] parts = child.getAbsolutePath().split("\\.");
                    if (parts[-1 + parts.length].equalsIgnoreCase(extension)) {
                        child.delete();
                    }
                }
            }
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * Copies raw resource bg of packageName to a file named packageName + name + .gif, e.g. com.a
     * and bg give com.abg.gif. The path is committed to keyboard_bg_path before copying, so it is
     * recorded even when the copy fails.
     */
    public static void saveBackgroundGif(Context context, String name, Resources resources, SharedPreferences.Editor editor, String packageName) {
        File file = new File(context.getFilesDir().getAbsolutePath() + "/" + packageName + name + ".gif");
        editor.putString("keyboard_bg_path", context.getFilesDir().getAbsolutePath() + "/" + packageName + name + ".gif");
        editor.commit();
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            inputStream = resources.openRawResource(resources.getIdentifier("bg", "raw", "" + packageName));
            fileOutputStream = new FileOutputStream(file.getAbsolutePath());
            byte[] buffer = new byte[1024];
            while (true) {
                int read = 0;
                try {
                    // Both end of stream (-1) and a zero-length read stop the copy.
                    if ((read = inputStream.read(buffer)) <= 0) break;
                    fileOutputStream.write(buffer, 0, read);
                    continue;
                }
                catch (Exception exception) {
                    return;
                }
            }
            inputStream.close();
            fileOutputStream.close();
            editor.commit();
            return;
        }
        catch (Exception exception) {
        }
        catch (Throwable throwable) {
            // Exceptions go to the empty catch above, so only Errors reach here; the streams are
            // closed where possible and the Error is rethrown.
            try {
                inputStream.close();
                fileOutputStream.close();
            }
            catch (IOException iOException) {}
            throw throwable;
        }
        return;
    }

    /**
     * Copies the drawable bg of the static themePackageName, not of packageName, byte for byte to
     * name + .png with no package prefix. options is only flagged, never used to decode, and
     * keyboard_bg_path is not set here, so the commit stores whatever the editor already holds.
     */
    public static void saveBackgroundPng(Context context, String name, BitmapFactory.Options options, Resources resources, SharedPreferences.Editor editor, String packageName) {
        File file = new File(context.getFilesDir().getAbsolutePath() + "/" + name + ".png");
        options.inJustDecodeBounds = true;
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            inputStream = resources.openRawResource(resources.getIdentifier("bg", "drawable", "" + themePackageName));
            fileOutputStream = new FileOutputStream(file.getAbsolutePath());
            byte[] buffer = new byte[1024];
            while (true) {
                int read = 0;
                try {
                    if ((read = inputStream.read(buffer)) <= 0) break;
                    fileOutputStream.write(buffer, 0, read);
                    continue;
                }
                catch (Exception exception) {
                    return;
                }
            }
            inputStream.close();
            fileOutputStream.close();
            editor.commit();
            return;
        }
        catch (Exception exception) {
        }
        catch (Throwable throwable) {
            try {
                inputStream.close();
                fileOutputStream.close();
            }
            catch (IOException iOException) {}
            throw throwable;
        }
        return;
    }

    /**
     * Doubles the factor while both half-dimensions divided by it still exceed the request,
     * reading outWidth and outHeight from an earlier bounds-only decode. Example: 4000x3000 asked
     * for 1080x800 gives halves 2000 and 1500; at 1 both exceed, so 2; at 2, 750 is not above 800,
     * so 2 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // An image within the requested size in either dimension keeps 1; zero sizes from
        // undecoded options also give 1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Copies until read returns -1; neither stream is flushed or closed here, which stays with the
     * caller.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read;
            if ((read = inputStream.read(buffer)) == -1) {
                return;
            }
            outputStream.write(buffer, 0, read);
        }
    }

    /**
     * Unlike DensityUtils.dpToPx this adds 0.5 but does not truncate, e.g. 10 dp at density 2.0
     * returns 20.5f; callers casting to int get the rounded value.
     */
    public static float dpToPx(Resources resources, float dp) {
        return 0.5f + dp * resources.getDisplayMetrics().density;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static boolean hasStoragePermission(Context context) {
        // From API 33 image access is granted by READ_MEDIA_IMAGES. Older versions need both
        // storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Decodes the index-th name listed under the background assets, rewrites it as files/bg.png
     * and stores the asset path under iv_img_bg. keyboard_bg_path is committed before the write,
     * so it names bg.png even if the index is out of range or decoding fails, both of which end in
     * the catch below.
     */
    public static void setBackgroundFromAssets(Context context, int index) {
        deleteFilesWithExtension(context, "gif");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        Log.w("msg", "Path==" + context.getFilesDir().getAbsolutePath() + "/bg.png");
        File file = new File(context.getFilesDir().getAbsolutePath() + "/bg.png");
        editor.putString("keyboard_bg_path", context.getFilesDir().getAbsolutePath() + "/bg.png");
        editor.commit();
        Log.w("msg", "setPhoto==");
        FileOutputStream fileOutputStream = null;
        redLevel = greenLevel = blueLevel = opacityLevel = 255;
        brightnessLevel = 255;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            int maxHeight = (int)context.getResources().getDimension(2131165510);
            // No bounds decode has run on these options, so outWidth and outHeight are 0 and the
            // sample size is 1: the asset decodes at full size.
            options.inSampleSize = KeyboardBackgrounds.calculateInSampleSize(options, screenWidth, maxHeight);
            options.inJustDecodeBounds = false;
            AssetManager assetManager = context.getAssets();
            String assetPath = "background/" + context.getAssets().list("background")[index];
            Bitmap bitmap = BitmapFactory.decodeStream(assetManager.open(assetPath), new Rect(0, 0, 0, 0), options);
            fileOutputStream = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                // iv_img_bg is written only after compress returns without throwing, so it stays
                // unchanged when writing fails.
                editor.putString("iv_img_bg", "background/" + context.getAssets().list("background")[index]);
                editor.commit();
            }
            catch (Exception exception) {
                fileOutputStream.close();
                return;
            }
            fileOutputStream.close();
            return;
        }
        catch (Exception exception) {
            return;
        }
        finally {
            // Runs on every exit, including the returns above; a second close of the stream is
            // harmless, and a null stream when opening never happened raises an exception the
            // catch absorbs.
            try {
                fileOutputStream.close();
            }
            catch (Exception exception) {}
        }
    }

    /**
     * Reads resources of the installed package packageName. Without a raw bg it decodes drawable
     * bg into files/bg.png; with one it copies the raw gif and then the drawable bytes. Any
     * failure, such as an unknown package, lands in the outer catch and nothing further is
     * written.
     */
    public static void setBackgroundFromPackage(Context context, String packageName) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            redLevel = greenLevel = blueLevel = opacityLevel = 255;
            brightnessLevel = 255;
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            Resources resources = context.getPackageManager().getResourcesForApplication("" + packageName);
            // getIdentifier returns 0 when the package has no raw resource named bg.
            if (resources.getIdentifier("bg", "raw", "" + packageName) == 0) {
                KeyboardBackgrounds.deleteFilesWithExtension(context, "png");
                editor.putString("keyboard_bg_path", context.getFilesDir().getAbsolutePath() + "/bg.png");
                editor.commit();
                File file = new File(context.getFilesDir().getAbsolutePath() + "/bg.png");
                options.inJustDecodeBounds = true;
                try {
                    // Options have only been flagged, not used in a decode, so their out sizes are
                    // 0 and this gives 1.
                    options.inSampleSize = KeyboardBackgrounds.calculateInSampleSize(options, screenWidth, (int)context.getResources().getDimension(2131165510));
                    options.inJustDecodeBounds = false;
                    resources.getIdentifier("bg", "drawable", "" + packageName);
                    Bitmap bitmap = BitmapFactory.decodeResource(resources, resources.getIdentifier("bg", "drawable", "" + packageName), options);
                    // A missing drawable makes decodeResource return null, so compress throws; the
                    // inner catch still lets the gif cleanup below run.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
                    editor.commit();
                }
                catch (Exception exception) {}
                // Gifs are removed after the png is written, so an earlier animated background
                // file is gone once bg.png exists.
                KeyboardBackgrounds.deleteFilesWithExtension(context, "gif");
                return;
            }
            KeyboardBackgrounds.deleteFilesWithExtension(context, "gif");
            // saveBackgroundGif commits keyboard_bg_path to the gif and saveBackgroundPng leaves
            // it, so the preference ends pointing at the gif while bg.png is also written;
            // deleting pngs between the two calls removes only older images.
            KeyboardBackgrounds.saveBackgroundGif(context, "bg", resources, editor, packageName);
            KeyboardBackgrounds.deleteFilesWithExtension(context, "png");
            KeyboardBackgrounds.saveBackgroundPng(context, "bg", options, resources, editor, packageName);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * Extracts every entry into targetDir after dropping its name up to the first slash, e.g.
     * pack/img/a.png becomes targetDir/img/a.png; a name with no slash is kept whole, since
     * indexOf gives -1. Returns TRUE when all entries are done, FALSE on any IOException,
     * including the invalid-path one thrown below, and null on other throwables; only opening
     * zipPath can throw to the caller.
     */
    public static Boolean unzipArchive(String zipPath, String targetDir) throws FileNotFoundException {
        ZipEntry entry;
        File file;
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
        try {
            byte[] buffer = new byte[bufferSize];
            String targetPath = new File(targetDir).getCanonicalPath();
            while ((entry = zipInputStream.getNextEntry()) != null) {
                String entryName = entry.getName();
                file = new File(targetDir, entryName.substring(1 + entryName.indexOf("/")));
                // skip entries that would land outside the target folder
                String entryPath = file.getCanonicalPath();
                // A canonical path that is neither targetDir nor inside it, such as one built from
                // ../x, is skipped rather than written.
                if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator)) continue;
                // A directory entry needs its own folder and a file entry its parent; the top
                // folder entry maps to targetDir itself and is kept.
                String directoryPath = entry.isDirectory() ? file.getPath() : file.getParent();
                File directory = new File(directoryPath);
                // mkdirs returning false for a folder that still does not exist ends extraction
                // through the exception below, which the IOException handler turns into FALSE.
                if (directory.isDirectory() || directory.mkdirs()) {
                    if (entry.isDirectory()) continue;
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    int read;
                    while ((read = zipInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.close();
                    continue;
                }
                String invalidPath = directory.getAbsolutePath();
                throw new FileNotFoundException("Invalid path: " + invalidPath);
            }
            try {
                zipInputStream.close();
            }
            catch (IOException iOException) {}
            return Boolean.TRUE;
        }
        catch (IOException iOException) {
            return Boolean.FALSE;
        }
        catch (Throwable throwable) {
            return null;
        }
    }

}
