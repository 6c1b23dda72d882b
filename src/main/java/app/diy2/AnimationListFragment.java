/*
 * Shows a grid of downloadable animations, handed to the adapter ten at a time. onCreateView
 * inflates the views, builds the grid and, when the network is available, calls loadAnimations,
 * which fetches a JSON list with Volley. AnimationListLoader parses the response off the main
 * thread into animations, and its onPostExecute hands control to loadMoreAnimations. That method
 * copies the next slice into visibleAnimations, the list the adapter displays. A scroll listener
 * calls loadMoreAnimations again when the last item comes into view, and the shared flags loading,
 * allLoaded and firstLoad decide whether a fetch or page step may start and which progress bar
 * shows.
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

import app.zallerio.KeyboardBackgrounds;
import app.diy.AnimationPickerAdapter;
import com.android.volley.toolbox.StringRequest;
import network.RequestQueues;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("WrongConstant")
public class AnimationListFragment extends Fragment {
    /**
     * Starts from the activity's static instance; both constructors overwrite it.
     */
    public Activity hostActivity = IOSDiyActivity.instance;
    public View rootView;
    /**
     * Number of entries in animations once parsing ends, used as the paging limit.
     */
    public int totalCount = 0;
    /**
     * How many entries of animations the ten-item paging branches have copied into
     * visibleAnimations.
     */
    public int loadedCount = 0;
    /**
     * Once true, the scroll listener stops requesting pages and onCreateView skips the initial
     * fetch.
     */
    public boolean allLoaded = false;
    /**
     * True from the start of loadAnimations until the response or error is handled; the scroll
     * listener and onCreateView check it before starting work.
     */
    public boolean loading = false;
    /**
     * When true, loadAnimations shows the full-screen loading bar rather than only the footer
     * loader.
     */
    public boolean firstLoad = true;
    public RecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;
    public ArrayList<AnimationItem> animations = new ArrayList<>();
    /**
     * The adapter is built on this list, so later pages are appended to it in place rather than
     * assigned as a new list.
     */
    public ArrayList<AnimationItem> visibleAnimations = new ArrayList<>();

    public ArrayList<ColorItem> menuItems;
    public AnimationPickerAdapter adapter;
    public RelativeLayout emptyLayout, retryContainer, loadMoreLayout;
    public ProgressBar loadingBar, moreLoadingBar;
    public SharedPreferences preferences;

    @SuppressLint("ValidFragment")
    public AnimationListFragment(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    public AnimationListFragment() {
        // getActivity() returns null before the fragment is attached, so onCreateView fills
        // hostActivity later.
        this.hostActivity = getActivity();
    }

    /**
     * Resets both lists and binds a fresh adapter to visibleAnimations; it needs recyclerView, so
     * onCreateView calls it after finding the view.
     */
    public void setupRecyclerView() {
        animations = new ArrayList<>();
        visibleAnimations = new ArrayList<>();
        adapter = new AnimationPickerAdapter(hostActivity, visibleAnimations);

        recyclerView.setItemViewCacheSize(10);

        // Five columns, with each item taking exactly one span, so every full row holds five
        // items.
        gridLayoutManager = new GridLayoutManager(hostActivity, 5, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // Posted so the scroll runs after the newly set adapter has been laid out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    @Override
    @Nullable
    @SuppressLint("WrongConstant")
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {

        // Covers the no-argument constructor, where hostActivity is still null at this point.
        if (hostActivity == null) {
            hostActivity = getActivity();
        }
        this.rootView = layoutInflater.inflate(R.layout.fragment_ants_background_list, viewGroup, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(hostActivity);

        allLoaded = false;
        recyclerView = this.rootView.findViewById(R.id.list_view);

        loadingBar = this.rootView.findViewById(R.id.loadingBar);
        emptyLayout = this.rootView.findViewById(R.id.empty_view);
        retryContainer = this.rootView.findViewById(R.id.retry_container);
        loadMoreLayout = this.rootView.findViewById(R.id.loaderLayout);
        moreLoadingBar = this.rootView.findViewById(R.id.loaderProgressBar);

        this.loadedCount = 0;
        // Retry acts only with network. It resets the first-load state so loadAnimations shows the
        // full loading bar again, and it skips the call while that bar is visible because a fetch
        // is already running.
        retryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(hostActivity)) {
                    firstLoad = true;
                    loadedCount = 0;
                    animations = new ArrayList<>();
                    if (loadingBar.getVisibility() != View.VISIBLE) {
                        loadAnimations();
                    }
                }
            }
        });
        setupRecyclerView();

        // Starts the first fetch unless one is running or everything is loaded; without network
        // the empty view is shown instead.
        if (!allLoaded && !loading) {
            if (NetworkUtils.isNetworkAvailable(hostActivity)) {
                loadAnimations();
            } else {
                showEmptyView();
            }
        }

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Posted so the layout manager's positions reflect the finished scroll.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {

                        int totalItemCount = gridLayoutManager.getItemCount();
                        int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                        int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                        // Example: with 10 items shown, the last visible position reaching 9
                        // triggers the next page. The check firstVisibleItem >= 0 excludes the
                        // state where nothing is laid out.
                        if (totalItemCount - 1 <= lastVisibleItem && firstVisibleItem >= 0 && !loading && !allLoaded) {
                            loadMoreAnimations();
                        }
                    }
                });
            }
        });
        return this.rootView;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void setMenuVisibility(final boolean isVisible) {
        super.setMenuVisibility(isVisible);
        // Only on becoming visible does it push a single menu entry to the host activity's grid
        // and set the shared animationsChanged flag.
        if (isVisible) {
            menuItems = new ArrayList<>();
            menuItems.add(new ColorItem("ANIMATION TRANSPARANCY", "from_animation"));
            IOSDiyActivity.populateAdapters(menuItems);
            IOSDiyActivity.showGridLayout();
            AppPaths.animationsChanged = true;
        }
    }

    @SuppressLint("WrongConstant")
    public void showEmptyView() {
        // Exceptions are swallowed, for example when this is called before the views exist.
        try {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception ex) {
        }

    }

    @SuppressLint("WrongConstant")
    public void hideEmptyView() {
        try {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
        }
    }

    @SuppressLint("WrongConstant")
    public String loadAnimations() {
        recyclerView.setVisibility(View.VISIBLE);
        hideEmptyView();
        // The full loading bar is shown only on the first fetch or when retrying from the empty
        // view.
        if (firstLoad || emptyLayout.getVisibility() == View.VISIBLE) {
            loadingBar.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
        loading = true;
        // The URL is the stored base URL plus the JSON folder and the animations file name. The
        // same base is passed to the loader to build the preview and file links.
        final String baseUrl = preferences.getString(KeyboardBackgrounds.baseUrlKey, "");
        String url = baseUrl + KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.animationsFile;
        StringRequest apiStringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                // Parsing runs in AnimationListLoader so the main thread is not blocked.
                new AnimationListLoader(str, baseUrl).execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingBar.setVisibility(View.GONE);
                // On error allLoaded is set so scrolling does not ask for more; the empty view
                // appears only if nothing was loaded before.
                allLoaded = true;
                loading = false;
                if (animations.size() <= 0) {
                    showEmptyView();
                }
            }
        });
        RequestQueues.getInstance(hostActivity).add(apiStringRequest);
        // Always returns an empty string; the callers in this class ignore it.
        return "";
    }

    /**
     * Copies the next slice of animations into visibleAnimations and notifies the adapter of just
     * the inserted range. Example with totalCount 23: successive calls add positions 0–9, then
     * 10–19, then 20–22, leaving loadedCount at 23 and allLoaded true.
     */
    public void loadMoreAnimations() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            moreLoadingBar.setVisibility(View.VISIBLE);
            int start = visibleAnimations.size();

            // Fewer than ten entries are copied in one step from index 0; for example, totalCount
            // 7 adds entries 0–6 and ends paging.
            if (totalCount < 10) {
                for (int i = 0 ; i < totalCount ; i++) {
                    visibleAnimations.add(animations.get(i));
                }
                allLoaded = true;
            } else if (loadedCount + 10 <= totalCount) {
                for (int i = loadedCount; i < loadedCount + 10; i++) {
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
            // The range size is the difference between the sizes before and after copying, so it
            // is zero if nothing was added.
            adapter.notifyItemRangeInserted(start, visibleAnimations.size() - start);

            // After one second the last item is redrawn and the footer loader is hidden. new
            // Handler() binds to the calling thread's looper, and the UI work is routed through
            // runOnUiThread.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    int size = visibleAnimations.size();
                    if (size == 0) {
                        return;
                    }
                    IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemChanged(visibleAnimations.size() - 1);
                            loadMoreLayout.setVisibility(View.GONE);
                            moreLoadingBar.setVisibility(View.GONE);
                        }
                    });
                }
            }, 1000);

        } catch (Exception e) {

        }
    }

    @SuppressLint("WrongConstant")
    public class AnimationListLoader extends AsyncTask<String, Integer, String> {

        public String baseUrl, jsonResponse;

        public AnimationListLoader(String response, String baseUrl) {
            jsonResponse = response;
            this.baseUrl = baseUrl;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(String... strings) {
            try {

                // A blank item is added first, so animations holds one more entry than the JSON
                // array, and totalCount later counts it.
                animations.add(new AnimationItem("", "", ""));

                if (jsonResponse == null) {
                    allLoaded = true;
                    IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (animations.size() <= 0) {
                                showEmptyView();
                            }
                        }
                    });
                } else {
                    JSONObject object = new JSONObject(jsonResponse);
                    JSONArray array = object.getJSONArray("anim_list");
                    // Holds the array length only until onPostExecute replaces it with
                    // animations.size().
                    totalCount = array.length();
                    // An array of zero or one element adds nothing beyond the blank item and marks
                    // loading complete.
                    if (array.length() <= 1) {
                        allLoaded = true;
                    } else {
                        allLoaded = false;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            String name = jsonObject.getString("anim_name");
                            // Preview and file paths in the JSON are joined directly to the base
                            // URL.
                            String preview = baseUrl + jsonObject.getString("anim_preview");
                            String file = baseUrl + jsonObject.getString("anim_file");

                            animations.add(new AnimationItem(name, preview, file));
                        }
                    }
                }
                return null;
            } catch (JSONException e) {
                loading = false;
                IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (animations.size() <= 0) {
                            showEmptyView();
                        }
                    }
                });
                return null;
            }
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String s) {
            // Runs on the main thread, so views can be changed here.
            loading = false;
            loadingBar.setVisibility(View.GONE);
            if (animations.size() == 0) {
                totalCount = 0;
                showEmptyView();
            } else {
                // Example: an array of 12 elements gives 13 entries with the blank one, so paging
                // shows 10 and then 3.
                totalCount = animations.size();
                loadMoreAnimations();
            }
        }
    }
}
