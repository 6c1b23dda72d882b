/*
 * Loads the template categories once, when the first getInstance builds the repository, and serves
 * lookups from that list for the rest of the process. Each lookup matches both the id and the
 * instant flag, so one id can name a regular and an instant category separately.
 */
package com.quamelix.imageeditor.repositories;

import android.annotation.SuppressLint;
import android.content.Context;

import com.quamelix.boilerplate.utils.BoilerplateUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.TemplateCategory;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;

import app.zallerio.DisplayUtils3;

/**
 * The template categories known on this device, as the content API listed them
 * (getAllTemplatesData), kept in the templates folder as categories.json. Instant categories are
 * the ones the editor opens without a download step.
 */
public class TemplateRepository {
    @SuppressLint("StaticFieldLeak")
    private static TemplateRepository instance;

    private final ArrayList<TemplateCategory> categories = new ArrayList<>();

    private TemplateRepository(Context context) {
        BoilerplateUtils.init(context);
        File file = new File(BoilerplateUtils.getTemplatesDirectory(), "categories.json");
        // A missing file or a null read leaves the list empty; nothing reloads it later.
        String text = file.exists() ? DisplayUtils3.readFile(file) : null;
        if (text == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                // Entries are added one by one, so a bad entry keeps the ones before it and drops
                // the rest.
                categories.add(TemplateCategory.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            DisplayUtils3.logWarning("TemplateRepository", "Bad categories.json : " + e);
        }
    }

    public static synchronized TemplateRepository getInstance(Context context) {
        if (instance == null) {
            instance = new TemplateRepository(context);
        }
        return instance;
    }

    /** The regular (downloadable) category with that id, or null. */
    public TemplateCategory getCategory(long id) {
        // Passes false, so an instant category with the same id is never returned.
        return find(id, false);
    }

    /** The instant category with that id, or null. */
    public TemplateCategory getInstantCategory(long id) {
        return find(id, true);
    }

    private TemplateCategory find(long id, boolean instant) {
        for (TemplateCategory category : categories) {
            // A linear scan; the first category matching both fields wins.
            if (category.id == id && category.instantTemplate == instant) {
                return category;
            }
        }
        return null;
    }
}
