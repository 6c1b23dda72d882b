/*
 * Holds one local sticker pack. The index doubles as id and pack key, so getId, getIndex and
 * getPackKey all return it, and two packs with the same index share a key. The sticker list is
 * never null, because the field starts as an empty list and the setter turns null into an empty
 * list.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A local sticker pack as the pack scanner reads it from the sticker folder: its position in the folder
 * listing (index, also its id), name, folder, icon, preview and stickers. The group of a pack is its
 * folder's parent folder name.
 */
public class Sticker2 {
    private int index;
    private String name;
    private String path;
    private String iconPath;
    private String previewPath;
    private List<StickerItem> stickers = new ArrayList<>();

    public Sticker2() {
    }

    public int getId() {
        return index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** The key the sticker grid keeps for this pack: its index. */
    public int getPackKey() {
        return index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getGroupName() {
        // Takes the parent folder's name from path: "stickers/cats/pack1" gives "cats". A null
        // path, or a path with no parent, gives null.
        return path == null ? null : new File(path).getParentFile() == null ? null : new File(path).getParentFile().getName();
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

    /** The picture that stands for the pack: its icon, else its preview, else its first sticker. */
    public String getImagePath() {
        if (iconPath != null) {
            return iconPath;
        }
        if (previewPath != null) {
            return previewPath;
        }
        // Uses the first sticker's local path only when neither icon nor preview is set; an empty
        // pack with neither gives null.
        return stickers.isEmpty() ? null : stickers.get(0).getLocalPath();
    }

    public List<StickerItem> getStickers() {
        return stickers;
    }

    public void setStickers(List<StickerItem> stickers) {
        this.stickers = stickers == null ? new ArrayList<>() : stickers;
    }
}
