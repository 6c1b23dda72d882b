/*
 * Plain holder for a served tap effect; the fields are public, and the getters only return them.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

/** A served "new" tap effect (NewEffects.json): id, name, preview URL and the URL of its json file. */
public class EffectItem {
    public String id;
    public String name;
    public String preview;
    public String path;

    public EffectItem(String id, String name, String preview, String path) {
        this.id = id;
        this.name = name;
        this.preview = preview;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * getPath, getUrl and getDownloadUrl all return path, the URL of the effect's json file.
     */
    public String getPath() {
        return path;
    }

    public String getUrl() {
        return path;
    }

    /**
     * getThumbnail and getPreviewUrl both return preview.
     */
    public String getThumbnail() {
        return preview;
    }

    public String getPreviewUrl() {
        return preview;
    }

    public String getDownloadUrl() {
        return path;
    }
}
