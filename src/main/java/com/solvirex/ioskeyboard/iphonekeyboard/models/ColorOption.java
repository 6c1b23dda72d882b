/*
 * Plain holder for one editor grid setting with only three values, so most getters are aliases of
 * one another.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

/** One setting row of the DIY editor's grid: icon resource, setting key and the page it belongs to. */
public class ColorOption {
    public int icon;
    public String key;
    public int index;

    public ColorOption(int icon, String key, int index) {
        this.icon = icon;
        this.key = key;
        this.index = index;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * getIcon and getIconRes both return icon; getKey, getKeys and getType all return key.
     */
    public int getIconRes() {
        return icon;
    }

    public String getKey() {
        return key;
    }

    public String getKeys() {
        return key;
    }

    public String getType() {
        return key;
    }

    /**
     * getIndex, getPageIndex, getParentIndex and getTargetIndex all return the same index.
     */
    public int getIndex() {
        return index;
    }

    public int getPageIndex() {
        return index;
    }

    public int getParentIndex() {
        return index;
    }

    public int getTargetIndex() {
        return index;
    }
}
