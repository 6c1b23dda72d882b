/*
 * Sets or clears an activity window's status bar color.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;

public class StatusBarHelper {
    @TargetApi(21)
    public static void setStatusBarColor2(Activity activity, int color) {
        // -1 is the int value of opaque white, 0xFFFFFFFF, so white cannot be set through this
        // method.
        if (color != -1) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void resetStatusBarColor(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
