/*
 * Downloads a JSON list of keyboard effects with Volley, parses it on an AsyncTask into
 * allEffects, and reveals it ten items at a time into visibleEffects, the list that backs a
 * four-column grid. loadEffects starts the request, EffectsLoadTask fills allEffects, and its
 * onPostExecute shows the first page through loadNextPage; scrolling to the last item then calls
 * loadNextPage again until allLoaded is set. The flags loading and allLoaded, and the counters
 * loadedCount and totalEffects, are shared by the request callbacks, the task and the scroll
 * listener. When there is no network or the request fails, an error layout replaces the grid, and
 * tapping retry starts a fresh load. A banner ad is loaded inline behind a skeleton placeholder.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import com.android.volley.toolbox.StringRequest;
import network.RequestQueues;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.faltenreich.skeletonlayout.Skeleton;
import com.faltenreich.skeletonlayout.SkeletonLayoutUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.EffectItem;

import java.io.File;
import java.util.ArrayList;

import app.diy.EffectsAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;

/**
 * Back navigation is blocked while the static isDownloading flag is true, and a screen launched
 * from the keyboard returns to the main activity.
 */
public class IOSNewEffectsActivity extends AppCompatActivity {

    private FirebaseAnalytics analytics;
    private RecyclerView effectsList;
    private EffectsAdapter effectsAdapter;
    private GridLayoutManager gridLayoutManager;
    private RelativeLayout errorLayout;
    private RelativeLayout retryLayout;
    /**
     * Set from the isFromKb intent extra, and decides where onBackPressed goes.
     */
    public boolean fromKeyboard = false;
    /**
     * True from loadEffects until the request fails or the parse task finishes; while it is true,
     * scrolling does not page.
     */
    private boolean loading;
    /**
     * When true, loadEffects shows the full-screen progress bar; retry sets it again.
     */
    private boolean firstLoad = true;
    private RelativeLayout loadMoreLayout;
    private ProgressBar progressBar, loadMoreProgress;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    AdManager adLoader;

    private void logSelectContent(Context context) {
        try {
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle params = new Bundle();
            params.putString("content_type", "" + getClass().getName());
            analytics.logEvent("select_content"+getClass().getSimpleName()+"", params);
        } catch (Exception e) {
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        String lang = LocaleHelper.getSavedLanguage(newBase);
        super.attachBaseContext(LocaleHelper.wrapContext(newBase, lang));
    }

    /**
     * Every parsed effect, with an empty placeholder item at index 0, which doInBackground adds
     * before parsing.
     */
    private ArrayList<EffectItem> allEffects = new ArrayList();
    /**
     * The adapter holds this same list object, so loadNextPage appends here and then notifies the
     * adapter; only setupRecyclerView replaces it.
     */
    private ArrayList<EffectItem> visibleEffects = new ArrayList<>();
    /**
     * loadedCount is how many items from allEffects have been copied into visibleEffects;
     * totalEffects is the size of allEffects after parsing.
     */
    private int totalEffects = 0, loadedCount = 0;
    private boolean allLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {

        }
        setContentView(R.layout.activity_ios_new_effects);
        logSelectContent(this);
        // The flag is static and outlives instances, so each new screen resets it.
        isDownloading = false;
        try {
            fromKeyboard = this.getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception e) {

        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();

        adLoader = new AdManager(this.getApplicationContext());

        allLoaded = false;
        effectsList = findViewById(R.id.effects_recyclerview);
        progressBar = findViewById(R.id.progress_bar);
        errorLayout = findViewById(R.id.error_layout);
        retryLayout = findViewById(R.id.retry_layout);
        loadMoreLayout = findViewById(R.id.load_more_layout);
        loadMoreProgress = findViewById(R.id.load_more_progress);
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loadedCount = 0;
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Retry does nothing offline, and it skips a new request while the progress bar
                // shows that one is already in flight.
                if (NetworkUtils.isNetworkAvailable(IOSNewEffectsActivity.this)) {
                    firstLoad = true;
                    loadedCount = 0;
                    allEffects = new ArrayList<>();
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        loadEffects();
                    }
                }
            }
        });

        setupRecyclerView();
        // The first load runs only with a network connection; otherwise the error layout is shown
        // straight away.
        if (!allLoaded && !loading) {
            if (NetworkUtils.isNetworkAvailable(IOSNewEffectsActivity.this)) {
                loadEffects();
            } else { //Display Error
                showErrorState();
            }
        }
        effectsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Posted so that the layout manager reports positions after the current layout
                // pass.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {

                        int totalItemCount = gridLayoutManager.getItemCount();
                        int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                        int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                        // Pages only when the last item is visible: with 10 items and a last
                        // visible position of 9, 10 - 1 > 9 is false, so the next page loads.
                        if (!(totalItemCount - 1 > lastVisibleItem || firstVisibleItem < 0)) {

                            if (!loading && !allLoaded) {
                                loadNextPage();
                            }
                        }
                    }
                });
            }
        });

        // The skeleton covers the ad area until AdManager fills the placeholder for the
        // Effect1Banner slot.
        Skeleton skeletonLayout = SkeletonLayoutUtils.createSkeleton((RelativeLayout) findViewById(R.id.rl_adview));
        skeletonLayout.showSkeleton();
        adLoader.showAdForProviderInline(this, (RelativeLayout) findViewById(R.id.fl_adplaceholder), skeletonLayout, "Effect1Banner");
    }

    /**
     * Copies the next slice of allEffects into visibleEffects, then refreshes the grid after a
     * one-second delay; any exception, such as an out-of-range index, is swallowed.
     */
    public void loadNextPage() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            int additionalItemCount = 10;
            // Example: 25 parsed entries plus the placeholder give totalEffects = 26. Calls copy
            // items 0-9 and then 10-19; the third call sees 20 + 10 > 26, copies 20-25, sets
            // loadedCount to 26 and marks all loaded.
            if (totalEffects >= 10) {
                if (loadedCount + additionalItemCount <= totalEffects) {
                    for (int i = loadedCount; i < loadedCount + additionalItemCount; i++) {
                        visibleEffects.add(allEffects.get(i));
                    }
                    loadedCount = loadedCount + additionalItemCount;
                } else {
                    for (int i = loadedCount; i < totalEffects; i++) {
                        visibleEffects.add(allEffects.get(i));
                    }
                    loadedCount = totalEffects;
                    allLoaded = true;
                }
            } else {
                // Fewer than 10 items are copied all at once from index 0, and loadedCount stays
                // unchanged.
                for (int i = 0; i < totalEffects; i++) {
                    visibleEffects.add(allEffects.get(i));
                }
                allLoaded = true;

            }
            // The delay keeps the load-more indicator visible for at least a second.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    // The indicator is hidden only when visibleEffects has items; otherwise it
                    // stays visible.
                    if (visibleEffects.size() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The whole list is reported as changed.
                                effectsAdapter.notifyDataSetChanged();
                                loadMoreLayout.setVisibility(View.GONE);
                                loadMoreProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 1000);

        } catch (Exception e) {

        }
    }

    public void setupRecyclerView() {

        allEffects = new ArrayList<>();
        visibleEffects = new ArrayList();
        // The adapter keeps this visibleEffects reference, so the list must be filled in place
        // rather than replaced.
        effectsAdapter = new EffectsAdapter(this, visibleEffects);

        effectsList.setItemViewCacheSize(10);
        gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        // Every position spans one column, so each row holds four equal cells.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        effectsList.setLayoutManager(gridLayoutManager);
        effectsList.setAdapter(effectsAdapter);


        // Posted so that the scroll to the top runs after the adapter is attached and laid out.
        effectsList.post(new Runnable() {
            @Override
            public void run() {
                effectsList.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * Parses the raw response off the main thread; onPostExecute runs on the main thread and
     * starts paging.
     */
    public class EffectsLoadTask extends AsyncTask<String, Integer, String> {

        private String responseJson;
        private String baseUrl;

        public EffectsLoadTask(String res, String baseUrl) {
            this.responseJson = res;
            this.baseUrl = baseUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // mkdir creates only the last directory level, so the parent of this path must already
            // exist.
            File effectsTempDir = new File(AppPaths.getEffectsDir());
            if (!effectsTempDir.exists()) {
                effectsTempDir.mkdir();
            }
        }

        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... arg0) {
            try {
                // The placeholder is added before parsing, so allEffects holds at least one item
                // on every path, including a null response or a parse error.
                allEffects.add(new EffectItem("", "", "", ""));
                if (responseJson != null) {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    JSONArray jsonArray = jsonObject.getJSONArray("effect_list");
                    // This value is overwritten in onPostExecute with allEffects.size(), which
                    // counts the placeholder.
                    totalEffects = jsonArray.length();
                    // Entries are read only when the array has more than one element; otherwise
                    // only the placeholder remains and allLoaded is set.
                    if (jsonArray.length() > 1) {
                        allLoaded = false;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            String effectName = obj.getString("eff_id");
                            String displayName = obj.getString("eff_name");
                            // The preview and JSON paths in the response are relative and get the
                            // stored base URL as a prefix.
                            String previewUrl = baseUrl + obj.getString("eff_preview");
                            String jsonPath = baseUrl + obj.getString("eff_jsonpath");

                            allEffects.add(new EffectItem(effectName, displayName, previewUrl, jsonPath));
                        }
                    } else {
                        allLoaded = true;
                    }


                } else {
                    // With a null response, the error state appears only if allEffects is empty,
                    // which the placeholder above rules out.
                    allLoaded = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (allEffects.size() > 0) {

                            } else {
                                showErrorState();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                loading = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (allEffects.size() > 0) {
                        } else {
                            showErrorState();
                        }
                    }
                });
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String s) {
            // Clears loading before paging so that the scroll listener can request further pages.
            loading = false;
            progressBar.setVisibility(View.GONE);
            if (allEffects.size() != 0) {
                // Example: 12 array entries plus the placeholder give 13, so the first page copies
                // 10 items and the next copies the remaining 3.
                totalEffects = allEffects.size();
                loadNextPage();
            } else {
                totalEffects = 0;
                showErrorState();  //Load More Failed, so will be showing Error
            }
        }

    }

    @SuppressLint("WrongConstant")
    public void showErrorState() {
        try {
            errorLayout.setVisibility(View.VISIBLE);
            effectsList.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @SuppressLint("WrongConstant")
    public void hideEmptyState() {
        try {
            errorLayout.setVisibility(View.GONE);
            effectsList.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Static, so its value is shared with any other code that reads or writes it.
     */
    public static boolean isDownloading = false;

    @Override
    public void onBackPressed() {
        // While a download is flagged, back is refused with a toast.
        if (!isDownloading) {
            if (fromKeyboard) {
                Intent i = new Intent(this, KeyboardMainActivity.class);
                // CLEAR_TOP removes activities above an existing KeyboardMainActivity in the task
                // instead of stacking a new copy on top.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else {

                finish();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Wait! Download In Progress", Toast.LENGTH_SHORT).show();
        }

    }

    @SuppressLint("WrongConstant")
    @Override
    public void onResume() {
        super.onResume();
        try {
            LocaleHelper.applyLocale(this);
        } catch (Exception e) {

        }
    }

    @SuppressLint("WrongConstant")
    public String loadEffects() {
        effectsList.setVisibility(View.VISIBLE);
        hideEmptyState();
        // The full-screen spinner appears on a first load or after an error; otherwise the request
        // runs with no spinner.
        if (firstLoad || errorLayout.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
        loading = true;
        // The URL is the stored base URL followed by the JSON folder and the effects file name; if
        // no base URL is stored, an empty string is used.
        final String baseUrl = preferences.getString(KeyboardBackgrounds.baseUrlKey, "");
        String endUrl = KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.newEffectsFile;
        String newUrl = baseUrl + endUrl;
        StringRequest request = new StringRequest(newUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        // The raw response and base URL go to a new task, which parses them and
                        // triggers the first page.
                        new EffectsLoadTask(res, baseUrl).execute();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure, paging stops for good, and the error layout appears only if
                        // no effects are held.
                        progressBar.setVisibility(View.GONE);
                        allLoaded = true;
                        loading = false;
                        if (allEffects.size() > 0) {
                        } else {
                            showErrorState();
                        }
                    }
                });
        RequestQueues.getQueue(this).add(request);
        // The return value is always an empty string; the result arrives through the callbacks.
        return "";
    }

}
