/*
 * Plain mutable record of a theme's path, title, order index and id.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

public class ThemeData {
    public String path;
    public String title;
    public int orderIndex;
    public int themeId;
}
