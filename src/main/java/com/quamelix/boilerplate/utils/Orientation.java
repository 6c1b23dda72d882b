/*
 * Parses orientation names without regard to case, or derives an orientation from a bitmap's size,
 * with PORTRAIT as the fallback.
 */
package com.quamelix.boilerplate.utils;

public enum Orientation {
    PORTRAIT,
    LANDSCAPE;

    public static Orientation from(String orientation) {
        if (orientation == null) {
            return PORTRAIT;
        }

        // Null and unknown strings both give PORTRAIT.
        switch (orientation.toUpperCase()) {
            case "PORTRAIT":
                return PORTRAIT;
            case "LANDSCAPE":
                return LANDSCAPE;
            default:
                return PORTRAIT;
        }
    }

    public static Orientation from(BitmapSize bitmapSize) {
        // Only a strictly taller bitmap is PORTRAIT; a square one, e.g. 100 by 100, is LANDSCAPE.
        return (bitmapSize.getHeight() > bitmapSize.getWidth()) ? PORTRAIT : LANDSCAPE;
    }

    @Override
    public String toString() {
        return name().toUpperCase();
    }
}
