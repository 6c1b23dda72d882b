/*
 * Wraps the default SharedPreferences in static getters and setters, each bound to a fixed key or
 * to a prefix plus a theme id, language or other suffix. Two static fields, prefs for reads and
 * editor for writes, are created lazily from whichever Context arrives first and are then reused
 * by later calls. Put methods stage one value on that editor and apply it at once, so disk writes
 * are asynchronous. Some setters also call into MyKeyboardApplication or
 * AudioAndHapticFeedbackManager after storing, and string lists are kept as Base64-encoded JSON
 * arrays.
 */
package app.zallerio;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.android.inputmethod.latin.AudioAndHapticFeedbackManager;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class Prefs {
    /**
     * Once set, it is reused, and the Context passed to later calls is used only for resources
     * such as the R.string keys.
     */
    public static SharedPreferences prefs;
    /**
     * Created on the first write and kept; each put method stages its value here and applies it
     * right away.
     */
    public static SharedPreferences.Editor editor;

    /**
     * Reads a list written by putStringList. A missing key gives an empty list. Otherwise the text
     * is Base64-decoded and parsed as a JSON array, and a parse failure removes the key and
     * returns whatever was collected before it.
     */
    public static List<String> getStringList(Context context, String key) {
        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        List<String> stringList = new ArrayList<>();
        String savedString = prefs.getString(key, null);
        if (savedString == null) {
            return stringList;
        }

        // Decoding is skipped only when the stored text is empty and LocaleHelper.isPlainText
        // accepts it; all other text is treated as Base64.
        if (TextUtils.isEmpty(savedString) && LocaleHelper.isPlainText(savedString)) {
            // stored as is, not Base64-encoded
        } else {
            savedString = new String(Base64.decode(savedString.getBytes(), Base64.DEFAULT));
        }
        try {
            JSONArray jsonArray = new JSONArray(savedString);
            for (int i = 0; i < jsonArray.length(); i++) {
                stringList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            // With the unparseable value removed, the next read finds no key and returns an empty
            // list without trying to parse again.
            prefs.edit().remove(key).apply();
        }
        return stringList;
    }

    /**
     * Like the other put methods, stages one value on the shared editor and applies it
     * immediately; the Context matters only while the editor is still null.
     */
    public static void putBoolean(Context context, boolean value, String key) {
        if (editor == null)
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Serialises the list as a JSON array, so ["a","b"] becomes the text ["a","b"], and stores its
     * Base64 form, which getStringList reverses. A null list writes nothing and keeps any older
     * value.
     */
    public static void putStringList(Context context, String key, List<String> stringList) {
        if (editor == null)
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (stringList != null) {
            JSONArray jsonArray = new JSONArray();
            for (String item : stringList) {
                jsonArray.put(item);
            }
            // Base64.DEFAULT output ends in a line break, which Base64.decode in getStringList
            // accepts.
            editor.putString(key, Base64.encodeToString(jsonArray.toString().getBytes(), Base64.DEFAULT));
            editor.apply();
        }
    }

    public static void putInt(Context context, int value, String key) {
        if (editor == null)
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putString(Context context, String value, String key) {
        if (editor == null)
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putStringSet(Context context, Set<String> value, String key) {
        if (editor == null) {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        }
        editor.putStringSet(key, value);
        editor.apply();
    }

    public static void putLong2(Context context, long value, String key) {
        if (editor == null) {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        }
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putFloat(Context context, float value, String key) {
        if (editor == null) {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        }
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * Same as readBoolean, with the default and key arguments in the other order.
     */
    public static boolean readFlag(Context context, String key, boolean defaultValue) {
        return readBoolean(context, defaultValue, key);
    }

    public static void setCurrentTheme(Context context, String currentTheme) {
        putString(context, currentTheme, "current_theme_active");
    }

    /**
     * Stores the language first, then passes it to MyKeyboardApplication.setCurrentLanguage;
     * getCurrentLanguage reads it back, falling back to "en".
     */
    public static void setCurrentLanguage(Context context, String language) {
        putString(context, language, "current_language");

        MyKeyboardApplication.setCurrentLanguage(context, language);
    }

    /**
     * Stored as a float under pref_keyboard_height_scale; no range is checked here.
     */
    public static void setKeyboardHeightScale(Context context, float scale) {
        putFloat(context, scale, "pref_keyboard_height_scale");
    }

    public static void setGuideShown(Context context) {
        putBoolean(context, true, "guide_has_shown");
    }

    public static void setFirstShowAd(Context context) {
        putBoolean(context, true, "first_show_ad");
    }

    public static void set24HourLeft(Context context) {
        putBoolean(context, true, "24_hour_left");
    }

    /**
     * Stores the current time in milliseconds; isStickerUpdateDue reads it back and calls this
     * again whenever it reports an update due.
     */
    public static void markStickerUpdateTime(Context context) {
        putLong2(context, System.currentTimeMillis(), "sticker_update_time");
    }

    public static void markFirebaseUpdateTime(Context context) {
        putLong2(context, System.currentTimeMillis(), "firebase_update_time");
    }

    public static void setDefaultStickerCopied(Context context) {
        putBoolean(context, true, "default_sticker_copied");
    }

    /**
     * Goes through putStringList, so a null list leaves the previous entries in place.
     */
    public static void setEncryptionClipboard(Context context, ArrayList<String> texts) {
        putStringList(context, "current_encryption_clipboard", texts);
    }

    /**
     * Empty when nothing is stored or when the stored value failed to parse.
     */
    public static List<String> getEncryptionClipboard(Context context) {
        return getStringList(context, "current_encryption_clipboard");
    }

    /**
     * The style is stored before setAudioFeedbackSound runs on the shared
     * AudioAndHapticFeedbackManager; getCurrentSoundStyle reads it back with the caller's default.
     */
    public static void setCurrentSoundStyle(Context context, String style) {
        putString(context, style, "current_sound_style");
        AudioAndHapticFeedbackManager.getInstance().setAudioFeedbackSound();
    }

    /**
     * Same order as setCurrentSoundStyle, for the sound package key.
     */
    public static void setCurrentSoundPackage(Context context, String sound) {
        putString(context, sound, "current_sound_package");
        AudioAndHapticFeedbackManager.getInstance().setAudioFeedbackSound();
    }

    public static void setSortGuideShown(Context context) {
        putBoolean(context, true, "first_show_sort_guide");
    }

    public static void setContactsGuideShown(Context context) {
        putBoolean(context, true, "first_show_contacts_guide");
    }

    public static void setStickerAddonSort(Context context, String sort) {
        putString(context, sort, "sticker_addon_sort");
    }

    /**
     * Returns null when no sort has been stored.
     */
    public static String getStickerAddonSort(Context context) {
        return getString(context, null, "sticker_addon_sort");
    }

    /**
     * Stores the style first, then passes it to MyKeyboardApplication.setZalleRioName;
     * getZalleRioStyle reads it back with the caller's default.
     */
    public static void setZalleRioStyle(Context context, String style) {
        putString(context, style, "current_cool_font_style");

        MyKeyboardApplication.setZalleRioName(context, style);
    }

    public static void setBaseExpressionStickerDate(Context context) {
        putLong2(context, System.currentTimeMillis(), "base_expression_sticker_date");
    }

    /**
     * Returns null when no theme has been stored, unlike getCurrentLanguage, which falls back to
     * "en".
     */
    public static String getCurrentTheme(Context context) {
        return getString(context, null, "current_theme_active");
    }

    public static String getCurrentLanguage(Context context) {
        return getString(context, "en", "current_language");
    }

    public static String getZalleRioStyle(Context context, String defaultStyle) {
        return getString(context, defaultStyle, "current_cool_font_style");
    }

    /**
     * Returns true at most once per 24 hours: when more than 86,400,000 ms separate the stored
     * time and now, the stored time is reset to now. A missing key reads as the current time, so
     * the result stays false until sticker_update_time has been written once.
     */
    public static boolean isStickerUpdateDue(Context context) {
        long updateTime = getLong(context, System.currentTimeMillis(), "sticker_update_time");
        long currentTime = System.currentTimeMillis();
        // With a stored 0 and a current time of 86,400,001 the difference exceeds the limit, so
        // the update is due; a difference of exactly 86,400,000 is not. The product fits in an
        // int.
        boolean isDue = currentTime - updateTime > (24 * 60 * 60 * 1000);
        if (isDue) {
            markStickerUpdateTime(context);
            return true;
        }
        return false;
    }

    public static boolean isFirstShowAd(Context context) {
        return readBoolean(context, false, "first_show_ad");
    }

    public static boolean is24HourLeft(Context context) {
        return readBoolean(context, false, "24_hour_left");
    }

    public static boolean isDefaultStickerCopied(Context context) {
        return readBoolean(context, false, "default_sticker_copied");
    }

    public static boolean isFirstShowContactsGuide(Context context) {
        return readBoolean(context, false, "first_show_contacts_guide");
    }

    public static boolean isFirstShowSortGuide(Context context) {
        return readBoolean(context, false, "first_show_sort_guide");
    }

    public static boolean isStickerSearchInit(Context context) {
        return readBoolean(context, false, "sticker_search_init");
    }

    /**
     * Returns 0 when markFirebaseUpdateTime has never run.
     */
    public static long getFirebaseUpdateTime(Context context) {
        return getLong(context, 0, "firebase_update_time");
    }

    public static String getCurrentSoundStyle(Context context, String defaultStyle) {
        return getString(context, defaultStyle, "current_sound_style");
    }

    public static long getBaseExpressionStickerDate(Context context) {
        return getLong(context, 0, "base_expression_sticker_date");
    }

    /**
     * Writes only when the key named by R.string.first_launch_time is absent, so later calls keep
     * the first value. It uses a fresh editor rather than the shared one.
     */
    public static void initFirstLaunchTime(Context context) {
        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.contains(context.getString(R.string.first_launch_time))) {
            prefs.edit().putLong(context.getString(R.string.first_launch_time), System.currentTimeMillis()).apply();
        }
    }

    public static void setGdprRequestVersion(Context context) {
        putInt(context, 112, "gdpr_request_version");
    }

    /**
     * Writes 112 under the key named by R.string.max_message_length only when that key is absent,
     * so an existing value is never replaced.
     */
    public static void initDefaultValue(Context context) {
        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.contains(context.getString(R.string.max_message_length))) {
            prefs.edit().putLong(context.getString(R.string.max_message_length), 112L).apply();
        }
    }

    /**
     * Falls back to the current time when initFirstLaunchTime has not stored a value.
     */
    public static Long getFirstLaunchTime(Context context) {
        return getLong(context, System.currentTimeMillis(), context.getString(R.string.first_launch_time));
    }

    /**
     * Per-theme keys are a prefix plus the theme id: theme "t1" gives keyboard_theme_anim_id_t1,
     * and a null theme gives keyboard_theme_anim_id_null.
     */
    public static void setAnimId(Context context, String itemId, String theme) {
        String key = "keyboard_theme_anim_id_" + theme;
        putString(context, itemId, key);
    }

    /**
     * This and each other per-theme id getter return "" when unset, except getClickFontId, which
     * returns "Default".
     */
    public static String getAnimId(Context context, String theme) {
        String key = "keyboard_theme_anim_id_" + theme;
        return getString(context, "", key);
    }

    public static void setAnimOn(Context context, boolean isOn, String theme) {
        String key = "keyboard_theme_anim_onoff_" + theme;
        putBoolean(context, isOn, key);
    }

    /**
     * Each per-theme on/off switch in this class reads as off when it was never set.
     */
    public static boolean isAnimOn(Context context, String theme) {
        String key = "keyboard_theme_anim_onoff_" + theme;
        return readBoolean(context, false, key);
    }

    public static void setFallingId(Context context, String itemId, String theme) {
        String key = "keyboard_theme_falling_id_" + theme;
        putString(context, itemId, key);
    }

    public static String getFallingId(Context context, String theme) {
        String key = "keyboard_theme_falling_id_" + theme;
        return getString(context, "", key);
    }

    public static void setFallingOnOff(Context context, boolean isOn, String theme) {
        String key = "keyboard_theme_falling_onoff_" + theme;
        putBoolean(context, isOn, key);
    }

    public static boolean isFallingOn(Context context, String theme) {
        String key = "keyboard_theme_falling_onoff_" + theme;
        return readBoolean(context, false, key);
    }

    public static void setClickFontId(Context context, String itemId, String theme) {
        String key = "keyboard_theme_click_font_id_" + theme;
        putString(context, itemId, key);
    }

    public static String getClickFontId(Context context, String theme) {
        String key = "keyboard_theme_click_font_id_" + theme;
        return getString(context, "Default", key);
    }

    public static void setClickNewEffectId(Context context, String itemId, String theme) {
        String key = "keyboard_theme_click_new_effect_id_" + theme;
        putString(context, itemId, key);
    }

    public static String getClickNewEffectId(Context context, String theme) {
        String key = "keyboard_theme_click_new_effect_id_" + theme;
        return getString(context, "", key);
    }

    public static void setNewEffectOnOff(Context context, boolean isOn, String theme) {
        String key = "keyboard_theme_new_effect_onoff_" + theme;
        putBoolean(context, isOn, key);
    }

    public static boolean isNewEffectOn(Context context, String theme) {
        String key = "keyboard_theme_new_effect_onoff_" + theme;
        return readBoolean(context, false, key);
    }

    public static void setClickOldEffectId(Context context, String itemId, String theme) {
        String key = "keyboard_theme_click_old_effect_id_" + theme;
        putString(context, itemId, key);
    }

    public static String getClickOldEffectId(Context context, String theme) {
        String key = "keyboard_theme_click_old_effect_id_" + theme;
        return getString(context, "", key);
    }

    public static void setOldEffectOnOff(Context context, boolean isOn, String theme) {
        String key = "keyboard_theme_old_effect_onoff_" + theme;
        putBoolean(context, isOn, key);
    }

    public static boolean isOldEffectOn(Context context, String theme) {
        String key = "keyboard_theme_old_effect_onoff_" + theme;
        return readBoolean(context, false, key);
    }

    public static void setSparkleId(Context context, String itemId, String theme) {
        String key = "keyboard_theme_sparkle_id_" + theme;
        putString(context, itemId, key);
    }

    public static String getSparkleId(Context context, String theme) {
        String key = "keyboard_theme_sparkle_id_" + theme;
        return getString(context, "", key);
    }

    public static void setSparkleOnOff(Context context, boolean isOn, String theme) {
        String key = "keyboard_theme_sparkle_onoff_" + theme;
        putBoolean(context, isOn, key);
    }

    public static boolean isSparkleOn(Context context, String theme) {
        String key = "keyboard_theme_sparkle_onoff_" + theme;
        return readBoolean(context, false, key);
    }

    public static void setClickSoundId(Context context, String itemId, String theme) {
        String key = "keyboard_theme_click_sound_id_" + theme;
        putString(context, itemId, key);
    }

    public static String getClickSoundId(Context context, String theme) {
        String key = "keyboard_theme_click_sound_id_" + theme;
        return getString(context, "", key);
    }

    /** Same switch as setAnimOn (the settings page's animation tile). */
    public static void setAnimOnOff(Context context, boolean isOn, String theme) {
        setAnimOn(context, isOn, theme);
    }

    /** The key sound chosen for the theme (the click-sound id). */
    public static String getSoundId(Context context, String theme) {
        return getClickSoundId(context, theme);
    }

    /**
     * Alias of setClickSoundId, so getSoundId and getClickSoundId read back this same key.
     */
    public static void setSound(Context context, String soundId, String theme) {
        setClickSoundId(context, soundId, theme);
    }

    /** The tap effect of the theme (its old-style effect id), its on/off switch. */
    public static void setEffect(Context context, String effectId, String theme) {
        setClickOldEffectId(context, effectId, theme);
    }

    public static String getEffect(Context context, String theme) {
        return getClickOldEffectId(context, theme);
    }

    public static void setEffectEnabled(Context context, boolean isOn, String theme) {
        setOldEffectOnOff(context, isOn, theme);
    }

    /** The key sound style ("default_system_sound", or "" for none); the feedback sound follows it. */
    public static void setSoundName(Context context, String name) {
        setCurrentSoundStyle(context, name);
    }

    /**
     * Another alias of setCurrentSoundStyle; setSoundName and setSoundType write the same key and
     * trigger the same feedback call.
     */
    public static void setSoundType(Context context, String type) {
        setCurrentSoundStyle(context, type);
    }

    public static void setSoundPackage(Context context, String packageName) {
        setCurrentSoundPackage(context, packageName);
    }

    /**
     * The item folders a saved user theme uses, stored per theme id ("" = none). refreshThemeSettings
     * then makes them the current settings: effect_path, effect_new_path, animation_path, sparkle_path,
     * falling_path, font_path and sound_path.
     */
    public static void setThemeEffectPath(Context context, String path, String theme) {
        putString(context, path, "keyboard_theme_effect_path_" + theme);
    }

    public static void setThemeEffectNewPath(Context context, String path, String theme) {
        putString(context, path, "keyboard_theme_effect_new_path_" + theme);
    }

    public static void setThemeAnimationPath(Context context, String path, String theme) {
        putString(context, path, "keyboard_theme_animation_path_" + theme);
    }

    public static void setThemeSparklePath(Context context, String path, String theme) {
        putString(context, path, "keyboard_theme_sparkle_path_" + theme);
    }

    public static void setThemeFallingPath(Context context, String path, String theme) {
        putString(context, path, "keyboard_theme_falling_path_" + theme);
    }

    public static void setThemeFontPath(Context context, String path, String theme) {
        putString(context, path, "keyboard_theme_font_path_" + theme);
    }

    public static void setThemeSoundPath(Context context, String path, String theme) {
        putString(context, path, "keyboard_theme_sound_path_" + theme);
    }

    /**
     * Copies each of the seven per-theme paths into the global key named by its kind; for theme
     * "t1", the value of keyboard_theme_font_path_t1 goes to font_path. A path never set becomes
     * "", so the globals left by an earlier theme do not carry over.
     */
    public static void refreshThemeSettings(Context context, String theme) {
        String[] kinds = {"effect_path", "effect_new_path", "animation_path", "sparkle_path", "falling_path", "font_path", "sound_path"};
        for (String kind : kinds) {
            String path = getString(context, "", "keyboard_theme_" + kind + "_" + theme);
            putString(context, path == null ? "" : path, kind);
        }
    }

    /** Whether the contacts permission was asked for once already (it is asked only once). */
    public static boolean isContactPermissionAsked(Context context) {
        return readBoolean(context, false, "contact_permission_asked");
    }

    public static void setContactPermissionAsked(Context context) {
        putBoolean(context, true, "contact_permission_asked");
    }

    public static void setLanguageGuide(Context context) {
        putBoolean(context, true, "language_guide");
    }

    public static boolean isLanguageGuide(Context context) {
        return readBoolean(context, false, "language_guide");
    }

    /**
     * The key joins prefix and language with no separator: "en" gives text_size_factoren, and a
     * null language gives text_size_factornull.
     */
    public static void setTextSizeFactor(Context context, CharSequence language, float factor) {
        String key = "text_size_factor" + language;
        putFloat(context, factor, key);
    }

    public static float getTextSizeFactor(Context context, CharSequence language, float defaultFactor) {
        String key = "text_size_factor" + language;
        return getFloat(context, defaultFactor, key);
    }

    public static String getCurrentSoundPackage(Context context, String defaultSound) {
        return getString(context, defaultSound, "current_sound_package");
    }

    public static void setMainCacheRemainTime(Context context, long time) {
        putLong2(context, time, "main_cache_remain_time");
    }

    /**
     * Returns defaultTime when setMainCacheRemainTime has never been called.
     */
    public static long getMainCacheRemainTime(Context context, long defaultTime) {
        return getLong(context, defaultTime, "main_cache_remain_time");
    }

    /**
     * Returns defaultValue when the key is absent; as with the other typed getters, a key stored
     * with a different type makes SharedPreferences throw ClassCastException.
     */
    public static String getString(Context context, String defaultValue, String key) {
        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, defaultValue);
    }

    public static long getLong(Context context, long defaultValue, String key) {
        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong(key, defaultValue);
    }

    public static float getFloat(Context context, float defaultValue, String key) {
        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getFloat(key, defaultValue);
    }

    /**
     * Returns null when absent, which each collect method checks before use; those methods only
     * read the returned set.
     */
    public static Set<String> getStringSet(Context context, String key) {
        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getStringSet(key, null);
    }

    public static boolean readBoolean(Context context, boolean defaultValue, String key) {
        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Merges the stored ids into the caller's set. Nothing is added when the key is absent, and an
     * id already present stays once, as a Set keeps no duplicates.
     */
    public static void collectStickerBuys(Context context, Set<String> set) {
        Set<String> stickerBuys = getStringSet(context, "sticker_buys_sync");
        if (stickerBuys != null)
            set.addAll(stickerBuys);
    }

    public static void collectStickerPurchases(Context context, Set<String> set) {
        Set<String> purchasedStickerIds = getStringSet(context, "sticker_purchase_set");
        if (purchasedStickerIds != null)
            set.addAll(purchasedStickerIds);
    }

    public static void collectStickerAdSync(Context context, Set<String> set) {
        Set<String> stickerAds = getStringSet(context, "sticker_ad_sync");
        if (stickerAds != null)
            set.addAll(stickerAds);
    }
}
