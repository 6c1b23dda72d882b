/*
 * A single static helper that adapts a drawable to the keyboard's pixel size, either by rescaling
 * its bitmap or by setting its bounds.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Fits a background drawable to the keyboard's size.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /**
     * A bitmap is rescaled to width x height; other drawables (colours, shapes) scale by their
     * bounds, which are set here. Null stays null.
     */
    public static Drawable scale(Drawable drawable, int width, int height) {
        // A non-positive size, such as a width of 0 before layout, returns the drawable untouched.
        if (drawable == null || width <= 0 || height <= 0) {
            return drawable;
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // A bitmap already at the size falls through and only gets its bounds set. A new
            // drawable is made only when rescaling, and it uses the system resources for its
            // density.
            if (bitmap != null && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
                return new BitmapDrawable(Resources.getSystem(), Bitmap.createScaledBitmap(bitmap, width, height, true));
            }
        }
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}
