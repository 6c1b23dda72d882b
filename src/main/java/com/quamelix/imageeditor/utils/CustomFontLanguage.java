/*
 * Lists the font and sticker categories: ten script languages plus sticker groups such as ANIMAL
 * and MEME. It maps each one to local font directories, configuration and cache file paths,
 * display names and input codes. toString returns the upper-case name, and the directory and cache
 * paths are built from it. from parses a name without regard to case, and
 * createRequiredLocalFontsDirectories makes the local directory tree.
 */
package com.quamelix.imageeditor.utils;

import android.content.Context;

import com.quamelix.boilerplate.utils.BoilerplateUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.zallerio.KeyboardBackgrounds;

public enum CustomFontLanguage {
    ENGLISH, HINDI, GUJARATI, MALAYALAM, TAMIL, TELUGU, KANNADA, BENGALI, ARABIC, RUSSIAN, ANIMAL, ARROW, BUBBLE,
    EMOTICON, GENERAL, HUMAN, MEME, SIGN, VALENTINE;

    /**
     * The code is upper-cased first, so "hindi" gives HINDI; a null code throws from toUpperCase.
     * GUJARATI has no case of its own and is reached through the default.
     */
    public static CustomFontLanguage from(String code) {

        // any name without its own case falls back to GUJARATI
        switch (code.toUpperCase()) {
            case "RUSSIAN":
                return RUSSIAN;
            case "TELUGU":
                return TELUGU;
            case "ENGLISH":
                return ENGLISH;
            case "KANNADA":
                return KANNADA;
            case "MEME":
                return MEME;
            case "SIGN":
                return SIGN;
            case "ARROW":
                return ARROW;
            case "HINDI":
                return HINDI;
            case "HUMAN":
                return HUMAN;
            case "TAMIL":
                return TAMIL;
            case "BENGALI":
                return BENGALI;
            case "MALAYALAM":
                return MALAYALAM;
            case "GENERAL":
                return GENERAL;
            case "VALENTINE":
                return VALENTINE;
            case "ANIMAL":
                return ANIMAL;
            case "ARABIC":
                return ARABIC;
            case "EMOTICON":
                return EMOTICON;
            case "BUBBLE":
                return BUBBLE;
            default:
                return GUJARATI;
        }

    }

    /**
     * Returns ENGLISH whatever the device locale is.
     */
    public static CustomFontLanguage getLocaleLanguage() {
        return ENGLISH;
    }

    /**
     * Holds only the ten script languages, with ENGLISH first and the rest in alphabetical order;
     * the sticker categories are left out.
     */
    public static List<CustomFontLanguage> getValuesAsList() {
        List<CustomFontLanguage> languages = new ArrayList<>();
        languages.add(ENGLISH);
        languages.add(ARABIC);
        languages.add(BENGALI);
        languages.add(HINDI);
        languages.add(GUJARATI);
        languages.add(KANNADA);
        languages.add(MALAYALAM);
        languages.add(RUSSIAN);
        languages.add(TAMIL);
        languages.add(TELUGU);
        return languages;
    }

    /**
     * Creates the language root and its UNICODE and LEGACY subfolders. mkdirs also creates missing
     * parents, and each getter builds a new File on every call.
     */
    public void createRequiredLocalFontsDirectories() {

        if (!getLocalFontsDirectory().exists()) {
            getLocalFontsDirectory().mkdirs();
        }

        if (!getLocalFontsUnicodeDirectory().exists()) {
            getLocalFontsUnicodeDirectory().mkdirs();
        }

        if (!getLocalFontsLegacyDirectory().exists()) {
            getLocalFontsLegacyDirectory().mkdirs();
        }

    }

    /**
     * Returns the same path for every constant, since it does not depend on the language.
     */
    public String getConfigurationFilePath() {
        return "custom_sticker/fonts" + KeyboardBackgrounds.configurationPath;
    }

    /**
     * Returns the native name for the nine non-English languages. ENGLISH and the sticker
     * categories fall back to the constant name, so MEME gives "MEME".
     */
    public String getDefaultDisplayText() {
        switch (this) {
            case HINDI:
                return "हिंदी";

            case RUSSIAN:
                return "русский";
            case ARABIC:
                return "عربى";

            case GUJARATI:
                return "ગુજરાતી";
            case TAMIL:
                return "தமிழ்";
            case KANNADA:
                return "ಕನ್ನಡ";
            case TELUGU:
                return "తెలుగు";
            case BENGALI:
                return "বাঙালি";
            case MALAYALAM:
                return "മലയാളം";
            default:
                return name();
        }
    }

   /**
    * Only HINDI has its own text; every other constant returns name().
    */
   public String getDefaultDisplayTextInAscii() {
        switch (this) {
            case HINDI:
                return "हिंदी";
            default:
                return name();
        }
    }

    /**
     * The file is the lower-case name plus configurationPath in the download configuration
     * directory; for example, TAMIL gives "tamil" followed by that suffix.
     */
    public File getDownloadConfigurationFile() {
        return new File(AppPaths.getDownloadConfigurationDirectory(), "/" + name().toLowerCase() + KeyboardBackgrounds.configurationPath);
    }

    /**
     * Uses the same naming as getDownloadConfigurationFile, but in the text sticker configuration
     * directory.
     */
    public File getDownloadConfigurationTextStkFile() {
        return new File(AppPaths.getTextStickerConfigurationDirectory(), "/" + name().toLowerCase() + KeyboardBackgrounds.configurationPath);
    }

    public String getLangName() {
        return "" + name().toLowerCase();
    }

    /**
     * Returns a code for each of the nine non-English languages. ENGLISH and every sticker
     * category return "English".
     */
    public String getLanguageGoogleInputToolsCode() {
        switch (this) {
            case RUSSIAN:
                return "ru-t-i0-und";
            case HINDI:
                return "hi-t-i0-und";
            case ARABIC:
                return "ar-t-i0-und";

            case GUJARATI:
                return "gu-t-i0-und";
            case TAMIL:
                return "ta-t-i0-und";
            case KANNADA:
                return "kn-t-i0-und";
            case TELUGU:
                return "te-t-i0-und";
            case BENGALI:
                return "bn-t-i0-und";
            case MALAYALAM:
                return "ml-t-i0-und";
            case ENGLISH:

                return "English";
        }
        return "English";
    }

    /**
     * The folder name is toString, which is already upper-case; for example, BENGALI gives a
     * BENGALI folder under the local fonts root.
     */
    public File getLocalFontsDirectory() {
        return new File(BoilerplateUtils.getLocalFontsRoot(), toString().toUpperCase());
    }

    public File getLocalFontsLegacyDirectory() {
        return new File(getLocalFontsDirectory(), "LEGACY");
    }

    public File getLocalFontsUnicodeDirectory() {
        return new File(getLocalFontsDirectory(), "UNICODE");
    }

    /**
     * Gives the same native names as getDefaultDisplayText, but ENGLISH and the sticker categories
     * return "English" instead of the constant name.
     */
    public String getPlusEnglishCallingName(Context mContext) {
        switch (this) {
            case RUSSIAN:
                return "русский";

            case HINDI:
                return "हिंदी";
            case ARABIC:
                return "عربى";

            case GUJARATI:
                return "ગુજરાતી";
            case TAMIL:
                return "தமிழ்";
            case KANNADA:
                return "ಕನ್ನಡ";
            case TELUGU:
                return "తెలుగు";
            case BENGALI:
                return "বাঙালি";
            case MALAYALAM:
                return "മലയാളം";
            case ENGLISH:
                return "English";


        }
        return "English";
    }

    /**
     * The path is built from the lower-case name; for example, KANNADA gives
     * custom_sticker/transliteration/kannada/words.json.
     */
    public String getWordsCacheFilePath() {
        return "custom_sticker/transliteration/" + toString().toLowerCase() + "/words.json";
    }

    /**
     * The constant names are already upper-case, so this equals name(), and from(toString())
     * returns the same constant for all nineteen values.
     */
    @Override
    public String toString() {
        return name().toUpperCase();
    }

}
