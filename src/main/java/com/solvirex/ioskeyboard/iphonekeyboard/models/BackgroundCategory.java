/*
 * Describes a background-frame category and decides where its frames are stored and whether they
 * count as downloaded. The folder is derived from the id, beside the templates directory.
 * isDownloaded only counts the files found there and never checks their content.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import com.quamelix.boilerplate.utils.BoilerplateUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * A background-frame category of an editor template, as the content API lists it (the first entry of a
 * template's "backgroundFrameCategories"): id, name, item count, archive size and archive URL. Its frames
 * live in the category's folder under the editor's backgroundFrames folder; a downloaded category has
 * all its items there.
 */
public class BackgroundCategory {
    private final long id;
    private final String name;
    private final int itemCount;
    private final long sizeInBytes;
    private final String archiveUrl;

    public BackgroundCategory(long id, String name, int itemCount, long sizeInBytes, String archiveUrl) {
        this.id = id;
        this.name = name;
        this.itemCount = itemCount;
        this.sizeInBytes = sizeInBytes;
        this.archiveUrl = archiveUrl;
    }

    /** {"id", "displayName", "numberOfItems", "sizeInBytes", "archiveToDownloadUrl"}. */
    public static BackgroundCategory fromJson(JSONObject json) throws JSONException {
        // id and displayName are required and throw JSONException when missing; the count and size
        // default to 0 and the archive URL to null.
        return new BackgroundCategory(json.getLong("id"), json.getString("displayName"), json.optInt("numberOfItems", 0),
                json.optLong("sizeInBytes", 0), json.optString("archiveToDownloadUrl", null));
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getSizeInBytes() {
        return sizeInBytes;
    }

    public String getArchiveUrl() {
        return archiveUrl;
    }

    public File getDirectory() {
        // Resolves to the templates directory's parent, then backgroundFrames, then the id: id 42
        // gives .../backgroundFrames/42.
        return new File(new File(BoilerplateUtils.getTemplatesDirectory().getParentFile(), "backgroundFrames"), String.valueOf(id));
    }

    public boolean isDownloaded() {
        String[] files = getDirectory().list();
        // A missing folder lists as null and counts as not downloaded; itemCount 0 still needs one
        // file, and itemCount 12 needs twelve or more.
        return files != null && files.length >= Math.max(1, itemCount);
    }
}
