/*
 * Groups the six key colour ints of an LED theme slot as a serializable value. The copy
 * constructor copies each int, so the copy and the original can then be edited apart.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import java.io.Serializable;

/** Key colours of an LED theme slot: base/light/dark key colours and base/light/dark label colours. */
public class IOSCustomKeyColors implements Serializable {
    public int baseColor;
    public int lightColor;
    public int darkColor;
    public int baseFontColor;
    public int lightFontColor;
    public int darkFontColor;

    public IOSCustomKeyColors(int baseColor, int lightColor, int darkColor, int baseFontColor, int lightFontColor, int darkFontColor) {
        this.baseColor = baseColor;
        this.lightColor = lightColor;
        this.darkColor = darkColor;
        this.baseFontColor = baseFontColor;
        this.lightFontColor = lightFontColor;
        this.darkFontColor = darkFontColor;
    }

    public IOSCustomKeyColors(IOSCustomKeyColors other) {
        this(other.baseColor, other.lightColor, other.darkColor, other.baseFontColor, other.lightFontColor, other.darkFontColor);
    }
}
