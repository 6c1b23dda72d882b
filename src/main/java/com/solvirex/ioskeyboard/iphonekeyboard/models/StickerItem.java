/*
 * Carries one sticker's fields between the pack scanner, the server-list parser and the sticker
 * screens; each source fills only the setters it knows and leaves the rest null. The derived
 * getters bridge the two kinds: getUrl and getLocalUrl fall back on the local path, getExtra picks
 * the animated copy, and getResourceName reuses the name. Being Serializable, it can be put in an
 * Intent or a Bundle, and all its fields are ints or Strings.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import java.io.Serializable;

/**
 * One sticker: either a file of a local sticker pack (path, thumbnail, preview, and for animated packs the
 * gif copy) or an entry of the server's sticker list (id, description keywords joined by "&&", url).
 * getUrl gives the address to load: the remote url, or the local file when the sticker has none.
 */
public class StickerItem implements Serializable {
    /**
     * These are 0 until set, as for any int field, so an id of 0 cannot be told apart from an
     * unset one.
     */
    private int id;
    private int index;
    private String name;
    private String path;
    private String thumbPath;
    private String previewPath;
    private String gifName;
    private String gifPath;
    private String animPath;
    private String url;
    private String description;
    private String prefix;
    private String packIdentifier;

    public StickerItem() {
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

    public void setPath(String path) {
        this.path = path;
    }

    public String getLocalPath() {
        // Returns the raw path, which is null for a sticker known only by its url; use getLocalUrl
        // where a non-null string is needed.
        return path;
    }

    /** The file a local sticker reads from (empty for a sticker only known by its url). */
    public String getLocalUrl() {
        return path == null ? "" : path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public String getGifName() {
        return gifName;
    }

    public void setGifName(String gifName) {
        this.gifName = gifName;
    }

    public String getGifPath() {
        return gifPath;
    }

    public void setGifPath(String gifPath) {
        this.gifPath = gifPath;
    }

    public String getAnimPath() {
        return animPath;
    }

    public void setAnimPath(String animPath) {
        this.animPath = animPath;
    }

    public String getUrl() {
        // A remote url wins over the path. With url null the local path is returned, and with both
        // null the result is null, unlike getLocalUrl, which gives an empty string.
        return url != null ? url : path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The file name the sticker is recorded under in the recent list. */
    public String getResourceName() {
        return name;
    }

    /** The animated copy of the sticker, recorded beside a prefixed (text) sticker. */
    public String getExtra() {
        // Prefers animPath: with both set, gifPath is ignored, and with neither set the result is
        // null.
        return animPath != null ? animPath : gifPath;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPackIdentifier() {
        return packIdentifier;
    }

    public void setPackIdentifier(String packIdentifier) {
        this.packIdentifier = packIdentifier;
    }
}
