/*
 * Pairs a theme list screen with the app's default SharedPreferences so the screen can read and
 * write theme settings through one object.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The theme list screens' handle on the default preferences where the theme settings are kept.
 */
public class IOSThemePref {
    public final Activity activity;
    public final SharedPreferences preferences;

    public IOSThemePref(Activity activity) {
        this.activity = activity;
        // Fetched once here; the handle is kept for the object's lifetime.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }
}
