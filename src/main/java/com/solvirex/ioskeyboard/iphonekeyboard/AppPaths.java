/*
 * Maps every content folder to a path under the app's files directory, built from one static
 * application context that the constructor stores. Each folder has one base getter built with dir
 * and a run of aliases that call it, so renaming a folder means changing only the base getter. The
 * rest is mutable static state: aliases of the config file name, the theme configurations, and
 * flags the DIY screens set and read.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import app.zallerio.KeyboardBackgrounds;
import android.content.Context;
import androidx.preference.PreferenceManager;

import com.android.inputmethod.latin.utils.AThemeSdCard;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Where the app keeps its downloaded and generated content, plus the process-wide state the
 * theme screens share. MyKeyboardApplication creates it once with the application context
 * (new AppPaths(context)); every folder lives under the app's files directory. Getters that
 * callers join with a file name directly end with "/", the others name the folder itself.
 * The many getter names are the names the callers use for the same few folders.
 */
public class AppPaths {
    /** The theme configuration file inside a theme folder (the callers' several names for it). */
    public static final String CONFIG_FILE_NAME = "/resources.json";
    /**
     * All these names are the same string, so a path built with any of them is identical, e.g. a
     * folder plus this gives folder/resources.json.
     */
    public static final String CONFIG_JSON_FILE = CONFIG_FILE_NAME;
    public static final String THEME_CONFIG_FILE = CONFIG_FILE_NAME;
    public static final String themeFileName = CONFIG_FILE_NAME;
    public static final String themeAssetFileInZip = CONFIG_FILE_NAME;
    public static final String themeJsonFile = CONFIG_FILE_NAME;
    public static final String themeResourceFile = CONFIG_FILE_NAME;
    public static final String themeConfigFileName = CONFIG_FILE_NAME;
    public static final String F = CONFIG_FILE_NAME;
    /** The description file written next to resources.json. */
    public static final String DESCRIPTION_FILE_NAME = "/description.json";

    public static final String IS_LANGUAGE_SCREEN_SHOWN = "isLanguageScreenShown";
    /**
     * A mutable field that starts as the key above; changing it does not change
     * IS_LANGUAGE_SCREEN_SHOWN.
     */
    public static String languagePrefKey = IS_LANGUAGE_SCREEN_SHOWN;
    /** Name of the DIY theme being saved (the DIY editors' save dialogs set it). */
    public static String diyThemeName = "";
    /** Messenger packages that take a sticker file directly rather than through the chooser. */
    public static ArrayList<String> directSharePackages = new ArrayList<>(Arrays.asList(
            "com.whatsapp", "com.whatsapp.w4b", "com.facebook.orca", "org.telegram.messenger"));

    /** The configuration of the theme being edited or applied (resources.json read through Gson). */
    public static AThemeSdCard sdCardTheme = new AThemeSdCard();
    /**
     * These start as references to the one sdCardTheme object, so changes to its fields show
     * through all four; assigning a new object to one name leaves the others pointing at the old
     * one.
     */
    public static AThemeSdCard currentCard = sdCardTheme;
    public static AThemeSdCard currentTheme = sdCardTheme;
    public static AThemeSdCard currentSdCardTheme = sdCardTheme;
    /** The fallback configuration used when a theme's file cannot be read. */
    public static AThemeSdCard defaultSdCardTheme = new AThemeSdCard();
    /**
     * Same rule: E and defaultSdCardTheme share one object until either is reassigned.
     */
    public static AThemeSdCard E = defaultSdCardTheme;

    // State shared by the DIY editor, its tabs and its colour grid.
    public static boolean menuColorShown;
    /**
     * All start false and are set and cleared only by their callers.
     */
    public static boolean menuListening;
    public static boolean menuSeekReady;
    public static boolean menuPending;
    public static boolean notMenuColorTab;
    public static boolean notMenuColorPage;
    public static boolean diyMenuOpen;
    public static boolean diyTabShown;
    public static boolean gifTabShown;
    public static boolean soundMenuOpen;
    public static boolean fontTabActive;
    public static boolean fontMenuActive;
    public static boolean downloadDone;
    public static boolean fallingSelected;
    public static boolean editingTextColor;
    public static boolean effectPreviewShown;
    public static boolean animationsChanged;
    public static boolean isGifBackground;
    public static boolean isDownloading;
    public static boolean isMenuChanged;
    public static boolean isThemeChanged;
    /** True while the DIY theme uses the default background (no picked or cropped image). */
    public static boolean isDefaultBackground = true;

    /**
     * Static so the static getters can reach it; each new AppPaths replaces it.
     */
    private static Context appContext;

    public AppPaths(Context context) {
        // Falls back to the given context when it has no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static Context context() {
        return appContext;
    }

    private static String base() {
        Context c = context();
        // The paths need an AppPaths constructed first; the files directory is read again on every
        // call.
        return c == null ? "" : c.getFilesDir().getAbsolutePath();
    }

    private static String dir(String name) {
        // No trailing separator, e.g. dir("Fonts") gives <files>/Fonts; the getters that end in
        // "/" add it themselves.
        return base() + "/" + name;
    }

    // ---- base folder ----
    public static String getStoragePath() { return base() + "/"; }
    /**
     * Aliases of getStoragePath, all ending in "/".
     */
    public static String getAppPath() { return getStoragePath(); }
    public static String getAppDir() { return getStoragePath(); }
    public static String getBasePath() { return getStoragePath(); }
    public static String getBaseFolderPath() { return getStoragePath(); }
    public static String getRootDir() { return getStoragePath(); }

    // ---- downloaded themes ----
    public static String getThemesDir() { return dir("Themes") + "/"; }
    /**
     * Aliases of getThemesDir; getWallpaperPath shares the Themes folder too.
     */
    public static String getThemesPath() { return getThemesDir(); }
    public static String getThemesFolder() { return getThemesDir(); }
    public static String getWallpaperPath() { return getThemesDir(); }

    // ---- DIY ----
    /** The default DIY theme the first run copies from the assets (DiyDefaultTheme). */
    public static String getDiyThemePath() { return dir("DiyDefaultTheme"); }
    /**
     * These three aliases return the folder without "/", while getThemeFolderPath adds one.
     */
    public static String getDataFolderPath() { return getDiyThemePath(); }
    public static String getDataDir() { return getDiyThemePath(); }
    public static String getDataPath() { return getDiyThemePath(); }
    public static String getThemeFolderPath() { return getDiyThemePath() + "/"; }
    /**
     * CONFIG_FILE_NAME starts with "/", so no separator is added here: the result is
     * <files>/DiyDefaultTheme/resources.json.
     */
    public static String getThemeFilePath() { return getDiyThemePath() + CONFIG_FILE_NAME; }
    /**
     * Gives <files>/DiyDefaultTheme/DiyBg.jpg.
     */
    public static String getDefaultBackgroundPath() { return getThemeFolderPath() + "DiyBg.jpg"; }
    /** Saved DIY themes, one folder each. */
    public static String getDiyThemesFolderPath() { return dir("DiyThemes") + "/"; }
    /** Downloaded key skins (Keys.json zips). */
    public static String getDiyFolderPath() { return dir("DIY") + "/"; }
    /**
     * Built from getStoragePath rather than dir, giving the same form <files>/DIYBackground/.
     */
    public static String getBackgroundsPath() { return getStoragePath() + "DIYBackground/"; }

    // ---- fonts ----
    public static String getFontDir() { return dir("Fonts"); }
    /**
     * Aliases of getFontDir, without "/"; getTextStickerFontsPath points at the same Fonts folder.
     */
    public static String getFontsDir() { return getFontDir(); }
    public static String getFontDirectory() { return getFontDir(); }
    public static String getFontFolder() { return getFontDir(); }
    public static String getFontsPath() { return getFontDir(); }
    public static String getFontsDirectory() { return getFontDir(); }
    public static String getTextStickerFontsPath() { return getFontDir(); }
    public static String getTextStickerConfigurationDirectory() { return dir("TextSticker"); }
    /**
     * The same Download folder that getDownloadDir and getUnzipDir return.
     */
    public static String getDownloadConfigurationDirectory() { return dir("Download"); }

    // ---- sounds, effects, animations, sparkles, fallings ----
    public static String getSoundsPath() { return dir("Sounds"); }
    /**
     * Each alias returns its base folder unchanged, without "/".
     */
    public static String getSoundFolderPath() { return getSoundsPath(); }
    public static String getEffectsPath() { return dir("Effects"); }
    public static String getEffectsDir() { return getEffectsPath(); }
    public static String getEffectsFolder() { return getEffectsPath(); }
    public static String getEffectDirectory() { return getEffectsPath(); }
    public static String getEffectDirPath() { return getEffectsPath(); }
    public static String getEffectFolderPath() { return getEffectsPath(); }
    public static String getAnimationDir() { return dir("Animations"); }
    /**
     * getAnimationsPath is an alias of getAnimationDir; sparkles and fallings each have one
     * getter.
     */
    public static String getAnimationsPath() { return getAnimationDir(); }
    public static String getSparkleDir() { return dir("Sparkles"); }
    public static String getFallingDir() { return dir("Fallings"); }

    // ---- stickers, art, bigmoji ----
    /** The gallery pack "1000" (contents.json beside its folder 1000/), apart from the downloaded packs. */
    public static String getStickerPath() { return dir("GalleryStickers"); }
    /**
     * Aliases for the gallery pack folder, which is distinct from getStickerRoot.
     */
    public static String getStickerPackPath() { return getStickerPath(); }
    public static String getStickersDirectory() { return getStickerPath(); }
    /** The downloaded packs, one folder each (Stickers/<id>/ with its contents.json). */
    public static String getStickerRoot() { return dir("Stickers"); }
    /**
     * getStickerFolder is an alias of getStickerRoot, the Stickers folder, while
     * getStickersDirectory above names GalleryStickers.
     */
    public static String getStickerFolder() { return getStickerRoot(); }
    /**
     * StickerCache, Share and SavedImages are separate folders with one getter each, none ending
     * in "/".
     */
    public static String getStickerCacheDir() { return dir("StickerCache"); }
    public static String getShareDirectory() { return dir("Share"); }
    public static String getSavedImagesDir() { return dir("SavedImages"); }
    public static String getArtPath() { return dir("EmojiArt"); }
    /**
     * Aliases of getArtPath, the EmojiArt folder.
     */
    public static String getArtDirectory() { return getArtPath(); }
    public static String getEmojiArtPath() { return getArtPath(); }
    public static String getDownloadDir() { return dir("Download"); }
    public static String getUnzipDir() { return getDownloadDir(); }
    /** The unpacked bigmoji pack (EmojiSticker/ with its json, img/ and sound/). */
    public static String getEmojiJsonDir() { return getUnzipDir() + "/" + KeyboardBackgrounds.bigmojiDirName; }
    /** Joined with the bigmoji json's paths, which start with "/" (EmojiAssets). */
    public static String getBaseDir() { return getUnzipDir(); }
    /**
     * getBigmojiDirPath is the Download folder itself, not the EmojiSticker folder inside it.
     */
    public static String getBigmojiDirPath() { return getBaseDir(); }
    /**
     * Same EmojiSticker folder as getEmojiJsonDir, with "/" added so a file name can be joined
     * directly.
     */
    public static String getBigmojiPath() { return getEmojiJsonDir() + "/"; }

    // ---- user (photo) theme state ----
    /** A photo theme was saved (its background path is stored under "diy_theme_path"). */
    public static boolean isUserThemeSet() {
        Context c = context();
        // False with no context; an empty or missing "diy_theme_path" value counts as no photo
        // theme.
        return c != null && !PreferenceManager.getDefaultSharedPreferences(c).getString("diy_theme_path", "").isEmpty();
    }
    /**
     * Aliases of isUserThemeSet.
     */
    public static boolean hasUserTheme() { return isUserThemeSet(); }
    public static boolean isUserThemeApplied() { return isUserThemeSet(); }

    /** The photo theme can be offered: the default DIY theme was copied and has its configuration. */
    public static boolean canShowUserTheme() { return new File(getThemeFilePath()).exists(); }
    /**
     * Aliases; each call checks the file system again.
     */
    public static boolean hasThemeData() { return canShowUserTheme(); }
    public static boolean isUserThemeSupported() { return canShowUserTheme(); }

    /** The server's config reply asks for the "_ad" preview images ("isShowAdThumb"). */
    public static boolean useAdPreviews() {
        Context c = context();
        // False without a context or when the preference was never written.
        return c != null && PreferenceManager.getDefaultSharedPreferences(c).getBoolean("isShowAdThumb", false);
    }
    /**
     * Aliases of useAdPreviews.
     */
    public static boolean useAdPreviewImages() { return useAdPreviews(); }
    public static boolean useAdImages() { return useAdPreviews(); }
    /**
     * isAdEnabled reads only the ad-preview preference, the same as useAdPreviews.
     */
    public static boolean isAdEnabled() { return useAdPreviews(); }
}
