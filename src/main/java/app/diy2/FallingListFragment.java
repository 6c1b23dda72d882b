/*
 * Shows a five-column grid of falling animations that arrive as one JSON list and are revealed ten
 * at a time. onCreateView binds the views and calls setupRecycler, then loadFallings requests the
 * list through the shared Volley queue. FallingListTask parses the response into fallingItems, and
 * its onPostExecute starts loadNextPage, which appends the next slice to visibleFallings, the
 * adapter's list. A scroll listener asks for another page when the last row becomes visible.
 * loading, allLoaded, loadedCount and totalCount are shared across these steps and gate each new
 * page or request, and becoming visible marks falling as selected in AppPaths.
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

import app.zallerio.KeyboardBackgrounds;
import app.diy.BackgroundAdapter;
import com.android.volley.toolbox.StringRequest;
import network.RequestQueues;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.AnimationItem;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FallingListFragment extends Fragment {

    public RelativeLayout emptyLayout,retryLayout,loadMoreLayout;
    public View rootView;
    public RecyclerView recyclerView;
    public ProgressBar progressBar,loadMoreProgress;
    public SharedPreferences preferences;
    /**
     * Entries available to paging; after parsing it equals fallingItems.size(), placeholder
     * included.
     */
    public int totalCount = 0;
    /**
     * Next index in fallingItems to copy; it grows by 10 per page until it reaches totalCount.
     */
    public int loadedCount = 0 ;
    /**
     * allLoaded stops the scroll listener from paging, loading blocks a page while a request or
     * parse runs, and firstLoad makes the next request show the full-screen progress bar.
     */
    public boolean allLoaded = false, loading = false,firstLoad = true;
    /**
     * The initializer reads the static IOSDiyActivity.instance, but the no-argument constructor
     * replaces it with getActivity(), which is null before attachment; onCreateView falls back
     * again.
     */
    public Activity activity = IOSDiyActivity.instance;
    public BackgroundAdapter adapter;
    public GridLayoutManager layoutManager;
    public ArrayList<AnimationItem> fallingItems = new
            ArrayList<>();
    /**
     * Bound to the adapter in setupRecycler and appended to in place, so the adapter keeps the
     * same list.
     */
    public ArrayList<AnimationItem> visibleFallings = new ArrayList<>();
    public ArrayList<ColorItem> menuItems;

    public FallingListFragment()
    {
        activity = getActivity();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_falling_list, container, false);

        if (activity == null) {
            activity = getActivity();
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        allLoaded = false;
        recyclerView = rootView.findViewById(R.id.fallingRecycler);
        progressBar = rootView.findViewById(R.id.progressBar);
        emptyLayout = rootView.findViewById(R.id.emptyLayout);

        retryLayout = rootView.findViewById(R.id.retryLayout);
        loadMoreLayout = rootView.findViewById(R.id.loadMoreLayout);
        loadMoreProgress = rootView.findViewById(R.id.loadMoreProgress);
        loadedCount = 0;
        // Retry acts only when online and while the full-screen progress bar is hidden; it resets
        // firstLoad, loadedCount and fallingItems, but visibleFallings keeps its rows.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isOnline(activity)) {
                    firstLoad = true;
                    loadedCount = 0;
                    fallingItems = new ArrayList<>();
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        loadFallings();
                    }
                }
            }
        });
        // Must precede loadFallings: it creates the adapter and layoutManager and replaces
        // fallingItems.
        setupRecycler();

        if (!allLoaded && !loading) {
            if (NetworkUtils.isOnline(activity)) {
                loadFallings();
            } else {
                showEmptyView();
            }
        }


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {


                super.onScrolled(recyclerView, dx, dy);

                // Loads the next page once the end of the list is reached
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Running inside post lets these positions reflect the finished layout.
                        int itemCount = layoutManager.getItemCount();
                        int lastPosition = layoutManager.findLastVisibleItemPosition();
                        int firstPosition = layoutManager.findFirstVisibleItemPosition();

                        // Example: itemCount 20 with position 19 visible gives 19 <= 19, so a page
                        // loads; firstPosition -1 means no rows are laid out and nothing loads.
                        if ((itemCount-1) <= lastPosition && firstPosition >= 0) {
                            if (!loading && !allLoaded) {
                                loadNextPage();
                            }
                        }
                    }
                });
            }
        });
        return rootView;
    }

    @SuppressLint("WrongConstant")
    public String loadFallings() {
        recyclerView.setVisibility(View.VISIBLE);
        hideEmptyView();
        if (firstLoad || emptyLayout.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
        loading = true;
        String baseUrl = preferences.getString(KeyboardBackgrounds.baseUrlKey,
                "");
        // The stored base URL, the JSON folder and the fallings file name form the list URL.
        String jsonUrl = baseUrl + KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.fallingsFile;
        StringRequest request = new StringRequest(jsonUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The base URL goes along with the response so the task can prefix each item's
                // relative paths.
                new FallingListTask(response, baseUrl).execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure ends paging through allLoaded; the empty view appears only if no items
                // had been parsed before.
                progressBar.setVisibility(View.GONE);
                allLoaded = true;
                loading = false;
                if (fallingItems.size() > 0) {

                } else {
                    showEmptyView();
                }
            }
        });
        RequestQueues.getQueue(activity).add(request);
        return "";
    }

    public class FallingListTask extends AsyncTask<String, Integer, String> {

        public String json, baseUrl;

        public FallingListTask(String json, String baseUrl) {
            this.json = json;
            this.baseUrl = baseUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            // Unlike the effect list task, no directory is prepared before parsing.
            super.onPreExecute();

        }

        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... strings) {
            try {
                // The first entry is an empty placeholder item
                fallingItems.add(new AnimationItem("","",""));
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    // Provisional count; onPostExecute overwrites it with fallingItems.size().
                    JSONArray jsonArray = jsonObject.getJSONArray("falling_list");
                    totalCount = jsonArray.length();
                    // Zero or one entry skips the loop and leaves only the placeholder; 15 entries
                    // give 16 items.
                    if (jsonArray.length() > 1) {
                        allLoaded = false;

                        for (int i = 0; i < jsonArray.length();
                             i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            // Each item stores its name and the base URL joined with its relative
                            // preview and file paths.
                            String name = object.getString("falling_name");
                            String previewUrl =
                                    baseUrl + object.getString("falling_preview");
                            String backUrl =
                                    baseUrl + object.getString("falling_file");

                            fallingItems.add(new AnimationItem(name,
                                    previewUrl, backUrl));
                        }
                    } else {
                        allLoaded = true;

                    }
                } else {
                    // A null response marks the list complete; the empty check is posted to the UI
                    // thread because this method runs in the background.
                    allLoaded = true;
                    IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (fallingItems.size() > 0) {

                            } else {
                                showEmptyView();
                            }
                        }
                    });


                }
            } catch (JSONException e) {
                // Items added before the failure, placeholder included, stay in fallingItems and
                // are still paged by onPostExecute.
                loading = false;
                IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                    public void run() {
                        if (fallingItems.size() > 0) {

                        } else {
                            showEmptyView();
                        }
                    }
                });
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String string) {
            // Runs on the main thread, so the views and adapter can be touched directly.
            loading = false;
            progressBar.setVisibility(View.GONE);

            if (fallingItems.size() == 0) {
                totalCount = 0;
                showEmptyView();
            } else {
                // Example: 16 items give totalCount 16; the first page shows 0-9, and the next
                // shows 10-15 and sets allLoaded.
                totalCount = fallingItems.size();
                loadNextPage();
            }
        }
    }

    public void setupRecycler(){
        fallingItems = new ArrayList<>();
        visibleFallings = new ArrayList<>();
        adapter = new BackgroundAdapter(activity,visibleFallings);
        recyclerView.setItemViewCacheSize(10);
        // The third argument 1 is the vertical orientation constant; five columns of span 1 mean a
        // page of 10 fills two rows.
        layoutManager = new GridLayoutManager(activity, 5,1,false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Posted so the scroll to the top happens after the grid is laid out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() { recyclerView.smoothScrollToPosition(0); }
        });
    }

    // Moves the next page of up to 10 items into the visible list
    public void loadNextPage() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            // start records where the new rows begin, so the adapter is told exactly which
            // positions were inserted; 10 visible rows plus a full page give
            // notifyItemRangeInserted(10, 10).
            int start = visibleFallings.size();
            if (totalCount >= 10) {
                if (loadedCount + 10 <= totalCount) {
                    for (int i = loadedCount;
                         i < loadedCount + 10; i++) {
                        visibleFallings.add(fallingItems.get(i));
                    }
                    loadedCount = loadedCount + 10;
                } else {
                    for (int i = loadedCount;
                         i < totalCount; i++) {
                        visibleFallings.add(fallingItems.get(i));
                    }
                    loadedCount = totalCount;
                    allLoaded = true;
                }
            } else {
                // Below 10 items every entry is copied from index 0 in one call and paging ends.
                for (int i = 0; i < totalCount; i++) {
                    visibleFallings.add(fallingItems.get(i));
                }
                allLoaded = true;
            }
            adapter.notifyItemRangeInserted(start, visibleFallings.size() - start);
            // The last position is refreshed one second later, and the
            // load-more row is hidden then.
            new Handler().postDelayed(new Runnable() {

                @SuppressLint("WrongConstant")
                @Override
                public void run() {


                    // With nothing visible the load-more row stays on screen.
                    if (visibleFallings.size() == 0) {

                    } else {
                        IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemChanged(visibleFallings.size() - 1);
                                loadMoreLayout.setVisibility(View.GONE);
                                loadMoreProgress.setVisibility(View.GONE);
                            }
                        });
                    }

                }


            }, 1000);
        } catch (Exception e) {

        }
    }

    @SuppressLint("WrongConstant")
    public void hideEmptyView() {
        // Exceptions are ignored, for instance when this runs before the views are bound.
        try {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    @SuppressLint("WrongConstant")
    public void showEmptyView() {
        try {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    /**
     * Sets the activity before onCreateView, which then keeps it because it is not null.
     */
    @SuppressLint("ValidFragment")
    public FallingListFragment(Activity activity){
        this.activity = activity;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void setMenuVisibility(boolean visible){
        super.setMenuVisibility(visible);
        // Each time this page becomes visible it replaces the shared menu grid with its single
        // entry.
        if (visible) {
            menuItems = new ArrayList<>();
            menuItems.add(new ColorItem("FALLING TRANSPARANCY", "from_falling"));
            IOSDiyActivity.populateAdapters(menuItems);
            IOSDiyActivity.showGridLayout();
            // Set only when shown, while EffectListFragment clears it on every visibility change.
            AppPaths.fallingSelected = true;
        }

    }
}
