/*
 * Holds only two preference-key constants, and its private constructor keeps it from being
 * instantiated. Renaming a key string loses any value already saved under the old name.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

/**
 * Preference keys under which the wallpaper screen records where its content is served: the
 * content server's list folder and its wallpaper folder ("mydownloadpath" + "json/" and
 * + "Wallpaper/"). The downloaded wallpapers themselves go to the local folder "WallaperDataPath".
 */
public final class DownloadPathKeys {
    public static final String JSON_PATH = "JsonDataPath";
    public static final String WALLPAPER_PATH = "WallpaperUrlPath";

    private DownloadPathKeys() {
    }
}
