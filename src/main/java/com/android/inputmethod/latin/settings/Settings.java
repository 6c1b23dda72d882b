package com.android.inputmethod.latin.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

/**
 * Reads the keyboard's preferences. The current values are loaded again each time an input view
 * starts, so a change made in the app's screens applies from the next field.
 */
public final class Settings {
    public static final String PREF_VOICE_INPUT_KEY = "pref_voice_input_key";
    public static final String PREF_ENABLE_SPLIT_KEYBOARD = "pref_split_keyboard";
    public static final String PREF_POPUP_ON = "popup_on";
    public static final String PREF_KEY_PREVIEW_POPUP_DISMISS_DELAY = "pref_key_preview_popup_dismiss_delay";
    public static final String PREF_AUTO_CAP = "auto_cap";
    public static final String PREF_KEYPRESS_SOUND_VOLUME = "pref_keypress_sound_volume";
    public static final String PREF_BIGMOJI_WATERMARK = "pref_bigmoji_watermark";
    public static final String PREF_ANIM_EMOJI_SHARE = "pref_anim_emoji_share";
    /** The saved subtypes, "locale:layout" joined by ';' (AdditionalSubtypeUtils' form). */
    public static final String PREF_CURRENT_SUBTYPES = "pref_current_subtypes";
    /** Index in the saved subtypes of the one typing now. */
    public static final String PREF_CURRENT_SUBTYPES_POSITION = "pref_current_subtypes_position";

    private static final Settings sInstance = new Settings();
    private Context mContext;
    private SettingsValues mSettingsValues;

    private Settings() {
    }

    public static Settings getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        sInstance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sInstance.loadSettings();
    }

    public void loadSettings() {
        if (mContext != null) {
            mSettingsValues = new SettingsValues(mContext, PreferenceManager.getDefaultSharedPreferences(mContext));
        }
    }

    /** The values loaded last; before init, the defaults of an empty preference file are not known, so init first. */
    public SettingsValues getCurrent() {
        return mSettingsValues;
    }

    public static String readCurrentSubtypes(SharedPreferences prefs, Resources res) {
        return prefs.getString(PREF_CURRENT_SUBTYPES, "");
    }

    public static void writeCurrentSubtypes(SharedPreferences prefs, String subtypes) {
        prefs.edit().putString(PREF_CURRENT_SUBTYPES, subtypes).apply();
    }

    public static int readCurrentSubtypesPosition(SharedPreferences prefs, Resources res) {
        return prefs.getInt(PREF_CURRENT_SUBTYPES_POSITION, 0);
    }

    public static void writeCurrentSubtypesPosition(SharedPreferences prefs, int position) {
        prefs.edit().putInt(PREF_CURRENT_SUBTYPES_POSITION, position).apply();
    }

    /** Key-press sound: off until switched on (the sound tile and the theme page write this key). */
    public static boolean readSoundEnabled(SharedPreferences prefs, Resources res) {
        return prefs.getBoolean(res.getString(R.string.sound_on_key), false);
    }

    /** Key-press vibration: the saved choice, else on when the device can vibrate. */
    public static boolean readVibrationEnabled(SharedPreferences prefs, Resources res) {
        String key = res.getString(R.string.vibrateOnKeyPressEnabled);
        if (prefs.contains(key)) {
            return prefs.getBoolean(key, false);
        }
        Vibrator vibrator = sInstance.mContext != null ? (Vibrator) sInstance.mContext.getSystemService(Context.VIBRATOR_SERVICE) : null;
        return vibrator != null && vibrator.hasVibrator();
    }
}
