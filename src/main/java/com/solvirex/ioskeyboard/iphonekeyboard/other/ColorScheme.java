/*
 * A plain holder of colour and alpha ints with no logic; the panel code assigns each field after
 * construction. Every field starts at 0, which as an Android colour int is fully transparent, so a
 * field left unset draws nothing visible.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

/**
 * The colours a keyboard panel (pager, settings pages, search and translator bars) draws with,
 * worked out from the current keyboard theme when the panel is built.
 */
public class ColorScheme {
    public int background;
    public int foreground;
    public int foregroundInactive;
    public int foregroundTranslucent;
    public int defaultBackground;
    public int defaultForeground;
    public int selectedAlpha;
    public int unselectedAlpha;
    public int backgroundColor;
    public int contentColor;
    public int hintColor;
    public int dimContentColor;
    public int contentAlpha;
    public int accentColor;
    public int alertColor;
    public int highlightColor;
    public int borderColor;
    public int topColor;
    public int bottomColor;
    public int textColor;
    public int primary;
    public int secondary;
    public int iconColor;
    public int iconPressedColor;
    public int themeColorBackground;
}
