/*
 * Keeps one process-wide instance holding the application context and the last SettingsValues
 * built from the default shared preferences. init stores the context and loads once, and
 * loadSettings rebuilds the values on demand. The static helpers read and write the saved subtype
 * list, its position and the vibration choice on any SharedPreferences passed in. Their defaults
 * are an empty string, 0 and whether the device has a vibrator.
 */
package com.android.inputmethod.latin.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.android.inputmethod.latin.AudioAndHapticFeedbackManager;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

/**
 * Reads the keyboard's preferences. The current values are loaded again each time an input view
 * starts and each time a preference changes while it is shown (LatinIME), so a change made in the
 * app's screens or on the keyboard's settings grid applies to the keys at once.
 */
public final class Settings {
    public static final String PREF_VOICE_INPUT_KEY = "pref_voice_input_key";
    public static final String PREF_ENABLE_SPLIT_KEYBOARD = "pref_split_keyboard";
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
        // The application context is held so the singleton does not pin a shorter-lived context.
        sInstance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sInstance.loadSettings();
    }

    public void loadSettings() {
        // Before init, loadSettings does nothing and getCurrent returns null.
        if (mContext != null) {
            mSettingsValues = new SettingsValues(mContext, PreferenceManager.getDefaultSharedPreferences(mContext));
        }
    }

    /** The values loaded last; before init, the defaults of an empty preference file are not known, so init first. */
    public SettingsValues getCurrent() {
        return mSettingsValues;
    }

    public static String readCurrentSubtypes(SharedPreferences prefs, Resources res) {
        // An empty string means no subtypes have been saved.
        return prefs.getString(PREF_CURRENT_SUBTYPES, "");
    }

    public static void writeCurrentSubtypes(SharedPreferences prefs, String subtypes) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putString(PREF_CURRENT_SUBTYPES, subtypes).apply();
    }

    public static int readCurrentSubtypesPosition(SharedPreferences prefs, Resources res) {
        // Position 0 selects the first saved subtype.
        return prefs.getInt(PREF_CURRENT_SUBTYPES_POSITION, 0);
    }

    public static void writeCurrentSubtypesPosition(SharedPreferences prefs, int position) {
        prefs.edit().putInt(PREF_CURRENT_SUBTYPES_POSITION, position).apply();
    }

    /**
     * Key-press vibration: the saved choice, else on when the device can vibrate. The one default
     * of the keyboard (AudioAndHapticFeedbackManager), the settings grid's tile and the settings row.
     */
    public static boolean readVibrationEnabled(SharedPreferences prefs, Resources res) {
        // The key is a string resource, and the default depends on the device's hardware, so two
        // devices with empty preferences can differ.
        return prefs.getBoolean(res.getString(R.string.vibrateOnKeyPressEnabled),
                AudioAndHapticFeedbackManager.getInstance().hasVibrator());
    }
}
