/*
 * Thin static wrappers over the context's DisplayMetrics. Several methods are aliases of one
 * another and return the same values.
 */
package app.zallerio;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen size and unit conversions (dp, sp, px) from the context's display metrics.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        // Rounded: at density 2.625, 1 dp is 2.625 px and becomes 3.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)));
    }

    public static int dpToPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float toPixels(Context context, int dp) {
        // The same conversion as dpToPx but unrounded, for callers that need fractional pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    /** Pixel size turned into the sp value for TextView.setTextSize(float). */
    public static float pxToSp(Context context, int px) {
        // scaledDensity includes the user's font scale. At density 2 with font scale 1.5
        // (scaledDensity 3), 48 px gives 16 sp.
        return px / metrics(context).scaledDensity;
    }

    public static float toTextSize(Context context, int px) {
        return pxToSp(context, px);
    }

    public static int getScreenWidth(Context context) {
        // Width in the current orientation, as the Resources' metrics report it.
        return metrics(context).widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
