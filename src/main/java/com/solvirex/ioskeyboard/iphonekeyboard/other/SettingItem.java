/*
 * Immutable value holder for one settings-grid tile: the constructor sets all three fields once,
 * and the getters only read them back, so a tile's title, icon and code never change after it is
 * created.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

/**
 * One tile of the keyboard's settings grid: its title, its icon and the code the tile sends
 * (a negative -100xx code the settings container or the tile itself handles).
 */
public class SettingItem {
    private final String title;
    private final int iconRes;
    private final int code;

    public SettingItem(String title, int iconRes, int code) {
        this.title = title;
        this.iconRes = iconRes;
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getCode() {
        return code;
    }
}
