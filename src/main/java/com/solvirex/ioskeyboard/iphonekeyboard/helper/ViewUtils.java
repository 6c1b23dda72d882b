/*
 * Small static helpers for views: an alpha fade-in, a zero check over ints, and a background
 * setter.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public final class ViewUtils {

    /**
     * Animates opacity from transparent to opaque over duration milliseconds without changing the
     * view's alpha property.
     */
    public static void fadeIn(View view, int duration) {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(duration);

        view.startAnimation(fadeIn);
    }

    /**
     * Returns false when called with no arguments, and true at the first 0, so (3, 0, 7) stops at
     * the second value.
     */
    public static boolean containsZero(int... vals) {
        for (int I = 0; I < vals.length; I++) {
            if (vals[I] == 0)
                return true;
        }
        return false;
    }

    public static void setViewBackground(View target, Drawable d) {
        target.setBackground(d);
    }

}
