/*
 * Represents one pack for both the store lists and the installed-pack screens. Every field is
 * public so parsers can fill them directly, and the getters apply fallbacks when they are read.
 * getId, getIndex, getName, getPath, the icon and image getters, getZipUrl and getStickers return
 * their field as stored. The other getters substitute a related field when their own is null, so a
 * pack read from the server still answers every getter. Each fallback reads fields rather than
 * other getters, except getFolderPath.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import java.util.ArrayList;

/**
 * A sticker or GIF pack: a row of the served pack list (GetData.php value=Sticker/GIF) or an
 * installed pack folder. The server lists give only name, previews, zip and the "is_show" price
 * label; the getters of the fields those lists never fill (the free-type label, the download url,
 * the folder, ...) fall back to the field that carries the same value.
 */
public class StickerItem2 {
    /**
     * Both start at -1, so a pack whose id or index was never set reports -1, not 0.
     */
    public int id = -1;
    public int index = -1;
    public String name;
    public String title;
    public String subTitle;
    public String groupName;
    public String publisher;
    public String freeType;
    public String type;
    public String identifier;
    public String path;
    public String directory;
    public String iconPath;
    public String iconUrl;
    public String imageUrl;
    public String previewImageUrl;
    public String smallPreviewUrl;
    public String bigPreviewUrl;
    public String sampleUrl;
    public String baseUrl;
    public String zipUrl;
    public String zipName;
    public String downloadUrl;
    /**
     * totalCount and shown are kept as the strings the list gave. shown also stands in for title,
     * publisher, freeType and type when those are null.
     */
    public String totalCount;
    public String shown;
    public ArrayList<StickerItem> stickers = new ArrayList<>();

    public StickerItem2() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The price label ("Free" or a price) shown above the row. */
    public String getTitle() {
        return title != null ? title : shown;
    }

    public String getSubTitle() {
        return subTitle != null ? subTitle : name;
    }

    public String getGroupName() {
        // Reads the type field directly, not getType, so a null type gives "sticker" rather than
        // the shown label. Example: groupName null, type null and shown "Free" give "sticker".
        return groupName != null ? groupName : (type != null ? type : "sticker");
    }

    public String getPublisher() {
        return publisher != null ? publisher : shown;
    }

    public String getFreeType() {
        return freeType != null ? freeType : shown;
    }

    public String getType() {
        return type != null ? type : shown;
    }

    /** The pack id as WhatsApp's contents.json names it: the pack folder name. */
    public String getIdentifier() {
        // Example: a pack named "cats" with no identifier set reports "cats".
        return identifier != null ? identifier : name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The folder the pack unzips to. */
    public String getDirectory() {
        return directory != null ? directory : path;
    }

    /** The installed pack's folder, the one deleted with the pack. */
    public String getFolderPath() {
        // This is a two-step fallback, directory and then path; the result is null when neither
        // was set.
        return getDirectory();
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    public void setSmallPreviewUrl(String smallPreviewUrl) {
        this.smallPreviewUrl = smallPreviewUrl;
    }

    public void setBigPreviewUrl(String bigPreviewUrl) {
        this.bigPreviewUrl = bigPreviewUrl;
    }

    /** A sample sticker of the pack to share; the big preview when none is given. */
    public String getSampleUrl() {
        return sampleUrl != null ? sampleUrl : bigPreviewUrl;
    }

    /** A file url inside the pack's server folder; the preview stickers sit next to it. */
    public String getBaseUrl() {
        // With baseUrl unset this returns the same value that getZipUrl returns, and that
        // getDownloadUrl returns when downloadUrl is unset.
        return baseUrl != null ? baseUrl : zipUrl;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    /** The name of the pack folder the zip holds. */
    public String getZipName() {
        // Uses the same name fallback as getIdentifier, so an unfilled record uses one string both
        // for the zip folder and for the pack id.
        return zipName != null ? zipName : name;
    }

    public String getDownloadUrl() {
        return downloadUrl != null ? downloadUrl : zipUrl;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public void setShown(String shown) {
        this.shown = shown;
    }

    /**
     * Returns the live list, not a copy: adding to it changes this pack, and setStickers may
     * replace the list, even with null.
     */
    public ArrayList<StickerItem> getStickers() {
        return stickers;
    }

    public void setStickers(ArrayList<StickerItem> stickers) {
        this.stickers = stickers;
    }
}
