/*
 * Holds every drawable and colour a keyboard view needs for one theme, grouped into nested holder
 * classes by area. All fields are public and start null or false, except topBarAlpha (255),
 * swipeColor (white), ledEffectMode (CLAMP) and the empty LED colour list. Readers must therefore
 * check the nested groups and drawables for null before using them.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * The drawing set of a keyboard built from a simple (LED) theme scheme: background, key
 * backgrounds and text colours per key kind, more-keys panel, key preview popup, function-key and
 * toolbar icons, and the LED effect settings. CustomThemeProvider fills it; the keyboard views
 * draw from it.
 */
public class KeyboardTheme2 {
    public Drawable background;
    public BackgroundStyle backgroundStyle;
    /**
     * Alpha on the 0..255 scale of Android colours; 255 draws the top bar fully opaque.
     */
    public int topBarAlpha = 255;
    public KeyDrawables keyDrawables;
    public KeyColors keyColors;
    public MoreKeyStyle moreKeyStyle;
    public PopupStyle popupStyle;
    public int swipeColor = Color.WHITE;
    public FunctionKeyDrawables functionKeyDrawables;
    public ToolbarIcons toolbarIcons;
    public Drawable capsLockIcon;
    public Drawable voiceIcon;
    public Drawable menuCloseIcon;
    public Drawable keyboardIcon;
    public Drawable settingsIcon;
    public Drawable searchIcon;
    public Drawable emojiIcon;
    public boolean isCustomScheme;
    public boolean ledEffectEnabled;
    public int ledEffectType;
    public int ledEffectSpeed;
    public int ledEffectAngle;
    public int ledEffectColorRange;
    public Shader.TileMode ledEffectMode = Shader.TileMode.CLAMP;
    /**
     * Starts empty rather than null, so it can be iterated without a check.
     */
    public ArrayList<Integer> ledRgbColors = new ArrayList<>();

    public KeyboardTheme2() {
    }

    /** The top bar (suggestion strip) background and its text and icon colour. */
    public static class BackgroundStyle {
        public Drawable drawable;
        public int textColor;
        public int iconColor;
    }

    /** Key backgrounds per key kind, each a state list with a pressed state. */
    public static class KeyDrawables {
        public Drawable normalKey;
        public Drawable functionalKey;
        public Drawable actionKey;
        public Drawable spaceKey;
        public Drawable shiftKey;
        public Drawable modeKey;
    }

    /** Key label colours per key kind. */
    public static class KeyColors {
        public ColorStateList normalKeyText;
        public ColorStateList functionalKeyText;
        public ColorStateList actionKeyText;
        public ColorStateList spaceKeyText;
        public ColorStateList shiftKeyText;
    }

    /**
     * Background of the more-keys panel, the background of each key in it, and their label
     * colours.
     */
    public static class MoreKeyStyle {
        public Drawable panelBackground;
        public Drawable keyBackground;
        public ColorStateList textColor;
    }

    /**
     * Background and text colour of the key preview popup.
     */
    public static class PopupStyle {
        public Drawable background;
        public int textColor;
    }

    /**
     * Icons drawn on the delete, return and shift keys.
     */
    public static class FunctionKeyDrawables {
        public Drawable deleteIcon;
        public Drawable returnIcon;
        public Drawable shiftIcon;
    }

    public static class ToolbarIcons {
        public Drawable cursorIcon;
        public Drawable clipboardIcon;
        public Drawable selectIcon;
        public Drawable selectAllIcon;
        public Drawable pasteIcon;
        public Drawable copyIcon;
    }
}
