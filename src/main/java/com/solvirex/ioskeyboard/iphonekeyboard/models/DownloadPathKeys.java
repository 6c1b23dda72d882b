package com.solvirex.ioskeyboard.iphonekeyboard.models;

/**
 * Preference keys of the download folders the wallpaper screen sets up: the folder of downloaded
 * list files and the folder of downloaded wallpapers (read as "WallaperDataPath" by the wallpaper
 * list, preview and downloads).
 */
public final class DownloadPathKeys {
    public static final String JSON_PATH = "JsonDataPath";
    public static final String WALLPAPER_PATH = "WallaperDataPath";

    private DownloadPathKeys() {
    }
}
