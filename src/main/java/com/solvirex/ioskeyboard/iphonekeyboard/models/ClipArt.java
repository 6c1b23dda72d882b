/*
 * Ties a file name to its category: the picture lives in the category's folder, and the JSON form
 * stores only the name and the category id, never the picture itself.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import android.content.Context;

import com.quamelix.boilerplate.utils.BitmapSize;
import com.quamelix.imageeditor.loaders.FileIconLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/** One picture of a downloaded clip-art category. */
public class ClipArt {
    private final String filename;
    private final ClipArtCategory category;

    public ClipArt(String filename, ClipArtCategory category) {
        this.filename = filename;
        this.category = category;
    }

    public File getFile() {
        // The path is rebuilt on every call from the category's directory, so it always follows
        // where the category puts its folder.
        return new File(category.getDirectory(), filename);
    }

    /** Decodes the picture at the given size in the background. */
    public void loadIcon(Context context, BitmapSize size, FileIconLoader.FileIconLoadingCallback callback) {
        // Each call builds a new loader for the current file, and the result reaches the given
        // callback.
        new FileIconLoader(context, getFile(), callback, true, size).execute();
    }

    /** Stored by file name and category id; ClipArtRepository finds the category again. */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("filename", filename);
        json.put("clipArtCategoryId", category.getId());
        return json;
    }

    @Override
    public String toString() {
        return category.getName() + "/" + filename;
    }
}
