/*
 * Loads the background-frame category list once per process from backgroundFrames.json in the
 * templates folder, and answers lookups by id. The first getInstance call builds the list; later
 * calls return the same object whatever context they pass.
 */
package com.quamelix.imageeditor.database;

import android.annotation.SuppressLint;
import android.content.Context;

import com.quamelix.boilerplate.utils.BoilerplateUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.BackgroundCategory;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;

import app.zallerio.DisplayUtils3;

/**
 * The background-frame categories the content API listed (getAllBackgroundFramesData), kept in the
 * templates folder as backgroundFrames.json; frame layers find their category here by id.
 */
public class BackgroundFrameDatabase {
    @SuppressLint("StaticFieldLeak")
    private static BackgroundFrameDatabase instance;

    /**
     * Filled only in the constructor. It is empty when the file is absent or reading it gives
     * null.
     */
    private final ArrayList<BackgroundCategory> categories = new ArrayList<>();

    private BackgroundFrameDatabase(Context context) {
        BoilerplateUtils.init(context);
        File file = new File(BoilerplateUtils.getTemplatesDirectory(), "backgroundFrames.json");
        String text = file.exists() ? DisplayUtils3.readFile(file) : null;
        if (text == null) {
            return;
        }
        try {
            // A parse error ends the loop at the bad entry; categories read before it stay in the
            // list.
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                categories.add(BackgroundCategory.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            DisplayUtils3.logWarning("BackgroundFrameDatabase", "Bad backgroundFrames.json : " + e);
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized BackgroundFrameDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundFrameDatabase(context);
        }
        return instance;
    }

    /** The category with that id, or null. */
    public BackgroundCategory getCategoryById(long id) {
        // A linear scan; if ids repeat, the first category in file order is returned.
        for (BackgroundCategory category : categories) {
            if (category.getId() == id) {
                return category;
            }
        }
        return null;
    }
}
