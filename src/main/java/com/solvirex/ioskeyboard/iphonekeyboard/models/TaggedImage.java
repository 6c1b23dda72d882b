/*
 * Records a library picture by id and file name, reads it from and writes it to the same two JSON
 * keys, and maps it to two files. Both file names start with the id, so pictures with the same
 * file name but different ids get different files.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import com.quamelix.boilerplate.utils.BoilerplateUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * A picture from the content API's tagged-image library, used by templates: its id and file name.
 * getFile is where a template's picture sits (the editor's cache), getSavedFile the copy kept with
 * drafts.
 */
public class TaggedImage {
    private final long id;
    private final String fileName;

    public TaggedImage(long id, String fileName) {
        this.id = id;
        this.fileName = fileName;
    }

    public static TaggedImage fromJson(JSONObject json) throws JSONException {
        // Throws JSONException when either key is missing or has the wrong type, so a bad entry is
        // rejected rather than read with default values.
        return new TaggedImage(json.getLong("id"), json.getString("fileName"));
    }

    public File getFile() {
        // Example: id 42 and "sun.png" give tagged_42_sun.png in the cache folder, while
        // getSavedFile gives 42_sun.png in the tagged-images folder.
        return new File(BoilerplateUtils.getCacheDirectory(), "tagged_" + id + "_" + fileName);
    }

    public File getSavedFile() {
        return new File(BoilerplateUtils.getTaggedImagesDirectory(), id + "_" + fileName);
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("fileName", fileName);
        return json;
    }
}
