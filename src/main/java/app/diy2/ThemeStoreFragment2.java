/*
 * Shows a single horizontal row of keyboard themes from a server list, revealing eight at a time
 * as the user scrolls. loadThemes posts a request to the server script, ThemeLoadTask parses the
 * reply in the background and keeps only themes whose package is not installed and whose folder is
 * not on disk, and loadNextPage copies the next slice into visibleThemes, the list the adapter
 * draws. The theme lists are static, so all instances share them and setupRecycler replaces them
 * on each view creation. The loading and noMoreData flags gate the scroll listener, and three
 * helpers switch between an error view, an empty message and the list.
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
import app.diy.ThemeListAdapter;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeStoreFragment2 extends Fragment {
    /**
     * Every parsed theme that passed the installed and on-disk checks; static, so it outlives the
     * fragment until setupRecycler or a retry replaces it.
     */
    public static ArrayList<ItemDetails> allThemes = new ArrayList<>();
    /**
     * The slice currently drawn; the adapter holds this very list, so appends here show after a
     * range notification.
     */
    public static ArrayList<ItemDetails> visibleThemes = new ArrayList<>();
    public View rootView;
    public PackageManager packageManager;

    public ProgressBar loadingBar, bottomProgress;
    public ThemeListAdapter themeAdapter;
    public RelativeLayout bottomLoadingLayout, emptyLayout, retryLayout;
    public TextView emptyText;
    public RecyclerView recyclerView;
    /**
     * totalCount is the number of kept themes once parsing ends, and loadedCount how many of them
     * are already in visibleThemes.
     */
    public int totalCount = 0, loadedCount = 0;
    public boolean noMoreData = false, loading = false, firstLoad = true;
    public GridLayoutManager layoutManager;
    /**
     * Starts as IOSThemesActivity.instance; the constructor with an argument overrides it, and the
     * no-argument one sets it to getActivity(), which is null before attach.
     */
    public Activity activity = IOSThemesActivity.instance;
    public SharedPreferences prefs;
    public AppPreferences themeRepository;

    @SuppressLint("ValidFragment")
    public ThemeStoreFragment2(Activity activity) {
        this.activity = activity;
    }

    public ThemeStoreFragment2() {
        activity = getActivity();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_style, container, false);
        // Falls back to the host activity when no usable one was set, since preferences,
        // AppPreferences and the package manager all need it.
        if (activity == null) activity = getActivity();
        prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity);
        themeRepository = new AppPreferences(activity);
        // The package manager lets ThemeLoadTask skip themes whose app is already installed.
        packageManager = activity.getPackageManager();


        emptyText = rootView.findViewById(R.id.emptyText);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        retryLayout = rootView.findViewById(R.id.retry_layout);
        emptyLayout = rootView.findViewById(R.id.empty_view);
        bottomLoadingLayout = rootView.findViewById(R.id.bottom_loading_layout);
        bottomProgress = rootView.findViewById(R.id.progress);
        loadingBar = rootView.findViewById(R.id.loadingBar);

        // The bottom spinner starts hidden; paging state is reset after setupRecycler so a
        // recreated view begins again from the first page.
        bottomLoadingLayout.setVisibility(View.GONE);
        setupRecycler();
        noMoreData = false;
        loadedCount = 0;


        if (noMoreData || loading) {
        } else {
            // Without a network the error view is shown and nothing is requested.
            if (NetworkUtils.isNetworkAvailable(getActivity())) loadThemes();
            else showError();
        }


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int itemCount = layoutManager.getItemCount();
                        int lastPosition = ThemeStoreFragment2.getLastPosition(layoutManager, true);
                        int firstPosition = ThemeStoreFragment2.getFirstPosition(layoutManager, true);
                        // This fires once lastPosition reaches the item count minus one. For example,
                        // with 24 items and lastPosition at 23, the next page is requested.
                        if (itemCount - 1 <= lastPosition && firstPosition >= 0) {
                            if (!loading && !noMoreData) {
                                loadNextPage();
                            }
                        }
                    }
                });
            }
        });

        retryLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // A retry clears the theme list and restarts paging, only with a network and only
                // while the full-screen loading bar is not already showing.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    firstLoad = true;
                    loadedCount = 0;
                    allThemes = new ArrayList<>();
                    if (loadingBar.getVisibility() != View.VISIBLE) {
                        loadThemes();
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Returns the last visible position for the given layout manager. GridLayoutManager is a
     * LinearLayoutManager, so this fragment takes the first branch, where the flag picks visible
     * over completely visible. For a staggered grid the flag is not read and the largest per-span
     * last visible position is returned. Any other manager, or an empty span array, gives -1.
     */
    public static int getLastPosition(@NonNull RecyclerView.LayoutManager layoutManager, boolean findFirstVisibleItemPosition) {
        if (layoutManager instanceof LinearLayoutManager) {
            return findFirstVisibleItemPosition ? ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() :
                    ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            if (lastPositions != null && lastPositions.length > 0) {
                return maxValue(lastPositions);
            }
        }
        return -1;
    }

    /**
     * Returns the largest element; the array must hold at least one value because index 0 is read
     * first. For {3, 7, 5} the result is 7.
     */
    public static int maxValue(int[] array) {
        int maxValue = array[0];
        for (int j = 1; j < array.length; j++) {
            if (array[j] > maxValue) {
                maxValue = array[j];
            }
        }
        return maxValue;
    }

    /**
     * Same dispatch as getLastPosition for the first position; for a staggered grid the flag is
     * honoured and the position of the first span, index 0, is returned rather than the smallest.
     */
    public static int getFirstPosition(@NonNull RecyclerView.LayoutManager layoutManager, boolean findFirstVisibleItemPosition) {
        if (layoutManager instanceof LinearLayoutManager) {
            return findFirstVisibleItemPosition ? ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() :
                    ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] firstPositions = findFirstVisibleItemPosition ? ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null) :
                    ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(null);
            if (firstPositions != null && firstPositions.length > 0) {
                return firstPositions[0];
            }
        }
        return -1;
    }

    @SuppressLint("WrongConstant")
    public void loadNextPage() {
        try {
            final int start = visibleThemes.size();
            bottomLoadingLayout.setVisibility(View.VISIBLE);
            bottomProgress.setVisibility(View.VISIBLE);
            if (totalCount >= 8) {
                if (loadedCount + 8 <= totalCount) {
                    for (int i = loadedCount; i < loadedCount + 8; i++) {
                        visibleThemes.add(allThemes.get(i));
                    }
                    loadedCount += 8;
                } else {
                    // add all the remaining
                    for (int i = loadedCount; i < totalCount; i++) {
                        visibleThemes.add(allThemes.get(i));
                    }
                    loadedCount = totalCount;
                    noMoreData = true;

                }
            } else {
                // fewer than 8 themes were downloaded
                for (int i = 0; i < totalCount; i++) {
                    visibleThemes.add(allThemes.get(i));
                }
                noMoreData = true;

            }
            themeAdapter.notifyItemRangeInserted(start, visibleThemes.size() - start);
            // The handler is bound to the calling thread's looper. Callers run on the main thread,
            // so the bottom spinner stays up for one second before it is hidden.
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    // This code will be executed after a delay of 1 second
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            bottomLoadingLayout.setVisibility(View.GONE);
                            bottomProgress.setVisibility(View.GONE);
                        }
                    });
                }
            }, 1000); // 1000 milliseconds = 1 seconds
        } catch (Exception e) {
        }
    }

    /**
     * Starts an asynchronous POST and returns at once; the themes arrive only through the handler
     * callbacks, not the return value.
     */
    public String loadThemes() {
        showContent();
        // The full-screen loading bar appears only on the first load or when loading again from
        // the error view.
        if (firstLoad || emptyLayout.getVisibility() == View.VISIBLE) {
            loadingBar.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
        loading = true;
        String baseUrl = prefs.getString(KeyboardBackgrounds.baseUrlKey, "");
        String path = KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.fancyFile;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String tmpName = KeyboardBackgrounds.fancyFile;
        // The fregment parameter is the file name with its last extension removed, e.g. list.json
        // gives list; a name without a dot makes substring throw before any request is sent.
        params.put("fregment", tmpName.substring(0, tmpName.lastIndexOf(".")));
        // The endpoint is the stored base address, then GetData. and the configured script
        // extension.
        client.post(baseUrl + "GetData." +
                KeyboardBackgrounds.serverScript, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure paging stops, and the error view is shown only if no themes were
                // loaded earlier.
                loadingBar.setVisibility(View.GONE);
                noMoreData = true;

                if (allThemes.size() <= 0) showError();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The bytes are decoded with the platform default charset and handed to
                // ThemeLoadTask for background parsing.
                String strResponse = new String(responseBody);
                new ThemeLoadTask(strResponse, baseUrl).execute();
            }
        });

        return "";
    }


    /**
     * Error state: the empty_view layout is shown without the message text, and the list is
     * hidden.
     */
    public void showError() {
        try {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Empty state: only the message text shows; onPostExecute uses it when parsing keeps no theme.
     */
    public void showEmptyMessage() {
        try {
            emptyLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    /**
     * Normal state: the list is shown and both empty views hidden.
     */
    public void showContent() {
        try {
            emptyLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Replaces both static lists and gives the adapter visibleThemes itself, so appends plus
     * notifyItemRangeInserted update the row.
     */
    public void setupRecycler() {
        allThemes = new ArrayList<>();
        visibleThemes = new ArrayList<>();
        themeAdapter = new ThemeListAdapter(getActivity(), visibleThemes);
        recyclerView.setItemViewCacheSize(6);
        // One span laid out horizontally gives a single scrolling row with each theme in one cell.
        layoutManager = new GridLayoutManager(activity, 1, RecyclerView.HORIZONTAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(themeAdapter);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }


    /**
     * Builds an ItemDetails for each theme of the reply in doInBackground, then in onPostExecute
     * on the main thread either shows the empty message or starts paging.
     */
    public class ThemeLoadTask extends AsyncTask<String, Integer, String> {
        public String json;
        public String baseUrl;
        /**
         * Kept across loop iterations, so an entry whose is_available is not true reuses the link
         * an earlier entry set, or the initial value if none did.
         */
        public String downloadLink = "";

        public ThemeLoadTask(String json, String baseUrl) {
            this.json = json;
            this.baseUrl = baseUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public String doInBackground(String... file_url) {
            try {
                JSONArray jArray = new JSONObject(json).getJSONArray("theme_list");
                // The loop bound reads this int field; the String totalCount declared inside the
                // loop body hides the field only within that body.
                totalCount = jArray.length();
                if (jArray.length() > 0) {
                    noMoreData = false;
                    for (int i = 0; i < totalCount; i++) {
                        JSONObject jObject = jArray.getJSONObject(i);
                        String id = jObject.getString("id");
                        String label = jObject.getString("name");
                        String folderName = jObject.getString("folder_name");
                        String pkgName = jObject.getString("pkg_name");

                        String previewImg, bigPreview, mobilePreview;
                        if (AppPaths.useAdImages()) {
                            // insert "_ad" before the file extension
                            String tmp = jObject.getString("preview_img");
                            String bTmp = jObject.getString("big_preview");
                            String mTmp = jObject.getString("mobile_preview");
                            // For a path such as img/a.png the URL becomes the base address plus
                            // img/a_ad.png; a path without a dot makes substring throw and sends
                            // parsing to the catch.
                            previewImg = baseUrl + tmp.substring(0, tmp.lastIndexOf(".")) + "_ad" + tmp.substring(tmp.lastIndexOf("."));
                            bigPreview = baseUrl + bTmp.substring(0, bTmp.lastIndexOf(".")) + "_ad" + bTmp.substring(bTmp.lastIndexOf("."));
                            mobilePreview = baseUrl + mTmp.substring(0, mTmp.lastIndexOf(".")) + "_ad" + mTmp.substring(mTmp.lastIndexOf("."));

                        } else {
                            previewImg = baseUrl + jObject.getString("preview_img");
                            bigPreview = baseUrl + jObject.getString("big_preview");
                            mobilePreview = baseUrl + jObject.getString("mobile_preview");
                        }
                        String isAvailibale = jObject.getString("is_available");
                        if (isAvailibale.equals("true")) {
                            downloadLink = baseUrl + jObject.getString("direct_download_link");
                        }
                        String isDownload = jObject.getString("is_download");
                        String isShow = jObject.getString("is_show");
                        String totalCount = jObject.getString("total_count");
                        String isLive = jObject.getString("is_live");
                        String rank = jObject.getString("rank");
                        // A theme is kept only when its package is not installed and its folder is
                        // absent under the themes folder, so fewer themes may be kept than the
                        // server sent.
                        if (!NetworkUtils.isPackageInstalled(packageManager, pkgName)) {
                            String dFolder = AppPaths.getThemesFolder();
                            if (!new File(dFolder + folderName).exists()) {
                                ItemDetails itemDetails = new ItemDetails(id, label, folderName, pkgName, previewImg, bigPreview, mobilePreview, downloadLink, isAvailibale, isDownload, isShow, totalCount, isLive, rank, "");
                                allThemes.add(itemDetails);
                            }
                        }
                    }
                } else {
                    noMoreData = true;
                }
            } catch (Exception e) {
                // A missing key or bad JSON ends parsing; themes added before the failure stay,
                // and the view chosen depends on whether any were kept. runOnUiThread is needed
                // because this runs on the background thread.
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (allThemes.size() == 0) showError();
                            else showContent();
                        }
                    });
                } catch (Exception e1) {
                }
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String strFromDoInBg) {
            // Runs after a failed parse as well; totalCount becomes the number of kept themes,
            // replacing the array length set earlier.
            loadingBar.setVisibility(View.GONE);
            loading = false;
            if (allThemes.size() == 0) {
                totalCount = 0;
                showEmptyMessage();
            } else {
                totalCount = allThemes.size();
                loadNextPage();
            }
        }
    }

}
