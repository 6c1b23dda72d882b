/*
 * Plain pair of a label and its source screen for one DIY menu entry; the fields are public, and
 * the getters only return them.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

/**
 * One entry of a DIY menu strip: the label shown to the user and the screen it belongs to
 * ("from_font", "from_sound", ...).
 */
public class ColorItem {
    public String label;
    public String source;

    public ColorItem(String label, String source) {
        this.label = label;
        this.source = source;
    }

    public String getLabel() {
        return label;
    }

    public String getSource() {
        return source;
    }
}
