/*
 * Holds one text-sticker font and its colours. The constructor copies textColor into color, so a
 * new item's search-row colour equals its sticker fill until a caller assigns color directly,
 * since all fields are public.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

/**
 * A text-sticker font: the font file (a name inside AppPaths.getFontsDir()) and its colours as
 * "#RRGGBB" strings: color is the one colour the search popup's rows use, textColor and
 * strokeColor are the fill and outline of the single sticker popup.
 */
public class FontItem {
    public String fontFile;
    public String color;
    public String textColor;
    public String strokeColor;

    public FontItem(String fontFile, String textColor, String strokeColor) {
        this.fontFile = fontFile;
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        this.color = textColor;
    }

    public String getFontFile() {
        return fontFile;
    }

    public String getColor() {
        return color;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getStrokeColor() {
        return strokeColor;
    }
}
