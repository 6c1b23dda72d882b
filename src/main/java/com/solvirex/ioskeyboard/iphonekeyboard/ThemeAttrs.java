/*
 * Gathers the attribute arrays the keyboard passes when reading its theme style; the position of
 * each attribute in its array is the index the readers use.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

/**
 * The theme attributes the keyboard reads from a keyboard theme's style, in the order the readers
 * index them.
 */
public final class ThemeAttrs {
    private ThemeAttrs() {
    }

    public static final class StyleableAttrs {
        private StyleableAttrs() {
        }

        /** 0: the keyboard's background drawable. */
        public static final int[] backgroundAttrs = {R.attr.keyboardBackground};
        /** 0: the panels' background colour, 1: their content (text and icon) colour. */
        public static final int[] paletteColors = {R.attr.paletteBackgroundColor, R.attr.paletteContentColor};
        /**
         * These three names are the same array object as paletteColors, so their indices match and
         * a change to an element shows in all.
         */
        public static final int[] themePaletteAttrs = paletteColors;
        public static final int[] themeStyleables = paletteColors;
        public static final int[] styleableIds = paletteColors;
        /** SegmentedGroup's attributes: 0 stroke width, 1 checked text colour, 2 corner radius, 3 tint colour. */
        public static final int[] segmentedGroup = R.styleable.SegmentedGroup;
    }
}
