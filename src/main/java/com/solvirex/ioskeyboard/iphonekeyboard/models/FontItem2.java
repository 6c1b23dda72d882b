/*
 * Describes one downloadable font from the served list. Several getters return the same two fields
 * under different names, so preview and url are each read through more than one accessor.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

/** A served font (Fonts.json): name, source ("online"), preview image URL and font file URL. */
public class FontItem2 {
    public String name;
    public String source;
    public String preview;
    public String url;

    public FontItem2(String name, String source, String preview, String url) {
        this.name = name;
        this.source = source;
        this.preview = preview;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    /**
     * The name the font's file is stored under, without its extension (the bare name the font
     * list compares with the applied font): "X" of ".../X.ttf".
     */
    public String getFileName() {
        // With no URL, the display name stands in for the file name.
        if (url == null || url.isEmpty()) {
            return name;
        }
        // Keeps the text after the last slash; with no slash, lastIndexOf gives -1 and the whole
        // url is kept. For example, "a/b/Roboto.ttf" gives "Roboto.ttf", and the extension cut
        // below gives "Roboto"; "a.b.ttf" keeps "a.b".
        String file = url.substring(url.lastIndexOf('/') + 1);
        return file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
    }

    public String getPreview() {
        return preview;
    }

    public String getThumbnailUrl() {
        return preview;
    }

    public String getDownloadUrl() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    public String getFontUrl() {
        return url;
    }

    public String getPreviewUrl() {
        return preview;
    }
}
