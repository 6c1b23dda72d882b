// Stand-in for the photo-filter library's Filter (com.zomato.photofilters.imageprocessors, from
// info.androidhive:imagefilters, not served by the registry; the real one runs native tone curves):
// a colour filter given as a ColorMatrix, optionally with darkened corners (vignette), applied to the
// pixels directly.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class Filter {
    private final float[] m;
    private final float vignette;

    /** @param vignette how dark the corners get, 0 (none) to 1 (black) */
    public Filter(ColorMatrix matrix, float vignette) {
        this.m = matrix.getArray().clone();
        this.vignette = vignette;
    }

    /** Returns a new ARGB_8888 bitmap of the input's size with the filter applied; null gives null. */
    public Bitmap processFilter(Bitmap inputImage) {
        if (inputImage == null) return null;
        int w = inputImage.getWidth();
        int h = inputImage.getHeight();
        Bitmap src = inputImage.getConfig() == Bitmap.Config.ARGB_8888 ? inputImage
                : inputImage.copy(Bitmap.Config.ARGB_8888, false);
        // The pixels are read from the input but written into a new bitmap, so the input stays
        // unchanged; the library's filter instead edits the bitmap it is given and returns that
        // same bitmap.
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        float cx = w / 2f, cy = h / 2f;
        float maxDist = (float) Math.hypot(cx, cy);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int c = px[i];
                float a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                float nr = m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4];
                float ng = m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9];
                float nb = m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14];
                float na = m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19];
                if (vignette > 0 && maxDist > 0) {
                    // no darkening inside 55 % of the way to a corner, then down to (1 - vignette)
                    float d = (float) Math.hypot(x + 0.5f - cx, y + 0.5f - cy) / maxDist;
                    float k = d <= 0.55f ? 1f : 1f - Math.min(1f, vignette) * Math.min(1f, (d - 0.55f) / 0.45f);
                    nr *= k;
                    ng *= k;
                    nb *= k;
                }
                px[i] = clamp(na) << 24 | clamp(nr) << 16 | clamp(ng) << 8 | clamp(nb);
            }
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float v) {
        return v <= 0 ? 0 : v >= 255 ? 255 : Math.round(v);
    }
}
