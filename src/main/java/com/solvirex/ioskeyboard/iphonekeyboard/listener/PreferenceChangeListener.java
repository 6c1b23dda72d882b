/*
 * Called with the SharedPreferences instance and the key that changed.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

import android.content.SharedPreferences;

public interface PreferenceChangeListener {
    void onSettingChanged(SharedPreferences prefs, String key);
}
