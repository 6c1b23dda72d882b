/*
 * Serves both the emoji pager, which builds items through the four-argument constructor, and the
 * bigmoji list, which starts from the empty constructor and fills emoji, type and imagePath
 * through setters. label and emoji start out holding the same text either way.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import java.util.List;

/**
 * One cell of the emoji pager or the bigmoji list: a text emoji (no icon names) or an emoji drawn
 * from a drawable of the tab's package (its first icon name). category names the resource that
 * holds its variants and variantCount says how many there are (0: a long press shares a bigmoji
 * instead). type and imagePath describe a bigmoji row (0 with no image: the emoji text is drawn).
 */
public class EmojiItem {
    public CharSequence label;
    public List<String> iconNames;
    public String category;
    public int variantCount;
    public String emoji;
    public int type;
    public String imagePath;

    public EmojiItem() {
    }

    public EmojiItem(CharSequence label, List<String> iconNames, String category, int variantCount) {
        this.label = label;
        this.iconNames = iconNames;
        this.category = category;
        this.variantCount = variantCount;
        // emoji is a String copy of label, so a styled label keeps its spans only in label.
        this.emoji = label == null ? null : label.toString();
    }

    public CharSequence getLabel() {
        return label;
    }

    public List<String> getIconNames() {
        return iconNames;
    }

    public String getCategory() {
        return category;
    }

    public String getEmoji() {
        return emoji;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
        // label is filled only when it is empty, so an item built with a label keeps it even after
        // setEmoji changes emoji.
        if (label == null) {
            label = emoji;
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
