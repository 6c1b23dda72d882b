/*
 * Fetches a list of emoji-art entries from a server, parses it in the background and shows it in a
 * two-column grid fifteen entries at a time. loadEmojiArtList posts the request. On success
 * ParseEmojiArtTask fills the static allItems list and calls loadNextPage, which copies the next
 * page into loadedItems, the list the adapter displays. A scroll listener calls loadNextPage again
 * once the last item is visible, guarded by the isLoading and allLoaded flags that every path
 * shares. Pull-to-refresh and a tap on the empty view reset the counters and start a new fetch,
 * while showError and showContent swap between the error layout and the grid.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.EmojiArtItem;

import cz.msebera.android.httpclient.Header;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.diy.ThumbnailGridAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;

public class IOSEmojiArtOnlineActivity extends AppCompatActivity {
    public SharedPreferences preferences;

    public RecyclerView recyclerView;
    public ThumbnailGridAdapter adapter;

    public ProgressBar loadingProgress, footerProgress;
    public RelativeLayout errorLayout, footerLayout, emptyView;
    public SwipeRefreshLayout swipeRefresh;

    public AppPreferences clickCounter;
    /**
     * True until a load starts; while true, loadEmojiArtList shows the centre spinner instead of
     * the footer one.
     */
    public boolean isFirstLoad = true;

    /**
     * Number of entries available for paging; it is set from the parsed array and then from
     * allItems.size().
     */
    public int totalCount = 0;
    /**
     * How many entries of allItems have been copied in 15-entry pages; it stays 0 when fewer than
     * 15 entries exist.
     */
    public int loadedCount = 0;
    /**
     * Set once no page remains or a request fails; it stops the scroll listener from paging.
     */
    public boolean allLoaded = false;
    /**
     * True from the start of a request until onPostExecute; it blocks paging and the footer
     * spinner in loadEmojiArtList.
     */
    public boolean isLoading = false;
    /**
     * Static, so every instance shares these lists and they outlive the activity. allItems holds
     * every parsed entry and loadedItems holds the displayed prefix; setupRecycler replaces both.
     */
    public static ArrayList<EmojiArtItem>
            allItems = new ArrayList<>(),
            loadedItems = new ArrayList<>();
    public GridLayoutManager layoutManager;
    /**
     * Read from the "isFromKb" extra; it decides where a back press goes.
     */
    public boolean fromKeyboard = false;

    /*
     * When RecyclerView scroll event
     * */
    public static int getFirstVisiblePosition(@NonNull RecyclerView.LayoutManager recyclerViewLayoutManager, boolean minus) {
        // With minus true a partly visible item counts, and with false only a fully visible one
        // does. GridLayoutManager extends LinearLayoutManager, so the grid here takes the first
        // branch; any other manager, or an empty span array, leaves -1.
        int firstItem = -1;
        if (recyclerViewLayoutManager instanceof LinearLayoutManager) {
            firstItem = minus ? ((LinearLayoutManager) recyclerViewLayoutManager).findFirstVisibleItemPosition() :
                    ((LinearLayoutManager) recyclerViewLayoutManager).findFirstCompletelyVisibleItemPosition();
        } else if (recyclerViewLayoutManager instanceof StaggeredGridLayoutManager) {
            // For a staggered grid only the first span's position is used.
            if (minus) {
                int[] firstItems = ((StaggeredGridLayoutManager) recyclerViewLayoutManager).findFirstVisibleItemPositions(null);
                if (firstItems != null && firstItems.length > 0) {
                    firstItem = firstItems[0];
                }
            } else {
                int[] lastItems = ((StaggeredGridLayoutManager) recyclerViewLayoutManager).findFirstCompletelyVisibleItemPositions(null);
                if (lastItems != null && lastItems.length > 0) {
                    firstItem = lastItems[0];
                }
            }


        }
        return firstItem;
    }

    /*
     * When RecyclerView scroll event
     * */
    public static int getLastVisiblePosition(@NonNull RecyclerView.LayoutManager recyclerViewLayoutManager, boolean minus) {
        // Linear and grid managers follow the same rules as getFirstVisiblePosition. For a
        // staggered grid, minus is ignored and the largest partly visible position across spans is
        // returned, so spans at 7 and 9 give 9.
        int lastItem = -1;
        if (recyclerViewLayoutManager instanceof LinearLayoutManager) {
            lastItem = minus ? ((LinearLayoutManager) recyclerViewLayoutManager).findLastVisibleItemPosition() :
                    ((LinearLayoutManager) recyclerViewLayoutManager).findLastCompletelyVisibleItemPosition();
        } else if (recyclerViewLayoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastItems = ((StaggeredGridLayoutManager) recyclerViewLayoutManager).findLastVisibleItemPositions(null);
            if (lastItems != null && lastItems.length > 0) {
                lastItem = findMaxPosition(lastItems);
            }
        }
        return lastItem;
    }

    public static int findMaxPosition(int[] lastPositions) {
        // Index 0 is read first, so the array must be non-empty; the caller checks its length. For
        // {4, 11, 8} the result is 11.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max)
                max = value;
        }
        return max;
    }

    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Logs "select_contentIOSEmojiArtOnlineActivity" with the full class name as content_type;
     * exceptions are swallowed.
     */
    private void logSelectContent(Context context) {
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle params = new Bundle();
            params.putString("content_type", "" + this.getClass().getName());
            mFirebaseAnalytics.logEvent("select_content" + this.getClass().getSimpleName(), params);
        } catch (Exception e) {

        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase, LocaleHelper.getSavedLanguage(newBase)));
    }

    @SuppressLint("WrongConstant")
    public String loadEmojiArtList() {
        recyclerView.setVisibility(View.VISIBLE);
        showContent();

        // The centre spinner is used for the first load and for a retry while the error layout is
        // visible; later loads use the footer spinner unless a load is already running.
        if (isFirstLoad || errorLayout.getVisibility() == View.VISIBLE) {
            loadingProgress.setVisibility(View.VISIBLE);
            isFirstLoad = false;
        } else {
            if (!isLoading) {
                footerLayout.setVisibility(View.VISIBLE);
                footerProgress.setVisibility(View.VISIBLE);
            }
        }
        // Set before the request so that neither the scroll listener nor the initial fetch guard
        // starts another load until onPostExecute clears it.
        isLoading = true;

        // With no stored base URL the default is empty; the same prefix is later joined to each
        // relative path in the JSON.
        String baseUrl = preferences.getString(KeyboardBackgrounds.baseUrlKey, "");
        String jsonFolderPath = KeyboardBackgrounds.jsonFolder;
        String folderFile = KeyboardBackgrounds.emojiArtFile;

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        // The value sent is the file name without its last extension, so "list.json" gives "list";
        // the name must contain a dot, or substring throws.
        requestParams.put("value", KeyboardBackgrounds.emojiArtFile.substring(0, KeyboardBackgrounds.emojiArtFile.lastIndexOf(".")));

        client.post(baseUrl + "GetData." + KeyboardBackgrounds.serverScript, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The body is decoded with the platform default charset and handed to a new parse
                // task together with the same base URL.
                String content = new String(response);
                new ParseEmojiArtTask(content, baseUrl).execute();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                // A failed request marks everything as loaded so scrolling requests no pages, and
                // shows the error layout only when no entries exist yet.
                loadingProgress.setVisibility(View.GONE);
                allLoaded = true;
                if (allItems.size() <= 0) {
                    showError();
                }
            }
        });
        // The returned string is always empty.
        return "";
    }

    /**
     * Parses the response off the main thread and appends each entry to allItems, then on the main
     * thread hides the spinners and shows either the first page or the error layout.
     */
    public class ParseEmojiArtTask extends AsyncTask<String, Integer, String> {

        public String baseUrl;

        public String jsonData;

        public ParseEmojiArtTask(String json, String baseUrl) {
            this.jsonData = json;
            this.baseUrl = baseUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Hides the footer before parsing begins.
            footerLayout.setVisibility(View.GONE);
        }

        @Override
        public String doInBackground(String... params) {
            JSONObject mainObject;
            try {
                mainObject = new JSONObject(jsonData);
                JSONArray array = mainObject.getJSONArray("emojiart_list");

                // totalCount briefly holds the array length; onPostExecute replaces it with
                // allItems.size().
                totalCount = array.length();
                if (array.length() >= 1) {
                    allLoaded = false;
                    for (int i = 0; i < totalCount; i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        String name = jsonObject.getString("emojiart_name");
                        // The preview, big preview and zip paths are relative, so each gets
                        // baseUrl as a prefix; a missing key throws JSONException, which ends the
                        // loop.
                        String imgUrl = baseUrl + jsonObject.getString("emojiart_preview_image");
                        String bigPreview = baseUrl + jsonObject.getString("emojiart_big_preview");
                        String zipUrl = baseUrl + jsonObject.getString("emojiart_zip");
                        String isShow = jsonObject.getString("is_show");

                        EmojiArtItem bigmojiItem = new EmojiArtItem(name, imgUrl, bigPreview, zipUrl, isShow);
                        // allItems is appended to here on the background thread and is not cleared
                        // first; refresh and retry give it a new list before they load.
                        allItems.add(bigmojiItem);
                    }
                } else {
                    // An empty array marks the list as complete.
                    allLoaded = true;
                }
            } catch (JSONException e) {
                // On a parse failure, entries added before it stay in allItems. The error layout
                // appears only when none were added, and the view calls are posted to the UI
                // thread because this code runs in the background.
                if (allItems.size() == 0) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showError();
                            }
                        });
                    } catch (Exception fe) {
                    }
                } else {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showContent();
                            }
                        });
                    } catch (Exception fe) {
                    }
                }
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String result) {
            footerProgress.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            isLoading = false;
            // Counting allItems rather than the array length means a partly parsed list pages only
            // the entries actually stored.
            if (allItems.size() == 0) {
                totalCount = 0;
                showError();
            } else {
                totalCount = allItems.size();
                loadNextPage();
            }

        }
    }

    @SuppressLint("WrongConstant")
    public void showContent() {
        try {
            errorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }
    }

    public void setupRecycler() {
        // Both static lists are replaced and the new adapter is bound to the new loadedItems, so
        // entries from an earlier load leave the grid.
        allItems = new ArrayList<>();
        loadedItems = new ArrayList<>();
        adapter = new ThumbnailGridAdapter(this, loadedItems);
        // Keeps six off-screen item views cached for reuse.
        recyclerView.setItemViewCacheSize(6);
        // Two vertical columns; every item spans one column, so each row holds two thumbnails.
        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The scroll is posted so that it runs after the new adapter has been laid out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                //Initial Beginning position
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * Copies the next page of up to 15 entries into loadedItems. With 40 entries, the first call
     * adds 0 to 14 and sets loadedCount to 15, and the second adds 15 to 29. The third finds that
     * 30 + 15 > 40, adds 30 to 39 and sets allLoaded. Any exception is swallowed.
     */
    public void loadNextPage() {
        try {
            // The range insert uses this start so only the new rows are notified.
            final int start = loadedItems.size();
            footerLayout.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.VISIBLE);
            // Fewer than 15 entries are added all at once from index 0 and end paging.
            if (totalCount < 15) {
                for (int i = 0; i < totalCount; i++) {
                    loadedItems.add(allItems.get(i));
                }
                allLoaded = true;
            } else {

                if ((loadedCount + 15) <= totalCount) {
                    for (int i = loadedCount; i < loadedCount + 15; i++) {
                        loadedItems.add(allItems.get(i));
                    }
                    loadedCount += 15;
                } else {
                    for (int i = loadedCount; i < totalCount; i++) {
                        loadedItems.add(allItems.get(i));
                    }
                    loadedCount = totalCount;
                    allLoaded = true;
                }
            }
            adapter.notifyItemRangeInserted(start, loadedItems.size() - start);
            // The footer is hidden one second later on the main thread, not at once.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    // The footer stays up when no items were loaded.
                    if (loadedItems.size() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                footerLayout.setVisibility(View.GONE);
                                footerProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 1000);
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("WrongConstant")
    public void showError() {
        try {
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        // When opened from the keyboard, going back starts KeyboardMainActivity with NEW_TASK and
        // CLEAR_TOP before finishing; otherwise it just finishes.
        if (fromKeyboard) {
            Intent backIntent = new Intent(IOSEmojiArtOnlineActivity.this, KeyboardMainActivity.class);
            backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(backIntent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception ignored) {
        }
        // Uses the bigmoji download layout, which supplies every view id looked up below.
        setContentView(R.layout.activity_bigmoji_download);

        logSelectContent(this);

        clickCounter = new AppPreferences(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        loadingProgress = findViewById(R.id.progress);
        errorLayout = findViewById(R.id.errorLayout);
        emptyView = findViewById(R.id.emptyLayout);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        footerProgress = findViewById(R.id.footerProgressBar);
        footerLayout = findViewById(R.id.footerlayout);
        // The footer starts hidden; loadEmojiArtList and loadNextPage show it.
        footerLayout.setVisibility(View.GONE);

        try {
            // Defaults to false when the extra is absent.
            fromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception e) {
        }

        //Pull to refresh
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onRefresh() {
                // Resets the counters and rebuilds the lists and adapter. It then sets isFirstLoad
                // so the reload uses the centre spinner, and sets isLoading so scrolling cannot
                // page during it.
                totalCount = 0;
                loadedCount = 0;
                setupRecycler();
                isFirstLoad = true;
                allItems = new ArrayList<>();
                isLoading = true;
                // The pull indicator is dismissed at once, and the spinner takes over.
                swipeRefresh.setRefreshing(false);
                // The request is skipped while the centre spinner is showing, which avoids a
                // second request on top of a running first load.
                if (loadingProgress.getVisibility() != View.VISIBLE) {
                    loadEmojiArtList();
                }
            }
        });

        setupRecycler();

        //Fetch Data
        if (!allLoaded && !isLoading) {
            // The data is fetched only with a network connection; otherwise the error layout is
            // shown directly. allLoaded and isLoading are both false on a fresh instance, so the
            // first fetch always passes the guard.
            if (NetworkUtils.isNetworkAvailable(IOSEmojiArtOnlineActivity.this)) {
                loadEmojiArtList();
            } else {
                showError();
            }
        }


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The check is posted so that it reads positions after the scroll has been laid
                // out.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int position = layoutManager.getItemCount();
                        int lastVisibleItem = getLastVisiblePosition(layoutManager, true);
                        int firstVisibleItem = getFirstVisiblePosition(layoutManager, true);

                        // Loads the next page once the last item is visible and the grid is not
                        // empty. With 30 items, a last visible position of 29 passes, since 30 - 1
                        // <= 29.
                        if (position - 1 <= lastVisibleItem && firstVisibleItem >= 0) {
                            if (!isLoading && !allLoaded) {
                                loadNextPage();
                            }
                        }
                    }
                });
            }
        });


        emptyView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // A tap retries only with a network connection, and resets isFirstLoad,
                // loadedCount and allItems before the request.
                if (NetworkUtils.isNetworkAvailable(IOSEmojiArtOnlineActivity.this)) {
                    isFirstLoad = true;
                    loadedCount = 0;
                    allItems = new ArrayList<>();
                    if (loadingProgress.getVisibility() != View.VISIBLE) {
                        loadEmojiArtList();
                    }
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Glide's request manager for this activity is destroyed only when the activity is
        // finishing, not when it is recreated.
        if (isFinishing()) {
            try {
                com.bumptech.glide.Glide.with(this).onDestroy();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The saved locale is applied again on every resume, and failures are ignored.
            LocaleHelper.applyLocale(this);
        } catch (Exception e) {
        }
    }
}
