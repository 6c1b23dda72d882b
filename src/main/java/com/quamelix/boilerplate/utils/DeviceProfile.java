/*
 * Thin view over the default SharedPreferences. Each getter reads its key on every call, so values
 * written elsewhere under these keys show up at once. Nothing here writes them.
 */
package com.quamelix.boilerplate.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

/**
 * What the content API knows about this device: the unique id the server handed out on
 * registration and the admin flags of that id, kept in the default SharedPreferences.
 */
public class DeviceProfile {
    /**
     * The keys are public, so other code can read or write the same entries.
     */
    public static final String KEY_DEVICE_UNIQUE_ID = "DEVICE_PROFILE_UNIQUE_ID";
    public static final String KEY_TRENDING_ADMIN = "DEVICE_PROFILE_IS_TRENDING_ADMIN";
    public static final String KEY_TEMPLATE_ADMIN = "DEVICE_PROFILE_IS_TEMPLATE_ADMIN";

    private final SharedPreferences preferences;

    private DeviceProfile(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** Null without a context. */
    public static DeviceProfile getInstance(Context context) {
        if (context == null) {
            return null;
        }
        // A new wrapper is made on each call; it keeps no state beyond the preferences object.
        return new DeviceProfile(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public boolean hasDeviceUniqueId() {
        // Both a missing key, which reads as null, and an empty stored id count as having no id.
        return !TextUtils.isEmpty(getDeviceUniqueId());
    }

    public String getDeviceUniqueId() {
        return preferences.getString(KEY_DEVICE_UNIQUE_ID, null);
    }

    public boolean isTrendingAdmin() {
        return preferences.getBoolean(KEY_TRENDING_ADMIN, false);
    }

    public boolean isTemplateAdmin() {
        return preferences.getBoolean(KEY_TEMPLATE_ADMIN, false);
    }
}
