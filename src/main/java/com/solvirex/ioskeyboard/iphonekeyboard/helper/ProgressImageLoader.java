/*
 * Blurs a bitmap and puts the result into an ImageView through a small builder. The chain with,
 * radius and sampling stores settings on the loader; from wraps the bitmap in a Composer, and into
 * runs the blur on the calling thread. blur downscales first, then alternates horizontal and
 * vertical boxPass calls between two pixel arrays.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a blurred copy of a bitmap in an ImageView:
 * with(context).radius(r).sampling(s).from(bitmap).into(view). The bitmap is scaled down by the
 * sampling factor, blurred with a box blur of the given radius (three passes, close to a Gaussian)
 * and drawn scaled back up by the view.
 */
public class ProgressImageLoader {
    private final Context context;
    /**
     * Defaults used when radius or sampling is never called; both setters clamp to at least 1.
     */
    private int radius = 10;
    private int sampling = 1;

    private ProgressImageLoader(Context context) {
        this.context = context;
    }

    public static ProgressImageLoader with(Context context) {
        return new ProgressImageLoader(context);
    }

    public ProgressImageLoader radius(int radius) {
        this.radius = Math.max(1, radius);
        return this;
    }

    public ProgressImageLoader sampling(int sampling) {
        this.sampling = Math.max(1, sampling);
        return this;
    }

    public Composer from(Bitmap bitmap) {
        return new Composer(bitmap);
    }

    /**
     * An inner class, so into reads the loader's radius and sampling when it runs, not when from
     * was called.
     */
    public class Composer {
        private final Bitmap source;

        Composer(Bitmap source) {
            this.source = source;
        }

        public void into(ImageView view) {
            view.setImageBitmap(blur(source, radius, sampling));
        }
    }

    public static Bitmap blur(Bitmap source, int radius, int sampling) {
        // A 100x60 source with sampling 4 becomes 25x15; the max keeps a tiny source at least 1x1.
        int w = Math.max(1, source.getWidth() / sampling);
        int h = Math.max(1, source.getHeight() / sampling);
        Bitmap scaled = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each pass blurs rows from pixels into tmp and then columns from tmp back into pixels, so
        // the final result always ends in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxPass(pixels, tmp, w, h, radius, true);
            boxPass(tmp, pixels, w, h, radius, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Running-sum box blur over windows of 2r + 1 samples, one row or column at a time. Indices
     * past either end are clamped, so edge pixels repeat.
     */
    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, g = 0, b = 0;
            int count = 0;
            // Seeds the window centered on index 0. With r = 2, index 0 is added three times (i =
            // -2, -1, 0), then indices 1 and 2; count is always 2r + 1.
            for (int i = -r; i <= r; i++) {
                int idx = Math.min(Math.max(i, 0), len - 1);
                int p = in[horizontal ? line * w + idx : idx * w + line];
                // The unsigned shift keeps alpha in 0..255 even though the packed int is negative
                // when alpha is 128 or more.
                a += p >>> 24; red += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
                count++;
            }
            for (int i = 0; i < len; i++) {
                out[horizontal ? line * w + i : i * w + line] =
                        ((int) (a / count) << 24) | ((int) (red / count) << 16) | ((int) (g / count) << 8) | (int) (b / count);
                // After writing pixel i, the window slides by one: the sample at i - r leaves and
                // the one at i + r + 1 enters, both clamped. With r = 2 and i = 0, index 0 leaves
                // and index 3 enters.
                int outIdx = Math.min(Math.max(i - r, 0), len - 1);
                int inIdx = Math.min(Math.max(i + r + 1, 0), len - 1);
                int po = in[horizontal ? line * w + outIdx : outIdx * w + line];
                int pi = in[horizontal ? line * w + inIdx : inIdx * w + line];
                a += (pi >>> 24) - (po >>> 24);
                red += ((pi >> 16) & 0xFF) - ((po >> 16) & 0xFF);
                g += ((pi >> 8) & 0xFF) - ((po >> 8) & 0xFF);
                b += (pi & 0xFF) - (po & 0xFF);
            }
        }
    }
}
