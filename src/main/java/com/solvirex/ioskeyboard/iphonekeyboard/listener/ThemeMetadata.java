/*
 * Read-only descriptive strings for a theme's name, type, version, description and author.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

public interface ThemeMetadata {
    String getName();
    String getType();
    String getVersion();
    String getDescription();
    String getAuthor();
}
