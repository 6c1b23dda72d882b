/*
 * Turns a decoded key bitmap into a NinePatchDrawable in one of three ways: reuse a chunk the
 * bitmap already carries, stretch the whole image when it is too small to have a border, or read
 * the marker border and build a chunk. createNinePatch is the only entry point. It calls markers
 * four times on the original bitmap before cropping, because the cropped content no longer has the
 * border. It then hands the stretch runs and padding to buildChunk, which serializes them. Marker
 * positions come back already shifted into the cropped image's coordinates, so no caller adjusts
 * them.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes a NinePatchDrawable from a key image of a theme folder. A compiled 9-patch keeps its chunk;
 * a raw ".9.png" (decoded as a plain bitmap with its 1-pixel marker border) gets the chunk built
 * from the black stretch markers of the top row and left column, and the padding from the bottom
 * row and right column, and the border is cut off.
 */
public class NinePatchHelper {
    /**
     * Written by buildChunk into the color slot of every region.
     */
    private static final int NO_COLOR = 0x00000001;

    public static NinePatchDrawable createNinePatch(Resources res, Bitmap bitmap, String srcName) {
        byte[] chunk = bitmap.getNinePatchChunk();
        // A compiled chunk already holds its own divisions and padding, so an empty Rect is passed
        // as the drawable padding.
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(res, bitmap, chunk, new Rect(), srcName);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // A bitmap narrower or shorter than 3 pixels cannot hold a 1-pixel border on both sides,
        // so it is used uncropped as one stretch region; a 2x2 bitmap gets xDivs {0, 2} and yDivs
        // {0, 2}.
        if (w < 3 || h < 3) {
            return new NinePatchDrawable(res, bitmap, buildChunk(new int[]{0, w}, new int[]{0, h}, new Rect()), new Rect(), srcName);
        }
        // Row 0 and column 0 give the stretch runs; row h - 1 and column w - 1 give the content
        // (padding) runs.
        int[] xDivs = markers(bitmap, true, 0, w);
        int[] yDivs = markers(bitmap, false, 0, h);
        int[] xPad = markers(bitmap, true, h - 1, w);
        int[] yPad = markers(bitmap, false, w - 1, h);
        // Drops one pixel on every side, so the content is (w - 2) by (h - 2), the size the marker
        // coordinates refer to.
        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, w - 2, h - 2);
        int cw = w - 2;
        int ch = h - 2;
        // Without stretch markers along an edge, the whole content length stretches.
        if (xDivs.length == 0) {
            xDivs = new int[]{0, cw};
        }
        if (yDivs.length == 0) {
            yDivs = new int[]{0, ch};
        }
        Rect padding = new Rect();
        // Padding comes from the first start and last end of the bottom row's runs: with cw = 40
        // and xPad {6, 34}, left = 6 and right = 40 - 34 = 6. Without such runs, that side's
        // padding stays 0.
        if (xPad.length >= 2) {
            padding.left = xPad[0];
            padding.right = cw - xPad[xPad.length - 1];
        }
        if (yPad.length >= 2) {
            padding.top = yPad[0];
            padding.bottom = ch - yPad[yPad.length - 1];
        }
        // The same padding goes both into the chunk and to the drawable.
        return new NinePatchDrawable(res, content, buildChunk(xDivs, yDivs, padding), padding, srcName);
    }

    /** Start/end pairs (in content coordinates) of the runs of black marker pixels along a border line. */
    private static int[] markers(Bitmap bitmap, boolean horizontal, int line, int length) {
        // Alternating start and end positions; every run is closed, so the list always has an even
        // length.
        List<Integer> divs = new ArrayList<>();
        boolean inRun = false;
        // Skips the two corner pixels at index 0 and length - 1, which belong to the other border
        // line.
        for (int i = 1; i < length - 1; i++) {
            int pixel = horizontal ? bitmap.getPixel(i, line) : bitmap.getPixel(line, i);
            // Only fully opaque pure black counts; any other pixel, including semi-transparent
            // black, ends a run.
            boolean black = Color.alpha(pixel) == 255 && Color.red(pixel) == 0 && Color.green(pixel) == 0 && Color.blue(pixel) == 0;
            if (black && !inRun) {
                // Subtracting 1 converts border positions to content positions; with black at i =
                // 3..5, the start is 2 and the end (recorded at i = 6) is 5, so the run covers
                // content pixels 2 to 4 with an exclusive end.
                divs.add(i - 1);
                inRun = true;
            } else if (!black && inRun) {
                divs.add(i - 1);
                inRun = false;
            }
        }
        if (inRun) {
            // A run reaching the last inner pixel ends at length - 2, which is the content size.
            divs.add(length - 2);
        }
        int[] out = new int[divs.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = divs.get(i);
        }
        return out;
    }

    /** The serialized Res_png_9patch chunk NinePatch reads. */
    private static byte[] buildChunk(int[] xDivs, int[] yDivs, Rect padding) {
        // One color slot per region, for example 2 x-divs and 2 y-divs give 3 * 3 = 9 slots.
        int colors = (xDivs.length + 1) * (yDivs.length + 1);
        // A 32-byte header followed by one 4-byte int per x-div, y-div and color, in the device's
        // native byte order.
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors)).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.length);
        buffer.put((byte) yDivs.length);
        buffer.put((byte) colors);
        // The header ints around the padding are written as zero.
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
