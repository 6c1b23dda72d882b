/*
 * Shows a four-column, paged grid of keyboard sounds listed in a JSON file on a server whose base
 * URL is kept in shared preferences. onCreate finds the views and runs setupRecyclerView before
 * loadSounds queues a Volley request. SoundListTask parses the reply into soundItems on a worker
 * thread, then calls loadNextPage on the main thread. loadNextPage copies up to ten entries at a
 * time into displayedItems, the list given to the adapter, and a scroll listener asks for more
 * pages at the bottom of the grid. The flags isLoading and allLoaded gate the first fetch and each
 * new page, and a static download flag holds back navigation.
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
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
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
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.SoundItem;

import java.util.ArrayList;

import app.diy.SoundAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;

public class IOSSoundListActivity extends Activity {
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public SoundAdapter adapter;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AdManager adManager;
    public RelativeLayout emptyView, retryLayout, loadMoreContainer;
    /**
     * Static, so every instance of this screen shares it and other code can set it; onCreate
     * clears it, and while it is true onBackPressed refuses to leave.
     */
    public static boolean downloadInProgress = false;
    /**
     * Set from the isFromKb intent extra; it decides whether going back restarts the keyboard main
     * screen or just finishes.
     */
    public boolean isFromKeyboard = false;

    public GridLayoutManager layoutManager;

    /**
     * totalCount is the number of entries to page through, replaced by soundItems.size() once
     * parsing ends; loadedCount is how many have been copied into displayedItems so far.
     */
    public int totalCount, loadedCount;

    /**
     * allLoaded stops further paging, isLoading is raised by loadSounds and lowered in
     * onPostExecute, and firstLoad decides whether the full-screen progress bar appears.
     */
    public boolean allLoaded, isLoading, firstLoad;
    /**
     * Holds every parsed entry, including the two entries added ahead of the JSON; displayedItems
     * is the paged part of it that the adapter is given.
     */
    public ArrayList<SoundItem> soundItems;
    public ArrayList<SoundItem> displayedItems;
    public ProgressBar loadMoreProgress;

    public FirebaseAnalytics analytics;

    public IOSSoundListActivity() {
        totalCount = 0;
        loadedCount = 0;
        allLoaded = false;
        isLoading = false;
        firstLoad = true;
        soundItems = new ArrayList<>();
        displayedItems = new ArrayList<>();
    }

    @Override
    public void attachBaseContext(Context base) {
        // Wraps the base context in the language saved by LocaleHelper so resources loaded through
        // this context resolve in that language; onResume applies it again.
        super.attachBaseContext(LocaleHelper.wrap(base, LocaleHelper.loadLanguage(base)));
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Only on API level 26 is the orientation left unspecified; every other version is locked
        // to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_ioslist);
        logScreenEvent(this);

        // Reset because the static field may still hold a value from an earlier instance, which
        // would otherwise block back navigation from the start.
        downloadInProgress = false;
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        adManager = new AdManager(getApplicationContext());
        try {
            // A missing extra yields false, and any exception while reading the intent is ignored,
            // leaving the default false.
            isFromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception e) {
        }
        allLoaded = false;

        recyclerView = findViewById(2131428924);

        progressBar = findViewById(R.id.progress);
        emptyView = findViewById(R.id.layoutEmpty);
        retryLayout = findViewById(R.id.layoutTryAgain);
        loadMoreContainer = findViewById(R.id.layoutLoadMore);
        loadMoreProgress = findViewById(R.id.progressLoadMore);

        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        findViewById(2131428265).setOnClickListener(v -> {
            onBackPressed();
        });
        // Retry acts only with a network connection. It resets firstLoad and loadedCount and
        // starts a new soundItems list. It skips loadSounds while the progress bar is still
        // visible, so a second request is not queued during a first load.
        retryLayout.setOnClickListener(v -> {
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                firstLoad = true;
                loadedCount = 0;
                soundItems = new ArrayList<>();
                if (progressBar.getVisibility() != View.VISIBLE) loadSounds();
            }
        });

        // Must run before the first loadSounds, because it replaces soundItems and displayedItems;
        // a fetch started earlier would fill a list the screen no longer reads.
        setupRecyclerView();
        // Without a network the empty view is shown at once and no request is queued; the retry
        // layout is the way back.
        if (!allLoaded && !isLoading) {
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) loadSounds();
            else showEmptyState();
        }
        // Each scroll posts the check to the view's message queue, so it runs after the scroll
        // callback returns. A page is requested once the last visible position reaches the final
        // item: with 10 items and position 9 visible, 9 <= 9 calls loadNextPage. The
        // first-position test rejects -1, which the layout manager returns when nothing is
        // visible.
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

        // A skeleton placeholder is drawn over the load frame and handed to AdManager together
        // with the banner view and the placement name SoundBanner.
        Skeleton skeletonLayout = SkeletonLayoutUtils.createSkeleton(findViewById(R.id.loadFrame));
        skeletonLayout.showSkeleton();
        adManager.showAdForProviderInline(this, findViewById(R.id.bannerView), skeletonLayout, "SoundBanner");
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
        // While the static flag is set, back is refused with a toast. Otherwise, a screen opened
        // from the keyboard starts KeyboardMainActivity with CLEAR_TOP, which removes activities
        // above an existing instance of it, and then finishes.
        if (!downloadInProgress) {
            if (isFromKeyboard) {
                Intent intent = new Intent(IOSSoundListActivity.this, KeyboardMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else finish();
        } else
            Toast.makeText(getApplicationContext(), "Please Wait! Download In Progress", Toast.LENGTH_SHORT).show();

    }

    @SuppressLint("WrongConstant")
    public String loadSounds() {
        recyclerView.setVisibility(View.VISIBLE);
        showList();
        // The full progress bar appears only on a first load or while the empty view is up;
        // clearing firstLoad keeps later page loads to the smaller load-more indicator.
        if (firstLoad || emptyView.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            firstLoad = false;
        }

        isLoading = true;
        // The request URL is the stored base URL plus the JSON folder and file names from
        // KeyboardBackgrounds. The same base URL goes to SoundListTask to prefix the relative
        // paths inside the JSON.
        String baseUrl = prefs.getString(KeyboardBackgrounds.baseUrlKey, "");
        String stringURL = baseUrl + KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.soundsFile;

        StringRequest stringRequest = new StringRequest(stringURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers the response on the main thread, where AsyncTask.execute
                        // has to be called; parsing then runs on a worker thread.
                        new SoundListTask(response, baseUrl).execute();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request marks the list finished, so scrolling asks for no more pages;
                // the empty view appears only if nothing was parsed before.
                progressBar.setVisibility(View.GONE);
                allLoaded = true;
                if (soundItems.size() <= 0) showEmptyState();
            }
        });

        // Add the request to the RequestQueue.
        RequestQueues.getInstance(getApplicationContext()).add(stringRequest);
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
     * Parses the server JSON on a worker thread, then starts paging on the main thread. It writes
     * soundItems, totalCount and allLoaded from the worker thread, the same fields that the scroll
     * listener and loadNextPage read on the main thread.
     */
    public class SoundListTask extends AsyncTask<String, Integer, String> {
        public String jsonData, baseUrl;

        public SoundListTask(String data, String baseUrl) {
            super();
            jsonData = data;
            this.baseUrl = baseUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... params) {
            try {
                // Two entries go at the head of the list before any parsing, one with empty fields
                // and one named Default, so they lead the grid ahead of the server sounds.
                soundItems.add(new SoundItem("", "", ""));
                soundItems.add(new SoundItem("Default", "Default", "Default"));
                if (jsonData != null) {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    JSONArray jsonArray = jsonObject.getJSONArray("sound_list");
                    totalCount = jsonArray.length();

                    // An array with zero or one element stops parsing with allLoaded set.
                    // onPostExecute then sees a size of 2, so only the two leading entries are
                    // shown.
                    if (jsonArray.length() <= 1) {
                        allLoaded = true;
                        return null;
                    }
                    allLoaded = false;

                    for (int n = 0; n < jsonArray.length(); n++) {
                        JSONObject object = jsonArray.getJSONObject(n);
                        String auth = object.getString("sound_name");
                        // Preview and file paths are stored relative to the base URL and prefixed
                        // here. A missing key throws JSONException and ends the loop, but the
                        // entries added before it stay and are still paged in.
                        String thumb = baseUrl + object.getString("sound_preview");
                        String main = baseUrl + object.getString("sound_file");
                        soundItems.add(new SoundItem(auth, thumb, main));

                    }
                } else {
                    // A null body marks loading done; the empty-state check goes through
                    // runOnUiThread because it changes views.
                    allLoaded = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (soundItems.size() <= 0) {
                                showEmptyState();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (soundItems.size() <= 0) {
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
            // Runs on the main thread after parsing. totalCount becomes the full list size,
            // leading entries included: 23 server sounds give 25 entries, and paging copies 10,
            // 10, then 5.
            isLoading = false;
            progressBar.setVisibility(View.GONE);
            if (soundItems.size() == 0) {
                totalCount = 0;
                showEmptyState();
            } else {
                totalCount = soundItems.size();
                loadNextPage();
            }
        }
    }

    /**
     * The adapter is given displayedItems, which loadNextPage appends to in place before
     * notifying. Replacing that list anywhere else would leave the adapter without the new items.
     * Each position spans one of four columns, so every row holds four sounds.
     */
    public void setupRecyclerView() {
        soundItems = new ArrayList<>();
        displayedItems = new ArrayList<>();
        adapter = new SoundAdapter(this, displayedItems);
        // Up to ten off-screen item views are kept for reuse without rebinding.
        recyclerView.setItemViewCacheSize(10);
        layoutManager = new GridLayoutManager(getApplicationContext(), 4, RecyclerView.VERTICAL, false);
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
     * Copies the next slice of soundItems into displayedItems. With fewer than ten entries, all of
     * them are copied at once and allLoaded is set without advancing loadedCount, so only
     * allLoaded keeps them from being copied twice. Otherwise ten entries from loadedCount are
     * copied, or the remainder when fewer than ten are left, which also sets allLoaded.
     */
    public void loadNextPage() {

        try {
            loadMoreContainer.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            if (totalCount < 10) {
                for (int n = 0; n < totalCount; n++) {
                    displayedItems.add(soundItems.get(n));
                }
                allLoaded = true;
            } else {
                if (loadedCount + 10 <= totalCount) {
                    for (int n = loadedCount; n < loadedCount + 10; n++) {
                        displayedItems.add(soundItems.get(n));
                    }
                    loadedCount = loadedCount + 10;
                } else {
                    for (int n = loadedCount; n < totalCount; n++) {
                        displayedItems.add(soundItems.get(n));
                    }
                    allLoaded = true;
                    loadedCount = totalCount;
                }
            }

            // The adapter is notified one second later through a Handler on the calling thread's
            // looper, so the load-more indicator shows for that time. If displayedItems is still
            // empty, the indicator stays on screen.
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
     * Swaps the list for the empty/retry view, the reverse of showList; exceptions from the views
     * are ignored.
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
     * Logs an event named select_content followed by the simple class name, here
     * select_contentIOSSoundListActivity, with the full class name as content_type. Exceptions are
     * swallowed so analytics cannot abort onCreate.
     */
    public final void logScreenEvent(Context context) {
        try {
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "" + getClass().getName());
            analytics.logEvent("select_content" + getClass().getSimpleName(), bundle);
        } catch (Exception e) {
        }
    }
}
