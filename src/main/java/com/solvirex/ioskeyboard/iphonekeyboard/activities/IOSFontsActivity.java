/*
 * Shows a three-column grid of downloadable fonts fetched as JSON with Volley, revealing them ten
 * at a time as the user scrolls. fetchFonts requests the list from a base URL kept in default
 * shared preferences. FontListTask parses the response into allFonts behind a leading Default
 * entry, and its onPostExecute sets totalFontCount and calls loadNextPage, which copies the next
 * slice into displayedFonts, the list the adapter renders. A scroll listener calls loadNextPage
 * again when the last item is visible, gated by isFetching and allFontsLoaded. Pull-to-refresh and
 * the retry layout reset the counters and fetch again, and failures fall back to an empty-state
 * layout when no fonts are held.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import com.android.volley.toolbox.StringRequest;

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.diy.FontListAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.FontItem2;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import network.RequestQueues;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;

public class IOSFontsActivity extends AppCompatActivity {
    public FontListAdapter fontsAdapter;
    public RecyclerView fontsRecyclerView;
    public GridLayoutManager gridLayoutManager;
    public RelativeLayout loadMoreLayout;
    public RelativeLayout refreshLayout;
    public ProgressBar loadingProgressBar = null;
    public RelativeLayout emptyStateLayout = null;
    public boolean isFromKeyboard = false;
    /**
     * Size of allFonts once parsing finishes, including the Default entry; loadNextPage pages
     * against this number.
     */
    public int totalFontCount = 0;
    /**
     * Index in allFonts of the next font to display; it advances by 10 per page and is reset to 0
     * on refresh or retry.
     */
    public int loadedFontCount = 0;
    /**
     * Set when paging has reached the end or a fetch failed; while true, the scroll listener stops
     * calling loadNextPage.
     */
    public boolean allFontsLoaded = false;
    /**
     * True from the start of a network fetch until its response is parsed or fails; it blocks
     * paging and keeps onCreate from starting a second fetch.
     */
    public boolean isFetching = false;
    /**
     * Makes fetchFonts show the full-screen spinner; cleared once that spinner is shown, and set
     * again on refresh and retry.
     */
    public boolean isFirstLoad = true;
    /**
     * Every parsed font, in JSON order after the Default entry.
     */
    public ArrayList<FontItem2> allFonts = new ArrayList<>();
    /**
     * The paged subset handed to FontListAdapter in setupRecyclerView; loadNextPage appends here
     * and then notifies the adapter of the inserted range.
     */
    public ArrayList<FontItem2> displayedFonts = new ArrayList<>();
    public SharedPreferences preferences = null;
    public SharedPreferences.Editor preferencesEditor = null;
    public AdManager adManager = null;
    public ProgressBar loadMoreProgressBar = null;
    public FirebaseAnalytics firebaseAnalytics = null;
    public SwipeRefreshLayout swipeRefreshLayout = null;
    /**
     * Static, so it outlives this instance; onCreate resets it to false, and while it is true
     * onBackPressed refuses to leave.
     */
    public static boolean isDownloading = false;

    /**
     * Logs an analytics event named select_content plus this class's simple name, with the full
     * class name as content_type; any failure is ignored so logging cannot stop onCreate.
     */
    private void logSelectContent(Context context) {
        try {
            this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "" + getClass().getName());
            this.firebaseAnalytics.logEvent("select_content" + getClass().getSimpleName(), bundle);
        } catch (Exception unused) {
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        // Wraps the base context with the saved language before any resources are loaded, so the
        // layout inflated in onCreate uses that locale.
        super.attachBaseContext(LocaleHelper.setLocale(context, LocaleHelper.getLanguage(context)));
    }

    @SuppressLint({"WrongConstant"})
    public String fetchFonts() {
        this.fontsRecyclerView.setVisibility(View.VISIBLE);
        hideEmptyState();
        // The full-screen spinner appears only on the first load or when retrying from the empty
        // state.
        if (this.isFirstLoad || this.emptyStateLayout.getVisibility() == View.VISIBLE) {
            this.loadingProgressBar.setVisibility(View.VISIBLE);
            this.isFirstLoad = false;
        }
        this.isFetching = true;
        // baseUrl is captured as final so FontListTask can prefix it to each font's relative
        // preview and file paths.
        final String baseUrl = this.preferences.getString(KeyboardBackgrounds.baseUrlKey, "");
        String fontsUrl = baseUrl + KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.fontsFile;
        StringRequest apiStringRequest = new StringRequest(fontsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsing runs off the UI thread; the task's onPostExecute then loads the first
                // page.
                new FontListTask(response, baseUrl).execute(new String[0]);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                IOSFontsActivity.this.loadingProgressBar.setVisibility(View.GONE);
                IOSFontsActivity iOSFontsActivity = IOSFontsActivity.this;
                // Marking everything loaded stops the scroll listener from paging after a failed
                // request.
                iOSFontsActivity.allFontsLoaded = true;
                iOSFontsActivity.isFetching = false;
                // Fonts already on screen are kept; the empty state is shown only when nothing was
                // loaded.
                if (iOSFontsActivity.allFonts.size() > 0) {
                    return;
                }
                IOSFontsActivity.this.showEmptyState();
            }
        });
        RequestQueues.getQueue(getApplicationContext()).addRequest(apiStringRequest);
        return "";
    }

    @SuppressLint({"WrongConstant"})
    public void hideEmptyState() {
        try {
            this.emptyStateLayout.setVisibility(View.GONE);
            this.fontsRecyclerView.setVisibility(View.VISIBLE);
        } catch (Exception unused) {
        }
    }

    /**
     * Starts a fresh list state: new allFonts and displayedFonts, a new adapter bound to
     * displayedFonts, and a vertical 3-column grid in which every item takes one column. The
     * scroll to position 0 is posted so it runs after the new adapter is attached and laid out.
     */
    public void setupRecyclerView() {
        this.allFonts = new ArrayList<>();
        this.displayedFonts = new ArrayList<>();
        FontListAdapter fontListAdapter = new FontListAdapter(this, this.displayedFonts);
        this.fontsAdapter = fontListAdapter;
        // Keeps up to 10 off-screen item views bound so scrolling back to them does not rebind
        // them.
        this.fontsRecyclerView.setItemViewCacheSize(10);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        this.gridLayoutManager = gridLayoutManager;
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        this.fontsRecyclerView.setLayoutManager(this.gridLayoutManager);
        this.fontsRecyclerView.setAdapter(fontListAdapter);
        this.fontsRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                IOSFontsActivity.this.fontsRecyclerView.smoothScrollToPosition(0);
            }
        });
    }

    // Moves the next page of up to 10 fonts into the displayed list.
    public void loadNextPage() {
        try {
            this.loadMoreLayout.setVisibility(View.VISIBLE);
            this.loadMoreProgressBar.setVisibility(View.VISIBLE);
            int startSize = this.displayedFonts.size();
            int totalCount = this.totalFontCount;
            // With totalFontCount 23 (22 fonts plus Default), calls add items 0-9 (loaded 10),
            // then 10-19 (loaded 20), then the else branch adds 20-22, sets loaded to 23 and ends
            // paging. With exactly 20, the second page fills the list, but paging ends only on the
            // next call, which adds nothing. Under 10, one page takes every font from index 0.
            if (totalCount >= 10) {
                int start = this.loadedFontCount;
                if (start + 10 <= totalCount) {
                    for (int i = start; i < this.loadedFontCount + 10; i++) {
                        this.displayedFonts.add(this.allFonts.get(i));
                    }
                    this.loadedFontCount += 10;
                } else {
                    for (int i = start; i < this.totalFontCount; i++) {
                        this.displayedFonts.add(this.allFonts.get(i));
                    }
                    this.loadedFontCount = this.totalFontCount;
                    this.allFontsLoaded = true;
                }
            } else {
                for (int i = 0; i < this.totalFontCount; i++) {
                    this.displayedFonts.add(this.allFonts.get(i));
                }
                this.allFontsLoaded = true;
            }
            // Only the newly appended range is announced, so existing cells are not rebound; the
            // count is 0 when nothing was added.
            this.fontsAdapter.notifyItemRangeInserted(startSize, this.displayedFonts.size() - startSize);
            // After one second, if any font is shown, the last cell is rebound and the footer and
            // its spinner are hidden; with nothing displayed, the footer stays visible.
            new Handler().postDelayed(new Runnable() {
                @Override
                @SuppressLint({"WrongConstant"})
                public void run() {
                    if (IOSFontsActivity.this.displayedFonts.size() == 0) {
                        return;
                    }
                    IOSFontsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IOSFontsActivity iOSFontsActivity = IOSFontsActivity.this;
                            iOSFontsActivity.fontsAdapter.notifyItemChanged(iOSFontsActivity.displayedFonts.size() - 1);
                            IOSFontsActivity.this.loadMoreLayout.setVisibility(View.GONE);
                            IOSFontsActivity.this.loadMoreProgressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }, 1000L);
        } catch (Exception unused) {
        }
    }

    @SuppressLint({"WrongConstant"})
    public void showEmptyState() {
        try {
            this.emptyStateLayout.setVisibility(View.VISIBLE);
            this.fontsRecyclerView.setVisibility(View.GONE);
        } catch (Exception unused) {
        }
    }

    /**
     * Back is refused with a toast while the static download flag is set; when opened with the
     * isFromKb extra, it returns to KeyboardMainActivity instead of only finishing.
     */
    @Override
    public void onBackPressed() {
        if (isDownloading) {
            Toast.makeText(getApplicationContext(), "Please Wait! Download In Progress", Toast.LENGTH_SHORT).show();
        } else if (this.isFromKeyboard) {
            Intent intent = new Intent(this, KeyboardMainActivity.class);
            // An existing KeyboardMainActivity in the
            // task is brought back, and the activities above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Only on API 26 exactly is the orientation left unspecified (-1); every other version is
        // locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(-1);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_ios_fonts);
        logSelectContent(this);
        // Resets the static flag on each create, so a value left by an earlier instance does not
        // block back navigation.
        isDownloading = false;
        try {
            this.isFromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception unused) {
        }
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.fragment_container);
        this.swipeRefreshLayout = swipeRefreshLayout;
        // Pull-to-refresh rebuilds the lists and adapter, then fetches again unless a full-screen
        // load is already running, as shown by the visible spinner. Setting isFirstLoad makes that
        // fetch show the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            @SuppressLint({"WrongConstant"})
            public void onRefresh() {
                IOSFontsActivity.this.isFirstLoad = true;
                IOSFontsActivity.this.loadedFontCount = 0;
                IOSFontsActivity.this.allFonts = new ArrayList();
                IOSFontsActivity.this.setupRecyclerView();
                // The pull indicator stops right away; the full-screen spinner shows progress
                // instead.
                IOSFontsActivity.this.swipeRefreshLayout.setRefreshing(false);
                if (IOSFontsActivity.this.loadingProgressBar.getVisibility() != View.VISIBLE) {
                    IOSFontsActivity.this.fetchFonts();
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IOSFontsActivity.this.onBackPressed();
            }
        });
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.preferencesEditor = this.preferences.edit();
        this.adManager = new AdManager(getApplicationContext());
        this.allFontsLoaded = false;
        this.fontsRecyclerView = findViewById(R.id.fonts_recycler_view);
        this.loadingProgressBar = findViewById(R.id.loading_circle);
        this.emptyStateLayout = findViewById(R.id.empty_state_layout);
        this.refreshLayout = findViewById(R.id.refresh_layout);
        this.loadMoreLayout = findViewById(R.id.load_more_layout);
        this.loadMoreProgressBar = findViewById(R.id.load_more_progress_bar);
        this.loadedFontCount = 0;
        // Retry from the empty state does nothing offline. Unlike pull-to-refresh, it keeps the
        // existing adapter and displayedFonts and resets only allFonts and the counters before
        // fetching.
        this.refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"WrongConstant"})
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(IOSFontsActivity.this)) {
                    IOSFontsActivity.this.isFirstLoad = true;
                    IOSFontsActivity.this.loadedFontCount = 0;
                    IOSFontsActivity.this.allFonts = new ArrayList();
                    if (IOSFontsActivity.this.loadingProgressBar.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    IOSFontsActivity.this.fetchFonts();
                }
            }
        });
        setupRecyclerView();
        // On a fresh create both flags are false here, so this fetches when online and otherwise
        // shows the empty state.
        if (!this.allFontsLoaded && !this.isFetching) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                fetchFonts();
            } else {
                showEmptyState();
            }
        }
        this.fontsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The check is posted so it reads item positions after the current scroll pass has
                // updated the layout.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int o0 = IOSFontsActivity.this.gridLayoutManager.getItemCount();
                        int y2 = IOSFontsActivity.this.gridLayoutManager.findLastVisibleItemPosition();
                        int t2 = IOSFontsActivity.this.gridLayoutManager.findFirstVisibleItemPosition();
                        // Pages when the last visible position reaches the final adapter item; a
                        // first position of -1 means nothing is laid out, so an empty grid never
                        // triggers paging.
                        if (o0 - 1 <= y2 && t2 >= 0) {
                            IOSFontsActivity iOSFontsActivity = IOSFontsActivity.this;
                            if (iOSFontsActivity.isFetching || iOSFontsActivity.allFontsLoaded) {
                                return;
                            }
                            iOSFontsActivity.loadNextPage();
                        }
                    }
                });
            }
        });
        // A skeleton placeholder is shown in the shimmer layout and passed, with the ad container
        // and the placement name FontStyleBannner, to AdManager.
        com.faltenreich.skeletonlayout.Skeleton skeleton = com.faltenreich.skeletonlayout.SkeletonLayoutUtils.createSkeleton((RelativeLayout) findViewById(R.id.layout_shimmer));
        skeleton.showSkeleton();
        this.adManager.showBannerByPreference(this, (RelativeLayout) findViewById(R.id.ad_container), skeleton, "FontStyleBannner", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Re-applies the saved locale on every resume; failures are ignored.
            LocaleHelper.applyLocale(this);
        } catch (Exception unused) {
        }
    }

    /**
     * Parses the fonts JSON on a background thread into allFonts; onPostExecute then runs on the
     * UI thread to page the result in.
     */
    public class FontListTask extends AsyncTask<String, Integer, String> {
        public String baseUrl;
        public String jsonData;

        public FontListTask(String jsonData, String baseUrl) {
            this.jsonData = jsonData;
            this.baseUrl = baseUrl;
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public String doInBackground(String... strArr) {
            try {
                // The Default entry, with empty preview and file paths, is added before parsing,
                // so it sits at index 0 ahead of the online fonts.
                IOSFontsActivity.this.allFonts.add(new FontItem2("Default", "online", "", ""));
                if (this.jsonData != null) {
                    // Expects a top-level object whose font_list array holds objects with
                    // font_name, font_big_preview and font_file; a missing key throws
                    // JSONException, which is handled below.
                    JSONArray jSONArray = new JSONObject(this.jsonData).getJSONArray("font_list");
                    // This raw count is replaced in onPostExecute by allFonts.size(), which also
                    // counts Default.
                    IOSFontsActivity.this.totalFontCount = jSONArray.length();
                    // A list of zero or one entries adds no online fonts and ends paging, leaving
                    // only Default.
                    if (jSONArray.length() <= 1) {
                        IOSFontsActivity.this.allFontsLoaded = true;
                        return null;
                    }
                    IOSFontsActivity.this.allFontsLoaded = false;
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        String fontName = jSONObject.getString("font_name");
                        // Preview and font file paths in the JSON are relative and get the stored
                        // base URL prefixed.
                        String previewUrl = this.baseUrl + jSONObject.getString("font_big_preview");
                        String fontUrl = this.baseUrl + jSONObject.getString("font_file");
                        IOSFontsActivity.this.allFonts.add(new FontItem2(fontName, "online", previewUrl, fontUrl));
                    }
                } else {
                    IOSFontsActivity iOSFontsActivity = IOSFontsActivity.this;
                    iOSFontsActivity.allFontsLoaded = true;
                    iOSFontsActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (IOSFontsActivity.this.allFonts.size() > 0) {
                                return;
                            }
                            IOSFontsActivity.this.showEmptyState();
                        }
                    });
                }
            } catch (JSONException e) {
                // On malformed JSON, fonts parsed before the error remain; the empty state is
                // shown only if allFonts is empty.
                IOSFontsActivity.this.isFetching = false;
                IOSFontsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (IOSFontsActivity.this.allFonts.size() > 0) {
                            return;
                        }
                        IOSFontsActivity.this.showEmptyState();
                    }
                });
            }
            return null;
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onPostExecute(String str) {
            // totalFontCount becomes the full list size with Default included, so with 22 online
            // fonts paging works over 23 items, and loadNextPage shows the first page. The
            // full-screen spinner is hidden on every path.
            IOSFontsActivity iOSFontsActivity = IOSFontsActivity.this;
            iOSFontsActivity.isFetching = false;
            if (iOSFontsActivity.allFonts.size() == 0) {
                IOSFontsActivity.this.totalFontCount = 0;
                IOSFontsActivity.this.showEmptyState();
            } else {
                IOSFontsActivity iOSFontsActivity2 = IOSFontsActivity.this;
                iOSFontsActivity2.totalFontCount = iOSFontsActivity2.allFonts.size();
                IOSFontsActivity.this.loadNextPage();
            }
            IOSFontsActivity.this.loadingProgressBar.setVisibility(View.GONE);
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
}
