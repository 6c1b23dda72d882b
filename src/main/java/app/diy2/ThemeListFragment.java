/*
 * Fragment that fetches a list of themes from a server, drops the ones already installed as a
 * package or already saved in a local folder, and shows the rest in a horizontal one-row
 * RecyclerView, eight at a time. onCreateView finds the views, calls setupRecycler, then
 * fetchThemes. fetchThemes POSTs a request whose response goes to ThemeFetchTask, which fills
 * allThemes off the main thread and then calls loadNextPage to copy the first page into
 * visibleThemes. Scrolling to the last item calls loadNextPage again. The flags loading,
 * allLoaded, firstLoad and the counters totalCount and loadedCount are shared by these callbacks,
 * and showList, showError and showEmpty pick which of the three views is visible.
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
import com.solvirex.ioskeyboard.iphonekeyboard.IOSThemePref;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSThemesActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ItemDetails;
import app.zallerio.KeyboardBackgrounds;
import app.diy.ArtListAdapter;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeListFragment extends Fragment {
    /**
     * Static, so every instance of this fragment shares it; it holds every theme that passed the
     * installed and saved-folder filter, and setupRecycler and the retry button replace it with a
     * new list.
     */
    public static ArrayList<ItemDetails> allThemes;
    /**
     * Static list handed to the adapter; loadNextPage appends pages of allThemes to it and
     * notifies the adapter of the inserted range.
     */
    public static ArrayList<ItemDetails> visibleThemes;
    public View rootView;
    public Activity activity;
    public SharedPreferences preferences;
    public IOSThemePref themeManager;

    public ArtListAdapter themeAdapter;
    public PackageManager packageManager;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public ProgressBar loadMoreProgress;
    public ProgressBar loadProgress;
    public RelativeLayout loadMoreLayout;
    public TextView emptyText;
    /**
     * Set to the JSON array length in the background task, then reset to allThemes.size() in
     * onPostExecute so paging is bounded by the filtered list, not the raw response.
     */
    public int totalCount = 0;
    /**
     * Index in allThemes where the next page starts; the branch for fewer than eight themes does
     * not advance it.
     */
    public int loadedCount = 0;
    /**
     * True once no further page can be added or the request failed; it stops the scroll listener
     * from paging.
     */
    public boolean allLoaded = false;
    /**
     * Set by fetchThemes and cleared in onPostExecute; while true, onCreateView starts no new
     * fetch and scrolling adds no page.
     */
    public boolean loading = false;
    /**
     * Makes fetchThemes show the full-screen progress bar on the first request and again after the
     * retry button resets it.
     */
    public boolean firstLoad = true;

    public RelativeLayout retryView;
    public RelativeLayout errorLayout;

    static {
        allThemes = new ArrayList();
        visibleThemes = new ArrayList();
    }

    /**
     * The second assignment overwrites the first, so the passed activity is kept; onCreateView
     * replaces it with getActivity() when the fragment is attached.
     */
    @SuppressLint({"ValidFragment"})
    public ThemeListFragment(Activity activity) {
        super();
        this.activity = IOSThemesActivity.instance;
        this.activity = activity;
    }

    /**
     * Returns the adapter position of the first visible item, partly visible when z is true and
     * completely visible otherwise. GridLayoutManager extends LinearLayoutManager, so this
     * fragment's manager takes the first branch. Staggered grids report the first span's value;
     * other managers, or an empty span array, give -1.
     */
    public static int firstVisiblePosition(@NonNull RecyclerView.LayoutManager layoutManager, boolean z) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            if (z) {
                return linearLayoutManager.findFirstVisibleItemPosition();
            }
            return linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        } else if (!(layoutManager instanceof StaggeredGridLayoutManager)) {
            return -1;
        } else {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] iArr = (z ? staggeredGridLayoutManager.findFirstVisibleItemPositions(null) : staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null));
            if (iArr == null || iArr.length <= 0) {
                return -1;
            }
            return iArr[0];
        }
    }

    /**
     * Like firstVisiblePosition, but a staggered grid always uses partly visible positions,
     * ignoring z, and takes the largest across spans, so spans reporting {4, 6} give 6.
     */
    public static int lastVisiblePosition(@NonNull RecyclerView.LayoutManager layoutManager, boolean z) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            if (z) {
                return linearLayoutManager.findLastVisibleItemPosition();
            }
            return linearLayoutManager.findLastCompletelyVisibleItemPosition();
        } else if (!(layoutManager instanceof StaggeredGridLayoutManager)) {
            return -1;
        } else {
            int[] findLastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            if (findLastVisibleItemPositions == null || findLastVisibleItemPositions.length <= 0) {
                return -1;
            }
            return maxValue(findLastVisibleItemPositions);
        }
    }

    /**
     * The array must not be empty, because values[0] is read first. For example, {3, 7, 5} returns
     * 7.
     */
    public static int maxValue(int[] values) {
        int max = values[0];
        for (int index = 1; index < values.length; index++) {
            if (values[index] > max) {
                max = values[index];
            }
        }
        return max;
    }

    /**
     * Must run after onCreateView, since it reads preferences and several views. The request goes
     * to baseUrl + "GetData." + the server script name, with a "fregment" parameter that is the
     * live file name cut at its last dot, so a name of the form name.ext sends name. A name with
     * no dot makes substring throw. The return value is always an empty string.
     */
    public String fetchThemes() {

        showList();

        if (firstLoad || errorLayout.getVisibility() == View.VISIBLE) {
            loadProgress.setVisibility(View.VISIBLE);
            firstLoad = false;
        }

        loading = true;

        final String baseUrl = preferences.getString(KeyboardBackgrounds.baseUrlKey, "");
        String baseFolder = KeyboardBackgrounds.jsonFolder;
        String fileName = KeyboardBackgrounds.liveFile;

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String lblName = KeyboardBackgrounds.liveFile.substring(0, fileName.lastIndexOf("."));
        params.put("fregment", lblName);
        String filePath = baseUrl + "GetData." + KeyboardBackgrounds.serverScript;
        // On success the body is decoded with the platform default charset and parsed in
        // ThemeFetchTask; on failure the spinner is hidden, allLoaded stops further paging, and
        // the error view appears only if no theme was loaded before.
        client.post(filePath, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String string = new String(bytes);
                new ThemeFetchTask(string, baseUrl).execute();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadProgress.setVisibility(View.GONE);
                allLoaded = true;
                if (allThemes.size() <= 0)
                    showError();
            }
        });

        return "";
    }

    /**
     * Parses the response in doInBackground and pages the result in onPostExecute; the JSON and
     * base URL come through the constructor, so execute() is called with no arguments.
     */
    public class ThemeFetchTask extends AsyncTask<String, Integer, String> {

        public String json, baseUrl;
        public String downloadLink = "";

        public ThemeFetchTask(String json, String baseUrl) {
            this.json = json;
            this.baseUrl = baseUrl;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Expects an object with a "theme_list" array whose items carry every key read below as
         * strings; a missing key throws JSONException, which ends the loop, and items added before
         * it stay in allThemes.
         */
        @Override
        public String doInBackground(String... strings) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("theme_list");
                totalCount = jsonArray.length();
                if (jsonArray.length() > 0) {
                    allLoaded = false;

                    for (int i = 0; i < totalCount; i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        String myId = jsonObject.getString("id");
                        String myLabel = jsonObject.getString("name");
                        String myFolderName = jsonObject.getString("folder_name");
                        String myPkg = jsonObject.getString("pkg_name");
                        String myPreview = "";
                        String myBigPreview = "";
                        String myMobilePreview = "";

                        // With ads enabled, "_ad" is inserted before each preview file's
                        // extension, so "img/a.png" becomes baseUrl + "img/a_ad.png"; a file name
                        // without a dot makes substring throw and ends parsing.
                        if (AppPaths.isAdEnabled()) {

                            myPreview = jsonObject.getString("preview_img");
                            myBigPreview = jsonObject.getString("big_preview");
                            myMobilePreview = jsonObject.getString("mobile_preview");

                            String myPreviewName = myPreview.substring(0, myPreview.lastIndexOf("."));
                            String myPreviewExt = myPreview.substring(myPreview.lastIndexOf("."));
                            myPreviewName += "_ad" + myPreviewExt;
                            myPreview = baseUrl + myPreviewName;

                            String myBigPreviewName = myBigPreview.substring(0, myBigPreview.lastIndexOf("."));
                            String myBigPreviewExt = myBigPreview.substring(myBigPreview.lastIndexOf("."));
                            myBigPreviewName += "_ad" + myBigPreviewExt;
                            myBigPreview = baseUrl + myBigPreviewName;

                            String myPreviewMobile = myMobilePreview.substring(0, myMobilePreview.lastIndexOf("."));
                            String myPreviewExtMobile = myMobilePreview.substring(myMobilePreview.lastIndexOf("."));
                            myPreviewMobile += "_ad" + myPreviewExtMobile;
                            myMobilePreview = baseUrl + myPreviewMobile;
                        } else {
                            myPreview = baseUrl + jsonObject.getString("preview_img");
                            myBigPreview = baseUrl + jsonObject.getString("big_preview");
                            myMobilePreview = baseUrl + jsonObject.getString("mobile_preview");
                        }

                        String myDownloadAvailable = jsonObject.getString("is_available");

                        // Only the exact string "true" counts as available.
                        if (myDownloadAvailable.equals("true"))
                            downloadLink = baseUrl + jsonObject.getString("direct_download_link");

                        String myDownloadEnabled = jsonObject.getString("is_download");
                        String myShow = jsonObject.getString("is_show");
                        String myTotalCount = jsonObject.getString("total_count");
                        String myLive = jsonObject.getString("is_live");
                        String myRank = jsonObject.getString("rank");

                        // Only themes that are neither installed as a package nor saved locally are listed
                        if (!NetworkUtils.isPackageInstalled(packageManager, myPkg)) {
                            // The saved-theme check uses the themes directory path joined directly
                            // with folder_name.
                            String path = AppPaths.getThemesPath() + myFolderName;
                            if (!new File(path).exists()) {
                                ItemDetails item = new ItemDetails(myId, myLabel, myFolderName, myPkg, myPreview, myBigPreview, myMobilePreview, downloadLink, myDownloadAvailable, myDownloadEnabled, myShow, myTotalCount, myLive, myRank, "");
                                allThemes.add(item);
                            }
                        }

                    }
                } else {
                    // An empty array marks everything loaded, and onPostExecute then shows the
                    // empty text.
                    allLoaded = true;
                }
            } catch (Exception e) {

                // Parsing failed, so the view is switched on the UI thread: the error view when
                // nothing was loaded, otherwise the list; the outer catch drops any exception from
                // that call, such as when activity is null.
                try {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (allThemes.size() == 0)
                                showError();
                            else
                                showList();
                        }
                    });
                } catch (Exception f) {
                }
            }

            // The result is unused; onPostExecute reads only the shared state.
            return null;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(String s) {

            // Runs on the main thread after doInBackground, including after a parse error. It
            // clears loading, shows the empty text when no theme survived filtering, and otherwise
            // sets totalCount to the filtered count before showing the first page.
            loadProgress.setVisibility(View.GONE);
            loading = false;
            if (allThemes.size() == 0) {
                totalCount = 0;
                showEmpty();
                return;
            }

            totalCount = allThemes.size();
            loadNextPage();
        }
    }

    /**
     * Resets both static lists and the paging state and binds a new adapter to the new
     * visibleThemes, so it must run before fetchThemes, whose results are paged into this adapter.
     * The layout is a horizontal grid with one span and every item one span wide, which makes a
     * single scrolling row.
     */
    public void setupRecycler() {
        allThemes = new ArrayList();
        visibleThemes = new ArrayList();
        allLoaded = false;
        loadedCount = 0;
        themeAdapter = new ArtListAdapter(getActivity(), visibleThemes);
        // Keeps up to six off-screen item views ready for reuse.
        recyclerView.setItemViewCacheSize(6);
        this.layoutManager = new GridLayoutManager(this.activity, 1, GridLayoutManager.HORIZONTAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int i) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(themeAdapter);
        // Posted so the scroll to the start happens after the RecyclerView has been laid out.
        recyclerView.post(new Runnable() {
            public void run() {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * getActivity() is null before the fragment is attached, so activity ends up null here until
     * onCreateView assigns it.
     */
    public ThemeListFragment() {
        this.activity = IOSThemesActivity.instance;
        activity = getActivity();
    }

    // Moves the next page of up to 8 themes from allThemes into the adapter's list
    public void loadNextPage() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            // The list size before appending, so the adapter is told about the new rows only.
            final int start = visibleThemes.size();
            int i;
            // With fewer than eight themes, the whole list is added from index 0 at once.
            // Otherwise pages are eight wide: with 20 themes, calls add 0 to 7 (loadedCount 8), 8
            // to 15 (16), then 16 to 19, since 16 + 8 exceeds 20, setting loadedCount to 20 and
            // allLoaded.
            if (totalCount < 8) {
                for (i = 0; i < this.totalCount; i++) {
                    visibleThemes.add(allThemes.get(i));
                }
                allLoaded = true;
            } else if ((loadedCount + 8) <= this.totalCount) {
                for (i = loadedCount; i < loadedCount + 8; i++) {
                    visibleThemes.add(allThemes.get(i));
                }
                loadedCount += 8;
            } else {
                for (i = this.loadedCount; i < this.totalCount; i++) {
                    visibleThemes.add(allThemes.get(i));
                }
                loadedCount = totalCount;
                allLoaded = true;
            }
            themeAdapter.notifyItemRangeInserted(start, visibleThemes.size() - start);
            // The load-more row stays up for one second.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                public void run() {
                    // The Handler is tied to the calling thread's looper, and the hide is routed
                    // through the activity's UI thread.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            loadMoreLayout.setVisibility(View.GONE);
                            loadMoreProgress.setVisibility(View.GONE);
                        }
                    });
                }
            }, 1000);
        } catch (Exception unused) {
        }
    }


    /**
     * The steps are ordered: views are found before setupRecycler uses recyclerView, and
     * setupRecycler builds the adapter before fetchThemes can page into it. Because setupRecycler
     * has just cleared allLoaded, a fetch is skipped only while an earlier one is still loading.
     * With no network, the error view is shown and nothing is requested.
     */
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        if (getActivity() != null) {
            this.activity = getActivity();
        }
        this.rootView = layoutInflater.inflate(R.layout.fragment_theme_grid, viewGroup, false);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        this.themeManager = new IOSThemePref(this.activity);
        packageManager = activity.getPackageManager();
        this.emptyText = this.rootView.findViewById(R.id.empty);
        this.recyclerView = this.rootView.findViewById(R.id.recycler_view);
        this.retryView = rootView.findViewById(R.id.btnRetry);
        this.errorLayout = rootView.findViewById(R.id.error_layout);
        this.loadMoreLayout = this.rootView.findViewById(R.id.loadItemsLayout_listView);
        this.loadMoreProgress = this.rootView.findViewById(R.id.progress);
        this.loadProgress = rootView.findViewById(R.id.progress_load);
        this.loadMoreLayout.setVisibility(View.GONE);
        setupRecycler();
        if (!allLoaded && !loading) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                fetchThemes();
            } else {
                showError();
            }
        }
        // The check is posted so it runs after the scroll has been laid out. A page is added when
        // the last item is at least partly visible, the list is not empty (first position at least
        // 0), and no load is running or finished; with 8 items and last visible position 7, 8 - 1
        // <= 7 triggers it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                recyclerView.post(new Runnable() {
                    public void run() {
                        int itemCount = layoutManager.getItemCount();
                        int lastVisiblePos = ThemeListFragment.lastVisiblePosition(layoutManager, true);
                        int firstVisiblePos = ThemeListFragment.firstVisiblePosition(layoutManager, true);
                        if (itemCount - 1 <= lastVisiblePos && firstVisiblePos >= 0 && !loading && !allLoaded) {
                            loadNextPage();
                        }
                    }
                });
            }
        });

        // Does nothing while offline. Otherwise it resets firstLoad, loadedCount and allThemes,
        // and fetches only if the full-screen spinner is hidden, since a visible spinner means a
        // first or post-error request is in flight.
        retryView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View view) {

                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    firstLoad = true;
                    loadedCount = 0;
                    allThemes = new ArrayList();
                    if (loadProgress.getVisibility() != View.VISIBLE)
                        fetchThemes();
                }
            }
        });

        return this.rootView;
    }

    /**
     * Shows the list and hides the error and empty views; the catch covers calls made before
     * onCreateView has found the views.
     */
    public void showList() {

        try {
            errorLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception c) {
        }
    }

    /**
     * Shows the error view with its retry button and hides the list and empty text.
     */
    public void showError() {

        try {
            errorLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception c) {
        }
    }

    /**
     * Shows the empty text when the response held no themes or all were filtered out, and hides
     * the other two views.
     */
    public void showEmpty() {
        try {
            errorLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception c) {
        }
    }
}
