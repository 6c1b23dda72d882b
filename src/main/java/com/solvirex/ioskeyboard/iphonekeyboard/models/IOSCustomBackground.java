/*
 * Keeps a theme background's colour set together with an optional picture and picks one of them at
 * draw time. The picture Drawable is transient, so after Java deserialization it is null while
 * backgroundImageSet may still be true; getBackground checks both and otherwise falls back to a
 * ColorDrawable of baseColor.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * The keyboard background of a simple (LED) theme: a named colour set (base/light/dark shades and their
 * font colours) and, optionally, a picture. getBackground gives the picture when one is set, otherwise
 * the base colour.
 */
public class IOSCustomBackground implements Serializable {
    public String name;
    public int baseColor;
    public int lightColor;
    public int darkColor;
    public int baseFontColor;
    public int lightFontColor;
    public int darkFontColor;
    private transient Drawable backgroundImage;
    /**
     * Records the picture choice apart from the Drawable, so the flag survives serialization even
     * though the Drawable does not.
     */
    private boolean backgroundImageSet;

    public IOSCustomBackground(String name, int baseColor, int lightColor, int darkColor, int baseFontColor, int lightFontColor, int darkFontColor) {
        this.name = name;
        this.baseColor = baseColor;
        this.lightColor = lightColor;
        this.darkColor = darkColor;
        this.baseFontColor = baseFontColor;
        this.lightFontColor = lightFontColor;
        this.darkFontColor = darkFontColor;
    }

    public IOSCustomBackground(IOSCustomBackground other) {
        this(other.name, other.baseColor, other.lightColor, other.darkColor, other.baseFontColor, other.lightFontColor, other.darkFontColor);
        // The copy points at the same Drawable instance as the original.
        this.backgroundImage = other.backgroundImage;
        this.backgroundImageSet = other.backgroundImageSet;
    }

    public void setBackgroundImage(Drawable drawable) {
        this.backgroundImage = drawable;
        this.backgroundImageSet = drawable != null;
    }

    public void setBackgroundSolid() {
        this.backgroundImage = null;
        this.backgroundImageSet = false;
    }

    public boolean isBackgroundImage() {
        return backgroundImageSet;
    }

    public Drawable getBackground() {
        if (backgroundImageSet && backgroundImage != null) {
            return backgroundImage;
        }
        // Each call returns a fresh ColorDrawable built from baseColor.
        return new ColorDrawable(baseColor);
    }
}
