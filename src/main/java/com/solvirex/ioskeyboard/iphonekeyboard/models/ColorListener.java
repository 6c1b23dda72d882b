/*
 * Mutable holder with public fields and setters; a new instance has a null json path and zero
 * width and height until they are set.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

/** The chosen "new" tap effect handed to the DIY editor: its json path and the effect's size. */
public class ColorListener {
    public String json;
    public int width;
    public int height;

    public void setJson(String json) {
        this.json = json;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getJson() {
        return json;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
