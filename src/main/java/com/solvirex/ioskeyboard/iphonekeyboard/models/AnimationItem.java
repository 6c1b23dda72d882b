/*
 * Plain holder for one served media entry, filled through the constructor; the fields are public,
 * so callers can still change them, and the getters only return them.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

/**
 * One entry of a served media list (Animations.json, Sparkles.json, Fallings.json, Sounds.json):
 * its name, the preview image URL and the URL of the file to download.
 */
public class AnimationItem {
    public String name;
    public String preview;
    public String url;

    public AnimationItem(String name, String preview, String url) {
        this.name = name;
        this.preview = preview;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    /**
     * getThumbnail and getPreviewUrl both return the same preview URL.
     */
    public String getThumbnail() {
        return preview;
    }

    public String getPreviewUrl() {
        return preview;
    }

    public String getUrl() {
        return url;
    }
}
