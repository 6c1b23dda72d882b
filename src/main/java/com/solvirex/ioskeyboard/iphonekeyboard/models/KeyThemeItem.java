/*
 * Plain holder for one served key skin entry. All fields are public and set by the constructor,
 * with no checks on null or empty values.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

/** A served key skin (Keys.json): name, preview URL, zip URL and category. */
public class KeyThemeItem {
    public String name;
    public String thumbUrl;
    public String downloadUrl;
    public String category;

    public KeyThemeItem(String name, String thumbUrl, String downloadUrl, String category) {
        this.name = name;
        this.thumbUrl = thumbUrl;
        this.downloadUrl = downloadUrl;
        this.category = category;
    }
}
