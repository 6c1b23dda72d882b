/*
 * Downloads the keyboard key-theme list with Volley, groups its entries by category in
 * KeyListLoadTask, and shows the groups in a ListView through SkinAdapter. The adapter is given
 * the fragment's groupedKeys list and catMap map themselves, so the task fills private collections
 * in the background, then clears and refills those shared objects on the UI thread before
 * notifying the adapter. onCreateView binds the views, builds the adapter and calls loadKeys,
 * which queues the request whose response starts the task; the retry button repeats loadKeys.
 * setMenuVisibility publishes this tab's color options when the tab is shown.
 */
package app.diy2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorItem;
import com.solvirex.ioskeyboard.iphonekeyboard.models.KeyThemeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.zallerio.KeyboardBackgrounds;
import app.diy.SkinAdapter;
import com.android.volley.toolbox.StringRequest;
import network.RequestQueues;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeyThemeFragment extends Fragment {
    /**
     * Passed to SkinAdapter together with the grouped data.
     */
    public static final int COLUMN_COUNT = 5;
    public View rootView;
    public ListView listView;
    public SkinAdapter adapter;
    public SharedPreferences prefs;
    /**
     * Overwritten while parsing; after a load they hold the values of the last entry read.
     */
    public String catName,previewUrl,zipUrl;
    /**
     * Added to on every parse that reaches the array, so it accumulates across reloads rather than
     * counting the current list.
     */
    public int keyCount = 0;
    /**
     * Starts true, and onCreateView requests the list only while it is true; a parse of two or
     * more entries sets it false, so a re-created view keeps the data already loaded instead of
     * fetching again.
     */
    public boolean allLoaded = true;
    public List<String> categories = new ArrayList<>();
    /**
     * One single-entry map per category, in first-seen order, mapping the category name to its
     * KeyThemeItem objects.
     */
    public List<Map<String, List<Object>>> groupedKeys = new ArrayList<>();
    public KeyThemeItem currentKey = null;
    public RelativeLayout progressLayout, emptyLayout, retryLayout;
    public ProgressBar loadingBar, moreProgress;
    public boolean loading = false;
    public View.OnClickListener itemClickListener;
    public ArrayList<ColorItem> menuColors;
    /**
     * Maps each category name to itself; the adapter receives this map object, which is why it is
     * cleared and refilled rather than replaced.
     */
    public Map<String, String> catMap = new HashMap<>();
    public Activity activity;

    public KeyThemeFragment() {
        // getActivity() returns null before the fragment is attached, so onCreateView fills
        // activity in when it is still null.
        activity = getActivity();
    }

    @SuppressLint("ValidFragment")
    public KeyThemeFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * AsyncTask used to asynchronously load and parse the list of keyboard themes.
     */
    public class KeyListLoadTask extends AsyncTask<String, Integer, String> {
        public String json, baseUrl;
        /**
         * Results are built in these task-local collections so the shared ones read by the adapter
         * are not changed from the background thread.
         */
        private final List<String> newCategories = new ArrayList<>();
        private final Map<String, String> newCatMap = new HashMap<>();
        private final List<Map<String, List<Object>>> newGroupedKeys = new ArrayList<>();

        public KeyListLoadTask(String src, String baseUrl) {
            this.json = src;
            this.baseUrl = baseUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            // Code that will be executed in the UI thread before the background task is started.
            super.onPreExecute();
            // Runs on the UI thread: the shared data is emptied and the adapter notified, so the
            // list shows nothing while parsing runs and the progress footer is visible. categories
            // is replaced, not cleared; it is not one of the objects handed to the adapter.
            loading = true;
            progressLayout.setVisibility(View.VISIBLE);
            categories = new ArrayList<>();
            catMap.clear();
            groupedKeys.clear();
            currentKey = null;
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... params) {

            try {
                if (json != null) {
                    JSONObject jParser = new JSONObject(json);
                    JSONArray jsonArray = jParser.getJSONArray("key_list");

                    // Only arrays of two or more entries are grouped; a single entry or a null
                    // body leaves the new collections empty and sets allLoaded, so a re-created
                    // view would request again.
                    keyCount += jsonArray.length();
                    if (jsonArray.length() > 1) {
                        allLoaded = false;

                        // First pass: collects the distinct category names in the order they first
                        // appear.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            catName = jsonObject.getString("cat_name");
                            if (!newCategories.contains(catName)) {
                                newCategories.add(catName);
                                newCatMap.put(catName, catName);
                            }
                        }



                        // Second pass: for each category the whole array is scanned again and
                        // matching entries collected, so work grows with categories times entries.
                        // Example: entries with categories A, B, A give categories [A, B] and
                        // groupedKeys [{A: [entry 0, entry 2]}, {B: [entry 1]}].
                        for (String category : newCategories) {
                            Map<String, List<Object>> outerMap = new HashMap<>();
                            ArrayList<Object> arrayList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                currentKey = null;
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String name = jsonObject.getString("key_name");

                                // The preview and zip paths from the JSON are prefixed with the
                                // base URL read in loadKeys.
                                previewUrl = baseUrl + jsonObject.getString("key_preview");
                                zipUrl = baseUrl + jsonObject.getString("key_zip");
                                catName = jsonObject.getString("cat_name");

                                if (category.equals(catName)) {
                                    currentKey = new KeyThemeItem(name, previewUrl, zipUrl, catName);
                                    arrayList.add(currentKey);
                                }
                            }

                            outerMap.put(category, arrayList);
                            newGroupedKeys.add(outerMap);
                        }

                    } else {
                        allLoaded = true;
                    }

                } else {
                    allLoaded = true;
                }

            } catch (Exception e) {
                // Catch block to handle any errors that may occur while loading or parsing the list of keyboard themes.
                Log.v("error", e.getMessage());
            }

            // Any exception during parsing is logged and ends it; categories and groups collected
            // until then are still published by onPostExecute.
            return null;
        }

        // Method is executed in the UI thread after the background process completes.
        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String file_url) {
            // Code that will be executed in the UI thread after the background process completes.
            loading = false;
            // The new collections replace the shared data only here, on the UI thread; catMap and
            // groupedKeys are refilled in place so the adapter's references stay valid.
            categories = newCategories;
            catMap.clear();
            catMap.putAll(newCatMap);
            groupedKeys.clear();
            groupedKeys.addAll(newGroupedKeys);
            // Both the footer and the full-screen loading bar are hidden whether or not parsing
            // succeeded.
            progressLayout.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            if (adapter != null) {
                IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });

            }
        }
    }


    /**
     * Request the key theme list from the server
     */
    @SuppressLint("WrongConstant")
    public String loadKeys() {
        hideEmptyView();
        loadingBar.setVisibility(View.VISIBLE);
        // The base URL is read once so the request URL and the item URLs built by the task use the
        // same value, empty if none is stored.
        final String baseUrl = prefs.getString(KeyboardBackgrounds.baseUrlKey, "");
        String url = baseUrl + KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.keysFile;


        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Any exception from starting the task is logged and nothing else
                            // happens.
                            new KeyListLoadTask(response, baseUrl).execute();
                        } catch (Exception e) {
                            Log.v("errorrrrrrr", e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request the loading bar is hidden and the empty view with its retry
                // button is shown; the list data already held is kept.
                showEmptyView();
            }
        });

        // The queue is given the application context rather than the activity.
        RequestQueues.getInstance(activity.getApplicationContext()).addToRequestQueue(stringRequest);

        return "";
    }

    /**
     * hide empty layout method
     */
    @SuppressLint("WrongConstant")
    public void hideEmptyView() {
        try {
            // Only the empty layout changes here; exceptions, for instance before views are bound,
            // are ignored.
            emptyLayout.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * hide loading indicator and show empty layout method
     */
    @SuppressLint("WrongConstant")
    public void showEmptyView() {
        try {
            loadingBar.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.line_diy_tab_keytheme, container, false);
        if (this.activity == null) this.activity = getActivity();
        prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        listView = rootView.findViewById(R.id.listTabKey);
        emptyLayout = rootView.findViewById(R.id.frameEmptyView);
        retryLayout = rootView.findViewById(R.id.btnRetry);
        loadingBar = rootView.findViewById(R.id.loadingScreen);
        progressLayout = rootView.findViewById(R.id.morLayout);
        moreProgress = rootView.findViewById(R.id.more_progree);

        // The adapter is created only while the fragment is attached and has an activity; if that
        // fails and adapter is still null, onPostExecute skips notifying.
        if (isAdded() && this.activity != null) {
            try {
                // The adapter receives groupedKeys and catMap themselves, plus itemClickListener
                // exactly as it stands at this point.
                adapter = new SkinAdapter(this.getLayoutInflater(), this.activity, this, R.layout.row_keytheme, groupedKeys, catMap, COLUMN_COUNT, itemClickListener);
                listView.setAdapter(adapter);
            } catch (Exception e) {
            }
        }

        // Loading starts only while allLoaded is true; without a network the empty view is shown
        // so its retry button can be used.
        if (allLoaded) {
            if (NetworkUtils.isNetworkAvailable(this.activity))
                loadKeys();
            else
                showEmptyView();
        }

        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the whole request; the task's onPreExecute clears the old data
                // first.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    loadKeys();
                } else {
                    showEmptyView();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            // Glide is stopped for the activity only when the activity is finishing; exceptions,
            // such as from a null activity, are ignored.
            if (this.activity.isFinishing()) {
                Glide.with(this.activity).onDestroy();
            }
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Publishes this tab's color options to the DIY screen when the tab becomes visible
     */
    @Override
    @SuppressLint("WrongConstant")
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);

        // When the tab becomes visible, seven color options tagged "from_key" are sent to the DIY
        // screen, including the two transparency entries, and the toolbar and grid are shown.
        if (visible) {
            menuColors = new ArrayList<>();
            menuColors.add(new ColorItem("TEXT COLOR", "from_key"));
            menuColors.add(new ColorItem("MENU COLOR", "from_key"));
            menuColors.add(new ColorItem("BG COLOR", "from_key"));
            menuColors.add(new ColorItem("HINT COLOR", "from_key"));
            menuColors.add(new ColorItem("POPUP COLOR", "from_key"));
            menuColors.add(new ColorItem("KEY TRANS", "from_key"));
            menuColors.add(new ColorItem("TOP TRANS", "from_key"));

            IOSDiyActivity.populateAdapters(menuColors);
            IOSDiyActivity.showToolbar();
            IOSDiyActivity.showGridLayout();
            AppPaths.diyTabShown = true;
        }
    }
}
