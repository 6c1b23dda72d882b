/*
 * Plain holder for a served emoji-art pack; only getFileName derives a value, and every other
 * getter returns its field.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

/** A served emoji-art pack (GetData.php value=Emoji_Art): name, image, big preview, zip URL, type. */
public class EmojiArtItem {
    public String name;
    public String imageUrl;
    public String bigPreview;
    public String zipUrl;
    public String type;

    public EmojiArtItem(String name, String imageUrl, String bigPreview, String zipUrl, String type) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.bigPreview = bigPreview;
        this.zipUrl = zipUrl;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBigPreview() {
        return bigPreview;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public String getType() {
        return type;
    }

    /** The pack's zip file name: the last part of its URL. */
    public String getFileName() {
        // Keeps what follows the last slash: ".../packs/hearts.zip" gives "hearts.zip". A URL with
        // no slash comes back whole, a trailing slash gives "", and a null URL gives "".
        return zipUrl == null ? "" : zipUrl.substring(zipUrl.lastIndexOf('/') + 1);
    }
}
