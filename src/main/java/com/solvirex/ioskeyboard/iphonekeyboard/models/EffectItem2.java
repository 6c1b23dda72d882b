/*
 * Plain holder for a served zip-packed tap effect, filled through the constructor. The fields are
 * public, so they can still be changed, and each getter returns its field unchanged. Unlike
 * EffectItem, the download URL points at a zip rather than at a json file.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

/** A served tap effect packed as a zip (Effects.json): id, name, thumbnail URL and zip URL. */
public class EffectItem2 {
    public String id;
    public String name;
    public String thumbnailUrl;
    public String downloadUrl;

    public EffectItem2(String id, String name, String thumbnailUrl, String downloadUrl) {
        this.id = id;
        this.name = name;
        this.thumbnailUrl = thumbnailUrl;
        this.downloadUrl = downloadUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
