/*
 * Layer shape kinds, parsed case-insensitively from text and each mapped to a thumbnail drawable.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

public enum IOSShapeOfLayerType {

    CIRCLE,
    ARC,
    DIAGONAL,
    POLYGON,
    STAR;

    /**
     * Unknown text returns null rather than a constant, so callers must check for it, and a null
     * argument throws NullPointerException. toString yields the constant name, which parses back
     * to the same constant.
     */
    public static IOSShapeOfLayerType from(String whatever) {
        switch (whatever.toUpperCase()) {
            default:
                return null;

            case "CIRCLE":
                return CIRCLE;

            case "ARC":
                return ARC;

            case "DIAGONAL":
                return DIAGONAL;

            case "POLYGON":
                return POLYGON;

            case "STAR":
                return STAR;


        }
    }

    /**
     * Each constant maps to its own drawable; 0 is returned only if a constant lacks a case.
     */
    public int getThumbnailResource() {
        switch (this) {


            case CIRCLE:
                return 2131231215;

            case ARC:
                return 2131231214;

            case DIAGONAL:
                return 2131231216;

            case POLYGON:
                return 2131231218;

            case STAR:
                return 2131231219;
        }

        return 0;

    }

    @Override
    public String toString() {
        return name().toUpperCase();
    }
}
