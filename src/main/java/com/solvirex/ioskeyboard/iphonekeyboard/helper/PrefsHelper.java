/*
 * Thin static wrappers over the app's default SharedPreferences, fetched anew on each call. Writes
 * go through apply, which changes the in-memory values at once and writes to disk in the
 * background. Several methods are aliases of others with fixed defaults.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/** Reads and writes single values of the app's default preferences. */
public class PrefsHelper {
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putString(Context context, String key, String value) {
        // Returns without waiting for the disk write; a read right after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveString(Context context, String key, String value) {
        // Same as putString.
        putString(context, key, value);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string rather than null.
        return prefs(context).getString(key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String getPrefString(Context context, String key) {
        // Same as getString with the empty-string default.
        return getString(context, key);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // As with SharedPreferences in general, a key stored with another type throws
        // ClassCastException instead of returning the default.
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static int getStoredInt(Context context, String key) {
        // A missing key reads as 0.
        return getInt(context, key, 0);
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }
}
