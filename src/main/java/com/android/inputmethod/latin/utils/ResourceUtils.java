/*
 * Stateless helpers that read the current DisplayMetrics on each call, so their results follow the
 * orientation at the moment they are called.
 */
package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

/**
 * Default keyboard size: the screen's width, and a height of R.dimen.config_default_keyboard_height
 * capped at R.integer.config_max_keyboard_height_percent percent of the screen's height.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int getDefaultKeyboardWidth(Resources res) {
        DisplayMetrics dm = res.getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getDefaultKeyboardHeight(Context context, Resources res) {
        DisplayMetrics dm = res.getDisplayMetrics();
        int height = res.getDimensionPixelSize(R.dimen.config_default_keyboard_height);
        // The integer multiplication runs before the division so the percentage is not truncated
        // to 0. For example, a 2000 px screen at 45 percent caps at 900 px, so a 1000 px default
        // height returns 900.
        int maxHeight = dm.heightPixels * res.getInteger(R.integer.config_max_keyboard_height_percent) / 100;
        return Math.min(height, maxHeight);
    }
}
