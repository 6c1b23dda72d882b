/*
 * Thin static wrappers that forward to the Context and View methods of the same purpose; drawables
 * and colors resolve against the context's current theme.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtils {

    public static Drawable getDrawable(Context context, @androidx.annotation.DrawableRes int resId) {
        return context.getDrawable(resId);
    }

    public static int getColor(Context context, @androidx.annotation.ColorRes int resId) {
        return context.getColor(resId);
    }

    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }

    public static void setDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

}
