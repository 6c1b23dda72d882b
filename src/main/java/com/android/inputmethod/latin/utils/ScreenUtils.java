/*
 * Reads the display metrics from the context's resources on every call and packs width and height
 * into a new Point. Callers therefore get the current values after a rotation.
 */
package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/** Screen size in pixels, used by the bottom dialogs to take the full screen width. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
