/*
 * Tracks a wallpaper's location as one mutable path that getPath and getUrl both return, so after
 * setLocalPath both give the local file. available is fixed at construction, while the remote flag
 * and the category link change through their setters.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

/**
 * One wallpaper of a category: its path (a local file, or the remote item name while it is not
 * on disk), whether it can be shown, and whether it is still remote (then the list shows the
 * download overlay on it). The wallpaper screen clears the remote flag through
 * setDownloaded(false) once the file has been stored, and points the item at the local file.
 */
public class WallpaperItem {
    private String path;
    private final boolean available;
    private boolean remote;
    private IOSWallPCategory category;

    public WallpaperItem(String path, boolean available, boolean remote) {
        this.path = path;
        this.available = available;
        this.remote = remote;
    }

    public void setCategory(IOSWallPCategory category) {
        this.category = category;
    }

    public IOSWallPCategory getCategory() {
        return category;
    }

    public String getPath() {
        return path;
    }

    /**
     * Reads the same field as getPath; there is no separate url, so once setLocalPath has run this
     * gives the local file.
     */
    public String getUrl() {
        return path;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean hasOverlay() {
        return remote;
    }

    /** Sets the "still remote" flag; false once the file was downloaded. */
    public void setDownloaded(boolean remote) {
        this.remote = remote;
    }

    public void setLocalPath(String localPath) {
        this.path = localPath;
    }
}
