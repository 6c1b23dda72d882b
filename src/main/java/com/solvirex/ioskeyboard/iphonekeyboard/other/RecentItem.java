/*
 * Holds one recent-sticker entry. url, id and category are final and are the only fields equals
 * and hashCode read, so two entries with the same key stay equal even after path, title or themeId
 * are changed. Those three public aliases start as copies of the key and are otherwise free to
 * change.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

/**
 * A sticker in the keyboard's recent-sticker list (StickerHistory). category holds the sticker's
 * path as the sticker grid sends it ("prefix*url" for a pack sticker), url its extra / resource
 * name and id its id; path, title and themeId are the same values under the names the recent page
 * reads.
 */
public class RecentItem {
    public final String url;
    public final int id;
    public final String category;
    public String path;
    public String title;
    public int themeId;

    public RecentItem(String url, int id, String category) {
        this.url = url;
        this.id = id;
        this.category = category;
        this.path = category;
        this.title = url;
        this.themeId = id;
    }

    /** The same sticker: same id, path and extra. The history drops the older copy. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RecentItem)) {
            return false;
        }
        RecentItem other = (RecentItem) o;
        return id == other.id && same(url, other.url) && same(category, other.category);
    }

    /**
     * Null-aware string comparison: two nulls match, and a null never matches a non-null string.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Mixes exactly the three fields equals compares, with a null string hashing as 0, so
        // equal items always share a hash code.
        return 31 * (31 * id + (url == null ? 0 : url.hashCode())) + (category == null ? 0 : category.hashCode());
    }
}
