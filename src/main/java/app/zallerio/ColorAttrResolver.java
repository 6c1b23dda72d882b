/*
 * Resolves one styled attribute index against two TypedArrays in turn: the current theme first,
 * the fallback theme second. getColor is a plain alias of resolveColor, and getDrawable follows
 * the same order with null as its last resort.
 */
package app.zallerio;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/**
 * Reads a theme attribute from the current theme's values, falling back to the default theme's,
 * then to a given value.
 */
public final class ColorAttrResolver {
    private ColorAttrResolver() {
    }

    public static int resolveColor(TypedArray current, TypedArray fallback, int index, int defaultColor) {
        // hasValue decides which array answers, so an attribute set in the current theme wins even
        // when its colour equals defaultColor. Either array may be null and is then skipped.
        if (current != null && current.hasValue(index)) {
            return current.getColor(index, defaultColor);
        }
        if (fallback != null && fallback.hasValue(index)) {
            return fallback.getColor(index, defaultColor);
        }
        return defaultColor;
    }

    public static int getColor(TypedArray current, TypedArray fallback, int index, int defaultColor) {
        return resolveColor(current, fallback, index, defaultColor);
    }

    public static Drawable getDrawable(TypedArray current, TypedArray fallback, int index) {
        if (current != null && current.hasValue(index)) {
            return current.getDrawable(index);
        }
        if (fallback != null && fallback.hasValue(index)) {
            return fallback.getDrawable(index);
        }
        return null;
    }
}
