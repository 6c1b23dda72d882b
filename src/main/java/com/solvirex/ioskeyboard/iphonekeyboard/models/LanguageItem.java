/*
 * Holds one language entry. The constructor copies title into both name and title, so the two
 * start out equal, and getLanguageCode returns the code field.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

/** An app language offered on the language screen: code, name in its own language and English name. */
public class LanguageItem {
    public String code;
    public String name;
    public String title;
    public String subtitle;

    public LanguageItem(String code, String title, String subtitle) {
        this.code = code;
        this.name = title;
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getLanguageCode() {
        return code;
    }
}
