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
        public static final int[] themePaletteAttrs = paletteColors;
        public static final int[] themeStyleables = paletteColors;
        public static final int[] styleableIds = paletteColors;
    }
}
