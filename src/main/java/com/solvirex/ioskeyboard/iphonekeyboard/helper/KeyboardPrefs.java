/*
 * Draws the backgrounds of a simple theme's keys as rounded rectangles in the colours of the
 * current scheme. Both scheme and transparency are static state shared by every caller. setScheme
 * must run before any get...Background call, because they read scheme.keyColor directly. Key,
 * pressed and function backgrounds fade with the transparency, while popups always stay opaque.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.preference.PreferenceManager;

import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomThemeScheme;

/**
 * Builds the key, function-key and popup backgrounds of a simple (LED) theme from the scheme set
 * with setScheme and the key transparency set with setTransparency (percent, 0 = opaque).
 */
public class KeyboardPrefs {
    /**
     * Key under which saveTransparency stores the percent in the default shared preferences.
     */
    public static final String TRANSPARENCY_KEY = "simple_key_transparency";
    private static final float KEY_CORNER_DP = 6f;

    public static IOSCustomThemeScheme scheme;
    public static int transparency;

    public static void setScheme(IOSCustomThemeScheme cts) {
        scheme = cts;
    }

    public static void setTransparency(int percent) {
        transparency = percent;
    }

    /** Sets the transparency and keeps it in the default preferences. */
    public static void saveTransparency(int percent) {
        transparency = percent;
        Context context = MyKeyboardApplication.getContext();
        // Without an application context the new value still takes effect in memory but is not
        // stored.
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(TRANSPARENCY_KEY, percent).apply();
        }
    }

    /** Background of a letter key: the key base colour. */
    public static Drawable getKeyBackground(Context context) {
        return keyDrawable(context, scheme.keyColor.baseColor, true);
    }

    /** Background of a pressed key: the key light colour. */
    public static Drawable getPressedKeyBackground(Context context) {
        return keyDrawable(context, scheme.keyColor.lightColor, true);
    }

    /** Background of a function key (shift, delete, return): the key dark colour. */
    public static Drawable getFunctionalKeyBackground(Context context) {
        return keyDrawable(context, scheme.keyColor.darkColor, true);
    }

    /** Background of the key preview and more-keys popups: opaque key base colour. */
    public static Drawable getPopupBackground(Context context) {
        return keyDrawable(context, scheme.keyColor.baseColor, false);
    }

    private static Drawable keyDrawable(Context context, int color, boolean useTransparency) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // 6 dp corner radius in pixels, e.g. 18 px at density 3.
        drawable.setCornerRadius(KEY_CORNER_DP * context.getResources().getDisplayMetrics().density);
        drawable.setColor(color);
        int alpha = 255;
        if (useTransparency) {
            // The percent is clamped to 0..100, then turned into alpha 0..255 with integer maths:
            // 0% gives 255, 40% gives 60*255/100 = 153, and 100% gives 0.
            alpha = (100 - Math.max(0, Math.min(100, transparency))) * 255 / 100;
            // A key shape that hides its background makes key backgrounds fully clear whatever the
            // transparency; popups are not affected.
            if (scheme.keyShape != null && !scheme.keyShape.backgroundVisible) {
                alpha = 0;
            }
        }
        drawable.setAlpha(alpha);
        return drawable;
    }
}
