/*
 * Fetches a remote JSON list of sparkle effects and shows them in a five-column grid, ten at a
 * time. onCreateView finds the views, wires the adapter in setupRecycler and calls loadSparkles,
 * which queues a Volley request. Its response goes to SparkleLoadTask, which fills allItems in the
 * background and then calls loadMore to move a page into visibleItems, the adapter's list.
 * Scrolling to the last cell requests further pages until allLoaded is set, and setMenuVisibility
 * publishes a transparency control to IOSDiyActivity.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.AnimationItem;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorItem;

import app.diy.DiyAdapter;
import app.zallerio.KeyboardBackgrounds;
import com.android.volley.toolbox.StringRequest;
import network.RequestQueues;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SparkleFragment extends Fragment{
    public View rootView;
    /**
     * Rebuilt on every setMenuVisibility(true) as a one-entry list for the sparkle transparency
     * control.
     */
    public ArrayList<ColorItem> selectedSparkles;

    /**
     * All parsed sparkles after one leading blank placeholder; written by SparkleLoadTask off the
     * main thread and read by loadMore.
     */
    public ArrayList<AnimationItem> allItems = new ArrayList<>();
    /**
     * Shared with DiyAdapter by reference, so loadMore appends to it and notifies the adapter
     * instead of replacing it.
     */
    public ArrayList<AnimationItem> visibleItems = new ArrayList<>();
    public Activity activity;
    public DiyAdapter adapter;

    /**
     * Size that paging works from; onPostExecute sets it to allItems.size(), which includes the
     * placeholder.
     */
    public int totalCount = 0;
    /**
     * Start index in allItems of the next page; it only moves on the ten-or-more path of loadMore.
     */
    public int loadedCount = 0;
    /**
     * allLoaded ends paging; loading covers the time from queuing the request until parsing or the
     * error handler finishes, during which scrolling does not page.
     */
    public boolean allLoaded = false;
    public boolean loading = false;
    /**
     * Controls whether loadSparkles shows the full-screen spinner; retry sets it back to true.
     */
    public boolean firstLoad = true;

    public SharedPreferences prefs;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public RelativeLayout retryLayout,emptyLayout,loadMoreLayout;
    public ProgressBar progressBar,loadMoreProgress;

    /**
     * Before attachment getActivity() returns null, so activity is usually null here until
     * onCreateView sets it.
     */
    public SparkleFragment() {
        activity = getActivity();
    }
    /**
     * Lets the host supply its activity directly; onCreateView keeps a non-null value.
     */
    @SuppressLint("ValidFragment")
    public SparkleFragment(Activity activity) {
        this.activity=activity;

    }

    /**
     * Queues the request for the sparkle list and always returns an empty string; results arrive
     * later through SparkleLoadTask. It expects prefs and the views from onCreateView.
     */
    @SuppressLint({"WrongConstant", "ValidFragment"})
    public String loadSparkles() {
        recyclerView.setVisibility(View.VISIBLE);
        showList();
        // The spinner is shown on the first load, or when the empty view was visible, such as
        // after a retry.
        if (firstLoad || emptyLayout.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            firstLoad = false;
        }

        // Raised before the request goes out so scrolling cannot trigger paging until the load
        // ends.
        loading = true;

        // An unset key yields an empty prefix; the task also puts this prefix on each preview and
        // file path.
        String baseUrl = prefs.getString(KeyboardBackgrounds.baseUrlKey, "");
        StringRequest fileRequest = new StringRequest(
                baseUrl + KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.sparklesFile, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonLink) {

                // The body is the JSON text itself and is parsed on the task's background step.
                new SparkleLoadTask(jsonLink, baseUrl).execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request ends paging and shows the empty view only when no items exist
                // yet.
                progressBar.setVisibility(View.GONE);
                allLoaded=true;
                loading=false;
                if (allItems.size() <= 0) {
                    showEmpty();
                }
            }
        });
        RequestQueues.getInstance(activity).add(fileRequest);
        return "";
    }

    @SuppressLint({"WrongConstant", "ValidFragment"})
    public void showList() {
        try {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {

        }
    }

    /**
     * New lists replace any earlier ones, and the new DiyAdapter is bound to the new visibleItems.
     */
    public void setupRecycler() {
        allItems = new ArrayList<>();
        visibleItems = new ArrayList<>();
        adapter = new DiyAdapter(activity, visibleItems);
        // Set up the RecyclerView

        recyclerView.setItemViewCacheSize(10);

        // Five vertical columns; every position spans one column.
        layoutManager = new GridLayoutManager(activity, 5, GridLayoutManager.VERTICAL,false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Posted so the scroll to the top happens after the adapter is attached.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {

                recyclerView.smoothScrollToPosition(0);
            }
        });
    }
    // Moves the next page of at most 10 items from allItems into visibleItems.
    public void loadMore() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            final int start = visibleItems.size();

            // Example: a placeholder plus 14 sparkles give totalCount 15. The first call adds
            // indexes 0 to 9 and sets loadedCount to 10; the second takes the else branch, adds 10
            // to 14 and sets allLoaded.
            if (totalCount >= 10) {

                if (loadedCount + 10 <= totalCount) {
                    for (int i = loadedCount; i < loadedCount + 10; i++) {
                        visibleItems.add(allItems.get(i));
                    }
                    loadedCount = loadedCount + 10;
                } else {
                    for (int i = loadedCount; i < totalCount; i++) {
                        visibleItems.add(allItems.get(i));
                    }
                    loadedCount = totalCount;
                    allLoaded = true;
                }
            } else {
                // With fewer than ten items everything is added from index 0 in one call, and
                // allLoaded keeps it from being called again.
                for (int i = 0; i < totalCount; i++) {
                    visibleItems.add(allItems.get(i));
                }
                allLoaded = true;
            }
            // Notifies even when nothing was added; the inserted range then has length zero.
            adapter.notifyItemRangeInserted(start, visibleItems.size() - start);

            // One second later the indicators are hidden, but only when the list is non-empty. new
            // Handler() uses the calling thread's looper, so loadMore has to be called on a looper
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                @SuppressLint({ "WrongConstant", "ValidFragment" })
                public void run() {

                    if (visibleItems.size() != 0) {
                        // Depends on IOSDiyActivity's static instance being set.
                        IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                            @SuppressLint({"WrongConstant", "ValidFragment"})
                            @Override
                            public void run() {
                                loadMoreLayout.setVisibility(View.GONE);
                                loadMoreProgress.setVisibility(View.GONE);

                            }
                        });
                    }
                }
            }, 1000);
        } catch (Exception ex) {

        }
    }

    @SuppressLint({ "WrongConstant", "ValidFragment" })
    public void showEmpty() {
        try {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } catch (Exception ex) {

        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout and the lookups below must complete before setupRecycler and loadSparkles,
        // which use these views.
        rootView = inflater.inflate(R.layout.keybacks_layout, container, false);
        if (activity == null) activity = getActivity();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Cleared so a new view starts its own load below unless a load is already running.
        allLoaded=false;
        recyclerView=rootView.findViewById(R.id.keybacks_recyclerview);
        progressBar=rootView.findViewById(R.id.open_loading_progress);
        emptyLayout=rootView.findViewById(R.id.empty_layout);
        retryLayout=rootView.findViewById(R.id.retry_layout);
        loadMoreLayout=rootView.findViewById(R.id.loadmore_layout);
        loadMoreProgress=rootView.findViewById(R.id.loadmore_progress);
        loadedCount = 0;
        // Only acts online and while the spinner is hidden, which avoids overlapping requests. It
        // resets the page index and the parsed list, then reloads.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"WrongConstant", "ValidFragment"})
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isOnline(activity)) {
                    firstLoad=true;
                    loadedCount = 0;
                    allItems = new ArrayList<>();
                    if (progressBar.getVisibility() != View.VISIBLE){
                        loadSparkles();
                    }

                }
            }
        });
        // Creates the adapter before loadSparkles, so onPostExecute can page into it.
        setupRecycler();

        // Offline at creation goes straight to the empty view, from which retry can load later.
        if (!allLoaded && !loading) {
            if (NetworkUtils.isOnline(activity)) {
                loadSparkles();
            } else {
                showEmpty();
            }
        }
        // Loads the next page when the list is scrolled to its end.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Posted so the item positions are read after layout.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        int firstVisibleItemPosition = layoutManager.getItemCount();
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        int completelyVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                        // Example: 10 items with last visible position 9 satisfy 10 − 1 <= 9, so
                        // another page is requested.
                        if (firstVisibleItemPosition - 1 <= lastVisibleItemPosition) {
                            // findFirstVisibleItemPosition gives -1 when no item is laid out,
                            // which keeps an empty grid from paging.
                            if (completelyVisibleItemPosition >= 0 && !loading && !allLoaded) {
                                loadMore();
                            }
                        }
                    }
                });
            }
        });

        return rootView;
    }
    /**
     * When the fragment becomes visible, it publishes one transparency entry tagged from_sparkle
     * to IOSDiyActivity, shows the grid and marks the DIY menu open. Unlike the sound page, it
     * does not show the toolbar, and it changes nothing on false.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void setMenuVisibility(boolean menuVisible) {

        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            selectedSparkles=new ArrayList<>();
            ColorItem tempitem1=new ColorItem("SPARKLE TRANSPARANCY","from_sparkle");
            selectedSparkles.add(tempitem1);
            IOSDiyActivity.populateAdapters(selectedSparkles);
            IOSDiyActivity.showGridLayout();
            AppPaths.diyMenuOpen = true;

        }

    }

    /**
     * Fills allItems from the JSON text in the background, then pages on the main thread. It
     * updates the outer fragment's fields and views.
     */
    public class SparkleLoadTask extends AsyncTask<String,Integer,String> {

        public String json,baseUrl;
        public SparkleLoadTask(String json,String baseUrl) {
            this.json=json;
            this.baseUrl=baseUrl;

        }



        @SuppressLint({ "WrongConstant", "ValidFragment" })
        @Override
        public void onPreExecute() {
            super.onPreExecute();


        }

        @SuppressLint({ "WrongConstant", "ValidFragment" })
        @Override
        public String doInBackground(String... strings) {

            try {

                // Added before parsing, so the first grid cell is always a blank entry.
                allItems.add(new AnimationItem("", "", ""));

                JSONArray jsonArray = null;
                if (json != null) {
                    JSONObject rootObject = new JSONObject(json);
                    jsonArray = rootObject.getJSONArray("sparkle_list");

                    // Entry count from the JSON, which onPostExecute replaces with
                    // allItems.size().
                    totalCount = jsonArray.length();
                    // Zero or one entry adds nothing beyond the placeholder. Example: one entry
                    // gives totalCount 1 after onPostExecute, and loadMore shows only the blank
                    // cell.
                    if (jsonArray.length() <= 1) {
                        allLoaded = true;
                    } else {
                        allLoaded = false;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String sparkle_name = jsonObject.getString("sparkle_name");
                            // Both paths get the base URL as a prefix.
                            String sparkle_preview = baseUrl + jsonObject.getString("sparkle_preview");
                            String sparkle_file = baseUrl + jsonObject.getString("sparkle_file");
                            AnimationItem tempItem = new AnimationItem(sparkle_name, sparkle_preview, sparkle_file);
                            allItems.add(tempItem);
                        }

                    }
                } else {
                    // A null body ends paging; the empty check goes to the main thread because
                    // this is the background step.
                    allLoaded = true;

                    IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (allItems.size() <= 0) {
                                showEmpty();
                            }
                        }
                    });
                }


            } catch (JSONException jSONException) {
                // Parsing stops at the first JSON error; entries parsed so far stay in allItems,
                // and onPostExecute still runs.
                loading = false;

                IOSDiyActivity.instance.runOnUiThread(new Runnable() {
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
        @SuppressLint({"WrongConstant", "ValidFragment"})
        @Override
        public void onPostExecute(String value) {
            // On the main thread: clears loading, hides the spinner, then either shows the empty
            // view or sets totalCount and shows the first page.
            loading = false;
            progressBar.setVisibility(View.GONE);
            if (allItems.size() == 0) {
                totalCount = 0;
                showEmpty();
            } else {
                totalCount = allItems.size();
                loadMore();
            }

        }

    }

}
