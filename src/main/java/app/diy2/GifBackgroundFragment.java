/*
 * Fetches a JSON list of animated keyboard backgrounds with Volley, parses it on a background
 * thread into allItems, then reveals it fifteen entries at a time by copying into visibleItems,
 * the list the static gifAdapter shows. onCreateView binds the views, builds the adapter through
 * setupRecyclerView and calls loadGifs. The network callback runs GifListLoadTask, whose
 * onPostExecute calls loadNextPage, and a scroll listener calls loadNextPage again when the last
 * row comes into view. The flags loading and allLoaded and the counters total and loadedCount,
 * shared by these paths, decide whether another page is added. setupRecyclerView must run before
 * any page is added, since loadNextPage notifies gifAdapter.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorItem;
import com.solvirex.ioskeyboard.iphonekeyboard.models.GifBackgroundItem;

import java.util.ArrayList;

import app.zallerio.KeyboardBackgrounds;
import app.diy.GifBackgroundAdapter2;
import com.android.volley.toolbox.StringRequest;
import network.RequestQueues;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GifBackgroundFragment extends Fragment {
    /**
     * Static, so the adapter is shared by every instance of this fragment; each call to
     * setupRecyclerView replaces it with one bound to the current visibleItems list.
     */
    public static GifBackgroundAdapter2 gifAdapter;
    public TabsFragment.ProgressListener listener;
    public RecyclerView recyclerView;
    public RelativeLayout emptyLayout,retryLayout,moreLayout;
    public ProgressBar loadingBar,moreProgress;
    public Activity activity = null;
    public SharedPreferences prefs;
    public GridLayoutManager layoutManager;
    /**
     * total is the number of parsed entries and loadedCount is how many of allItems have been
     * copied into visibleItems; the paged branch of loadNextPage keeps loadedCount between 0 and
     * total.
     */
    public int total = 0, loadedCount = 0;
    /**
     * loading is true from the start of a request until parsing or the error callback ends it.
     * allLoaded becomes true once every entry is visible or no more can be fetched, and it stops
     * the scroll listener from paging. firstLoad makes the next loadGifs show the full-screen
     * loading bar.
     */
    public boolean allLoaded = false,loading=false,firstLoad=true;
    /**
     * Overwritten for every parsed entry, so after parsing they hold the URLs of the last entry in
     * the list.
     */
    public String smallBgUrl, bigBgUrl;
    /**
     * allItems holds every parsed entry; visibleItems is the part shown so far and is the same
     * list object the adapter reads.
     */
    public ArrayList<GifBackgroundItem> allItems = new ArrayList<>();
    public ArrayList<GifBackgroundItem> visibleItems = new ArrayList<>();
    public ArrayList<ColorItem> menuColors;
    public View rootView;

    public GifBackgroundFragment() {
        // A no-argument construction takes its activity from the static IOSDiyActivity.instance
        // and leaves listener null, which is then passed to the adapter as is.
        activity =  IOSDiyActivity.instance;
    }

    @SuppressLint("ValidFragment")
    public GifBackgroundFragment(Activity activityCOntext, TabsFragment.ProgressListener listener) {
        this.activity = activityCOntext;
        this.listener = listener;
    }

    /**
     * AsyncTask used to asynchronously load and parse the list of GIF backgrounds.
     */
    public class GifListLoadTask extends AsyncTask<String, Integer, String> {
        public String json;

        public GifListLoadTask(String src) {
            this.json = src;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            // Code that will be executed in the UI thread before the background task is started.
            super.onPreExecute();
        }

        // Method is executed in the background to load and parse the list of GIF backgrounds.
        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... params) {
            // Code that will be executed in the background to load and parse the list of GIF backgrounds.
            try {

                // A null body ends loading with nothing added; the empty view is shown from the UI
                // thread only if no entries were parsed before.
                if (json != null) {
                    JSONObject jParser = new JSONObject(json);
                    JSONArray jsonArray = jParser.getJSONArray("diyGIF_background_list");

                    total = jsonArray.length();
                    // Only arrays of two or more entries are read; an array of exactly one entry
                    // is treated like an empty one, so onPostExecute finds allItems empty and
                    // shows the empty view.
                    if (jsonArray.length() > 1) {
                        allLoaded = false;

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String name, previewurl;

                            previewurl = jsonObject.getString("live_preview");
                            smallBgUrl = jsonObject.getString("live_small_bg");
                            bigBgUrl = jsonObject.getString("live_big_bg");
                            name = jsonObject.getString("live_name");

                            // Entries are appended in array order, so the paging in loadNextPage
                            // follows the server order; the final false is passed unchanged to
                            // every item.
                            allItems.add(new GifBackgroundItem(previewurl, name, smallBgUrl, bigBgUrl, false));
                        }
                    } else {
                        allLoaded = true;
                    }
                } else {
                    allLoaded = true;
                    IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (allItems.size() <= 0) {
                                showEmptyView();
                            }
                        }
                    });

                }

            } catch (JSONException e) {
                // Catch block to handle any errors that may occur while parsing the list of GIF backgrounds.
                loading = false;
                // A missing key or malformed JSON stops parsing midway; entries already appended
                // stay in allItems, and onPostExecute still runs and pages whatever was collected.
                IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (allItems.size() <= 0) {
                            showEmptyView();
                        }
                    }
                });
            }

            // The result is unused; onPostExecute reads the shared fields instead.
            return null;
        }

        // Method is executed in the UI thread after the background process completes.
        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String file_url) {
            // Code that will be executed in the UI thread after the background process completes.
            loading = false;
            loadingBar.setVisibility(View.GONE);
            // Runs on the UI thread, so it may touch views. total is recomputed from allItems so
            // that paging counts only entries actually parsed; for example, 40 entries in the
            // array with parsing failing at index 30 gives total 30.
            if (allItems.size() == 0) {
                total = 0;
                showEmptyView();
            } else {
                total = allItems.size();
                loadNextPage();
            }


        }
    }

    /**
     * Request the GIF background list from the server
     */
    @SuppressLint("WrongConstant")
    public String loadGifs() {
        // The recycler is made visible before the request so that a retry from the empty view
        // brings the list back.
        recyclerView.setVisibility(View.VISIBLE);
        hideEmptyView();
        // The full-screen loading bar appears only on the first request or when retrying from the
        // empty state; otherwise the footer spinner of loadNextPage is the only progress shown.
        if (firstLoad || emptyLayout.getVisibility() == View.VISIBLE) {
            loadingBar.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
        loading = true;
        // The request URL is the base URL stored in shared preferences (empty if unset) followed
        // by the JSON folder and the animated-backgrounds file name from KeyboardBackgrounds.
        String url = prefs.getString(KeyboardBackgrounds.baseUrlKey, "") + KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.animatedFile;

        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Parsing runs in a new GifListLoadTask so the JSON is not decoded on the
                        // UI thread where Volley delivers the response.
                        new GifListLoadTask(response).execute();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingBar.setVisibility(View.GONE);
                // A failed request sets allLoaded so the scroll listener stops asking for pages;
                // the empty view appears only if nothing was loaded earlier, otherwise the
                // existing list stays on screen.
                allLoaded = true;
                loading=false;
                if (allItems.size() <= 0) {
                    showEmptyView();
                }
            }
        });

        // The request goes onto the queue from RequestQueues and runs asynchronously; loadGifs
        // returns at once with an empty string that the callers here ignore.
        RequestQueues.getInstance(activity).addToRequestQueue(stringRequest);

        return "";
    }


    /**
     * hide empty layout and show recycle view method
     */
    @SuppressLint("WrongConstant")
    public void hideEmptyView() {
        // Any exception, such as from views that are still null before onCreateView, is swallowed
        // so the calling load path carries on.
        try {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * initialize RecyclerView with grid layout manager and adapter
     */
    public void setupRecyclerView() {
        // Both lists are replaced and the adapter is rebuilt around the new visibleItems, so the
        // adapter and this fragment must keep sharing that one list object; reassigning
        // visibleItems elsewhere would detach it from what is shown.
        allItems = new ArrayList<>();
        visibleItems = new ArrayList<>();
        gifAdapter = new GifBackgroundAdapter2(activity, visibleItems,listener);
        // Keeps up to fifteen off-screen item views cached, the same number as the page size used
        // by loadNextPage.
        recyclerView.setItemViewCacheSize(15);

        // Three columns, and the span lookup returns 1 for every position, so each item fills
        // exactly one cell.
        layoutManager = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(gifAdapter);

        // Posted so the scroll to the top runs after the recycler has been laid out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * Load GIFs from GIF Array and append in View Array
     */
    public void loadNextPage() {
        try {
            moreLayout.setVisibility(View.VISIBLE);
            moreProgress.setVisibility(View.VISIBLE);
            // start is the adapter position where the new page begins; it is used below to notify
            // only the inserted range.
            final int start = visibleItems.size();
            // Worked example with total 40: the first call copies indices 0 to 14 and sets
            // loadedCount to 15, the second copies 15 to 29 and sets 30; the third finds 30 + 15 >
            // 40, copies 30 to 39, sets loadedCount to 40 and allLoaded to true, so the scroll
            // listener stops calling.
            if (total >= 15) {
                if (loadedCount + 15 <= total) {
                    for (int i = loadedCount; i < loadedCount + 15; i++) {
                        visibleItems.add(allItems.get(i));
                    }
                    loadedCount += 15;
                } else {
                    for (int i = loadedCount; i < total; i++) {
                        visibleItems.add(allItems.get(i));
                    }
                    loadedCount = total;
                    allLoaded = true;
                }
            } else {
                // Fewer items than one page: show them all at once
                for (int i = 0; i < total; i++) {
                    // With fewer than fifteen entries, for example 10, this loop starts at index 0
                    // rather than loadedCount and the whole list appears in one call; allLoaded
                    // then keeps the scroll listener from reaching this branch again.
                    visibleItems.add(allItems.get(i));
                }
                allLoaded = true;
            }

            // Notifying only the appended range keeps the rows already shown in place; when
            // nothing was added the count is zero.
            gifAdapter.notifyItemRangeInserted(start, visibleItems.size() - start);

            // The footer spinner stays visible for one second. new Handler() binds to the calling
            // thread's looper, which is the UI thread for both callers.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    // The footer is hidden only when something is shown; with an empty list it
                    // stays visible.
                    if (visibleItems.size() != 0) {
                        IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                moreLayout.setVisibility(View.GONE);
                                moreProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 1000L);
        } catch (Exception e) {
        }
    }

    /**
     * show empty layout and hide recycle view method
     */
    @SuppressLint("WrongConstant")
    public void showEmptyView() {
        // Exceptions from views not yet bound are ignored, as in hideEmptyView.
        try {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view field is bound here, so the methods that touch views rely on onCreateView
        // having run first.
        rootView = inflater.inflate(R.layout.line_diy_tab_keys, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Reset on every view creation so that a new view triggers a fresh request when no load is
        // already running.
        allLoaded = false;
        recyclerView = rootView.findViewById(R.id.gif_backgrounds_recycler_view);
        emptyLayout = rootView.findViewById(R.id.frameEmptyView);
        retryLayout = rootView.findViewById(R.id.btnRetry);
        loadingBar = rootView.findViewById(R.id.loadingScreen);
        moreLayout = rootView.findViewById(R.id.morLayout);
        moreProgress = rootView.findViewById(R.id.more_progree);
        loadedCount = 0;

        // The retry button acts only while a network is available, and it skips the request while
        // the loading bar is visible.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    firstLoad = true;
                    // Resetting loadedCount and allItems together with firstLoad makes the next
                    // parse page from index 0 and show the full-screen loading bar.
                    loadedCount = 0;
                    allItems = new ArrayList<>();
                    if (loadingBar.getVisibility() != View.VISIBLE) {
                        loadGifs();
                    }
                }

            }
        });

        // Built before the first load so that loadNextPage has an adapter to notify.
        setupRecyclerView();

        // Starts the first request only if none is running; without a network the empty view with
        // its retry button is shown instead.
        if (!allLoaded && !loading) {
            if (NetworkUtils.isNetworkAvailable(activity))
                loadGifs();
            else
                showEmptyView();
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The check is posted so it reads positions after the current layout pass.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Holds the index of the last item in the adapter, 14 for 15 items; the
                        // condition below holds once the last visible position reaches it, and the
                        // second test requires at least one item on screen.
                        int firstItemVisible = layoutManager.getItemCount() - 1;
                        int lastItemVisible = layoutManager.findLastVisibleItemPosition();
                        int firstItemCompletelyVisible = layoutManager.findFirstVisibleItemPosition();

                        if (firstItemVisible <= lastItemVisible && firstItemCompletelyVisible >= 0) {
                            // A page is added only when no request is running and entries remain.
                            if (!loading) {
                                if (!allLoaded) {
                                    loadNextPage();
                                }
                            }
                        }
                    }
                });

            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            // Detaching drops the recycler's hold on the static adapter; any exception, for
            // instance when no view was created, is ignored.
            recyclerView.setAdapter(null);
        } catch (Exception e) {
        }
        try {
            // Glide's request manager for the activity is told to stop only when the activity
            // itself is finishing, not when just this fragment is destroyed.
            if (activity.isFinishing()) {
                Glide.with(activity).onDestroy();
            }
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Publishes this tab's color options to the DIY screen when the tab becomes visible
     */
    @Override
    @SuppressLint("WrongConstant")
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);

        // Only when the tab becomes visible are five color options, each tagged "from_bg", passed
        // to the DIY screen's static adapters and the toolbar and grid shown.
        if (visible) {
            menuColors = new ArrayList<>();
            menuColors.add(new ColorItem("TEXT COLOR", "from_bg"));
            menuColors.add(new ColorItem("MENU COLOR", "from_bg"));
            menuColors.add(new ColorItem("BG COLOR", "from_bg"));
            menuColors.add(new ColorItem("HINT COLOR", "from_bg"));
            menuColors.add(new ColorItem("POPUP COLOR", "from_bg"));

            IOSDiyActivity.populateAdapters(menuColors);

            // gifTabShown and diyTabShown are global flags in AppPaths set whenever this tab is
            // shown; nothing in this class resets them.
            AppPaths.gifTabShown = true;
            IOSDiyActivity.showToolbar();
            IOSDiyActivity.showGridLayout();
            AppPaths.diyTabShown = true;
        }
    }
}
