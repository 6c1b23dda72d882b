/*
 * Lists downloadable keyboard effects in a four-column grid, fetched as JSON and revealed ten at a
 * time. fetchEffects requests a JSON file at a base URL stored in preferences. On success,
 * EffectListTask parses it on a background thread into allEffects, and its onPostExecute calls
 * loadNextPage, which copies the next slice into visibleEffects, the list the adapter displays.
 * Scrolling to the last item loads more pages until isLoadComplete is set. The request callbacks,
 * the task and the scroll listener share the paging flags and counters, and the static
 * isDownloading flag blocks back navigation while it is true.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import com.android.volley.toolbox.StringRequest;
import network.RequestQueues;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.solvirex.ioskeyboard.iphonekeyboard.models.EffectItem2;

import java.io.File;
import java.util.ArrayList;

import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;
import app.diy.EffectListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IOSEffectListActivity extends Activity {
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public FirebaseAnalytics analytics;
    public ImageView backButton;

    /**
     * Reset to false in onCreate; while it is true, onBackPressed shows a toast and stays on this
     * screen.
     */
    public static boolean isDownloading = false;
    public RecyclerView recyclerView;
    public EffectListAdapter adapter;
    public GridLayoutManager layoutManager;
    /**
     * The full parsed list. Each parse run first appends a blank item and then the real effects
     * after it.
     */
    public ArrayList<EffectItem2> allEffects = new ArrayList<>();
    /**
     * The list handed to the adapter. It grows only through loadNextPage, and each addition is
     * followed by a range-insert notification.
     */
    public ArrayList<EffectItem2> visibleEffects = new ArrayList<>();
    public ProgressBar loadingBar;
    public ProgressBar pageProgress;
    public RelativeLayout emptyView;
    public RelativeLayout refreshLayout;
    public RelativeLayout pageLoadingLayout;

    public boolean isFromKeyboard = false;


    /**
     * First set to the JSON array length, then overwritten in onPostExecute with
     * allEffects.size(), which counts the blank item; for example, 25 entries give 26.
     */
    public int totalEffects = 0;
    /**
     * The number of allEffects items already copied into visibleEffects; it is the start index of
     * the next page.
     */
    public int loadedCount = 0;
    public boolean isLoadComplete = false;
    public boolean isLoading = false;
    /**
     * While true, fetchEffects shows the full loading bar; the first fetch clears it and Retry
     * sets it again.
     */
    public boolean isFirstLoad = true;
    public AdManager adManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT==Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.effect_listing_lay);
        logSelectContent(this);
        isDownloading = false;

        try {
            isFromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception e) {
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
        adManager = new AdManager(getApplicationContext());

        isLoadComplete = false;

        recyclerView = findViewById(R.id.recyclerView);
        loadingBar = findViewById(R.id.loadingBar);
        emptyView = findViewById(R.id.emptyView);
        refreshLayout = findViewById(R.id.refreshLayout);
        pageLoadingLayout = findViewById(R.id.pageLoadingLayout);
        pageProgress = findViewById(R.id.pageProgress);

        backButton = findViewById(R.id.main_back);
        backButton.setOnClickListener(v -> {
            onBackPressed();
        });

        // Retry works only with a network connection. It resets paging and drops parsed items, and
        // fetches only when the loading bar is not already showing, so a request in flight is not
        // doubled.
        refreshLayout.setOnClickListener(v -> {
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                isFirstLoad = true;
                loadedCount = 0;
                allEffects = new ArrayList<>();
                if (!(loadingBar.getVisibility() == View.VISIBLE)) {
                    fetchEffects();
                }
            }

        });

        setupRecyclerView();

        // Without a network connection the empty view (with its Retry layout) appears at once
        // instead of a request.
        if (!isLoadComplete && !isLoading) {
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                fetchEffects();
            } else {
                showEmptyView();
            }
        }


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Posting the check runs it after the current layout pass, so item counts and
                // visible positions match what is on screen.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int totalItemCount = layoutManager.getItemCount();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        // Fires when the last visible index reaches the final item.
                        // firstVisibleItem >= 0 rules out the -1 returned when no child is laid
                        // out. For example, with 20 items and item 19 visible, the next page is
                        // loaded.
                        if ((totalItemCount - 1) <= lastVisibleItem && firstVisibleItem >= 0) {
                            if (!isLoading && !isLoadComplete) {
                                loadNextPage();
                            }
                        }
                    }
                });
            }
        });

        // A banner for "EffectBanner" loads into litesizeadds while a skeleton placeholder covers
        // the left_item layout.
        Skeleton skeleton = SkeletonLayoutUtils.createSkeleton((RelativeLayout) findViewById(R.id.left_item));
        skeleton.showSkeleton();
        adManager.showBannerByPreference(this, (RelativeLayout) findViewById(R.id.litesizeadds),skeleton, "EffectBanner", false);
    }

    public final void logSelectContent(Context ctx) {
        try {
            analytics = FirebaseAnalytics.getInstance(ctx);
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "" + this.getClass().getName());
            analytics.logEvent("select_content" + this.getClass().getSimpleName(), params);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        if (!isDownloading) {
            if (isFromKeyboard) {
                Intent intent = new Intent(IOSEffectListActivity.this, KeyboardMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Wait! Download In Progress", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * An inner class, so it reads and writes the activity's lists and paging flags directly.
     */
    public class EffectListTask extends AsyncTask<String, Integer, String> {
        public String json;
        public String baseUrl;

        public EffectListTask(String json, String baseUrl) {
            this.json = json;
            this.baseUrl = baseUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            File tmpDirectory = new File(AppPaths.getEffectsFolder());
            if (!tmpDirectory.exists()) {
                // mkdir creates only the last folder in the path, so its parent must already
                // exist.
                tmpDirectory.mkdir();
            }
        }

        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... strings) {
            try {
                // Appended before parsing, even when json is null, so allEffects holds at least
                // this entry once the run ends.
                allEffects.add(new EffectItem2("", "", "", ""));
                if (json != null) {
                    JSONObject jo = new JSONObject(json);

                    JSONArray effectarray = jo.getJSONArray("effect_list");
                    totalEffects = effectarray.length();
                    // An array with zero or one entry counts as the end: nothing from it is
                    // parsed, and only the blank item remains.
                    if (effectarray.length() <= 1) {
                        isLoadComplete = true;
                        return null;
                    }
                    isLoadComplete = false;

                    for (int i = 0; i < effectarray.length(); i++) {

                        JSONObject explrObject = effectarray.getJSONObject(i);
                        String id = explrObject.getString("eff_id");
                        String name = explrObject.getString("eff_name");
                        // Preview and zip paths in the JSON are relative and are joined to the
                        // same base URL the list came from.
                        String preview = baseUrl + explrObject.getString("eff_preview");
                        String zippath = baseUrl + explrObject.getString("eff_zippath");
                        allEffects.add(
                                new EffectItem2(id, name, preview, zippath)
                        );
                    }
                } else {
                    isLoadComplete = true;
                    // View changes must happen on the UI thread, so the empty-view check is posted
                    // there from the background thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (allEffects.size() <= 0) {
                                showEmptyView();
                            }
                        }
                    });
                }

            } catch (final JSONException e) {
                // On a parse error, items added before the failing entry are kept and the empty
                // view is shown only if there are none.
                runOnUiThread(new Runnable() {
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
        public void onPostExecute(String values) {
            // Runs on the UI thread. It clears isLoading so scrolling can page again, then
            // recounts totalEffects from allEffects and shows the first page.
            isLoading = false;
            loadingBar.setVisibility(View.GONE);

            if (allEffects.size() == 0) {
                totalEffects = 0;
                showEmptyView();
            } else {
                totalEffects = allEffects.size();
                loadNextPage();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            LocaleHelper.updateLocale(this);
        } catch (Exception e) {
        }
    }

    @SuppressLint("WrongConstant")
    public String fetchEffects() {
        recyclerView.setVisibility(View.VISIBLE);

        showList();
        if (isFirstLoad || emptyView.getVisibility() == View.VISIBLE) {
            loadingBar.setVisibility(View.VISIBLE);
            isFirstLoad = false;
        }
        isLoading = true;
        String baseUrl = preferences.getString(KeyboardBackgrounds.baseUrlKey, "");
        // The URL is the stored base, then the JSON folder, then the effects file name from
        // KeyboardBackgrounds; the same base is passed on to prefix item paths.
        String jsonUrl = baseUrl + KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.effectsFile;
        StringRequest jsonObjectRequest = new StringRequest(jsonUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String aMeta) {
                // Parsing is handed to EffectListTask so it runs off the main thread.
                new EffectListTask(aMeta, baseUrl).execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingBar.setVisibility(View.GONE);

                // Marking the load complete stops the scroll listener from paging after a failed
                // request; the empty view appears only if nothing had been loaded.
                isLoadComplete = true;
                if (allEffects.size() <= 0) {
                    showEmptyView();
                }
            }
        });

        // The request goes onto the shared RequestQueues queue; the returned empty string carries
        // no result.
        RequestQueues.getInstance(getApplicationContext()).add(jsonObjectRequest);

        return "";
    }

    @SuppressLint("WrongConstant")
    public void showEmptyView() {
        try {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @SuppressLint("WrongConstant")
    public void showList() {
        try {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, LocaleHelper.getLanguage(newBase)));
    }

    /**
     * Starts both lists empty and binds the adapter to visibleEffects, so later additions appear
     * once notified. Every span size is 1, so each row holds four items. Scrolling back to the top
     * is posted so it runs after the list is attached.
     */
    public void setupRecyclerView() {
        allEffects = new ArrayList<>();
        visibleEffects = new ArrayList<>();
        adapter = new EffectListAdapter(this, visibleEffects);
        recyclerView.setItemViewCacheSize(10);
        layoutManager = new GridLayoutManager(getApplicationContext(), 4, RecyclerView.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                return 1;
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

    // Moves the next page of up to 10 effects into the visible list
    @SuppressLint("WrongConstant")
    public void loadNextPage() {
        try {
            pageLoadingLayout.setVisibility(View.VISIBLE);
            pageProgress.setVisibility(View.VISIBLE);
            // The size before adding is recorded so that only the newly appended range is reported
            // to the adapter.
            int insertStart = visibleEffects.size();
            // Worked example with 26 items: the calls copy indices 0–9 and then 10–19. On the
            // third call, 20+10 exceeds 26, so indices 20–25 are copied, loadedCount becomes 26
            // and loading is complete. With fewer than 10 items, say 6, all of them are copied
            // from index 0 in one call, which also completes loading.
            if (totalEffects >= 10) {
                if ((loadedCount + 10) <= totalEffects) {
                    for (int k = loadedCount; k < loadedCount + 10; k++) {
                        visibleEffects.add(allEffects.get(k));
                    }
                    loadedCount = loadedCount + 10;
                } else {
                    for (int k = loadedCount; k < totalEffects; k++) {
                        visibleEffects.add(allEffects.get(k));
                    }
                    loadedCount = totalEffects;
                    isLoadComplete = true;
                }
            } else {
                for (int k = 0; k < totalEffects; k++) {
                    visibleEffects.add(allEffects.get(k));
                }
                isLoadComplete = true;
            }
            // The count is the number of items added in this call, which is zero when nothing was
            // left to copy.
            adapter.notifyItemRangeInserted(insertStart, visibleEffects.size() - insertStart);

            // The Handler is bound to the calling thread's looper; the inner runOnUiThread makes
            // sure the views are changed on the UI thread either way.
            final Handler handler = new Handler();
            // After one second, the page spinner is hidden.
            // If visibleEffects is empty, the spinner stays visible.
            handler.postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    if (visibleEffects.size() != 0) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                pageLoadingLayout.setVisibility(View.GONE);
                                pageProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 1000);
        } catch (Exception e) {
        }
    }

}
