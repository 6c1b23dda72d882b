/*
 * Builds colour lists for the LED effect. getDefaultLedColors spreads DEFAULT_LED_COLOR_COUNT hues
 * evenly. getGradientColors turns any stored list into an int array with at least two entries,
 * falling back to that rainbow when the list is null or empty.
 */
package app.zallerio;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour lists of the LED effect: the default rainbow of a new slot, and the int[] a gradient
 * drawable needs built from a slot's colour list.
 */
public class ColorUtils {
    /** Number of hues in the default LED rainbow. */
    public static final int DEFAULT_LED_COLOR_COUNT = 7;

    /** Red, orange, yellow, green, cyan, blue and magenta at full saturation and value. */
    public static ArrayList<Integer> getDefaultLedColors(Context context) {
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < DEFAULT_LED_COLOR_COUNT; i++) {
            // Hues run from 0 to 300 degrees in equal steps of 50 for seven colours (0, 50, …,
            // 300). Stopping short of 360 keeps the last colour from being red again.
            float hue = 300f * i / (DEFAULT_LED_COLOR_COUNT - 1);
            colors.add(Color.HSVToColor(new float[]{hue, 1f, 1f}));
        }
        return colors;
    }

    /**
     * The list as an int array for GradientDrawable / LinearGradient, which need at least two
     * colours: an empty list gives the default rainbow, a single colour is doubled.
     */
    public static int[] getGradientColors(List<Integer> colors) {
        if (colors == null || colors.isEmpty()) {
            // getDefaultLedColors never reads its context, so null is enough here.
            colors = getDefaultLedColors(null);
        }
        if (colors.size() == 1) {
            // For example, a list holding only red becomes {red, red}, which draws a flat
            // gradient.
            return new int[]{colors.get(0), colors.get(0)};
        }
        int[] result = new int[colors.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = colors.get(i);
        }
        return result;
    }
}
