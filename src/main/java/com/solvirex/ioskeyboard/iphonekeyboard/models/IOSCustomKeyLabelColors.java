/*
 * Serializable value of six label colour ints. IOSCustomThemeScheme reads its base, light and dark
 * font colours for letter, pressed and functional key text, and the copy constructor gives an
 * independent copy because every field is a primitive.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import java.io.Serializable;

/** Key label colours of a simple (LED) theme: base/light/dark shades and their font colours. */
public class IOSCustomKeyLabelColors implements Serializable {
    public int baseColor;
    public int lightColor;
    public int darkColor;
    public int baseFontColor;
    public int lightFontColor;
    public int darkFontColor;

    public IOSCustomKeyLabelColors(int baseColor, int lightColor, int darkColor, int baseFontColor, int lightFontColor, int darkFontColor) {
        this.baseColor = baseColor;
        this.lightColor = lightColor;
        this.darkColor = darkColor;
        this.baseFontColor = baseFontColor;
        this.lightFontColor = lightFontColor;
        this.darkFontColor = darkFontColor;
    }

    public IOSCustomKeyLabelColors(IOSCustomKeyLabelColors other) {
        this(other.baseColor, other.lightColor, other.darkColor, other.baseFontColor, other.lightFontColor, other.darkFontColor);
    }
}
