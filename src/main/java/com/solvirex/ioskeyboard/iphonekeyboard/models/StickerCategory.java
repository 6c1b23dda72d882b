/*
 * Holds one sticker tab's data, filled by whatever scans the pack folders: folder paths and flags
 * come through setters, each pack read from the folder comes through addSticker, and the pack
 * record comes through setItemInfo. Readers take the title from the record when it has one and
 * take the pack from the first one added. Nothing here checks values or call order, so a category
 * read before its scan has finished returns null for the pack and the folder name as its title.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker category (tab) of the keyboard and of the local sticker screen: one pack folder with its
 * name, folder, icon, preview and sub-icon, the pack(s) read from it (Sticker2) and the pack record the
 * sticker screens use (StickerItem2). type orders categories (pinned ones apart); isNew marks a category
 * the user has not opened yet; restricted categories cannot be sent from the keyboard.
 */
public class StickerCategory {
    /**
     * These are the values of type; a category stays TYPE_DEFAULT until setType marks it pinned.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_PINNED = 1;

    private int index;
    private int type = TYPE_DEFAULT;
    private String name;
    private String path;
    private String iconPath;
    private String previewPath;
    private String subIconPath;
    private boolean isNew;
    private boolean restricted;
    /**
     * The list is final and never replaced, so it only grows through addSticker; only its first
     * element is ever returned.
     */
    private final List<Sticker2> stickers = new ArrayList<>();
    private StickerItem2 itemInfo;

    public StickerCategory() {
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The title shown for the category: the pack record's title when it has one, else the folder name. */
    public String getTitle() {
        // Example: a record titled "Cats" wins over the folder name "cats_v2". With no record, or
        // a record whose getTitle gives null, the folder name is returned, and that may itself be
        // null.
        if (itemInfo != null && itemInfo.getTitle() != null) {
            return itemInfo.getTitle();
        }
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public String getSubIconPath() {
        return subIconPath;
    }

    public void setSubIconPath(String subIconPath) {
        this.subIconPath = subIconPath;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    /** True when stickers of this category may not be sent from the keyboard. */
    public boolean getCategoryKey() {
        return restricted;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public void addSticker(Sticker2 sticker) {
        stickers.add(sticker);
    }

    /** The category's pack (the first one read from its folder), or null before the scan added one. */
    public Sticker2 getSticker() {
        // The list is checked for emptiness first, because get(0) on an empty list would throw
        // IndexOutOfBoundsException.
        return stickers.isEmpty() ? null : stickers.get(0);
    }

    /**
     * Gives the same result as getSticker and getPack; all three names share one lookup.
     */
    public Sticker2 getFirstSticker() {
        return getSticker();
    }

    public Sticker2 getPack() {
        return getSticker();
    }

    public StickerItem2 getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(StickerItem2 itemInfo) {
        this.itemInfo = itemInfo;
    }
}
