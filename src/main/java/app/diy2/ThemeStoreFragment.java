/*
 * Downloads a theme catalogue, filters it and shows it page by page in a one-row horizontal grid.
 * onCreateView binds views and preferences, and setupRecycler resets the lists and adapter.
 * fetchThemeList then posts to a server script, and ThemeListLoader parses a successful reply off
 * the UI thread into the static themes list. Its onPostExecute calls loadNextPage, which copies up
 * to eight entries at a time into pageItems, the list the adapter displays. A scroll listener asks
 * for more pages when the last item shows, and the reload layout restarts the fetch. The flags
 * loading, allLoaded and firstLoad and the counters totalCount and loadedCount coordinate these
 * steps.
 */
package app.diy2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSThemesActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ItemDetails;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import app.zallerio.KeyboardBackgrounds;
import app.diy.ImageGridAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeStoreFragment extends Fragment{
    public RecyclerView recyclerView;
    public RelativeLayout reloadLayout,errorLayout,loadMoreLayout;
    public ProgressBar moreProgressBar,loadingBar;
    public AppPreferences adLoader;

    public GridLayoutManager gridManager;
    /**
     * Full filtered catalogue. Being static, it is shared by every instance, so setupRecycler and
     * reload replace it with a new list instead of reusing it.
     */
    public static ArrayList<ItemDetails> themes = new ArrayList<>();
    public ImageGridAdapter adapter;
    public View rootView;
    /**
     * List handed to the adapter. Paging only appends to it, so the start offsets given to
     * notifyItemRangeInserted stay valid.
     */
    public static ArrayList<ItemDetails> pageItems = new ArrayList<>();
    public TextView emptyText;
    public Activity activity;
    public SharedPreferences prefs;
    /**
     * Set first to the raw JSON array length during parsing, then to themes.size() in
     * onPostExecute. loadNextPage uses it as the upper bound.
     */
    public int totalCount = 0;
    /**
     * Index in themes of the next entry to be paged in.
     */
    public int loadedCount = 0;
    /**
     * While true, scrolling requests no further pages.
     */
    public boolean allLoaded = false;
    /**
     * Set when a fetch starts and cleared in onPostExecute. The scroll listener checks it before
     * paging.
     */
    public boolean loading = false;
    /**
     * Makes the first fetch show the central loading bar. Reload sets it again.
     */
    public boolean firstLoad = true;
    public PackageManager packageManager;

    @SuppressLint("ValidFragment")
    public ThemeStoreFragment(Activity activity){
        this.activity = activity;
    }

    /**
     * During construction the fragment is not attached, so getActivity() yields null and activity
     * comes from IOSThemesActivity.instance.
     */
    public ThemeStoreFragment() {
        this.activity = IOSThemesActivity.instance;
        if (getActivity() != null) {
            this.activity = getActivity();
        }
    }

    /**
     * Returns an adapter position, or -1 when nothing is laid out or the manager is of another
     * type. GridLayoutManager extends LinearLayoutManager, so the grid used here takes the first
     * branch. For staggered grids, the first span's value is used.
     */
    public static int getFirstVisiblePosition(@NonNull RecyclerView.LayoutManager layoutManager, boolean completelyVisible) {
        int pos = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            pos = completelyVisible ? linearLayoutManager.findFirstVisibleItemPosition() : linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] firstPositions = completelyVisible ? staggeredGridLayoutManager.findFirstVisibleItemPositions(null) :
                    staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null);
            if (firstPositions != null && firstPositions.length > 0) {
                pos = firstPositions[0];
            }
        }
        return pos;
    }

    /**
     * For staggered grids, spans end at different positions, so the largest last position among
     * them is returned.
     */
    public static int getLastVisiblePosition(@NonNull RecyclerView.LayoutManager layoutManager, boolean completelyVisible) {
        int pos = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            pos = completelyVisible ? linearLayoutManager.findLastVisibleItemPosition() : linearLayoutManager.findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] lastPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            if (lastPositions != null && lastPositions.length > 0) {
                pos = findMax(lastPositions);
            }
        }
        return pos;
    }

    /**
     * Expects a non-empty array, because element 0 is read first. Example: {4, 7, 5} gives 7.
     */
    public static int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Always returns "". The result arrives later through the response handler.
     */
    public String fetchThemeList() {
        showList();

        // The central loading bar appears only for the first fetch or for a retry after the error
        // layout was shown.
        if (firstLoad || errorLayout.getVisibility() == View.VISIBLE) {
            loadingBar.setVisibility(View.VISIBLE);
            firstLoad = false;
        }

        loading = true;

        final String baseUrl = prefs.getString(KeyboardBackgrounds.baseUrlKey, "");
        final String folder = KeyboardBackgrounds.jsonFolder, fileName = KeyboardBackgrounds.simpleFile;

            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // The value is simpleFile up to its last dot, for example "list.json" becomes "list".
            // If the name has no dot, lastIndexOf returns -1 and substring throws.
            params.put("fregment", KeyboardBackgrounds.simpleFile.substring(0, KeyboardBackgrounds.simpleFile.lastIndexOf(".")));

            client.post(baseUrl + "GetData." + KeyboardBackgrounds.serverScript, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // Decodes the body with the platform default charset.
                    String string = new String(response);
                    // Parsing and the per-entry file and package checks run in an AsyncTask, off
                    // the UI thread.
                    new ThemeListLoader(string, baseUrl).execute();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    //Show you error layout
                    loadingBar.setVisibility(View.GONE);
                    // Marks everything loaded so scrolling stops paging. The error layout appears
                    // only if nothing was listed before.
                    allLoaded = true;

                    if (themes.size() <= 0)
                        showErrorState();
                }
            });
        return "";
    }

    /**
     * Inner class that writes the outer fields themes, totalCount and allLoaded from its
     * background thread.
     */
    public class ThemeListLoader extends AsyncTask<String, Integer, String> {

        public String json, baseUrl;
        public String directDownloadUrl = "";

        public ThemeListLoader(String json, String baseUrl) {
            this.json = json;
            this.baseUrl = baseUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... arg0) {
            try {

                // The reply must be an object with a "theme_list" array. Malformed JSON or any
                // missing key throws into the catch below, which also ends the loop at that entry.
                JSONArray jar = new JSONObject(json).getJSONArray("theme_list");

                totalCount = jar.length();

                if (jar.length() > 0) {
                    allLoaded = false;
                    for (int i = 0; i < totalCount; i++) {
                        JSONObject obj = jar.getJSONObject(i);

                        String id = obj.getString("id");
                        String name = obj.getString("name");
                        String folder_name = obj.getString("folder_name");
                        String pkg_name = obj.getString("pkg_name");
                        String preview_img = "", big_preview = "", mobile_preview = "";
                        // Inserts "_ad" before the extension. For example "img/a.png" becomes
                        // baseUrl + "img/a_ad.png". A path without a dot makes substring throw.
                        if (AppPaths.useAdPreviewImages()) {
                            preview_img = obj.getString("preview_img");
                            big_preview = obj.getString("big_preview");
                            mobile_preview = obj.getString("mobile_preview");

                            preview_img = baseUrl + preview_img.substring(0, preview_img.lastIndexOf(".")) + "_ad" + preview_img.substring(preview_img.lastIndexOf("."));
                            big_preview = baseUrl + big_preview.substring(0, big_preview.lastIndexOf(".")) + "_ad" + big_preview.substring(big_preview.lastIndexOf("."));
                            mobile_preview = baseUrl + mobile_preview.substring(0, mobile_preview.lastIndexOf(".")) + "_ad" + mobile_preview.substring(mobile_preview.lastIndexOf("."));
                        } else {
                            preview_img = baseUrl + obj.getString("preview_img");
                            big_preview = baseUrl + obj.getString("big_preview");
                            mobile_preview = baseUrl + obj.getString("mobile_preview");
                        }

                        String is_available = obj.getString("is_available");
                        if (is_available.equals("true"))
                            directDownloadUrl = baseUrl + obj.getString("direct_download_link");

                        String is_download = obj.getString("is_download");
                        String is_show = obj.getString("is_show");
                        String total_count = obj.getString("total_count");
                        String is_live = obj.getString("is_live");
                        String rank = obj.getString("rank");
                        //add values to your model
                        if (!NetworkUtils.isPackageInstalled(packageManager, pkg_name)) {
                            String wallPaperPath = AppPaths.getWallpaperPath();
                            File file = new File(wallPaperPath + folder_name);
                            if (!file.exists()) {
                                ItemDetails p = new ItemDetails(id, name, folder_name, pkg_name, preview_img, big_preview,
                                        mobile_preview, directDownloadUrl, is_available, is_download, is_show, total_count, is_live,
                                        rank, "");
                                themes.add(p);
                            }
                        }
                    }
                } else {
                    allLoaded = true;
                }
            } catch (Exception e) {
                try {
                    // Views may only be changed on the UI thread, so the state switch is posted to
                    // the activity. The outer catch ignores failures such as a null activity.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (themes.size() == 0)
                                showErrorState();
                            else
                                showList();
                        }
                    });
                } catch (Exception ignored) { }
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground, including when parsing failed.
            loadingBar.setVisibility(View.GONE);

            loading = false;

            // An empty filtered list shows the empty state. Otherwise totalCount is reduced from
            // the raw array length to the number of entries kept, then the first page is added.
            if (themes.size() == 0) {
                totalCount = 0;
                showEmptyState();
            } else {
                totalCount = themes.size();
                loadNextPage();
            }
        }
    }

    public void showList() {
        // The three state methods keep exactly one of list, empty text and error layout visible.
        // Exceptions are swallowed, for example when called before the views are bound.
        try {
            errorLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {}
    }

    public void showEmptyState() {
        try {
            errorLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception ignored) {}
    }

    public void showErrorState() {
        try {
            errorLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception ignored) {}
    }

    public void setupRecycler() {
        // New lists are needed because the static ones would still hold entries from an earlier
        // view. The adapter keeps the pageItems reference, and later appends reach it through
        // notify calls.
        themes = new ArrayList<>();
        pageItems = new ArrayList<>();
        adapter = new ImageGridAdapter(getActivity(), pageItems);
        recyclerView.setItemViewCacheSize(6);

        // One span in horizontal orientation gives a single row that scrolls sideways.
        gridManager = new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                return 1;
            }
        });

        recyclerView.setLayoutManager(gridManager);
        recyclerView.setAdapter(adapter);

        // Posting delays the scroll until the recycler has been laid out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * Pages of eight. With totalCount 20: positions 0–7 (loadedCount 8), then 8–15 (16), then 16+8
     * > 20, so 16–19 are added and loadedCount becomes 20 with allLoaded set. With totalCount 5,
     * the first branch adds all five at once without advancing loadedCount.
     */
    public void loadNextPage() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            moreProgressBar.setVisibility(View.VISIBLE);

            // Size before appending, used as the start of the inserted range.
            final int start = pageItems.size();
            if (totalCount < 8) {
                for (int index = 0; index < totalCount; index++) {
                    pageItems.add(themes.get(index));
                }
                allLoaded = true;
            } else if (loadedCount + 8 > totalCount) {
                for (int index = loadedCount; index < totalCount; index++) {
                    pageItems.add(themes.get(index));
                }
                loadedCount = totalCount;
                allLoaded = true;
            } else {
                for (int index = loadedCount; index < loadedCount + 8; index++) {
                    pageItems.add(themes.get(index));
                }
                loadedCount = loadedCount + 8;
            }
            adapter.notifyItemRangeInserted(start, pageItems.size() - start);

            // The footer stays up for one second, then it is hidden on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreLayout.setVisibility(View.GONE);
                            moreProgressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }, 1000);
        } catch (Exception ignored) {}
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_themes, container, false);

        // Reads activity, so activity must be non-null when the view is created.
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        adLoader = new AppPreferences(activity);
        packageManager = activity.getPackageManager();

        emptyText = rootView.findViewById(R.id.emptyText);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        reloadLayout = rootView.findViewById(R.id.reloadLayout);
        errorLayout = rootView.findViewById(R.id.errorLayout);
        loadMoreLayout = rootView.findViewById(R.id.loadMoreLayout);
        moreProgressBar = rootView.findViewById(R.id.moreProgressBar);
        loadingBar = rootView.findViewById(R.id.loadingBar);

        loadMoreLayout.setVisibility(View.GONE);

        setupRecycler();
        // allLoaded was just cleared, so whether the fetch below runs depends only on loading.
        allLoaded = false;
        loadedCount = 0;

        if (!allLoaded && !loading) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                fetchThemeList();
            } else {
                showErrorState();
            }
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Posting defers the check until the current scroll pass has laid out the rows.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // visibleItemCount holds the last visible position and pastVisibleItems
                        // the first visible position.
                        int visibleItemCount = getLastVisiblePosition(gridManager, true);
                        int pastVisibleItems = getFirstVisiblePosition(gridManager, true);

                        // Fires when the last adapter item is visible and something is laid out.
                        // Example: 8 items with last visible position 7 gives 7 ≤ 7, so the next
                        // page loads.
                        if (((gridManager.getItemCount() - 1) <= visibleItemCount) && pastVisibleItems >= 0) {
                            if (!loading && !allLoaded) {
                                loadNextPage();
                            }
                        }
                    }
                });
            }
        });

        // Resets the paging state and fetches again, but only with a network. It skips the fetch
        // while the loading bar is visible, because a first load is still running.
        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    firstLoad = true;
                    loadedCount = 0;
                    themes = new ArrayList<>();
                    if (loadingBar.getVisibility() != View.VISIBLE) {
                        fetchThemeList();
                    }
                }
            }
        });

        return rootView;
    }
}
