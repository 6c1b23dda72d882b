/*
 * Converts dp to pixels and fits bitmaps inside a box while keeping their shape.
 * decodeScaledResource first reads only a resource's bounds. It then decodes the resource with the
 * largest power-of-two sample that still leaves both sides at least as large as the box, and
 * passes the result to scaleBitmap for the exact fit.
 */
package app.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

/** Size helpers of the background eraser: dp to pixels, fitting bitmaps into a box. */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: at density 2.0, 10 dp gives 20 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** The bitmap scaled, keeping its shape, to the largest size inside maxWidth x maxHeight. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return bitmap;
        }
        // The smaller ratio wins so both sides fit. For example, 400x200 into 100x100 gives a
        // factor of 0.25 and a result of 100x50. The factor can exceed 1, so a small bitmap is
        // enlarged.
        float factor = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        // Rounding can reach 0 for a very thin bitmap, and createScaledBitmap rejects a zero size,
        // so each side is at least 1 px.
        int width = Math.max(1, Math.round(bitmap.getWidth() * factor));
        int height = Math.max(1, Math.round(bitmap.getHeight() * factor));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** A drawable resource decoded at a size that fits maxWidth x maxHeight. */
    public static Bitmap decodeScaledResource(Context context, int resId, int maxWidth, int maxHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        // Doubles the sample only while the halved image would still cover the box on both sides.
        // For example, 4000x3000 into 1000x1000 stops at sample 2 (2000x1500), because sample 4
        // would give 1000x750.
        while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        // A resource that cannot be decoded gives null instead of reaching scaleBitmap.
        return bitmap == null ? null : scaleBitmap(bitmap, maxWidth, maxHeight);
    }
}
