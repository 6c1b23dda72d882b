/*
 * Holds display settings for one sticker entry, such as title, icon asset, pack, row limit,
 * visibility and lock flags, margins and text labels, along with a Context. The full constructor
 * assigns each field from the parameter of the same name. The empty constructor leaves every field
 * at its Java default: null, 0 or false. Several accessors read fields whose names differ from
 * their own, so check the mapping before relying on them.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import android.content.Context;

public class StickerConfig
{
    public String bookmarkFile;
    /**
     * Keeps the Context passed in for as long as this object is referenced.
     */
    public Context context;
    public int depth;
    public String hint;
    public String iconAsset;
    public boolean isAnimated;
    public boolean isEnabled;
    public boolean isLocked;
    public boolean isVisible;
    public String key;
    public int maxPerRow;
    public String pack;
    public int position;
    public boolean selectable;
    public int spacing;
    public String title;
    
    public StickerConfig() {}
    
    /**
     * Parameters are positional and many share a type, so pairs such as width and width2, or left,
     * top, right and bottom, can be swapped without a compile error.
     */
    public StickerConfig(Context context, String title, String iconAsset, boolean isEnabled, String pack, String hint, int maxPerRow, int position, String bookmarkFile, boolean isVisible, boolean selectable, boolean isLocked, boolean isAnimated, int width, int spacing, int depth, String label, int value, int width2, float scale, String message, String secondaryText, String unit, String label2, String detail, String summary, String caption, int left, int top, int right, int bottom, int spacing2, String key) {
        this.title = title;
        this.context = context;
        this.iconAsset = iconAsset;
        this.isEnabled = isEnabled;
        this.pack = pack;
        this.hint = hint;
        this.maxPerRow = maxPerRow;
        this.position = position;
        this.bookmarkFile = bookmarkFile;
        this.isVisible = isVisible;
        this.selectable = selectable;
        this.isLocked = isLocked;
        this.isAnimated = isAnimated;
        this.width = width;
        this.spacing = spacing;
        this.depth = depth;
        this.label = label;
        this.value = value;
        this.width2 = width2;
        this.scale = scale;
        this.message = message;
        this.secondaryText = secondaryText;
        this.unit = unit;
        this.label2 = label2;
        this.detail = detail;
        this.summary = summary;
        this.caption = caption;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.spacing2 = spacing2;
        this.key = key;
    }
    
    public String label;
    public String label2;
    public String detail;
    public String summary;
    public String caption;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int spacing2;
    public int width;
    public int value;
    public int width2;
    public float scale;
    public String message;
    public String secondaryText;
    public String unit;
    public String getDetail() {
        return this.detail;
    }
    
    public String getSummary() {
        return this.summary;
    }
    
    public String getLabel() {
        return this.label;
    }
    
    /**
     * getCount and setCount read and write the value field.
     */
    public int getCount() {
        return this.value;
    }
    
    /**
     * getPath and setPath use label2.
     */
    public String getPath() {
        return this.label2;
    }
    
    public String getCaption() {
        return this.caption;
    }
    
    /**
     * getWidth and setWidth use width2, not width; width is set only by the constructor or by
     * direct field access.
     */
    public int getWidth() {
        return this.width2;
    }
    
    /**
     * getHeight and setHeight use maxPerRow.
     */
    public int getHeight() {
        return this.maxPerRow;
    }
    
    public float getScale() {
        return this.scale;
    }
    
    public void setSummary(final String summary) {
        this.summary = summary;
    }
    
    public void setLabel(final String label) {
        this.label = label;
    }
    
    public void setCount(final int value) {
        this.value = value;
    }
    
    public void setDetail(final String detail) {
        this.detail = detail;
    }
    
    public void setPath(final String label2) {
        this.label2 = label2;
    }
    
    public void setCaption(final String caption) {
        this.caption = caption;
    }
    
    public void setWidth(final int width2) {
        this.width2 = width2;
    }
    
    public void setHeight(final int maxPerRow) {
        this.maxPerRow = maxPerRow;
    }
    
    /**
     * Takes an int and widens it to float, so a fractional scale such as 1.5 can only come from
     * the constructor or from direct field access.
     */
    public void setScale(final int n) {
        this.scale = (float)n;
    }
}
