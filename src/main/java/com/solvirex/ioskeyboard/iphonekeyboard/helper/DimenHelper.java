/*
 * Converts dp to whole pixels by the display density, rounded; e.g. 10 dp at density 1.5 gives 15
 * px.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;

/** dp to pixels for layout sizes. */
public class DimenHelper {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
