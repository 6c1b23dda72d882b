/*
 * Converts dp to pixels using the screen density, rounding to the nearest pixel for positive
 * values.
 */
package app.zallerio;

import android.content.Context;

public final class DensityUtils {
    public static int dpToPx(Context context, double dp) {
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
