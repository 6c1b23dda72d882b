/*
 * Fetches a theme catalogue from a server and shows it as a single horizontal row, paged locally
 * eight items at a time. loadThemes posts the request. On success, ThemeParseTask parses the JSON
 * in the background into the static themes list, dropping themes whose package is installed or
 * whose folder already exists on disk, and its onPostExecute calls loadMore for the first page.
 * When the scroll listener sees the last item, further pages are copied from themes into
 * loadedThemes, the list the adapter was built with. The flags loading, noMoreData and firstLoad
 * coordinate these steps, and showRecycler, showError and showEmpty switch between three mutually
 * exclusive views.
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

import app.zallerio.KeyboardBackgrounds;
import app.diy.ItemListAdapter;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineThemesFragment extends Fragment {

    public View rootView;
    public SharedPreferences preferences;
    public TextView emptyText;
    public RecyclerView recyclerView;
    public RelativeLayout errorLayout, moreLoadingLayout, retryLayout;
    public ProgressBar loadingBar;
    public ProgressBar moreProgressBar;
    /**
     * Defaults to a static activity instance; onCreateView falls back to getActivity when this is
     * still null.
     */
    public Activity activity = IOSThemesActivity.instance;
    public ItemListAdapter themeAdapter;
    public GridLayoutManager gridLayoutManager;
    /**
     * Number of entries in themes that loadMore may page through: set from the JSON array length
     * while parsing, then reset to the filtered list size in onPostExecute.
     */
    public int totalCount = 0;
    /**
     * Index in themes of the next entry loadMore will copy.
     */
    public int loadedOffset = 0;
    public boolean noMoreData = false;
    public boolean loading = false;
    public boolean firstLoad = true;
    /**
     * Both lists are static, so every instance of this fragment shares them; setupRecycler
     * replaces them with new empty lists each time a view is created.
     */
    public static ArrayList<ItemDetails> themes = new ArrayList<ItemDetails>();
    public static ArrayList<ItemDetails> loadedThemes = new ArrayList<ItemDetails>();
    public AppPreferences keyboardHelper;
    public PackageManager packageManager;


    public OnlineThemesFragment() {
        activity = getActivity();
    }

    /**
     * Lets the host pass its activity directly; the lint suppression permits a non-default
     * fragment constructor.
     */
    @SuppressLint("ValidFragment")
    public OnlineThemesFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the adapter position of the first visible item, or -1 for layout managers other than
     * LinearLayoutManager (which GridLayoutManager extends) and StaggeredGridLayoutManager. A true
     * flag counts partly visible items; false counts only completely visible ones. For staggered
     * grids, the first span's value is used.
     */
    public static int firstVisiblePosition(@NonNull RecyclerView.LayoutManager layoutManager, boolean includeFullyVisible) {
        int firstVisiblePosition = -1;

        if (layoutManager instanceof LinearLayoutManager) {
            firstVisiblePosition = includeFullyVisible?
                    ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition():
                    ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else if(layoutManager instanceof StaggeredGridLayoutManager) {
            int[] firstVisiblePositions = includeFullyVisible ?
                    ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null):
                    ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(null);

            if (firstVisiblePositions != null && firstVisiblePositions.length > 0) {
                firstVisiblePosition = firstVisiblePositions[0];
            }
        } // other layout managers are not handled
        return firstVisiblePosition;
    }

    /**
     * Mirrors firstVisiblePosition for the last item. Staggered grids always use partly visible
     * positions, whatever the flag, and take the largest position across spans.
     */
    public static int lastVisiblePosition(@NonNull RecyclerView.LayoutManager layoutManager, boolean includeFullyVisible) {
        int lastVisiblePosition = -1;

        if (layoutManager instanceof LinearLayoutManager) {
            lastVisiblePosition = includeFullyVisible ?
                    ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() :
                    ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisiblePositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);

            if (lastVisiblePositions != null && lastVisiblePositions.length > 0) {
                lastVisiblePosition = findMax(lastVisiblePositions);
            }
        } // other layout managers are not handled
        return lastVisiblePosition;
    }

    /**
     * Requires a non-empty array, since element 0 seeds the maximum; lastVisiblePosition checks
     * the length before calling. For {4, 7, 5} it returns 7.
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

    public String loadThemes() {
        showRecycler();
        // The full-screen spinner appears only on the first load or when loading again from the
        // error screen.
        if (firstLoad || errorLayout.getVisibility() == View.VISIBLE) {
            loadingBar.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
        // Stays true until ThemeParseTask.onPostExecute clears it, which keeps the scroll listener
        // and onCreateView from starting another load in the meantime.
        loading = true;
        // The endpoint is the base URL stored in shared preferences, plus "GetData.", plus the
        // server script extension. The same base URL is prefixed to every image and download path
        // during parsing.
        final String baseUrl = preferences.getString(KeyboardBackgrounds.baseUrlKey, "");
        String jsonFolder = KeyboardBackgrounds.jsonFolder;
        final String jsonName = KeyboardBackgrounds.specialFile;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("IsSpecial", "true");
        client.post(baseUrl + "GetData." + KeyboardBackgrounds.serverScript, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                loadingBar.setVisibility(View.GONE);
                // Setting noMoreData stops the scroll listener from paging; the error screen
                // replaces the list only when no themes are held.
                noMoreData = true;
                if (themes.size() <= 0) {
                    showError();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Decodes the body with the platform default charset and hands parsing to a
                // background task.
                String result = new String(response);
                new ThemeParseTask(result, baseUrl).execute();
            }
        });
        return "";
    }

    public void showRecycler() {
        // The catch absorbs any exception, such as one raised when this is called before
        // onCreateView has bound the views.
        try {
            errorLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }
    }

    public void setupRecycler() {
        // Each new view gets fresh lists and a zero offset. The adapter is built on loadedThemes,
        // so loadMore must add to this same list object for its insert notifications to match.
        themes = new ArrayList<ItemDetails>();
        loadedThemes = new ArrayList<ItemDetails>();
        loadedOffset = 0;
        noMoreData = false;
        themeAdapter = new ItemListAdapter(getActivity(), loadedThemes);
        recyclerView.setItemViewCacheSize(6);
        // single horizontal row
        gridLayoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false);
        // Every item takes the single span, so each column holds exactly one item.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(themeAdapter);
        // Posted so the scroll runs after the RecyclerView has been laid out with its new adapter.
        recyclerView.post(new Runnable() {
            public void run() {
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * Copies the next page of up to eight entries from themes into loadedThemes and notifies the
     * adapter of the inserted range. With totalCount 20, it copies 0–7, then 8–15; next, 16 + 8
     * exceeds 20, so it copies 16–19, sets loadedOffset to 20 and sets noMoreData. With totalCount
     * 5, all five are copied from index 0 and noMoreData is set.
     */
    public void loadMore() {
        try {
            moreLoadingLayout.setVisibility(View.VISIBLE);
            moreProgressBar.setVisibility(View.VISIBLE);
            // Captured before adding, so the notification covers exactly the new rows.
            final int insertStart = loadedThemes.size();
            if (totalCount >= 8) {
                if (loadedOffset + 8 <= totalCount) {
                    for (int i = loadedOffset; i < loadedOffset + 8; i++) {
                        loadedThemes.add(themes.get(i));
                    }
                    loadedOffset += 8;
                } else {
                    for (int i = loadedOffset; i < totalCount; i++) {
                        loadedThemes.add(themes.get(i));
                    }
                    loadedOffset = totalCount;
                    noMoreData = true;
                }
            } else {
                // With fewer than eight entries in total, this branch starts at 0 rather than
                // loadedOffset and copies everything at once.
                for (int i = 0; i < totalCount; i++) {
                    loadedThemes.add(themes.get(i));
                }
                noMoreData = true;
            }
            themeAdapter.notifyItemRangeInserted(insertStart, loadedThemes.size() - insertStart);
            // The footer spinner stays visible for a fixed 1000 ms before it is hidden.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                public void run() {
                    // The hide is routed through the activity's UI thread.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            moreLoadingLayout.setVisibility(View.GONE);
                            moreProgressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }, 1000);

        } catch (Exception ignored) {
        }
    }

    /**
     * The error layout replaces the list; its retry area restarts the load (see onCreateView).
     */
    public void showError() {
        try {
            errorLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_store, container, false);

        // When the static instance was null or the no-argument constructor ran, the activity is
        // taken from the fragment's host.
        if (activity == null) {
            activity = getActivity();
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        keyboardHelper = new AppPreferences(activity);
        packageManager = activity.getPackageManager();
        emptyText = rootView.findViewById(R.id.emptyText);
        recyclerView = rootView.findViewById(R.id.store_recycler);
        retryLayout = rootView.findViewById(R.id.retry_layout);
        errorLayout = rootView.findViewById(R.id.error_layout);
        moreLoadingLayout = rootView.findViewById(R.id.loading_layout);
        moreProgressBar = rootView.findViewById(R.id.loading_progress_bar);
        loadingBar = rootView.findViewById(R.id.progress_bar);
        // The footer spinner starts hidden; loadMore shows it for each page.
        moreLoadingLayout.setVisibility(View.GONE);
        setupRecycler();

        // setupRecycler has just reset noMoreData, so this mainly stops a second request while one
        // is in flight.
        if (!noMoreData && !loading) {
            // Without a network, the error layout is shown at once and nothing is requested.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                loadThemes();
            } else {
                showError();
            }
        }


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Posting defers the check until the current layout pass finishes, so the item
                // count and positions are current.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int totalItemCount = gridLayoutManager.getItemCount();
                        int lastVisibleItemPosition = lastVisiblePosition(gridLayoutManager, true);
                        int firstVisibleItemPosition = firstVisiblePosition(gridLayoutManager, true);
                        // Pages once the last item is at least partly visible: with 8 items, a
                        // last visible position of 7 gives 8 - 1 <= 7. A first position of -1
                        // means nothing is laid out, so no page is loaded.
                        if (totalItemCount - 1 <= lastVisibleItemPosition && firstVisibleItemPosition >= 0 && !loading && !noMoreData) {
                            loadMore();
                        }
                    }
                });

            }

        });

        retryLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                // Retry clears the raw list and offset and forces the full-screen spinner. The
                // spinner check keeps a second request from starting while one is already showing.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    firstLoad = true;
                    loadedOffset = 0;
                    themes = new ArrayList<ItemDetails>();
                    if (loadingBar.getVisibility() != View.VISIBLE) {
                        loadThemes();
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Shown when parsing finished with no themes left after filtering.
     */
    public void showEmpty() {
        try {
            errorLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Parses the JSON in doInBackground and updates the views in onPostExecute on the main thread.
     * The JSON text and base URL are fixed at construction, and execute is called with no
     * arguments.
     */
    public class ThemeParseTask extends AsyncTask<String, Integer, String> {
        public String jsonData;
        public String baseUrl;
        public String downloadLink = "";

        public ThemeParseTask(String json, String baseUrl) {
            this.jsonData = json;
            this.baseUrl = baseUrl;
        }

        @SuppressLint("WrongConstant")
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Expects an object with a "theme_list" array. Each entry must have every key read below,
         * or getString throws and the remaining entries are skipped through the catch block.
         */
        public String doInBackground(String... strings) {
            try {
                JSONArray themeArray = new JSONObject(jsonData).getJSONArray("theme_list");
                // Holds the raw array length here. onPostExecute replaces it with the filtered
                // list size, because loadMore indexes themes by it.
                totalCount = themeArray.length();
                if (themeArray.length() > 0) {
                    noMoreData = false;
                    for (int i = 0; i < totalCount; i++) {
                        JSONObject object = themeArray.getJSONObject(i);
                        String id = object.getString("id");
                        String name = object.getString("name");
                        String folderName = object.getString("folder_name");
                        String pkgName = object.getString("pkg_name");
                        String preview = "", bigPreview = "";
                        String mobilePreview = "";
                        if (AppPaths.useAdPreviews()) {
                            // use the "_ad" variants of the preview images
                            String previewImg = object.getString("preview_img");
                            String bigPreviewImg = object.getString("big_preview");
                            String mobilePreviewImg = object.getString("mobile_preview");
                            // Inserts "_ad" before the last dot of each path, so "img/blue.png"
                            // becomes baseUrl + "img/blue_ad.png". A path without a dot makes
                            // substring throw, which lands in the catch block.
                            preview = baseUrl + previewImg.substring(0, previewImg.lastIndexOf(".")) + "_ad" + previewImg.substring(previewImg.lastIndexOf("."));
                            bigPreview = baseUrl + bigPreviewImg.substring(0, bigPreviewImg.lastIndexOf(".")) + "_ad" + bigPreviewImg.substring(bigPreviewImg.lastIndexOf("."));
                            mobilePreview = baseUrl + mobilePreviewImg.substring(0, mobilePreviewImg.lastIndexOf(".")) + "_ad" + mobilePreviewImg.substring(mobilePreviewImg.lastIndexOf("."));
                        } else {
                            preview = baseUrl + object.getString("preview_img");
                            bigPreview = baseUrl + object.getString("big_preview");
                            mobilePreview = baseUrl + object.getString("mobile_preview");
                        }
                        String isAvailable = object.getString("is_available");
                        // Only the exact string "true" sets the download link.
                        if (isAvailable.equals("true")) {
                            downloadLink = baseUrl + object.getString("direct_download_link");
                        }
                        String isDownload = object.getString("is_download");
                        String isShow = object.getString("is_show");
                        String totalCountValue = object.getString("total_count");
                        String isLive = object.getString("is_live");
                        String rank = object.getString("rank");
                        // Themes whose package is installed, or whose folder exists under the
                        // themes path, are skipped and never reach themes.
                        if (NetworkUtils.isPackageInstalled(packageManager, pkgName)) {
                            continue;
                        }
                        if (new File(AppPaths.getThemesPath() + folderName).exists()) {
                            continue;
                        }

                        ItemDetails details = new ItemDetails(id, name, folderName, pkgName, preview, bigPreview, mobilePreview, downloadLink, isAvailable, isDownload, isShow, totalCountValue, isLive, rank, "");
                        themes.add(details);
                    }
                } else {
                    noMoreData = true;
                }
            } catch (final Exception e2) {
                // Reports failure on the UI thread: the error layout if nothing was parsed,
                // otherwise the list built from the entries parsed before the failure.
                try {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (themes.size() == 0) {
                                showError();
                            } else {
                                showRecycler();
                            }
                        }
                    });
                } catch (Exception ignoredE) {
                }
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        public void onPostExecute(String string) {
            // Clears loading so scrolling can page again. An empty filtered list shows the empty
            // text; otherwise the first page is copied through loadMore.
            loadingBar.setVisibility(View.GONE);
            loading = false;
            if (themes.size() == 0) {
                totalCount = 0;
                showEmpty();
            } else {
                totalCount = themes.size();
                loadMore();
            }
        }

    }
}
