/*
 * Serializable value of four key-look settings. The copy constructor copies them field by field,
 * and the copy is independent because all of them are primitives.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import java.io.Serializable;

/**
 * The look of the keys of a simple (LED) theme, as ThemeColorSchemes lists the choices: whether the key
 * background is drawn, whether the key has a border, the corner style (0 square, 1 rounded, 2 round) and
 * whether the key casts a shadow.
 */
public class IOSCustomKeyShape implements Serializable {
    public boolean backgroundVisible;
    public boolean borderVisible;
    /**
     * Expected to be 0, 1 or 2 as the class comment lists; nothing here checks the range.
     */
    public int cornerStyle;
    public boolean shadowVisible;

    public IOSCustomKeyShape(boolean backgroundVisible, boolean borderVisible, int cornerStyle, boolean shadowVisible) {
        this.backgroundVisible = backgroundVisible;
        this.borderVisible = borderVisible;
        this.cornerStyle = cornerStyle;
        this.shadowVisible = shadowVisible;
    }

    public IOSCustomKeyShape(IOSCustomKeyShape other) {
        this(other.backgroundVisible, other.borderVisible, other.cornerStyle, other.shadowVisible);
    }
}
