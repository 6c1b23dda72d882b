/*
 * Shows a two-column grid of keyboard themes for one category, fetched from a server and shown
 * sixteen at a time. onCreate wires the views and starts loadThemes, which posts the category to
 * the server. ParseThemesTask parses the reply off the main thread into themeList, skipping themes
 * already installed as a package or present as a folder, then calls loadMore, which copies the
 * next page into visibleThemes, the list the adapter displays. Later pages are added when the
 * scroll listener sees the last item, and the flags isLoading, allLoaded and isFirstLoad plus the
 * counters totalCount and loadedCount are shared by these steps and reset by swipe-to-refresh and
 * retry.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewMainTitle;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ItemDetails;

import cz.msebera.android.httpclient.Header;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;

import app.diy.ImageListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;

public class IOSSeeMoreThemesActivity extends AppCompatActivity {

    public ImageView backButton;

    public SharedPreferences prefs;
    public String fromCategory;
    public IOSCustomTextViewMainTitle titleView;
    public RecyclerView recyclerView;
    public PackageManager packageManager;
    public TextView emptyText;
    public RelativeLayout errorLayout, retryLayout, loadMoreLayout;
    public ProgressBar progressBar;
    public ProgressBar loadMoreProgress;
    public AppPreferences appPreferences;
    public SwipeRefreshLayout swipeRefresh;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * themeList holds every parsed theme that passed the installed-or-downloaded filter;
     * visibleThemes holds the part of it copied so far by loadMore and is the list the adapter
     * shows.
     */
    public ArrayList<ItemDetails> themeList = new ArrayList<>(), visibleThemes = new ArrayList<>();
    public ImageListAdapter adapter;
    public GridLayoutManager layoutManager;
    /**
     * totalCount is first the raw length of the server's theme_list and is then replaced in
     * onPostExecute by the filtered size of themeList; loadedCount is the index in themeList where
     * the next full page starts.
     */
    public int totalCount = 0, loadedCount = 0;
    /**
     * Set when the last page has been copied, when the server list is empty, or when the request
     * fails; the scroll listener does not call loadMore while it is true.
     */
    public boolean allLoaded = false;
    /**
     * True from the start of a request until the parse finishes; it stops the scroll listener from
     * paging and onCreate from starting a second load.
     */
    public boolean isLoading = false;
    /**
     * Decides whether loadThemes shows the full-screen progress bar; cleared by loadThemes and set
     * again by refresh and retry.
     */
    public boolean isFirstLoad = true;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with the language from LocaleHelper.getSavedLanguage before
        // anything is inflated, so resources resolve in that language.
        super.attachBaseContext(LocaleHelper.wrap(newBase, LocaleHelper.getSavedLanguage(newBase)));
    }

    /**
     * Returns the adapter position of the first item on screen, or -1 if none is found or the
     * manager is neither linear nor staggered. GridLayoutManager takes the linear branch because
     * it extends LinearLayoutManager; isSpanned true accepts a partly visible item, false asks for
     * the first fully visible one.
     */
    public static int getFirstVisiblePosition(@NonNull RecyclerView.LayoutManager layoutManager, boolean isSpanned) {
        int scrollPosition = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            scrollPosition = isSpanned ? ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() : ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] scrollPositions;
            if (isSpanned) scrollPositions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            else scrollPositions = ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(null);
            // Only the first span's position is used, unlike the last-position query, which takes
            // the maximum.
            if (scrollPositions != null && scrollPositions.length > 0) scrollPosition = scrollPositions[0];
        }
        return scrollPosition;
    }

    /**
     * @param layoutManager layout manager of the recycler view
     * @param isSpanned     selects which of the two visible-position queries is used
     */

    public static int getLastVisiblePosition(@NonNull RecyclerView.LayoutManager layoutManager, boolean isSpanned) {
        int scrollPosition = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            scrollPosition = isSpanned ? ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() : ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // This branch always asks for partly visible positions, whatever isSpanned is, and
            // takes the largest across spans, since the span that has scrolled furthest holds the
            // last item; spans reporting {9, 11} give 11.
            int[] scrollPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            if (scrollPositions != null && scrollPositions.length > 0) scrollPosition = maxValue(scrollPositions);
        }
        return scrollPosition;
    }

    /**
     * @param array values to search; must not be empty
     * @return max integer from array
     */

    public static int maxValue(int[] array) {
        // Starts from the first element, so an empty array throws instead of returning; for {4, 9,
        // 2} max goes 4, 9, 9 and 9 is returned.
        int max = array[0];
        for (int i = 1; i < array.length; i++) {
            if (array[i] > max) {
                max = array[i];
            }
        }
        return max;
    }

    private void logSelectContent(Context activity) {
        try {
            // The event name is "select_content" joined with the simple class name, giving
            // select_contentIOSSeeMoreThemesActivity, and the full class name goes in the content
            // type; any exception here is swallowed so analytics cannot stop onCreate.
            firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            Bundle bundle1 = new Bundle();
            bundle1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "" + this.getClass().getName());
            firebaseAnalytics.logEvent("select_content" + this.getClass().getSimpleName(), bundle1);
        } catch (Exception ignored) {

        }

    }

    public String loadThemes() {
        recyclerView.setVisibility(View.VISIBLE);
        showList();
        // The full-screen spinner appears only on the first load or when reloading from the error
        // state; other loads keep the grid visible without it.
        if (isFirstLoad || errorLayout.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            isFirstLoad = false;
        }
        isLoading = true;
        // An unset base URL falls back to an empty string, so the request path becomes only
        // "GetData." plus the script suffix.
        String baseUrl = prefs.getString(KeyboardBackgrounds.baseUrlKey, "");
        String serverScript = KeyboardBackgrounds.serverScript;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        // The "Special" category is sent as an IsSpecial flag; any other category is sent by name
        // under the fregment key.
        if (fromCategory.equals("Special")) {
            requestParams.put("IsSpecial", "true");
        } else {
            requestParams.put("fregment", fromCategory);
        }

        client.post(baseUrl + "GetData." + serverScript, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                // The body is decoded with the platform default charset and parsed off the main
                // thread; ParseThemesTask, not this handler, clears isLoading and hides the
                // spinner.
                new ParseThemesTask(json, baseUrl).execute();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request marks everything loaded so scrolling stops asking for pages;
                // the error layout replaces the grid only when no themes were parsed before.
                progressBar.setVisibility(View.GONE);
                allLoaded = true;
                if (themeList.size() <= 0) showError();
            }
        });
        // The returned string is always empty; results arrive through the response handler.
        return "";
    }

    /**
     * Parses one server reply into themeList in doInBackground and hands the result to the UI in
     * onPostExecute. directDownloadLink is a single field shared by every item parsed in one run.
     */
    public class ParseThemesTask extends AsyncTask<String, Integer, String> {
        public String baseUrl;
        public String json;

        public String directDownloadLink = "";

        public ParseThemesTask(String json, String baseUrl) {
            this.json = json;
            this.baseUrl = baseUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public String doInBackground(String... strings) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("theme_list");
                // This is the activity's field, the unfiltered array length; the loop bound reads
                // it, while the String totalCount declared inside the loop body is a separate
                // per-theme value passed to ItemDetails.
                totalCount = jsonArray.length(); //total data
                if (jsonArray.length() > 0) {

                    allLoaded = false;
                    for (int i = 0; i < totalCount; i++) {
                        JSONObject themeObject = jsonArray.getJSONObject(i);
                        String id = themeObject.getString("id");
                        String name = themeObject.getString("name");
                        String folderName = themeObject.getString("folder_name");
                        String pkgName = themeObject.getString("pkg_name");
                        String previewUrl, bigPreviewUrl, mobilePreviewUrl;
                        if (AppPaths.useAdPreviews()) {
                            String preview_img = themeObject.getString("preview_img");
                            String big_preview = themeObject.getString("big_preview");
                            String mobile_preview = themeObject.getString("mobile_preview");


                            // With ad previews, "_ad" goes before the last dot of each path, so
                            // preview_img "themes/blue.png" becomes baseUrl +
                            // "themes/blue_ad.png". A path without a dot makes lastIndexOf return
                            // -1, substring throws, and the catch below ends the parse.
                            previewUrl = baseUrl + preview_img.substring(0, preview_img.lastIndexOf(".")) + "_ad" + preview_img.substring(preview_img.lastIndexOf("."));
                            bigPreviewUrl = baseUrl + big_preview.substring(0, big_preview.lastIndexOf(".")) + "_ad" + big_preview.substring(big_preview.lastIndexOf("."));
                            mobilePreviewUrl = baseUrl + mobile_preview.substring(0, mobile_preview.lastIndexOf(".")) + "_ad" + mobile_preview.substring(mobile_preview.lastIndexOf("."));
                        } else {
                            previewUrl = baseUrl + themeObject.getString("preview_img");
                            bigPreviewUrl = baseUrl + themeObject.getString("big_preview");
                            mobilePreviewUrl = baseUrl + themeObject.getString("mobile_preview");
                        }
                        String isAvailable = themeObject.getString("is_available");
                        // The download link is assigned only when is_available is exactly the
                        // string "true".
                        if (isAvailable.equals("true")) {
                            directDownloadLink = baseUrl + themeObject.getString("direct_download_link");
                        }
                        String isDownload = themeObject.getString("is_download");
                        String isShow = themeObject.getString("is_show");
                        String totalCount = themeObject.getString("total_count");
                        String isLive = themeObject.getString("is_live");
                        String rank = themeObject.getString("rank");
                        // Every item is built with an empty hash.
                        String hash = "";
                        // skip themes whose package is installed or whose folder already exists
                        if (!(NetworkUtils.isPackageInstalled(packageManager, pkgName) || new File(AppPaths.getThemesDir() + folderName).exists())) {
                            // Items keep server order, which loadMore relies on when it copies
                            // themeList by index.
                            ItemDetails item = new ItemDetails(id, name, folderName, pkgName, previewUrl, bigPreviewUrl, mobilePreviewUrl, directDownloadLink, isAvailable, isDownload, isShow, totalCount, isLive, rank, hash);
                            themeList.add(item);
                        }
                    }
                } else {
                    // An empty theme_list marks the category fully loaded, and onPostExecute then
                    // shows the empty text.
                    allLoaded = true;
                }


            } catch (Exception e) {
                try {
                    // JSON and string errors land here; the view change is posted to the main
                    // thread because doInBackground runs on a worker thread, and items parsed
                    // before the error stay in themeList.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (themeList.size() == 0) showError();
                            else showList();
                        }
                    });
                } catch (Exception ignored) {

                }
            }
            // doInBackground returns normally even after an error, so onPostExecute still runs.
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String s) {
            progressBar.setVisibility(View.GONE);
            isLoading = false;
            // An empty filtered list shows the empty text; otherwise totalCount is reset to the
            // filtered size, which loadMore needs because it indexes themeList up to totalCount.
            // If 20 themes arrive and 5 are installed, totalCount becomes 15 and a single page of
            // 15 is shown.
            if (themeList.size() == 0) {
                totalCount = 0;
                showEmpty();
            } else {
                totalCount = themeList.size();
                loadMore();
            }

        }
    }

    /**
     * Each of the three show methods makes one of the grid, the error layout or the empty text
     * visible and hides the other two; any exception is swallowed.
     */
    public void showList() {
        try {
            errorLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {

        }
    }

    public void setupAdapter() {
        // Both lists are replaced. The new adapter holds visibleThemes, which loadMore
        // appends to.
        themeList = new ArrayList<>();
        visibleThemes = new ArrayList<>();
        adapter = new ImageListAdapter(this, visibleThemes);
        // Keeps up to ten off-screen item views cached before they are recycled.
        recyclerView.setItemViewCacheSize(10);
        // Two columns, vertical; the lookup gives every position one span, so each theme takes one
        // cell and a page of 16 fills eight rows.
        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("WrongConstant")
    public void loadMore() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            // start records where this page begins, so only the appended range is announced to the
            // adapter.
            final int start = visibleThemes.size();

            // themes are shown in pages of 16
            if (totalCount >= 16 && loadedCount + 16 <= totalCount) {
                // A full page copies indexes loadedCount to loadedCount + 15, so 0 to 15 on the
                // first call and 16 to 31 on the next.
                for (int i = loadedCount; i < loadedCount + 16; i++) {
                    visibleThemes.add(themeList.get(i));
                }
                loadedCount += 16;
            } else {
                // A final partial page: with totalCount 40 and loadedCount 32, the test 48 <= 40
                // fails, indexes 32 to 39 are copied and paging stops. With totalCount 32 the
                // second full page leaves allLoaded false, so one more scroll reaches here, copies
                // nothing and sets it.
                if (totalCount >= 16) {
                    for (int i = loadedCount; i < totalCount; i++) {
                        visibleThemes.add(themeList.get(i));
                    }
                    loadedCount = totalCount;
                    allLoaded = true;
                } else {
                    // Fewer than 16 themes: everything is copied in one call from index 0, and
                    // loadedCount stays at 0.
                    for (int i = 0; i < totalCount; i++) {
                        visibleThemes.add(themeList.get(i));
                    }
                    allLoaded = true;
                }

            }
            // Only the inserted range is announced, so rows already on screen are not rebound; a
            // call that copied nothing inserts zero items.
            adapter.notifyItemRangeInserted(start, visibleThemes.size() - start);
            // The load-more indicator stays visible for one second before being hidden.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    // The Handler uses the calling thread's looper; loadMore is called from
                    // onPostExecute and from a view post, both on the main thread, so
                    // runOnUiThread runs the hide directly.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreLayout.setVisibility(View.GONE);
                            loadMoreProgress.setVisibility(View.GONE);
                        }
                    });
                }
            }, 1*1000);

        } catch (Exception ignored) {

        }
    }

    public void showError() {
        try {
            errorLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception ignored) {

        }
    }

    public void showEmpty() {
        try {
            errorLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onBackPressed() {
        // The on-screen back button also routes here, so both only finish this activity.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_more_themes);
        logSelectContent(IOSSeeMoreThemesActivity.this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The "from" extra is required: fromCategory is dereferenced by equals here and in
        // loadThemes, so a missing extra ends onCreate with a NullPointerException.
        fromCategory = getIntent().getStringExtra("from");
        titleView = findViewById(R.id.title);

        // The suggested category gets its own title; any other category name is shown followed by
        // the themes suffix string.
        if (fromCategory.equals(getResources().getString(R.string.suggestedThemesCategoryName))) {
            titleView.setText(getResources().getString(R.string.suggestedThemes));
        } else {
            titleView.setText(fromCategory + getResources().getString(R.string.txtThemesTitle));
        }

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        appPreferences = new AppPreferences(this);
        packageManager = getPackageManager();
        emptyText = findViewById(R.id.empty);

        recyclerView = findViewById(R.id.recycler_view);
        retryLayout = findViewById(R.id.retryLayout);
        errorLayout = findViewById(R.id.errorLayout);
        loadMoreLayout = findViewById(R.id.loadMoreLayout);
        loadMoreProgress = findViewById(R.id.loadMoreProgress);
        progressBar = findViewById(R.id.progressBar);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        // The load-more footer starts hidden and is shown only while loadMore adds a page.
        loadMoreLayout.setVisibility(View.GONE);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets paging and builds a fresh adapter, then stops the pull spinner
                // because progressBar shows progress instead; no new request is started while
                // progressBar is already visible. allLoaded is left as is and is cleared by the
                // parse when the server returns themes.
                totalCount = 0;
                loadedCount = 0;
                setupAdapter();
                isFirstLoad = true;
                themeList = new ArrayList<>();
                isLoading = true;
                swipeRefresh.setRefreshing(false);
                if (progressBar.getVisibility() != View.VISIBLE) loadThemes();
            }
        });

        setupAdapter();
        // On a fresh activity both flags are false, so a load starts at once when the network is
        // up; without a network the error layout is shown.
        if (!(allLoaded || isLoading)) {
            if (NetworkUtils.isNetworkAvailable(this)) loadThemes();
            else showError();
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Counts are read after the scroll callback returns, from a runnable posted to the
                // view.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int totalItemCount = layoutManager.getItemCount();
                        int lastVisibleItem = getLastVisiblePosition(layoutManager, true);
                        int firstVisibleItem = getFirstVisiblePosition(layoutManager, true);

                        // Pages when the last adapter item is visible: with 16 items,
                        // lastVisibleItem 15 meets 16 - 1 <= 15. The firstVisibleItem check keeps
                        // an empty grid, where both positions read -1, from calling loadMore.
                        if (totalItemCount - 1 <= lastVisibleItem && firstVisibleItem >= 0) {
                            if (!isLoading && !allLoaded) {
                                loadMore();
                            }

                        }
                    }
                });
            }
        });
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                // Retry does nothing while offline; otherwise it clears themeList and restarts
                // paging from index 0, and because the error layout is visible, loadThemes shows
                // the full-screen progress bar.
                if (NetworkUtils.isNetworkAvailable(IOSSeeMoreThemesActivity.this)) {
                    isFirstLoad = true;
                    loadedCount = 0;
                    themeList = new ArrayList<>();
                    if (progressBar.getVisibility() != View.VISIBLE) loadThemes();
                }
            }
        });
    }
}
