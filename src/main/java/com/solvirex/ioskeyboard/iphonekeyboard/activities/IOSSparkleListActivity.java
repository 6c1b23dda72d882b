/*
 * Shows a five-column, paged grid of sparkle animations listed in a JSON file on a server whose
 * base URL is kept in shared preferences. onCreate finds the views and runs setupRecyclerView
 * before loadSparkles queues a Volley request. SparkleListTask parses the reply into sparkleItems
 * on a worker thread, then calls loadNextPage, which copies up to ten entries at a time into
 * displayedItems, the adapter's list. A scroll listener asks for further pages at the bottom of
 * the grid, isLoading and allLoaded gate those requests, and a static download flag holds back
 * navigation.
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
import android.os.Build;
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
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.AnimationItem;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorItem;

import java.util.ArrayList;

import app.diy.SparkleListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;

public class IOSSparkleListActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public SparkleListAdapter adapter;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AdManager adManager;
    public RelativeLayout emptyView, retryLayout, loadMoreContainer;
    /**
     * Static and public, so every instance shares it and other code can set it; onCreate clears
     * it, and while it is true onBackPressed shows a toast instead of leaving.
     */
    public static boolean downloadInProgress = false;
    /**
     * Read from the isFromKb intent extra; when true, going back reopens KeyboardMainActivity
     * instead of only finishing.
     */
    public boolean isFromKeyboard = false;

    public GridLayoutManager layoutManager;

    /**
     * totalCount is the number of entries to page through, overwritten with sparkleItems.size()
     * after parsing; loadedCount counts the entries already copied into displayedItems.
     */
    public int totalCount, loadedCount;

    /**
     * allLoaded ends paging, isLoading covers the time from the request until parsing ends or
     * fails, and firstLoad decides whether the full-screen progress bar is shown.
     */
    public boolean allLoaded, isLoading, firstLoad;
    /**
     * Every parsed sparkle plus one blank entry added ahead of the JSON; displayedItems is the
     * paged part handed to the adapter.
     */
    public ArrayList<AnimationItem> sparkleItems;
    public ArrayList<AnimationItem> displayedItems;
    public ProgressBar loadMoreProgress;

    public FirebaseAnalytics analytics;
    public ArrayList<ColorItem> pendingItems;

    public IOSSparkleListActivity() {
        totalCount = 0;
        loadedCount = 0;
        allLoaded = false;
        isLoading = false;
        firstLoad = true;
        sparkleItems = new ArrayList<>();
        displayedItems = new ArrayList<>();
    }

    @Override
    public void attachBaseContext(Context base) {
        // Wraps the base context in the language saved by LocaleHelper, so resources loaded
        // through it follow that choice; onResume applies the language again.
        super.attachBaseContext(LocaleHelper.wrap(base, LocaleHelper.loadLanguage(base)));
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ios_sparkles);
        logScreenEvent(this);

        // Only API level 26 leaves the orientation unspecified; every other version locks the
        // screen to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        try {
            isFromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception e) {
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Cleared because the static value may remain from an earlier instance and would otherwise
        // block back navigation.
        downloadInProgress = false;
        prefsEditor = prefs.edit();
        adManager = new AdManager(getApplicationContext());

        allLoaded = false;

        recyclerView = findViewById(2131428925);

        progressBar = findViewById(R.id.progress);
        emptyView = findViewById(R.id.layoutEmpty);
        retryLayout = findViewById(R.id.layoutTryAgain);
        loadMoreContainer = findViewById(R.id.layoutLoadMore);
        loadMoreProgress = findViewById(R.id.progressLoadMore);
        loadedCount = 0;
        // Retry needs a network connection. It resets firstLoad and loadedCount and starts a new
        // sparkleItems list. It calls loadSparkles only while the progress bar is hidden, so no
        // second request is queued during a first load.
        retryLayout.setOnClickListener(v -> {
            if (NetworkUtils.isNetworkAvailable(this)) {
                firstLoad = true;
                loadedCount = 0;
                sparkleItems = new ArrayList<>();
                if (progressBar.getVisibility() != View.VISIBLE) loadSparkles();
            }
        });

        // Must come before the first loadSparkles, since it replaces sparkleItems and
        // displayedItems and binds the adapter to the new displayedItems.
        setupRecyclerView();
        // With no network the empty view appears immediately and nothing is fetched until retry is
        // tapped.
        if (!allLoaded && !isLoading) {
            if (NetworkUtils.isNetworkAvailable(this)) loadSparkles();
            else showEmptyState();
        }
        // The check is posted to the view's message queue, so it runs after the scroll callback.
        // It fires once the last visible position reaches the final item: with 20 items and
        // position 19 visible, 19 <= 19 requests a page. A first position of -1 means nothing is
        // laid out and is rejected.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int itemCount = layoutManager.getItemCount();
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        if (((itemCount - 1) <= lastVisibleItemPosition) && firstVisibleItem >= 0) {
                            if (!isLoading && !allLoaded) {
                                loadNextPage();
                            }
                        }
                    }
                });
            }
        });


        findViewById(2131428121).setOnClickListener(v -> {
            onBackPressed();
        });
        // A skeleton placeholder covers the load frame and is passed to AdManager with the banner
        // view, the placement name SparkleBanner and a false flag.
        Skeleton skeletonLayout = SkeletonLayoutUtils.createSkeleton(findViewById(R.id.loadFrame));
        skeletonLayout.showSkeleton();
        adManager.showBannerByPreference(this, findViewById(R.id.bannerView), skeletonLayout, "SparkleBanner",false);

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            LocaleHelper.applyLanguage(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // The static flag blocks leaving while set. When the screen came from the keyboard,
        // KeyboardMainActivity is started with CLEAR_TOP, which clears activities above an
        // existing instance, before this one finishes.
        if (!downloadInProgress) {
            if (isFromKeyboard) {
                Intent intent = new Intent(IOSSparkleListActivity.this, KeyboardMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                finish();
            }

        } else
            Toast.makeText(getApplicationContext(), "Please Wait! Download In Progress", Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("WrongConstant")
    public String loadSparkles() {
        recyclerView.setVisibility(View.VISIBLE);
        showList();
        // The progress bar shows only on a first load or while the empty view is visible; clearing
        // firstLoad keeps later pages to the load-more indicator.
        if (firstLoad || emptyView.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            firstLoad = false;
        }

        isLoading = true;
        // Builds the URL from the stored base URL and the folder and sparkles file names in
        // KeyboardBackgrounds. The base URL is also passed on to prefix the relative paths in the
        // reply.
        String baseUrl = prefs.getString(KeyboardBackgrounds.baseUrlKey, "");
        String stringURL = baseUrl + KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.sparklesFile;

        StringRequest stringRequest = new StringRequest(stringURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley calls this on the main thread, as AsyncTask.execute requires; the
                        // JSON is parsed on a worker thread.
                        new SparkleListTask(response, baseUrl).execute();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, loading ends and the list counts as complete, so scrolling requests
                // nothing further. Lowering isLoading here lets a later retry pass the
                // onCreate-style checks. The empty view appears only if no entries exist.
                progressBar.setVisibility(View.GONE);
                allLoaded = true;
                isLoading = false;
                if (sparkleItems.size() <= 0) showEmptyState();
            }
        });

        // Add the request to the RequestQueue.
        RequestQueues.getInstance(IOSSparkleListActivity.this).add(stringRequest);
        return "";
    }

    @SuppressLint("WrongConstant")
    public void showList() {
        try {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Parses the reply on a worker thread and starts paging on the main thread. It writes
     * sparkleItems, totalCount, allLoaded and isLoading from the worker thread, fields that the
     * main thread reads in the scroll listener and loadNextPage.
     */
    public class SparkleListTask extends AsyncTask<String, Integer, String> {
        public String jsonData, baseUrl;

        public SparkleListTask(String data, String baseUrl) {
            super();
            jsonData = data;
            this.baseUrl = baseUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... params) {
            try {
                // One blank entry is placed at the head before parsing, which is why onPostExecute
                // treats a size of 1 as empty.
                sparkleItems.add(new AnimationItem("", "", ""));
                if (jsonData != null) {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    JSONArray jsonArray = jsonObject.getJSONArray("sparkle_list");
                    totalCount = jsonArray.length();

                    // Zero or one sparkle ends parsing with only the blank entry in the list.
                    // onPostExecute then sees a size of 1 and shows the empty view, so a file with
                    // a single sparkle displays nothing.
                    if (jsonArray.length() <= 1) {
                        allLoaded = true;
                        return null;
                    }
                    allLoaded = false;

                    for (int n = 0; n < jsonArray.length(); n++) {
                        JSONObject object = jsonArray.getJSONObject(n);
                        String auth = object.getString("sparkle_name");
                        // Preview and file paths are relative and get the base URL prefixed. A
                        // missing key throws JSONException and stops the loop, keeping the
                        // sparkles already added.
                        String thumb = baseUrl + object.getString("sparkle_preview");
                        String main = baseUrl + object.getString("sparkle_file");
                        sparkleItems.add(new AnimationItem(auth, thumb, main));

                    }
                } else {
                    // A null body ends loading; the empty-state check is run through runOnUiThread
                    // because it changes views.
                    allLoaded = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sparkleItems.size() <= 0) {
                                showEmptyState();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                // Malformed JSON is swallowed after clearing isLoading; onPostExecute still runs
                // and decides between the empty view and paging.
                isLoading = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sparkleItems.size() <= 0) {
                            showEmptyState();
                        }
                    }
                });
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String result) {


            // Runs on the main thread. A size of 1 or less means only the blank entry exists, so
            // the empty view is shown. Otherwise, totalCount becomes the full size: 12 sparkles
            // give 13 entries, paged as 10 and then 3.
            isLoading = false;
            progressBar.setVisibility(View.GONE);
            if (sparkleItems.size() <= 1) {
                totalCount = 0;
                showEmptyState();
            } else {
                totalCount = sparkleItems.size();
                loadNextPage();
            }
        }
    }

    /**
     * Replaces both lists and gives the adapter displayedItems, which loadNextPage appends to in
     * place before notifying. Every position spans one of five columns, so each row holds five
     * sparkles. Up to ten off-screen views are cached for reuse without rebinding.
     */
    public void setupRecyclerView() {
        sparkleItems = new ArrayList<>();
        displayedItems = new ArrayList<>();
        adapter = new SparkleListAdapter(this, displayedItems);
        recyclerView.setItemViewCacheSize(10);
        layoutManager = new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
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

    /**
     * Appends the next slice of sparkleItems to displayedItems. Under ten entries, all are copied
     * in one go and allLoaded is set while loadedCount stays 0, so allLoaded alone stops a repeat
     * copy. Otherwise ten entries from loadedCount are taken, or the shorter remainder, which sets
     * allLoaded and moves loadedCount to totalCount.
     */
    public void loadNextPage() {
        try {
            loadMoreContainer.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            if (totalCount < 10) {
                for (int n = 0; n < totalCount; n++) {
                    displayedItems.add(sparkleItems.get(n));
                }
                allLoaded = true;
            } else {
                if (loadedCount + 10 <= totalCount) {
                    for (int n = loadedCount; n < loadedCount + 10; n++) {
                        displayedItems.add(sparkleItems.get(n));
                    }
                    loadedCount = loadedCount + 10;
                } else {
                    for (int n = loadedCount; n < totalCount; n++) {
                        displayedItems.add(sparkleItems.get(n));
                    }
                    allLoaded = true;
                    loadedCount = totalCount;
                }
            }

            // Notification is delayed one second through a Handler on the calling thread's looper,
            // which keeps the load-more indicator visible meanwhile. If displayedItems is empty,
            // the adapter is not notified and the indicator stays shown.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    if (displayedItems.size() != 0)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                                loadMoreContainer.setVisibility(View.GONE);
                                loadMoreProgress.setVisibility(View.GONE);

                            }
                        });
                }
            }, 1000);
        } catch (Exception e) {
        }
    }

    /**
     * Hides the grid behind the empty/retry view, the reverse of showList; view exceptions are
     * ignored.
     */
    @SuppressLint("WrongConstant")
    public void showEmptyState() {
        try {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }
    /**
     * Logs an event named select_content plus the simple class name,
     * select_contentIOSSparkleListActivity here, with the full class name as content_type.
     * Exceptions are ignored so analytics cannot interrupt onCreate.
     */
    private void logScreenEvent(Context context) {
        try {
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("content_type","" + getClass().getName());
            analytics.logEvent("select_content" + getClass().getSimpleName(), bundle);
        }catch (Exception e){}
    }
}
