/*
 * Shows a four-column grid of animations fetched as JSON and revealed ten at a time. onCreate
 * wires up the views and either starts loadAnimations or shows the empty view when there is no
 * network. loadAnimations sends a Volley request for the list, and its response goes to
 * AnimationListTask, which parses the entries into animations off the main thread and then calls
 * loadMore. loadMore copies the next page from animations into visibleAnimations, the list the
 * adapter draws, and the scroll listener calls it again whenever the last cell comes into view.
 * The loading and allLoaded flags keep these calls from overlapping or running past the end.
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

import app.diy.AnimationAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.AnimationItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;

public class IOSAnimationListActivity extends AppCompatActivity {
    public AnimationAdapter adapter;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public ProgressBar footerProgressBar;
    public RelativeLayout footerLayout;
    public RelativeLayout emptyView;
    public RelativeLayout retryLayout;
    public GridLayoutManager layoutManager;
    /**
     * Size of animations once parsing finishes, counting the blank head item, and the upper bound
     * that loadMore pages against.
     */
    public int totalCount = 0;

    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public boolean fromKeyboard = false;
    /**
     * How many items of animations have already been copied into visibleAnimations, which is the
     * start index of the next page.
     */
    public int loadedCount = 0;
    /**
     * Once true, the scroll listener stops calling loadMore. It is set when paging reaches the
     * end, when the list is too short, and when the request fails.
     */
    public boolean allLoaded = false;
    /**
     * True from the moment a request is sent until parsing ends or fails, so scrolling cannot
     * start a second page while one is pending.
     */
    public boolean loading = false;
    public boolean firstLoad = true;
    public FirebaseAnalytics firebaseAnalytics;
    public AdManager adManager;
    /**
     * Full parsed list; the adapter never reads it directly.
     */
    public ArrayList<AnimationItem> animations = new ArrayList<>();
    /**
     * The adapter holds this exact list, so loadMore adds items here and then notifies the adapter
     * rather than replacing the list.
     */
    public ArrayList<AnimationItem> visibleAnimations = new ArrayList<>();
    /**
     * Static, so every instance of this screen shares it; onCreate resets it, and while it is true
     * onBackPressed refuses to leave.
     */
    public static boolean isDownloading = false;


    /**
     * The event name is "select_content" followed by the simple class name, and the full class
     * name is sent as content_type. Any analytics failure is swallowed so it cannot stop onCreate.
     */
    private void logContentSelect(Context context) {
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle params = new Bundle();
            params.putString("content_type", "" + getClass().getName());
            firebaseAnalytics.logEvent("select_content" + getClass().getSimpleName(), params);
        } catch (Exception e) {
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The saved language is applied to the context before super receives it, so every resource
        // this activity loads resolves in that language.
        Context updatedContext = LocaleHelper.setLocale(newBase, LocaleHelper.getSavedLanguage(newBase));
        super.attachBaseContext(updatedContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ios_animation_list);
        // Only on API 26 exactly is orientation left unspecified; on every other version the
        // screen is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        logContentSelect(this);
        try {
            // Records whether the keyboard opened this screen, which decides where onBackPressed
            // goes.
            fromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception e) {
        }

        preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(IOSAnimationListActivity.this);
        isDownloading = false;
        preferencesEditor = preferences.edit();
        adManager = new AdManager(getApplicationContext());
        allLoaded = false;
        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.loading_progress);
        emptyView = findViewById(R.id.empty_view);
        retryLayout = findViewById(R.id.retry_layout);
        footerLayout = findViewById(R.id.footer_layout);
        footerProgressBar = findViewById(R.id.bottom_progress);
        loadedCount = 0;
        // Retry does nothing offline. Otherwise it resets paging state and refetches, unless the
        // full-screen spinner shows that a load is already running.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(IOSAnimationListActivity.this)) {
                    firstLoad = true;
                    loadedCount = 0;
                    animations = new ArrayList<>();
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        loadAnimations();
                    }
                }
            }
        });
        setupRecyclerView();

        // Both flags are still at their initial values here, so this always tries the first load
        // when a network is available.
        if (allLoaded == false && loading == false) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                loadAnimations();
            } else {
                showEmpty();
            }
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Posting runs the position check after the scroll callback returns, so any
                // adapter change made by loadMore happens outside the scroll pass.
                recyclerView.post(new Runnable() {
                    public void run() {
                        int totalItemCount = layoutManager.getItemCount();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        int firstItem = layoutManager.findFirstVisibleItemPosition();
                        // Near the end of the list: show the next page
                        if ((totalItemCount - 1) <= lastVisibleItem && firstItem >= 0) {
                            if (!loading && !allLoaded) {
                                loadMore();
                            }
                        }
                    }
                });

            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A skeleton placeholder covers the banner area and is handed to the ad manager with the
        // parent layout under the "AnimationBanner" key.
        com.faltenreich.skeletonlayout.Skeleton skeletonLayout = com.faltenreich.skeletonlayout.SkeletonLayoutUtils.createSkeleton((RelativeLayout) findViewById(R.id.skeleton_layout));
        skeletonLayout.showSkeleton();
        adManager.showAdForProviderInline(this, (RelativeLayout) findViewById(R.id.parent_layout), skeletonLayout, "AnimationBanner");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            LocaleHelper.applyLocale(IOSAnimationListActivity.this);
        } catch (Exception e) {
        }
    }

    /**
     * Always returns an empty string; callers rely only on its side effects. Volley calls both
     * listeners on the main thread.
     */
    @SuppressLint("WrongConstant")
    public String loadAnimations() {
        recyclerView.setVisibility(View.VISIBLE);
        showList();
        // The full-screen spinner appears only for the first load or a reload from the empty
        // state, not for later pages.
        if (firstLoad || emptyView.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
        loading = true;
        // The base URL comes from preferences, falling back to an empty string, and the JSON
        // folder and file names are appended to it.
        String baseUrl = preferences.getString(KeyboardBackgrounds.baseUrlKey, "");
        String url = baseUrl + KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.animationsFile;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw response and base URL go to a background task, because building every
                // AnimationItem could stall the main thread.
                AnimationListTask animationListTask = new AnimationListTask(response, baseUrl);
                animationListTask.execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request ends paging for good (allLoaded) and shows the empty view only
                // when nothing is listed, leaving any loaded items on screen.
                progressBar.setVisibility(View.GONE);
                allLoaded = true;
                loading = false;
                if (animations.size() <= 0) {
                    showEmpty();
                }
            }
        });
        RequestQueues.get(this).add(request);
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

    @SuppressLint("WrongConstant")
    public void showEmpty() {
        try {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Replaces both lists and builds a new adapter bound to visibleAnimations, so it must run
     * before any load adds to them.
     */
    public void setupRecyclerView() {
        animations = new ArrayList<>();
        visibleAnimations = new ArrayList<>();
        adapter = new AnimationAdapter(this, visibleAnimations);
        recyclerView.setItemViewCacheSize(10);
        // Four columns, with every cell taking a single span.
        layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int p) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Scrolling to the top is posted so it runs after the adapter and layout manager have been
        // attached and laid out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    // Moves the next page of up to 10 items into the visible list
    public void loadMore() {
        // With totalCount 26, the first call adds items 0 to 9, the second 10 to 19, and the
        // third, where 20 + 10 exceeds 26, adds 20 to 25 and sets allLoaded. Any exception, such
        // as an index out of range, is swallowed.
        try {
            // The first new position, used to tell the adapter exactly which range was inserted.
            int start = visibleAnimations.size();
            footerLayout.setVisibility(View.VISIBLE);
            footerProgressBar.setVisibility(View.VISIBLE);
            // With exactly 10 items, the first call fills one full page but leaves allLoaded
            // false. The next call adds nothing and only then sets allLoaded. Lists under 10 are
            // copied whole in one call, and loadedCount is left unchanged.
            if (totalCount >= 10) {
                if (loadedCount + 10 <= totalCount) {
                    for (int i = loadedCount; i < (loadedCount + 10); i++) {
                        visibleAnimations.add(animations.get(i));
                    }
                    loadedCount = loadedCount + 10;
                } else {
                    for (int i = loadedCount; i < totalCount; i++) {
                        visibleAnimations.add(animations.get(i));
                    }

                    loadedCount = totalCount;
                    allLoaded = true;
                }
            } else {
                for (int i = 0; i < totalCount; i++) {
                    visibleAnimations.add(animations.get(i));
                }
                allLoaded = true;
            }
            // Only the appended range is announced, so existing cells are not rebound.
            adapter.notifyItemRangeInserted(start, visibleAnimations.size() - start);
            // The footer spinner stays for one second, then hides, and the last cell is refreshed.
            // The Handler binds to the calling thread's looper, which is the main thread for both
            // callers.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    if (visibleAnimations.size() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemChanged(visibleAnimations.size() - 1);
                                footerLayout.setVisibility(View.GONE);
                                footerProgressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 1000L);
        } catch (Exception e) {
        }
    }

    /**
     * Parses the fetched JSON on a worker thread into the outer animations list, then hands over
     * to loadMore on the main thread. It reads and writes the activity's fields directly instead
     * of returning a result.
     */
    public class AnimationListTask extends AsyncTask<String, Integer, String> {
        public String baseUrl;
        public String json;

        public AnimationListTask(String json, String baseUrl) {
            this.json = json;
            this.baseUrl = baseUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... strings) {

            try {
                // Empty item at the head of the list
                animations.add(new AnimationItem("", "", ""));
                // A null body marks the list as complete and shows the empty view only when the
                // list is empty, which runs on the UI thread because this is a worker thread.
                if (json != null) {
                    JSONArray jsonArray = new JSONObject(json).getJSONArray("anim_list");
                    // A temporary value; onPostExecute overwrites it with the size of animations.
                    totalCount = jsonArray.length();
                    // With one entry or none, nothing is parsed and the list keeps only the blank
                    // head item.
                    if (jsonArray.length() <= 1) {
                        allLoaded = true;
                        return null;
                    }
                    allLoaded = false;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject assetsJson = jsonArray.getJSONObject(i);
                        String animName = assetsJson.getString("anim_name");
                        // Preview and file paths in the JSON are relative, so the same base URL
                        // used for the request is prefixed to each.
                        String animPreview = baseUrl + assetsJson.getString("anim_preview");
                        String animFile = baseUrl + assetsJson.getString("anim_file");
                        animations.add(new AnimationItem(animName, animPreview, animFile));
                    }
                } else {
                    allLoaded = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (animations.size() <= 0) {
                                showEmpty();
                            }
                        }
                    });
                }
            } catch (JSONException je) {
                // A malformed body stops the loading state. onPostExecute still runs afterwards
                // and pages whatever was added before the error.
                loading = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (animations.size() <= 0) {
                            showEmpty();
                        }
                    }
                });
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String s) {
            // totalCount becomes the list size including the blank head item, so 25 parsed entries
            // give 26, and loadMore then shows the first page.
            loading = false;
            progressBar.setVisibility(View.GONE);
            if (animations.size() == 0) {
                totalCount = 0;
                showEmpty();
            } else {
                totalCount = animations.size();
                loadMore();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While a download is running, back only shows a toast. Otherwise a screen opened from the
        // keyboard returns to KeyboardMainActivity, with CLEAR_TOP removing the activities above
        // it.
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
}
