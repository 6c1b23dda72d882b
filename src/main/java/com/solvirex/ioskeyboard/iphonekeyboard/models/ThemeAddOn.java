/*
 * Holds one immutable keyword-match row, built once with all seven columns, and defines equality
 * so that matches of one sticker can be merged. equals and hashCode use the same three fields, so
 * a row works as a HashSet or HashMap key. id, description, localUrl and priority play no part in
 * either.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import android.text.TextUtils;

/**
 * One row of the sticker-keyword table (StickerProvider, table "sticker"): a sticker that matched
 * a typed word. url is the server path of the image ("/..." under the content base URL); localUrl
 * the file of a sticker from a local pack. Two rows are the same sticker when pack, sticker id and
 * url agree, whatever keyword found them.
 */
public class ThemeAddOn {
    private final int id;
    private final String stickerPackId;
    private final String stickerId;
    private final String description;
    private final String localUrl;
    private final String url;
    private final int priority;

    public ThemeAddOn(int id, String stickerPackId, String stickerId, String description, String localUrl,
                      String url, int priority) {
        this.id = id;
        this.stickerPackId = stickerPackId;
        this.stickerId = stickerId;
        this.description = description;
        this.localUrl = localUrl;
        this.url = url;
        this.priority = priority;
    }

    public int getId() {
        return id;
    }

    public String getStickerPackId() {
        return stickerPackId;
    }

    /** The pack the sticker belongs to, as stored (the pack id). */
    public String getPackName() {
        return stickerPackId;
    }

    public String getStickerId() {
        return stickerId;
    }

    public String getDescription() {
        return description;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getUrl() {
        return url;
    }

    /** The image's path on the content server (the url column). */
    public String getUrlPath() {
        return url;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ThemeAddOn)) {
            return false;
        }
        ThemeAddOn other = (ThemeAddOn) o;
        // TextUtils.equals treats two nulls as equal, so rows with null sticker ids but the same
        // pack and url match. Example: rows with pack "p1", sticker "7" and url "/a.webp", found
        // by the keywords "hi" and "hello", are equal even with different id and priority.
        return TextUtils.equals(stickerPackId, other.stickerPackId)
                && TextUtils.equals(stickerId, other.stickerId)
                && TextUtils.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields with the factor 31, counting a null as 0, so equal rows
        // always hash alike.
        int h = stickerPackId == null ? 0 : stickerPackId.hashCode();
        h = 31 * h + (stickerId == null ? 0 : stickerId.hashCode());
        return 31 * h + (url == null ? 0 : url.hashCode());
    }
}
