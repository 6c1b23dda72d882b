/*
 * Downloads a JSON list of falling animations from a base address kept in preferences, parses it
 * off the main thread and shows it page by page in a four-column grid. loadFallingList sends a
 * Volley request, and its response feeds FallingListParseTask, which fills allItems. loadNextPage
 * then copies up to 10 items at a time into visibleItems, the list the adapter was built with. A
 * scroll listener asks for the next page at the end of the list, guarded by the isLoading and
 * allLoaded flags shared by request, task and pager.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.AnimationItem;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorItem;

import java.util.ArrayList;

import adapters.FallingListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;

public class IOSFallingListActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public ArrayList<ColorItem> itemList;
    public RelativeLayout emptyView,retryLayout,loadMoreLayout;
    public ProgressBar progressBar,loadMoreProgress;
    /**
     * Static, so its value is shared across instances; onCreate resets it to false, and while it
     * is true the back button is refused with a toast.
     */
    public static boolean isDownloading;
    public FallingListAdapter adapter;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public boolean fromKeyboard = false;
    public AdManager adManager;
    public FirebaseAnalytics analytics;
    /**
     * Logs an analytics event named "select_content" plus the simple class name, for example
     * select_contentIOSFallingListActivity, with the full class name as content_type; failures are
     * swallowed.
     */
    private void logSelectContent(Context context) {
        try {
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle params = new Bundle();
            params.putString("content_type", "" + getClass().getName());
            analytics.logEvent("select_content" + getClass().getSimpleName(), params);
        } catch (Exception e) {
        }
    }


    @Override
    public void attachBaseContext(Context base) {
        // Applies the saved language to the base context before the activity loads any resources.
        super.attachBaseContext(LocaleHelper.applyLocale(base, LocaleHelper.getSavedLanguage(base)));
    }
    /**
     * Size of allItems after parsing, counting the blank first item; loadNextPage pages against
     * this value.
     */
    public int totalCount = 0;
    /**
     * Index in allItems of the next item to show; it equals totalCount after the last page of a
     * list with ten or more items.
     */
    public int loadedCount = 0;
    /**
     * Set once no further page can be added or a request has failed, which stops the scroll
     * listener from paging.
     */
    public boolean allLoaded = false;
    /**
     * True from the start of a request until the parse task finishes or the request fails; it
     * blocks the scroll listener meanwhile.
     */
    public boolean isLoading = false;
    public ArrayList<AnimationItem> allItems = new ArrayList<>();
    public ArrayList<AnimationItem> visibleItems = new ArrayList<>();
    public GridLayoutManager layoutManager;
    /**
     * Makes the first load, and each retry, show the full-screen progress bar.
     */
    public boolean firstLoad=true;


    @SuppressLint("WrongConstant")
    public String loadFallingList() {
        recyclerView.setVisibility(View.VISIBLE);
        showList();
        if (firstLoad || emptyView.getVisibility()==View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
        isLoading = true;
        String baseUrl = prefs.getString(KeyboardBackgrounds.baseUrlKey, "");
        String URL = baseUrl + KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.fallingsFile;
        StringRequest stringRequest = new StringRequest(URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                new FallingListParseTask(response, baseUrl).execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                allLoaded = true;
                isLoading = false;
                if (allItems.size() <= 0) {
                    showEmpty();
                }
            }
        });
        // The request is queued on the shared Volley queue and completes asynchronously through
        // the listeners above.
        RequestQueues.getInstance(this).add(stringRequest);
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


    public void setupRecyclerView() {
        // Fresh lists are created before the adapter. The adapter is given visibleItems, and
        // loadNextPage later adds to that same list and reports each inserted range.
        allItems = new ArrayList<>();
        visibleItems = new ArrayList<>();
        adapter = new FallingListAdapter(this, visibleItems);
        recyclerView.setItemViewCacheSize(10);
        // Four columns with one span per item, so each row holds four items.
        layoutManager = new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Return 1 because each item occupies one column
                return 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Posted so the scroll runs after the RecyclerView has been attached and laid out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(0); // scroll to top programmatically
            }
        });
    }

    // Moves the next page of up to 10 items into the visible list
    public void loadNextPage() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            int startSize = visibleItems.size();
            // With 10 or more items, pages of 10 are taken from loadedCount, and the last page
            // takes the remainder and sets allLoaded. For example, 26 items give 0–9, then 10–19,
            // then 20–25, after which loadedCount is 26.
            if (totalCount >= 10) {
                if (loadedCount + 10 <= totalCount) {
                    for (int i = loadedCount; i < loadedCount + 10; i++) {
                        visibleItems.add(allItems.get(i));
                    }
                    loadedCount += 10;
                } else {
                    for (int i = loadedCount; i < totalCount; i++) {
                        visibleItems.add(allItems.get(i));
                    }
                    allLoaded = true;
                    loadedCount = totalCount;
                }
            } else {
                // Fewer than 10 items are shown in one pass from index 0 and paging ends;
                // loadedCount is left unchanged here.
                for (int i = 0; i < totalCount; i++) {
                    visibleItems.add(allItems.get(i));
                }
                allLoaded = true;
            }
            // Only the newly added range is announced, starting at the old size, so cells already
            // shown are not rebound.
            if (visibleItems.size() > startSize) {
                adapter.notifyItemRangeInserted(startSize, visibleItems.size() - startSize);
            }
            // After one second the last cell is refreshed and the load-more indicator is hidden;
            // both steps run only when visibleItems is not empty.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    if (visibleItems.size() != 0) {
                        // Post back to the main thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemChanged(visibleItems.size() - 1);
                                loadMoreLayout.setVisibility(View.GONE);
                                loadMoreProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 1000); // 1000 milliseconds = 1 second

        } catch (Exception e) {
        }
    }
    @SuppressLint("WrongConstant")
    public void showEmpty() {
        try {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // While isDownloading is true the screen stays and a toast is shown. Otherwise, if the
        // screen was opened from the keyboard, KeyboardMainActivity is started with CLEAR_TOP
        // before this screen finishes.
        if (!isDownloading) {
            if (fromKeyboard) {
                Intent intent = new Intent(this, KeyboardMainActivity.class);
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
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.falling_list);

        logSelectContent(this);

        // API 26 (Oreo) leaves the orientation unspecified
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  // Force portrait for other APIs
        }
        try {
            fromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        } catch (final Exception e) {
        }
        // prefs is assigned inside the expression, so both prefs and its editor exist before any
        // load starts.
        prefsEditor=(prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this)).edit();
        adManager = new AdManager(getApplicationContext());
        // Reset because the static flag can still hold a value from an earlier instance.
        isDownloading = false;
        allLoaded = false;

        recyclerView = findViewById(R.id.fallingRecyclerView);
        progressBar = findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.emptyView);
        retryLayout = findViewById(R.id.retryLayout);
        loadMoreLayout = findViewById(R.id.loadMoreLayout);
        loadMoreProgress = findViewById(R.id.loadMoreProgress);
        loadedCount=0;
        // Retry acts only when a network is available. It clears the loaded items and the page
        // index, then starts a new request unless the progress bar shows that one is already
        // running.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(IOSFallingListActivity.this)) {
                    firstLoad=true;
                    loadedCount=0;
                    allItems=new ArrayList<>();
                    if(progressBar.getVisibility()!=View.VISIBLE) {
                        loadFallingList();
                    }
                }
            }
        });
        setupRecyclerView();

        // On a fresh create both flags are false, so the list loads when a network is available
        // and the empty view with retry is shown otherwise.
        if(!allLoaded && !isLoading) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                loadFallingList();
            } else {
                showEmpty();
            }
        }
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The check is posted so positions reflect the scroll just made. A page is
                    // loaded when the last item is visible, a first visible position exists (it is
                    // -1 when there is none) and no load is running or finished.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                            if (totalItemCount - 1 <= lastVisibleItem && firstVisibleItem >= 0 && !isLoading && !allLoaded) {
                                loadNextPage();
                    }
                        }
                    });
                }
            });

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RelativeLayout ad_tl = findViewById(R.id.ad_frame);
        com.faltenreich.skeletonlayout.Skeleton skeletonLayout = com.faltenreich.skeletonlayout.SkeletonLayoutUtils.createSkeleton(ad_tl);
        skeletonLayout.showSkeleton();
        // The skeleton over ad_frame is shown and passed with ad_container to the ad manager for
        // the FallingBanner inline slot.
        adManager.showAdForProviderInline(this, (RelativeLayout) findViewById(R.id.ad_container), skeletonLayout, "FallingBanner");
    }
    /**
     * Parses the downloaded text on a background thread, writing the shared allItems, totalCount
     * and allLoaded fields; onPostExecute then runs on the main thread and starts paging.
     */
    public class FallingListParseTask extends AsyncTask<String, Integer, String> {

        public String jsonText;
        public String baseUrl;
        public FallingListParseTask(String jsonText, String baseUrl) {
            this.jsonText = jsonText;
            this.baseUrl=baseUrl;
        }
        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... voids) {
            try {
                // A blank item is added first, so it takes index 0 ahead of the parsed entries and
                // allItems holds at least this item when onPostExecute checks it.
                allItems.add(new AnimationItem("", "", ""));

                if (jsonText != null) {
                    JSONObject obj = new JSONObject(jsonText);
                    JSONArray array = obj.getJSONArray("falling_list");

                    totalCount = array.length();
                    // With zero or one entries nothing is parsed and allLoaded is set; on a fresh
                    // list, the blank item is then all that paging shows.
                    if (array.length() <= 1) {
                        allLoaded = true;
                        return null;
                    } else {
                        allLoaded = false;
                        int i = 0;
                        for (i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String animationName = object.getString("falling_name");
                            // The preview and file values from the JSON are joined to the same
                            // base address the list was fetched from.
                            String previewName = baseUrl+object.getString("falling_preview");
                            String keyName = baseUrl+object.getString("falling_file");
                            AnimationItem animationItem = new AnimationItem(animationName, previewName,keyName);
                            allItems.add(animationItem);
                        }
                    }
                } else {
                    // A null text marks loading as finished; the empty-view check is posted to the
                    // UI thread because this code runs in the background.
                    allLoaded = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (allItems.size() <= 0) {
                                showEmpty();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                // A malformed reply, or a missing falling_list array or field, lands here.
                // isLoading is cleared and the empty-view check is posted to the UI thread, while
                // items parsed before the error stay in allItems.
                isLoading = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (allItems.size() <= 0) {
                            showEmpty();
                        }
                    }
                });
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String aVoid) {
            // totalCount is recomputed from allItems and so includes the blank item: 25 entries
            // give 26 and pages of 10, 10 and 6.
            isLoading=false;
            progressBar.setVisibility(View.GONE);
            if (allItems.size() == 0) {
                totalCount=0;
                showEmpty();
            } else {
                totalCount = allItems.size();
                loadNextPage();
            }
        }

        // Before start doInBackground function
        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any exception from refreshing the locale session is ignored so that resuming the
            // screen goes on.
            LocaleHelper.refreshSession(IOSFallingListActivity.this);
        } catch (Exception e) {
        }
    }
}
