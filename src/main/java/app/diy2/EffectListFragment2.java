/*
 * Shows key-press effects in a five-column grid filled from a remote JSON list in pages of ten.
 * loadEffects builds the URL from the saved base URL, fetches it with Volley and hands the text to
 * LoadEffectsTask, which parses it off the UI thread into allEffects. onPostExecute then calls
 * loadNextPage, which copies the next slice into shownEffects, the list given to the adapter.
 * Further pages come from the scroll listener once the last item is visible. The loading,
 * allLoaded and firstLoad flags are shared by all these paths and guard against starting a page or
 * fetch at the wrong time.
 */
package app.diy2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorItem;
import com.solvirex.ioskeyboard.iphonekeyboard.models.EffectItem;

import app.zallerio.KeyboardBackgrounds;
import app.diy.EffectAdapter2;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

@SuppressLint("ValidFragment")
public class EffectListFragment2 extends Fragment  {



    public RecyclerView recyclerView;

    public EffectAdapter2 adapter;
    public GridLayoutManager layoutManager;

    /**
     * Starts as the static DIY activity instance; either constructor then overwrites it, and
     * onCreateView falls back to getActivity() when it is null.
     */
    public Activity activity = IOSDiyActivity.instance;

    public ProgressBar progressBar;
    public RelativeLayout emptyLayout;

    public RelativeLayout retryLayout;
    /**
     * All parsed effects, with an empty placeholder at index 0; shownEffects holds the prefix of
     * this list that has been paged into the adapter.
     */
    public ArrayList<EffectItem> allEffects = new ArrayList<>();
    public ArrayList<EffectItem> shownEffects = new ArrayList<>();

    /**
     * totalCount is the size of allEffects once parsing ends, placeholder included; loadedCount is
     * how many of those entries have been copied to shownEffects.
     */
    public int totalCount = 0;
    public int loadedCount = 0;

    public RelativeLayout moreLayout;
    public ProgressBar moreProgressBar;
    public boolean allLoaded = false;
    public boolean loading = false;
    public boolean firstLoad = true;
    public View rootView;
    public SharedPreferences preferences;
    public ArrayList<ColorItem> menuItems;

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        // When this page becomes visible, the activity's menu is replaced by a single entry and
        // its grid is shown. The preview flag is cleared on every call, visible or not.
        if (visible) {
            menuItems = new ArrayList<>();
            menuItems.add(new ColorItem("KEY PRESS POPUP", "from_effect"));
            IOSDiyActivity.populateAdapters(menuItems);

            IOSDiyActivity.showGridLayout();


        }

        AppPaths.effectPreviewShown = false;


    }

    public EffectListFragment2() {

        // getActivity() returns null before the fragment is attached, so this clears the static
        // instance set by the field initializer; onCreateView fills it again.
        activity = getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.iosdiyfragment, container, false);

        if (activity == null) {
            activity = getActivity();
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        allLoaded = false;

        recyclerView = rootView.findViewById(R.id.themes_listView);

        progressBar = rootView.findViewById(R.id.progressBar);


        emptyLayout = rootView.findViewById(R.id.layout_empty);
        retryLayout = rootView.findViewById(R.id.tryAgainFoot);
        moreLayout = rootView.findViewById(R.id.loadMoreFoot);
        moreProgressBar = rootView.findViewById(R.id.progressBarFooter);
        loadedCount = 0;

        retryLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Retry acts only with a network and resets the counters so parsing starts from an
                // empty list. The progress bar check skips it while a load is already showing the
                // spinner.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    firstLoad = true;
                    loadedCount = 0;
                    allEffects = new ArrayList<>();
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        loadEffects();
                    }
                }

            }
        });

        setupRecycler();

        if (!allLoaded && !loading) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                loadEffects();
            } else {
                showEmptyView();
            }
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                // Posted so the check runs after the current scroll callback has finished.
                rv.post(new Runnable() {
                    @Override
                    public void run() {
                        int firstVisibleItem = layoutManager.getItemCount();
                        int lastItem = layoutManager.findLastVisibleItemPosition();
                        int last = layoutManager.findFirstVisibleItemPosition();


                        // Loads more once the last visible position reaches the last adapter item:
                        // with 10 items and position 9 visible, (10 - 1) <= 9 holds. A first
                        // visible position of -1 means nothing is laid out yet.
                        if ((firstVisibleItem - 1) <= lastItem && last >= 0) {
                            if (!loading && !allLoaded) {
                                loadNextPage();
                            }
                        }
                    }
                });

            }
        });

        return rootView;


    }

    @SuppressLint("WrongConstant")
    public void showEmptyView() {
        try {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    @SuppressLint("WrongConstant")
    public String loadEffects() {

        recyclerView.setVisibility(View.VISIBLE);
        hideEmptyView();
        if (firstLoad || emptyLayout.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
        loading = true;



        // The URL is the stored base URL plus the JSON folder and file name; the same base is
        // passed on so each item's paths are joined to it.
        final String baseUrl = preferences.getString(KeyboardBackgrounds.baseUrlKey, "");
        final String jsonUrl = baseUrl + KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.newEffectsFile;

        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(jsonUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Volley calls back on the main thread, so parsing is moved to an AsyncTask.
                LoadEffectsTask loadEffectsTask = new LoadEffectsTask(response, baseUrl);
                loadEffectsTask.execute();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request ends loading and blocks paging; allLoaded stays true until a
                // later parse of a longer list sets it false.
                progressBar.setVisibility(View.GONE);
                allLoaded = true;
                loading = false;
                if (allEffects.size() <= 0) {
                    showEmptyView();
                }

            }
        });

        //Adding request to the queue
        com.android.volley.toolbox.Volley.newRequestQueue(activity).add(stringRequest);


        return "";
    }

    @SuppressLint("WrongConstant")
    public void hideEmptyView() {
        try {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    public class LoadEffectsTask extends AsyncTask<String, Integer, String> {


        public String json;
        public String baseUrl;

        public LoadEffectsTask(String json, String baseUrl) {
            this.json = json;
            this.baseUrl = baseUrl;
        }


        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before parsing; mkdir creates only the last folder, so its
            // parent must already exist.
            File file = new File(AppPaths.getEffectsPath());
            if (!file.exists())
                file.mkdir();


        }

        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... strings) {

            try {

                String previewPath;
                String jsonPath;
                // An empty item is put first, so grid position 0 is this placeholder and
                // allEffects has at least one entry from here on.
                allEffects.add(new EffectItem("", "", "", ""));
                if (json != null) {
                    JSONObject mainObj = new JSONObject(json);

                    JSONArray effectsJsonArray = mainObj.getJSONArray("effect_list");
                    totalCount = effectsJsonArray.length();
                    // A list with one entry or none counts as empty: allLoaded is set and no items
                    // are added, leaving only the placeholder.
                    if (effectsJsonArray.length() <= 1) {
                        allLoaded = true;

                    } else {
                        allLoaded = false;
                        for (int j = 0; j < effectsJsonArray.length(); j++) {

                            JSONObject jsonObject = effectsJsonArray.getJSONObject(j);
                            String eff_id = jsonObject.getString("eff_id");
                            String eff_name = jsonObject.getString("eff_name");
                            String eff_preview = jsonObject.getString("eff_preview");
                            previewPath = baseUrl + eff_preview;
                            jsonPath = baseUrl + jsonObject.getString("eff_jsonpath");

                            EffectItem item = new EffectItem(eff_id, eff_name, previewPath, jsonPath);
                            allEffects.add(item);
                        }
                    }

                } else {
                    allLoaded = true;
                    // With no response text nothing is parsed; the empty-view check is posted
                    // through the static activity because this runs in the background.
                    IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (allEffects.size() <= 0) {

                                showEmptyView();

                            }
                        }
                    });
                }


            } catch (JSONException e) {
                // A malformed list ends loading; entries added before the error stay in allEffects
                // and are still paged in onPostExecute.
                loading = false;
                IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (allEffects.size() <= 0) {

                            showEmptyView();

                        }
                    }
                });
            }

            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String s) {

            // totalCount becomes the list size including the placeholder, so 24 parsed effects
            // give 25, and the first page is shown at once.
            loading = false;
            progressBar.setVisibility(View.GONE);
            if (allEffects.size() == 0) {
                totalCount = 0;
                showEmptyView();
            } else {
                totalCount = allEffects.size();
                loadNextPage();

            }


        }

    }

    /**
     * Copies the next slice of allEffects into shownEffects and reports the inserted range. With
     * totalCount 25, calls copy 0–9, 10–19, then 20–24 and set allLoaded. With exactly 20, a third
     * call copies nothing but sets allLoaded. Below 10, the whole list is copied from 0 in one
     * call.
     */
    public void loadNextPage() {

        try {

            int loadFrom = loadedCount;
            int insertStart = shownEffects.size();
            moreLayout.setVisibility(View.VISIBLE);
            moreProgressBar.setVisibility(View.VISIBLE);

            if (totalCount >= 10) {
                if ((loadedCount + 10) <= (totalCount)) {
                    for (int i = loadFrom; i < (loadedCount + 10); i++) {
                        shownEffects.add(allEffects.get(i));
                    }
                    loadedCount = loadedCount + 10;
                } else {
                    for (int i = loadFrom; i < totalCount; i++) {
                        shownEffects.add(allEffects.get(i));
                    }
                    loadedCount = totalCount;

                    allLoaded = true;
                }
            } else {
                for (int i = 0; i < totalCount; i++) {
                    shownEffects.add(allEffects.get(i));
                }
                allLoaded = true;

            }

            adapter.notifyItemRangeInserted(insertStart, shownEffects.size() - insertStart);
            // new Handler() binds to the calling thread's looper, so this must run on the UI
            // thread. After a second, the last cell is refreshed and the footer hidden, unless
            // nothing has been shown.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {

                    if (shownEffects.size() != 0) {
                        IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                adapter.notifyItemChanged(shownEffects.size() - 1);

                                moreLayout.setVisibility(View.GONE);
                                moreProgressBar.setVisibility(View.GONE);

                            }
                        });
                    }
                }
            }, 1000);
        } catch (Exception e) {

        }


    }

    public void setupRecycler() {
        // Fresh lists each time the view is created, so a recreated view pages from scratch; the
        // adapter is given shownEffects, the list loadNextPage appends to before notifying it.
        allEffects = new ArrayList<>();
        shownEffects = new ArrayList<>();

        adapter = new EffectAdapter2(activity, shownEffects);

        recyclerView.setItemViewCacheSize(10);
        layoutManager = new GridLayoutManager(activity, 5, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                return 1;// if there is no header &footer view, then span size should be 1 for all columns.
            }
        });

        recyclerView.setLayoutManager(layoutManager);


        recyclerView.setAdapter(adapter);

        recyclerView.post(new Runnable() {
            @Override
            public void run() {

                recyclerView.smoothScrollToPosition(0);
            }
        });


    }


    @SuppressLint("ValidFragment")
    public EffectListFragment2(Activity pvPropertiesView) {
        activity = pvPropertiesView;
    }
}
