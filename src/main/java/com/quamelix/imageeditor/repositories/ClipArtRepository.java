/*
 * Keeps one shared list of clip-art categories: the constructor fills it from the cached file,
 * fetchCategories replaces it from the API and rewrites the cache, and the lookups read whatever
 * is current. The list is replaced in place, so callers holding getCategories' result see later
 * fetches.
 */
package com.quamelix.imageeditor.repositories;

import android.annotation.SuppressLint;
import android.content.Context;

import com.quamelix.boilerplate.utils.BoilerplateUtils;
import com.quamelix.boilerplate.utils.FbbApi;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ClipArtCategory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import app.zallerio.DisplayUtils3;

/**
 * The clip-art categories the content API offers (getAllClipArtsData). The last list fetched is kept
 * in the clip-art folder (categories.json) and read at start, so downloaded categories stay listed
 * offline.
 */
public class ClipArtRepository {
    /** True once a fetch has succeeded in this process. */
    public static boolean dataLoaded = false;

    /**
     * Holds only the application context taken in the constructor, so the static instance does not
     * keep an activity alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static ClipArtRepository instance;

    public interface ClipArtLoadListener {
        void onLoadError(String errorMessage);

        void onLoadSuccess(ArrayList<ClipArtCategory> categories);
    }

    private final Context context;
    private final ArrayList<ClipArtCategory> categories = new ArrayList<>();

    private ClipArtRepository(Context context) {
        this.context = context.getApplicationContext();
        BoilerplateUtils.init(this.context);
        // The cache is read only here, once per process; a missing file or a null read leaves the
        // list empty.
        String cached = cacheFile().exists() ? DisplayUtils3.readFile(cacheFile()) : null;
        if (cached != null) {
            try {
                parse(new JSONArray(cached));
            } catch (JSONException e) {
                // A corrupt cache is only logged; the list stays empty until a fetch succeeds.
                DisplayUtils3.logWarning("ClipArtRepository", "Bad cached categories : " + e);
            }
        }
    }

    public static synchronized ClipArtRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ClipArtRepository(context);
        }
        return instance;
    }

    private File cacheFile() {
        return new File(BoilerplateUtils.getClipArtsDirectory(), "categories.json");
    }

    private void parse(JSONArray array) throws JSONException {
        // Entries go into a separate list first, so a bad entry throws before the shared list is
        // touched and the previous categories survive.
        ArrayList<ClipArtCategory> parsed = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            parsed.add(ClipArtCategory.fromJson(array.getJSONObject(i)));
        }
        categories.clear();
        categories.addAll(parsed);
    }

    public ArrayList<ClipArtCategory> getCategories() {
        return categories;
    }

    /** The category with that id, or null. */
    public ClipArtCategory getCategory(long id) {
        for (ClipArtCategory category : categories) {
            if (category.getId() == id) {
                return category;
            }
        }
        return null;
    }

    /** Asks the content API for the list unless it is loaded and no refresh is asked. */
    public void fetchCategories(boolean refresh, final ClipArtLoadListener listener) {
        // Served from memory only after a fetch in this process; the listener is then called
        // synchronously, before fetchCategories returns.
        if (!refresh && dataLoaded) {
            listener.onLoadSuccess(categories);
            return;
        }
        FbbApi.executeApiRequest(new FbbApi.ArrayApiRequest() {
            @Override
            public FbbApi.ApiEndpoints getEndpoint() {
                return FbbApi.ApiEndpoints.GET_ALL_CLIP_ARTS_DATA;
            }

            @Override
            public JSONObject getConfig() {
                return new JSONObject();
            }

            @Override
            public void onArrayResult(JSONArray jsonArray) {
                try {
                    // A null result is treated as an empty array, which empties the list.
                    parse(jsonArray == null ? new JSONArray() : jsonArray);
                    DisplayUtils3.writeToFile(cacheFile().getAbsolutePath(), String.valueOf(jsonArray));
                    // Set only after the list and cache are updated, so a failed parse leaves
                    // later calls fetching again.
                    dataLoaded = true;
                    listener.onLoadSuccess(categories);
                } catch (JSONException e) {
                    listener.onLoadError(e.getMessage());
                }
            }

            // The raw text is not used; results arrive through onArrayResult.
            @Override
            public void onResponse(String rawResponse) {
            }

            @Override
            public void onError(String errorMessage) {
                listener.onLoadError(errorMessage);
            }
        });
    }
}
