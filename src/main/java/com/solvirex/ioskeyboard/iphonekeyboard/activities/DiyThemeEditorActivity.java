/*
 * Turns the editor's temporary preference choices into a theme folder the keyboard can load.
 * saveTempSettings builds a StickerConfig into the static KeyboardBackgrounds.keyboardTheme.
 * saveThemeFiles copies that theme's media into the folder, rewriting each path field to the copy,
 * and then writes the bitmaps and both JSON files. selectSavedTheme stores the per-theme settings
 * and makes the saved config current. The three must run in that order, because each one reads
 * what the previous one left in keyboardTheme and the preferences. The static preferences and
 * editor are shared by every editor instance.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.google.gson.Gson;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

import app.zallerio.KeyboardBackgrounds;
import app.zallerio.Prefs;

/**
 * What the two DIY theme editors share: the photo theme of the first run (IOSUserThemeActivity)
 * and the advanced DIY editor (IOSDiyActivity). Both keep their choices in the "*_tmp"
 * preferences; saving promotes them (saveTempSettings), writes the theme folder under
 * AppPaths.getDiyThemesFolderPath() (saveThemeFiles: Diy*.jpg, the copied media, icons,
 * description.json, resources.json) and selects the theme (selectSavedTheme). themeConfig is the
 * base theme the editors start from, previewImage the view showing the chosen background.
 */
public class DiyThemeEditorActivity extends AppCompatActivity {
    /**
     * Static and shared by all editors and the static helpers; it is read for key_select, keyPath,
     * bg_select and the key sound volume.
     */
    public static SharedPreferences preferences;

    /**
     * One shared editor: puts from different methods collect in it until the next commit, e.g.
     * buildDescriptionJson's three puts go out together.
     */
    public static SharedPreferences.Editor preferencesEditor;

    /**
     * Supplies fallback colours to saveTempSettings and most style entries of resources.json; it
     * changes only when loadThemeConfig reads a non-null config, so it is null until then.
     */
    public AThemeSdCard themeConfig;

    public ImageView previewImage;

    /**
     * Set by saveThemeFiles and used as the destination by copyIconFolders, so copyIconFolders
     * only works after saveThemeFiles has assigned it.
     */
    public File themeFolder;

    /**
     * Static helpers write through the editor made in onCreate and call commit, which writes
     * synchronously; they can only be used after onCreate.
     */
    public static void saveBoolean(String key, boolean value) {
        preferencesEditor.putBoolean(key, value);
        preferencesEditor.commit();
    }

    public static void saveInt(String str, int i) {
        preferencesEditor.putInt(str, i);
        preferencesEditor.commit();
    }

    public static float getFloatPref(String str, float f) {
        return preferences.getFloat(str, f);
    }

    /**
     * Saves the edited theme into its own folder under the DIY themes path, e.g. name "My Theme 3"
     * gives "<diy themes>My Theme 3/". Runs on the UI thread because it reads the drawable shown
     * in previewImage. The order matters: every copied asset rewrites its path in
     * KeyboardBackgrounds.keyboardTheme before description.json and resources.json are written at
     * the end, so the JSON points at the copies inside the theme folder rather than at the shared
     * source folders.
     */
    public void saveThemeFiles(Context context, String themeName, Bitmap thumbnail, Bitmap preview) {
        // The external-font, sound and swipe-colour flags are cleared first, so the saved theme
        // uses what this editor chose instead of an external pack.
        PrefsHelper.putBoolean(context, "isFontExternal", false);
        PrefsHelper.putBoolean(context, "isSoundExternal", false);
        PrefsHelper.putBoolean(context, "isSwipeColorExternal", false);
        StringBuilder sb = new StringBuilder();
        sb.append(AppPaths.getDiyThemesFolderPath());
        sb.append(themeName);
        sb.append("/");
        themeFolder = new File(sb.toString());
        // mkdir creates only the last level, so the DIY themes folder must already exist; if it
        // does not, later writes into themeFolder fail and are caught below.
        if (!themeFolder.exists()) {
            // mkdirs also creates missing parents. Its result is not checked, so a failure shows
            // up only as failing writes further down.
            themeFolder.mkdirs();
        }
        // SaveThemeTask passes two bitmaps. The first, a 240x164 thumbnail, goes to DiyResize.jpg,
        // which description.json names as "preview". The second, the full captured preview, goes
        // to DiyBg.jpg, whose path is stored under "diy_theme_path".
        putStringPref("themeName", themeName);
        StringBuilder sb2 = new StringBuilder();
        sb2.append(themeFolder.getPath());
        sb2.append("/DiyResize.jpg");
        // Only the paths are built here; the files are written further down from the two bitmaps.
        String thumbnailPath = sb2.toString();
        StringBuilder sb4 = new StringBuilder();
        sb4.append(themeFolder.getPath());
        sb4.append("/DiyBg.jpg");
        String previewPath = sb4.toString();
        // Committed before any file exists, so diy_theme_path is set even when the image writes
        // below fail.
        preferencesEditor.putString("diy_theme_path", previewPath);
        preferencesEditor.commit();
        try {
            // An empty path means no key sound was chosen. Otherwise the path is relative to the
            // sound folder and is replaced by the absolute path of the copy, which resources.json
            // stores as "soundPath".
            if (!KeyboardBackgrounds.keyboardTheme.label.equals("") && new File(AppPaths.getSoundFolderPath(), KeyboardBackgrounds.keyboardTheme.label).exists()) {
                File source = new File(AppPaths.getSoundFolderPath(), KeyboardBackgrounds.keyboardTheme.label);
                File copy = new File(themeFolder, source.getName());
                // The field is rewritten before the copy runs. If copyFile throws, label already
                // names a copy that does not exist, and the outer catch skips every later step,
                // including the JSON files.
                KeyboardBackgrounds.keyboardTheme.label = copy.getAbsolutePath();
                IOSDiyActivity.copyFile(source, copy);
            }
            // detail, summary, caption and effectPath hold full paths, as saveTempSettings fills
            // them from the sparkle, animation, falling and effect *_tmp prefs. Each one is copied
            // only if it exists on disk, and its field then points at the copy in themeFolder.
            if (new File(KeyboardBackgrounds.keyboardTheme.detail).exists()) {
                File source = new File(KeyboardBackgrounds.keyboardTheme.detail);
                File copy = new File(themeFolder, source.getName());
                // Same pattern for each asset: rewrite the field to the copy inside themeFolder,
                // then copy.
                KeyboardBackgrounds.keyboardTheme.detail = copy.getAbsolutePath();
                IOSDiyActivity.copyFile(source, copy);
            }
            // summary and effectPath name directories, so they go through copyDirectory; detail
            // and caption are single files.
            if (new File(KeyboardBackgrounds.keyboardTheme.summary).exists()) {
                File source = new File(KeyboardBackgrounds.keyboardTheme.summary);
                File copy = new File(themeFolder, source.getName());
                KeyboardBackgrounds.keyboardTheme.summary = copy.getAbsolutePath();
                IOSDiyActivity.copyDirectory(source, copy);
            }
            if (new File(KeyboardBackgrounds.keyboardTheme.caption).exists()) {
                File source = new File(KeyboardBackgrounds.keyboardTheme.caption);
                File copy = new File(themeFolder, source.getName());
                KeyboardBackgrounds.keyboardTheme.caption = copy.getAbsolutePath();
                IOSDiyActivity.copyFile(source, copy);
            }
            // label2 ends up as resources.json's effect_path; after this block it points inside
            // themeFolder.
            if (new File(KeyboardBackgrounds.keyboardTheme.label2).exists()) {
                File source = new File(KeyboardBackgrounds.keyboardTheme.label2);
                File copy = new File(themeFolder, source.getName());
                KeyboardBackgrounds.keyboardTheme.label2 = copy.getAbsolutePath();
                IOSDiyActivity.copyDirectory(source, copy);
            }
            // The effect JSON is looked up by key + ".json" in the effect folder. After the copy,
            // key becomes a path relative to the theme folder, e.g. key "fire" becomes
            // "/new_anim/fire.json", and resources.json stores it as "effect_new_path".
            if (new File(AppPaths.getEffectFolderPath(), KeyboardBackgrounds.keyboardTheme.key + ".json").exists()) {
                File effectFile = new File(AppPaths.getEffectFolderPath(), KeyboardBackgrounds.keyboardTheme.key + ".json");
                StringBuilder sb8 = new StringBuilder();
                sb8.append(themeFolder);
                sb8.append("/new_anim/");
                // File drops the trailing slash of the theme path, so appending "/new_anim/" gives
                // the new_anim subfolder of the theme folder.
                File effectFolder = new File(sb8.toString());
                if (!effectFolder.exists()) {
                    effectFolder.mkdirs();
                }
                IOSDiyActivity.copyFile(effectFile, new File(effectFolder.getPath(), effectFile.getName()));
                StringBuilder sb9 = new StringBuilder();
                sb9.append("/new_anim/");
                sb9.append(effectFile.getName());
                KeyboardBackgrounds.keyboardTheme.key = sb9.toString();
            }
            StringBuilder sb10 = new StringBuilder();
            sb10.append(AppPaths.getThemeFolderPath());
            // getThemeFolderPath is used with plain string appends ("opt_img", "icons"), so it is
            // expected to end with a separator.
            sb10.append("opt_img");
            // opt_img is copied whenever it exists in the current theme folder, whatever
            // key_select says.
            if (new File(sb10.toString()).exists()) {
                File optImgFolder = new File(AppPaths.getThemeFolderPath() + "opt_img");
                IOSDiyActivity.copyDirectory(optImgFolder, new File(themeFolder, optImgFolder.getName()));
            }
            // When the user chose a key pack ("key_select"), the whole directory at "keyPath" is
            // copied over the theme folder instead of the current theme's icon and drawable
            // folders. The flag is reset even if the copy fails, so the next save falls back to
            // copyIconFolders.
            if (preferences.getBoolean("key_select", false)) {
                try {
                    // The destination is themeFolder itself, not a named subfolder as in
                    // copyIconFolders, so the pack's top-level entries land directly in the theme
                    // folder.
                    IOSDiyActivity.copyDirectory(new File(preferences.getString("keyPath", "")), themeFolder);
                } catch (IOException e) {
                }
                saveBoolean("key_select", false);
            } else {
                copyIconFolders();
            }
            File thumbnailFile = new File(thumbnailPath);
            File previewFile = new File(previewPath);
            // A null bitmap means that file is simply not written. PNG compression ignores the
            // quality value, and the bytes are PNG even though the file name ends in .jpg.
            if (thumbnail != null) {
                try {
                    thumbnailFile.createNewFile();
                    // The whole PNG is compressed into memory first and then written in one call.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    thumbnail.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    FileOutputStream fileOutputStream = new FileOutputStream(thumbnailFile);
                    fileOutputStream.write(byteArrayOutputStream.toByteArray());
                    fileOutputStream.close();
                    // Scanning makes the new file visible to the media provider and gallery apps.
                    scanMediaFile(context, thumbnailFile.getAbsolutePath());
                } catch (IOException e) {
                    // A failed write is only logged, and the method goes on with the preview and
                    // background files.
                    Log.i("TAG", "There was an issue saving the image.");
                }
            }
            if (preview != null) {
                try {
                    // Same steps as the thumbnail, this time for DiyBg.jpg.
                    previewFile.createNewFile();
                    ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
                    preview.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream2);
                    FileOutputStream fileOutputStream2 = new FileOutputStream(previewFile);
                    fileOutputStream2.write(byteArrayOutputStream2.toByteArray());
                    fileOutputStream2.close();
                    scanMediaFile(context, previewFile.getAbsolutePath());
                } catch (IOException e) {
                    Log.i("TAG", "There was an issue saving the image.");
                }
            }
            // With a chosen background ("bg_select"), the bitmap currently shown in previewImage
            // is saved as DiyPreview.jpg and "keyboard_bg_path" points at that copy. This expects
            // previewImage to hold a BitmapDrawable; any other drawable throws here, the exception
            // is swallowed, and no DiyPreview.jpg is written.
            if (preferences.getBoolean("bg_select", false)) {
                try {
                    Bitmap background = ((BitmapDrawable) previewImage.getDrawable()).getBitmap();
                    File backgroundFile = new File(themeFolder.getPath(), "/DiyPreview.jpg");
                    // keyboard_bg_path is committed before the write, so it names DiyPreview.jpg
                    // even if the compress below fails.
                    putStringPref("keyboard_bg_path", themeFolder.getPath() + "/DiyPreview.jpg");
                    FileOutputStream fileOutputStream3 = new FileOutputStream(backgroundFile);
                    // Here the PNG is streamed straight to the file instead of going through a
                    // byte buffer.
                    background.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream3);
                    fileOutputStream3.flush();
                    fileOutputStream3.close();
                } catch (Exception e) {
                }
            } else {
                // Without a chosen background, "keyboard_bg_path" points at the default background
                // itself, and DiyPreview.jpg is only a PNG-encoded copy of it kept inside the
                // theme folder.
                try {
                    // Only IOException is caught here. If decodeFile returns null, for example
                    // because the default background is missing, the NullPointerException from
                    // compress reaches the outer catch, and the JSON files are then skipped.
                    putStringPref("keyboard_bg_path", AppPaths.getDefaultBackgroundPath());
                    Bitmap decodeFile = BitmapFactory.decodeFile(AppPaths.getDefaultBackgroundPath());
                    File backgroundFile = new File(themeFolder.getPath(), "/DiyPreview.jpg");
                    FileOutputStream fileOutputStream4 = new FileOutputStream(backgroundFile);
                    decodeFile.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream4);
                    fileOutputStream4.flush();
                    fileOutputStream4.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The JSON files are written last, after every path field has been rewritten. The
            // folder path is rebuilt the same way as themeFolder.
            try {
                StringBuilder sb12 = new StringBuilder();
                sb12.append(AppPaths.getDiyThemesFolderPath());
                sb12.append(themeName);
                sb12.append("/");
                // The path ends with a slash; writeFile takes the folder and the file name as
                // separate arguments.
                String sb13 = sb12.toString();
                // buildDescriptionJson commits folderName and the selection flags while it builds
                // the string, so those prefs change even if a writeFile call fails.
                NetworkUtils.writeFile(sb13, buildDescriptionJson(themeName), "description.json");
                NetworkUtils.writeFile(sb13, buildResourcesJson(), "resources.json");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // An exception from any step above ends the save where it happened and is only
            // printed; the method still returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Promotes the editor's *_tmp values to the live keys and builds the new
     * KeyboardBackgrounds.keyboardTheme from them. StickerConfig takes its arguments by position,
     * so their order must match its constructor. Default colours come from themeConfig. A bad
     * colour string throws, the exception is logged, and keyboardTheme keeps its previous value.
     */
    public void saveTempSettings(String str) {
        try {
            // Each live key takes the value of its *_tmp twin, one key at a time, so an exception
            // partway through leaves the earlier keys already promoted.
            PrefsHelper.putBoolean(this, "keyboard_effect_on", PrefsHelper.getBoolean(this, "effect_on_tmp", false));
            PrefsHelper.putInt(this, "effect_pos", PrefsHelper.getInt(this, "effect_pos_tmp", 0));
            PrefsHelper.putString(this, "effect_path", PrefsHelper.getString(this, "effect_path_tmp"));
            PrefsHelper.putBoolean(this, "soundEnable", PrefsHelper.getBoolean(this, "sound_on_tmp", false));
            PrefsHelper.putString(this, "sound_path", PrefsHelper.getString(this, "sound_path_tmp"));
            PrefsHelper.putString(this, "sparkle_path", PrefsHelper.getString(this, "sparkle_path_tmp"));
            PrefsHelper.putString(this, "animation_path", PrefsHelper.getString(this, "animation_path_tmp"));
            PrefsHelper.putString(this, "falling_path", PrefsHelper.getString(this, "falling_path_tmp"));
            String bgPath = PrefsHelper.getString(this, "bg_bitmap_tmp");
            // Java evaluates the fallback before the call, so keyTextColor is parsed on every
            // save; an invalid keyTextColor throws even when ColorCode is stored.
            int keyColor = PrefsHelper.getInt(this, "ColorCode", Color.parseColor(themeConfig.keyTextColor));
            int previewColor = PrefsHelper.getInt(this, "preview_color", Color.parseColor(themeConfig.keyPreviewTextColor));
            String fontPath = PrefsHelper.getString(this, "font_path_tmp");
            // Falls back to 0.0 when the editor never stored a shadow value.
            float shadowValue = getFloatPref("text_shadow_value_tmp", 0.0f);
            // The new config replaces the static keyboardTheme that saveThemeFiles,
            // buildDescriptionJson and buildResourcesJson read, so this has to run before them.
            // The KeyboardBackgrounds levels are captured as they stand at this moment.
            KeyboardBackgrounds.keyboardTheme = new StickerConfig(this, str, bgPath, true, "diy", "", keyColor, previewColor, fontPath,
                    PrefsHelper.getBoolean(this, "preview_color_change", false),
                    PrefsHelper.getBoolean(this, "menu_color_check", false), PrefsHelper.getBoolean(this, "text_shadow", false),
                    PrefsHelper.getBoolean(this, "effect_on_tmp", false), PrefsHelper.getInt(this, "live_preview_color_tmp", 0),
                    PrefsHelper.getInt(this, "menu_color_final_tmp", 0), KeyboardBackgrounds.contrastLevel,
                    PrefsHelper.getString(this, "sound_path_tmp"),
                    PrefsHelper.getInt(this, "effect_pos_tmp", 0), PrefsHelper.getInt(this, "suggestion_size", 0), shadowValue,
                    getStringPref("keyboard_gif_bigPreview"), getStringPref("keyboard_gif_smallPreview"),
                    PrefsHelper.getString(this, "gif_bg_image"),
                    PrefsHelper.getString(this, "effect_path_tmp"), PrefsHelper.getString(this, "sparkle_path_tmp"),
                    PrefsHelper.getString(this, "animation_path_tmp"),
                    PrefsHelper.getString(this, "falling_path_tmp"), KeyboardBackgrounds.tintLevel, KeyboardBackgrounds.shadowLevel,
                    KeyboardBackgrounds.highlightLevel, KeyboardBackgrounds.saturationLevel,
                    PrefsHelper.getInt(this, "popup_text_color", -1),
                    PrefsHelper.getString(this, "effect_new_path_tmp"));
        } catch (Exception e) {
            // Nothing is rethrown, so a saveThemeFiles that follows writes the folder from the old
            // keyboardTheme.
            Log.v("Error in Save Diy", e.getMessage());
        }
    }

    public final void scanMediaFile(Context context, String str) {
        try {
            // Asks the platform media scanner to index the file. The scan is asynchronous and the
            // completion callback does nothing, so this returns before indexing finishes. A null
            // mime type lets the scanner infer the type from the file extension.
            MediaScannerConnection.scanFile(context, new String[]{str}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String str, Uri uri) {
                }
            });
        } catch (Exception e) {
            Log.i("TAG", "There was an issue scanning gallery.");
        }
    }

    public void putStringPref(String key, String value) {
        preferencesEditor.putString(key, value);
        preferencesEditor.commit();
    }

    /**
     * The volume is always saved. A null path leaves the sound settings alone, and an empty path
     * turns key sound off. Any other path turns sound on with the "default_system_sound" type. The
     * android.preference and androidx default preferences read and write the same file.
     */
    public void setKeypressSound(String str, float f) {
        preferences.edit().putFloat("pref_keypress_sound_volume", f).commit();
        if (str != null) {
            if (str.equals("")) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("sound_on", false).commit();
                Prefs.setSoundType(this, "");
            } else {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("sound_on", true).commit();
                Prefs.setSoundType(this, "default_system_sound");
            }
        }
    }

    /**
     * Copies the current theme's icons and density drawables into the new theme folder. The first
     * exception stops the remaining copies without any report.
     */
    public void copyIconFolders() {
        try {
            // Unlike the density folders below, icons is copied whenever the theme folder exists,
            // without checking the icons folder itself.
            if (new File(AppPaths.getThemeFolderPath()).exists()) {
                File file = new File(AppPaths.getThemeFolderPath() + "icons");
                IOSDiyActivity.copyDirectory(file, new File(themeFolder, file.getName()));
            }
            // Each density folder keeps its name inside themeFolder, e.g. the hdpi drawables go to
            // the theme folder's drawable-hdpi.
            if (new File(AppPaths.getThemeFolderPath() + "drawable-hdpi").exists()) {
                File folder = new File(AppPaths.getThemeFolderPath() + "drawable-hdpi");
                IOSDiyActivity.copyDirectory(folder, new File(themeFolder, folder.getName()));
            }
            if (new File(AppPaths.getThemeFolderPath() + "drawable-mdpi").exists()) {
                File folder = new File(AppPaths.getThemeFolderPath() + "drawable-mdpi");
                IOSDiyActivity.copyDirectory(folder, new File(themeFolder, folder.getName()));
            }
            if (new File(AppPaths.getThemeFolderPath() + "drawable-xhdpi").exists()) {
                File folder = new File(AppPaths.getThemeFolderPath() + "drawable-xhdpi");
                IOSDiyActivity.copyDirectory(folder, new File(themeFolder, folder.getName()));
            }
            if (new File(AppPaths.getThemeFolderPath() + "drawable-xxhdpi").exists()) {
                File folder = new File(AppPaths.getThemeFolderPath() + "drawable-xxhdpi");
                IOSDiyActivity.copyDirectory(folder, new File(themeFolder, folder.getName()));
            }
            if (new File(AppPaths.getThemeFolderPath() + "drawable-xxxhdpi").exists()) {
                File folder = new File(AppPaths.getThemeFolderPath() + "drawable-xxxhdpi");
                IOSDiyActivity.copyDirectory(folder, new File(themeFolder, folder.getName()));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Two-pass decode. The first pass reads only the size, and the second pass decodes with the
     * sample size worked out for the requested box. The caller passes the screen width as width and a
     * third of the screen height as height. A missing file skips both passes and returns null.
     */
    public Bitmap decodeScaledBitmap(String str, int width, int height) {
        File file = new File(str);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            // With inJustDecodeBounds set, decodeStream allocates no pixels and only fills
            // outWidth and outHeight in options.
            BitmapFactory.decodeStream(new FileInputStream(file), null, options);
        } catch (FileNotFoundException e) {
        }
        // The decoder shrinks each dimension by inSampleSize, e.g. a value of 4 turns a 4000x3000
        // file into roughly 1000x750, which keeps large photos from using too much memory.
        options.inSampleSize = IOSDiyActivity.calculateInSampleSize(options, height, width);
        // Must be reset, or the second pass would again return no pixels.
        options.inJustDecodeBounds = false;
        Bitmap decodeStream = null;
        try {
            decodeStream = BitmapFactory.decodeStream(new FileInputStream(file), null, options);
        } catch (FileNotFoundException e) {
        }
        if (decodeStream != null) {
            // An identity matrix over the full width and height gives the same pixels at the same
            // size.
            return Bitmap.createBitmap(decodeStream, 0, 0, decodeStream.getWidth(), decodeStream.getHeight(), new Matrix(), true);
        }
        return null;
    }

    /**
     * Builds description.json and, as a side effect, commits "folderName", "onlineThemeSelected"
     * and "diy_bg", which mark this theme folder as the one to use. The id is the text after the
     * last space, e.g. "My Theme 3" gives "3". A name with no space uses the whole name, because
     * lastIndexOf returns -1.
     */
    public String buildDescriptionJson(String str) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("id", str.substring(str.lastIndexOf(" ") + 1));
            jSONObject.put("name", str);
            jSONObject.put("package_name", getPackageName());
            // is_live is stored as the string "true" or "false", not as a JSON boolean.
            if (KeyboardBackgrounds.keyboardTheme.iconAsset.endsWith(".gif")) {
                jSONObject.put("is_live", "true");
            } else {
                jSONObject.put("is_live", "false");
            }
            // preview always names the thumbnail file, even when no thumbnail bitmap was passed
            // and the file was never written.
            jSONObject.put("preview", "DiyResize.jpg");
            jSONObject.put("type", "diy");
            StringBuilder sb = new StringBuilder();
            sb.append(getPackageName());
            sb.append(".");
            sb.append(str);
            // folderName is the package name, a dot and the theme name, e.g. the package name
            // followed by ".My Theme 3".
            preferencesEditor.putString("folderName", sb.toString());
            preferencesEditor.putBoolean("onlineThemeSelected", true);
            preferencesEditor.putBoolean("diy_bg", true);
            preferencesEditor.commit();
            return jSONObject.toString();
        } catch (JSONException e) {
            // Only JSONException is caught here; a null iconPath throws out to saveThemeFiles,
            // where the write of both JSON files is skipped.
            return null;
        }
    }

    /**
     * Builds resources.json from the StickerConfig that saveTempSettings made and from the base
     * themeConfig. Colours are written as six hex digits with alpha dropped, e.g. 0xFF12AB34
     * becomes "#12AB34" and -1 (white) becomes "#FFFFFF". The argument order in saveTempSettings
     * decides which StickerConfig field holds what: key text "ColorCode" (maxPerRow), popup text
     * "popup_text_color" (spacing2, as setPopupTextColor writes it), suggestions "preview_color"
     * (position, setPreviewTextColor), background colour "live_preview_color_tmp" (width, applied
     * when "preview_color_change" is set), key transparency KeyboardBackgrounds.contrastLevel (depth).
     */
    public String buildResourcesJson() {
        try {
            JSONObject jSONObject = new JSONObject();
            // A ".gif" iconPath marks a live theme; the same test sets "is_live" in
            // buildDescriptionJson.
            if (KeyboardBackgrounds.keyboardTheme.iconAsset.endsWith(".gif")) {
                jSONObject.put("background", "/DiyPreview.gif");
            } else {
                // The background entry is a path relative to the theme folder, with a leading
                // slash.
                jSONObject.put("background", "/DiyPreview.jpg");
            }
            String format = String.format("#%06X", Integer.valueOf(KeyboardBackgrounds.keyboardTheme.maxPerRow & 0xffffff));
            jSONObject.put("keyTextColor", format);
            // The key text colour is reused for every key label, hint and space-bar colour entry.
            jSONObject.put("functionalTextColor", format);
            jSONObject.put("spaceTextColor", format);
            jSONObject.put("spaceSideIndicatorColor", format);
            jSONObject.put("keyHintLabelColor", format);
            jSONObject.put("keyHintLetterColor", format);
            jSONObject.put("keyPreviewTextColor", String.format("#%06X", Integer.valueOf(KeyboardBackgrounds.keyboardTheme.spacing2 & 0xffffff)));
            String format2 = String.format("#%06X", Integer.valueOf(KeyboardBackgrounds.keyboardTheme.position & 0xffffff));
            // The suggestion colour also drives the auto-correct, typed-word and gesture-trail
            // colours.
            jSONObject.put("colorSuggested", format2);
            jSONObject.put("colorAutoCorrect", format2);
            jSONObject.put("colorTypedWord", format2);
            jSONObject.put("colorValidTypedWord", format2);
            jSONObject.put("gestureTrailColor", format2);
            // Style entries other than these colours are copied unchanged from the base theme, so
            // the saved theme keeps its key drawables, paddings and text sizes.
            jSONObject.put("textShadowColor", this.themeConfig.textShadowColor);
            jSONObject.put("textShadowRadius", KeyboardBackgrounds.keyboardTheme.scale);
            jSONObject.put("keyTextInactivatedColor", this.themeConfig.keyTextInactivatedColor);
            jSONObject.put("shiftedLetterHintActivatedColor", this.themeConfig.shiftedLetterHintActivatedColor);
            jSONObject.put("shiftedLetterHintInactivatedColor", this.themeConfig.shiftedLetterHintInactivatedColor);
            jSONObject.put("normalKeyUp", this.themeConfig.normalKeyUp);
            jSONObject.put("normalKeyPress", this.themeConfig.normalKeyPress);
            jSONObject.put("sideKeyUp", this.themeConfig.sideKeyUp);
            jSONObject.put("sideKeyPress", this.themeConfig.sideKeyPress);
            jSONObject.put("spaceKeyUp", this.themeConfig.spaceKeyUp);
            jSONObject.put("spaceKeyPress", this.themeConfig.spaceKeyPress);
            jSONObject.put("longPressDataBg", this.themeConfig.longPressDataBg);
            jSONObject.put("longPressDataKeyUp", this.themeConfig.longPressDataKeyUp);
            jSONObject.put("longPressDataKeyPress", this.themeConfig.longPressDataKeyPress);
            jSONObject.put("keyPopup", this.themeConfig.keyPopup);
            jSONObject.put("topEmojiUp", this.themeConfig.topEmojiUp);
            jSONObject.put("topEmojiPress", this.themeConfig.topEmojiPress);
            jSONObject.put("topMenuPress", this.themeConfig.topMenuPress);
            jSONObject.put("topMenuUp", this.themeConfig.topMenuUp);
            jSONObject.put("topVoicePress", this.themeConfig.topVoicePress);
            jSONObject.put("topVoiceUp", this.themeConfig.topVoiceUp);
            jSONObject.put("topTransPress", this.themeConfig.topTransPress);
            jSONObject.put("topTransUp", this.themeConfig.topTransUp);
            jSONObject.put("topHideUp", this.themeConfig.topHideUp);
            jSONObject.put("topHidePress", this.themeConfig.topHidePress);
            jSONObject.put("sugg_bg", this.themeConfig.sugg_bg);
            jSONObject.put("sugg_divider", this.themeConfig.sugg_divider);
            jSONObject.put("clear_hint_up", this.themeConfig.clear_hint_up);
            jSONObject.put("clear_hint_press", this.themeConfig.clear_hint_press);
            jSONObject.put("paletteBgColor", this.themeConfig.paletteBgColor);
            jSONObject.put("paletteContentColor", this.themeConfig.paletteContentColor);
            jSONObject.put("setting_indicator_color", this.themeConfig.setting_indicator_color);
            jSONObject.put("keyTextSize", this.themeConfig.keyTextSize);
            jSONObject.put("moreHintKeyTextSize", this.themeConfig.moreHintKeyTextSize);
            jSONObject.put("keyTopTextRightPadding", this.themeConfig.keyTopTextRightPadding);
            jSONObject.put("keyPadding", this.themeConfig.keyPadding);
            jSONObject.put("fontStyle", KeyboardBackgrounds.keyboardTheme.bookmarkFile);
            jSONObject.put("soundPath", KeyboardBackgrounds.keyboardTheme.label);
            // The volume falls back to 0.3 when none is stored, the same default SaveThemeTask
            // uses.
            jSONObject.put("SoundVolume", (double) preferences.getFloat(getResources().getString(R.string.pref_keypress_sound_volume), 0.3f));
            jSONObject.put("isMenuColorApply", KeyboardBackgrounds.keyboardTheme.selectable);
            // topMenuColor is formatted like the text colours, while bgColor below goes in as the
            // raw int.
            jSONObject.put("topMenuColor", String.format("#%06X", Integer.valueOf(KeyboardBackgrounds.keyboardTheme.spacing & 0xffffff)));
            jSONObject.put("isBgColorApply", KeyboardBackgrounds.keyboardTheme.isVisible);
            // Written as a signed int, e.g. opaque black 0xFF000000 is stored as -16777216.
            jSONObject.put("bgColor", KeyboardBackgrounds.keyboardTheme.width);
            jSONObject.put("is_text_shadow", KeyboardBackgrounds.keyboardTheme.isLocked);
            // The transparency levels are written as stored, with no formatting.
            jSONObject.put("KeyTrans", KeyboardBackgrounds.keyboardTheme.depth);
            jSONObject.put("TopTrans", KeyboardBackgrounds.keyboardTheme.bottom);
            jSONObject.put("SparkleTrans", KeyboardBackgrounds.keyboardTheme.left);
            jSONObject.put("AnimationTrans", KeyboardBackgrounds.keyboardTheme.top);
            jSONObject.put("FallingTrans", KeyboardBackgrounds.keyboardTheme.right);
            jSONObject.put("is_effect_on", KeyboardBackgrounds.keyboardTheme.isAnimated);
            // These path entries hold the values saveThemeFiles rewrote to point inside the theme
            // folder, where their sources existed.
            jSONObject.put("effect_path", KeyboardBackgrounds.keyboardTheme.label2);
            jSONObject.put("effect_new_path", KeyboardBackgrounds.keyboardTheme.key);
            jSONObject.put("sparkle_path", KeyboardBackgrounds.keyboardTheme.detail);
            jSONObject.put("animation_path", KeyboardBackgrounds.keyboardTheme.summary);
            jSONObject.put("falling_path", KeyboardBackgrounds.keyboardTheme.caption);
            jSONObject.put("effect_pos", KeyboardBackgrounds.keyboardTheme.value);
            jSONObject.put("suggestiontextsize", KeyboardBackgrounds.keyboardTheme.width2);
            // Empty here, unlike description.json, which stores the app's package name.
            jSONObject.put("package_name", "");
            jSONObject.put("isEdited", false);
            // Only a JSONException gives null; saveThemeFiles then passes that null to writeFile.
            return jSONObject.toString();
        } catch (JSONException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("Error in createJsonFile== ");
            sb.append(e.getMessage());
            Log.w("msg", sb.toString());
            return null;
        }
    }

    /**
     * Fixed 240x164 thumbnail with the aspect ratio ignored. A null input or running out of memory
     * gives null.
     */
    public Bitmap scaleBitmap(Bitmap bitmap) {
        try {
            // Filtering is on, so the downscale is smoothed rather than nearest-pixel.
            return Bitmap.createScaledBitmap(bitmap, 240, 164, true);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    public String getStringPref(String str) {
        return PrefsHelper.getString(this, str);
    }

    /**
     * Draws a laid-out view into a new ARGB_8888 bitmap at 4 bytes per pixel, e.g. 1080x800 takes
     * about 3.3 MB. The view's background is drawn first, or white (-1) when it has none. An
     * unmeasured view, an exception or running out of memory gives null, and SaveThemeTask treats
     * null as an error.
     */
    public Bitmap captureView(View view) {
        try {
            // Only the measured size is checked, but the bitmap uses the laid-out width and
            // height. A view that is measured but not yet laid out has width 0, createBitmap
            // throws IllegalArgumentException, and the catch turns that into null.
            if (view.getMeasuredHeight() <= 0 || view.getMeasuredWidth() <= 0) {
                return null;
            }
            Bitmap createBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            Drawable background = view.getBackground();
            if (background != null) {
                background.draw(canvas);
            } else {
                // view.draw paints the background again itself. This fill only matters for a view
                // with no background, where transparent areas come out white instead of
                // transparent.
                canvas.drawColor(-1);
            }
            view.draw(canvas);
            return createBitmap;
        } catch (Exception unused) {
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The configuration (resources.json) of the theme folder at folderPath; null when it cannot be read. */
    public static AThemeSdCard readThemeConfig(String folderPath) {
        // The file is read through a read-only memory map and decoded with the platform default
        // charset. JSONObject checks the text is valid JSON before Gson maps it onto AThemeSdCard.
        try {
            File file = new File(folderPath);
            // File normalises away a trailing slash in folderPath, so AppPaths.themeResourceFile
            // is appended to a path without one and needs its own leading separator.
            File resourceFile = new File(file.getPath() + AppPaths.themeResourceFile);
            FileInputStream fileInputStream = new FileInputStream(resourceFile);
            FileChannel channel = fileInputStream.getChannel();
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
            String charBuffer = Charset.defaultCharset().decode(map).toString();
            fileInputStream.close();
            // Gson ignores JSON keys that AThemeSdCard lacks, and fields missing from the JSON
            // keep their default values.
            return new Gson().fromJson(new JSONObject(charBuffer).toString(), AThemeSdCard.class);
        } catch (Exception e) {
            Log.v("asd", e.getMessage());
            return null;
        }
    }

    /** The base theme the editors start from: the default DIY theme the first run copied. */
    public void loadThemeConfig() {
        // A null result keeps the previous themeConfig, which stays null if no read has succeeded
        // yet.
        AThemeSdCard config = readThemeConfig(AppPaths.getThemeFolderPath());
        if (config != null) {
            this.themeConfig = config;
        }
    }

    /** A name no saved DIY theme has yet: "My Theme 1", "My Theme 2", ... (description.json takes the number as id). */
    public String nextThemeName() {
        String base = getString(R.string.diy_default_theme_name);
        int n = 1;
        // Only folder existence is checked, so numbers freed by deleted themes are reused: with
        // themes 1 and 3 saved, the next name ends in 2.
        while (new File(AppPaths.getDiyThemesFolderPath(), base + " " + n).exists()) {
            n++;
        }
        return base + " " + n;
    }

    /**
     * After saveThemeFiles: stores the theme's media under its id, selects it in the keyboard's
     * theme factory and makes its configuration the one the keyboard draws (AppPaths.sdCardTheme,
     * which every place that applies a theme stored as files sets).
     */
    public void selectSavedTheme(String themeName) {
        // All per-theme settings below are keyed by the id the theme
        // factory returns for this theme name, so it must be taken after
        // the theme files exist.
        CharSequence themeId = MyKeyboardApplication.mKeyboardThemeFactory.getThemeId(themeName);
        // These per-theme paths come from the *_tmp prefs, not from keyboardTheme, so they hold
        // the source paths and not the copies saveThemeFiles made inside the theme folder.
        Prefs.setThemeEffectPath(this, PrefsHelper.getString(this, "effect_path_tmp"), themeId.toString());
        Prefs.setThemeEffectNewPath(this, PrefsHelper.getString(this, "effect_new_path_tmp"), themeId.toString());
        Prefs.setThemeAnimationPath(this, PrefsHelper.getString(this, "animation_path_tmp"), themeId.toString());
        Prefs.setThemeSparklePath(this, PrefsHelper.getString(this, "sparkle_path_tmp"), themeId.toString());
        Prefs.setThemeFallingPath(this, PrefsHelper.getString(this, "falling_path_tmp"), themeId.toString());
        Prefs.setThemeFontPath(this, PrefsHelper.getString(this, "font_path_tmp"), themeId.toString());
        // the theme's font, where the keyboard reads it (as applying a theme from a list writes it)
        Prefs.setClickFontId(this, PrefsHelper.getString(this, "font_path_tmp"), themeId.toString());
        // This selects the new theme, and refreshThemeSettings then
        // reloads its settings under the same id.
        MyKeyboardApplication.getKeyboardThemeFactory(this).setSelectedTheme(themeId, true);
        // The sound path is stored after setSelectedTheme, unlike the other per-theme paths, but
        // still before refreshThemeSettings reloads them.
        Prefs.setThemeSoundPath(this, PrefsHelper.getString(this, "sound_path_tmp"), themeId.toString());
        Prefs.refreshThemeSettings(this, themeId.toString());
        // Same volume key and 0.3 default as resources.json's SoundVolume.
        float volume = preferences.getFloat(getResources().getString(R.string.pref_keypress_sound_volume), 0.3f);
        // keyboardTheme.path has already been rewritten by saveThemeFiles
        // to the sound copy inside the theme folder. An empty path turns
        // key sound off.
        setKeypressSound(KeyboardBackgrounds.keyboardTheme.label, volume);
        // Reads back the resources.json just written. If that write failed or the JSON is invalid,
        // sdCardTheme keeps the previous theme.
        AThemeSdCard saved = readThemeConfig(AppPaths.getDiyThemesFolderPath() + themeName);
        if (saved != null) {
            AppPaths.sdCardTheme = saved;
        }
    }
}
