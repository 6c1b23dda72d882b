/*
 * Shows a paged, single-column list of downloadable sticker or GIF packs and handles downloading,
 * extracting and deleting them. onCreateView wires the views and calls fetchStickers, which posts
 * to the server's GetData endpoint. A successful response goes to StickerParseTask, which parses
 * the JSON off the main thread into the `stickers` list and may insert ad placeholder rows. Its
 * onPostExecute calls loadNextPage, which copies slices from `stickers` into `displayedItems`, the
 * list the adapter renders, and scrolling to the last row asks for the next slice. Paging state
 * and hostActivity are static, so newInstance must run before the view is created, and
 * IOSStickerHomeActivity.isDownloading allows one download at a time.
 */
package app.diy2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.diy.StickerPackAdapter;
import app.zallerio.DialogUtils;
import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;
import app.zallerio.StickerLogger;
import app.zallerio.StickerStorage;
import zip.ZipUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.renrarel.PermissionHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.BooleanCallback;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSStickerDetailActivity2;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSStickerHomeActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.RemoveAdsActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.ThemeClickListener;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerItem2;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ConnectivityHelper;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's item-action and theme-click listener, so row taps come back here for
 * delete, download or detail navigation. It also registers as the adapter callback.
 */
public class StickerGridFragment extends Fragment implements ThemeClickListener, StickerPackAdapter.ItemActionListener, StickerStorage.StickerActionListener {

    // Page size of the local pagination
    private static final int INITIAL_COUNT = 10;
    /**
     * Each loadNextPage call appends this many rows when that many remain. INITIAL_COUNT is the
     * threshold below which the whole list is shown in one go.
     */
    private static final int LOAD_MORE_COUNT = 10;

    /**
     * Static context used for preferences, toasts, ads and intents. newInstance sets it, and
     * onCreateView reads it at once, so a fragment built without newInstance sees whatever
     * activity was stored last.
     */
    public static Activity hostActivity;
    /**
     * Makes fetchStickers show the full-screen progress bar rather than the footer spinner.
     * fetchStickers clears it after showing the bar, and refresh and retry set it again.
     */
    public static boolean firstLoad = true;
    /**
     * The value "stk" selects the sticker keys and request value. Any other value takes the GIF
     * branch in both the request and the parser.
     */
    public static String stickerType;

    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public static SharedPreferences preferences;
    public SwipeRefreshLayout swipeRefresh;
    public AdManager adManager;
    public SharedPreferences.Editor prefsEditor;

    public StickerPackAdapter adapter;
    public File stickerDir;

    public RelativeLayout emptyLayout, footerLayout, retryLayout;
    public ProgressBar progressBar, moreProgress;
    public View rootView;

    /**
     * The exact list instance passed to the adapter. loadNextPage appends to it, and
     * setupRecyclerView replaces it together with a new adapter so the two stay paired.
     */
    public static ArrayList<StickerItem2> displayedItems = new ArrayList<>();
    /**
     * Holds every parsed pack plus any ad placeholders. StickerParseTask fills it on a background
     * thread, and loadNextPage reads it by index.
     */
    public ArrayList<StickerItem2> stickers = new ArrayList<>();

    /**
     * The parser first sets this to the JSON array length. onPostExecute then replaces it with
     * stickers.size(), so inserted ad rows are counted when paging.
     */
    public static int totalCount = 0;
    /**
     * Index into `stickers` of the next row loadNextPage will show. It reaches totalCount on the
     * last slice.
     */
    public static int loadedCount = 0;
    /**
     * Once set, the scroll listener stops asking for pages. It is set by onFailure, by a response
     * with at most one entry, and by the last slice in loadNextPage.
     */
    public static boolean endReached = false;
    /**
     * True while a request or parse is in flight. It blocks scroll paging and the fetch in
     * onCreateView, and only StickerParseTask.onPostExecute clears it.
     */
    public static boolean loadingMore = false;

    public int pageNumber = 1;
    /**
     * The zip file name of the most recent download. StickerDeleteTask.onPostExecute reads this
     * outer field, not its own, to build the archive path it deletes.
     */
    public String fileName;

    /**
     * Source of the free-type, premium-concept and remove-ads checks. It also holds the click
     * counters that showAdIfDue uses.
     */
    public AppPreferences adCounter;

    public Handler defaultHandler = new Handler();
    /**
     * Bound to the main looper so code running in StickerParseTask.doInBackground can post view
     * changes back to the UI thread.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());

    // ============================================================
    // STATIC FACTORY
    // ============================================================

    public static StickerGridFragment newInstance(Activity activity, String type) {
        // The activity and type are stored statically, and the paging flags are reset so the new
        // instance starts from the first page. The argument bundle is left empty.
        hostActivity = activity;
        stickerType = type;

        loadedCount = 0;
        totalCount = 0;
        endReached = false;
        loadingMore = false;
        firstLoad = true;

        StickerGridFragment fragment = new StickerGridFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    // ============================================================
    // UI HELPERS
    // ============================================================

    @SuppressLint("WrongConstant")
    public void showEmptyState() {
        // Used when nothing can be shown, such as offline at start, a failed request with no
        // items, or an empty parse. The retry layout lives in this view.
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @SuppressLint("WrongConstant")
    public void showList() {
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Rows with index -1 are ad placeholders and are never refreshed. The adapter position is
     * found by matching the name in the adapter's current list, because the stored index is the
     * server array position, not the row position.
     */
    public void refreshSticker(final StickerItem2 sticker) {
        if (sticker == null) return;
        if (sticker.getIndex() == -1) return;

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.refreshItemAt(findStickerIndex(sticker));
            }
        });
    }

    // ============================================================
    // ONVIEW CREATE
    // ============================================================

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same layout holds the list, the central progress bar, the empty/retry view, the
        // swipe container and the footer spinner looked up below.
        rootView = inflater.inflate(R.layout.activity_sticker_home, container, false);

        // Kept in a static field. It supplies the server base URL under
        // KeyboardBackgrounds.baseUrlKey and the ad settings read by the ad methods.
        preferences = PreferenceManager.getDefaultSharedPreferences(hostActivity);
        prefsEditor = preferences.edit();
        adManager = new AdManager(hostActivity);
        adCounter = new AppPreferences(hostActivity);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        progressBar = rootView.findViewById(R.id.progress_bar);
        emptyLayout = rootView.findViewById(R.id.nodatalay);
        retryLayout = rootView.findViewById(R.id.tryagain);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        moreProgress = rootView.findViewById(R.id.more_progress);
        footerLayout = rootView.findViewById(R.id.footer_layout);

        // Footer hidden by default
        footerLayout.setVisibility(View.GONE);

        // SWIPE REFRESH
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Pull-to-refresh rebuilds the adapter and lists from scratch. The swipe spinner is
            // stopped at once because fetchStickers shows the central bar instead, since firstLoad
            // is true.
            @SuppressLint("WrongConstant")
            @Override
            public void onRefresh() {
                // FULL RESET
                totalCount = 0;
                loadedCount = 0;

                // reset adapter + layout
                setupRecyclerView();

                firstLoad = true;

                stickers = new ArrayList<StickerItem2>();
                loadingMore = true;
                swipeRefresh.setRefreshing(false);

                // A visible central bar means a first-page fetch is still running. Skipping here
                // avoids a second parallel request that would add into the same `stickers` list.
                if (progressBar.getVisibility() != View.VISIBLE) {
                    fetchStickers();
                }
            }
        });

        // INITIALIZE
        setupRecyclerView();

        // FETCH IF NEEDED
        if (!endReached && !loadingMore) {
            // The static flags survive view recreation, so a view rebuilt while a fetch is
            // running, or after the end was reached, does not fetch again. When offline, the empty
            // state with its retry control is shown instead.
            if (NetworkUtils.isOnline(hostActivity)) {
                fetchStickers();
            } else {
                showEmptyState();
            }
        }

        // SCROLL PAGINATION
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // The check is posted so it runs after the layout pass and sees current positions.
                // firstVisible is -1 (NO_POSITION) while there are no laid-out rows. With 10 rows
                // and lastVisible 9, 9 <= 9 holds, so the next slice loads.
                rv.post(new Runnable() {
                    @Override
                    public void run() {
                        int totalItem = layoutManager.getItemCount();
                        int lastVisible = layoutManager.findLastVisibleItemPosition();
                        int firstVisible = layoutManager.findFirstVisibleItemPosition();

                        int totalLastSub = totalItem - 1;

                        if (totalLastSub <= lastVisible) {
                            if (firstVisible >= 0) {
                                if (!loadingMore && !endReached) {
                                    loadNextPage();
                                }
                            }
                        }
                    }
                });
            }
        });

        // RETRY BUTTON
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Nothing happens while offline. Otherwise `stickers` and loadedCount are reset
                // before refetching, and firstLoad makes the fetch show the central bar.
                if (NetworkUtils.isOnline(hostActivity)) {
                    firstLoad = true;
                    loadedCount = 0;
                    stickers = new ArrayList<StickerItem2>();
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        fetchStickers();
                    }
                }
            }
        });

        return rootView;
    }

    // ============================================================
    // SETUP RECYCLERVIEW
    // ============================================================

    public void setupRecyclerView() {
        // Fresh lists are created on every call. The adapter keeps the `displayedItems` reference,
        // so later appends become visible through notifyItemRangeInserted without passing the list
        // again.
        stickers = new ArrayList<StickerItem2>();
        displayedItems = new ArrayList<StickerItem2>();

        RequestManager requestManager = Glide.with(hostActivity);

        adapter = new StickerPackAdapter(getActivity(), displayedItems, requestManager, this, 1);
        adapter.setCallback(this);

        // Keeps up to 10 off-screen row views bound, so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(10);

        // One span with every position sized 1 gives a plain vertical list, and ad placeholder
        // rows take the same width as pack rows.
        layoutManager = new GridLayoutManager(hostActivity, 1, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the scroll runs after the new adapter has been laid out.
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    // ============================================================
    // LOAD NEXT PAGE
    // ============================================================

    public void loadNextPage() {
        // Example with totalCount 25: the first call adds 0..9 and sets loadedCount to 10, then
        // 10..19, then 20+10 > 25 so 20..24 are added and endReached is set. With totalCount 10
        // the first branch adds all ten without setting endReached, and the next call adds nothing
        // and sets it. With totalCount 7 all seven are copied from index 0.
        try {
            footerLayout.setVisibility(View.VISIBLE);
            moreProgress.setVisibility(View.VISIBLE);
            // Captured before appending, so the insert notification covers only the new rows. The
            // count is zero when nothing was added.
            final int start = displayedItems.size();

            if (totalCount >= INITIAL_COUNT && loadedCount + LOAD_MORE_COUNT <= totalCount) {
                for (int i = loadedCount; i < loadedCount + LOAD_MORE_COUNT; i++) {
                    displayedItems.add(stickers.get(i));
                }
                loadedCount += LOAD_MORE_COUNT;

            } else if (totalCount >= INITIAL_COUNT && loadedCount + LOAD_MORE_COUNT > totalCount) {
                for (int i = loadedCount; i < totalCount; i++) {
                    displayedItems.add(stickers.get(i));
                }
                loadedCount = totalCount;
                endReached = true;

            } else if (totalCount < INITIAL_COUNT) {
                for (int i = 0; i < totalCount; i++) {
                    displayedItems.add(stickers.get(i));
                }
                endReached = true;
            }
            adapter.notifyItemRangeInserted(start, displayedItems.size() - start);

            // The footer spinner is hidden after one second on a Handler bound to the calling
            // thread's looper, which is the main thread for every caller shown.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    footerLayout.setVisibility(View.GONE);
                    moreProgress.setVisibility(View.GONE);
                }
            }, 1000);

        } catch (Exception e) {
            // ignored
        }
    }

    // ============================================================
    // FETCH
    // ============================================================
    @SuppressLint("WrongConstant")
    public String fetchStickers() {
        // The central bar is used on the first load or while the empty view is showing. Otherwise
        // the footer spinner is shown unless a load is already marked in progress. The method
        // always returns an empty string.
        recyclerView.setVisibility(View.VISIBLE);
        showList();
        if (!firstLoad && emptyLayout.getVisibility() != View.VISIBLE) {
            if (!loadingMore) {
                footerLayout.setVisibility(View.VISIBLE);
                moreProgress.setVisibility(View.VISIBLE);
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
            firstLoad = false;
        }

        // Set before the request so scroll paging cannot start while the response is pending. It
        // stays set until StickerParseTask.onPostExecute.
        loadingMore = true;

        // This base URL forms the request endpoint and is also the prefix the parser adds to every
        // relative asset path.
        String baseUrl = preferences.getString(KeyboardBackgrounds.baseUrlKey, "");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // Only the "value" parameter differs between the two types, and it tells the server
        // whether to return the sticker or the GIF list.
        if (stickerType.equals("stk")) {
            String jsonFolder = KeyboardBackgrounds.jsonFolder;
            String fileName = KeyboardBackgrounds.stickersFile;

            params.put("value", "Sticker");

        } else {
            String jsonFolder = KeyboardBackgrounds.jsonFolder;
            String fileName = KeyboardBackgrounds.gifsFile;

            params.put("value", "GIF");
        }

        // The endpoint is built as base URL + "GetData." + KeyboardBackgrounds.serverScript.
        String getDataUrl = baseUrl + "GetData." + KeyboardBackgrounds.serverScript;

        client.post(getDataUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // endReached is set so scrolling stops asking for pages. The empty view appears
                // only when nothing was loaded before.
                progressBar.setVisibility(View.GONE);
                endReached = true;
                if (stickers.size() <= 0) {
                    showEmptyState();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset. Parsing runs in the
                // background task, which finishes by updating the views on the main thread.
                new StickerParseTask(new String(responseBody), baseUrl).execute();
            }
        });

        return "";
    }

    // ============================================================
    // PARSE / DOWNLOAD / DELETE
    // ============================================================

    public void downloadSticker(final StickerPackAdapter.PackViewHolder holder, final StickerItem2 sticker, final int position) {

        // mkdir creates only the last directory level, and any failure shows up later when the
        // download writes into it.
        String stickerRoot = StickerStorage.getStickerDir();
        stickerDir = new File(stickerRoot + File.separator);

        if (!stickerDir.exists()) stickerDir.mkdir();
        try {

            // The archive name is the last path segment of the zip URL, e.g. ".../packs/cats.zip"
            // gives "cats.zip". It is kept in a field so StickerDeleteTask can delete the archive
            // after extraction.
            fileName = new File(sticker.getZipUrl()).getName();
            String filePath = stickerDir.getAbsolutePath() + File.separator + fileName;
            // While another download runs, only a toast is shown. If the archive already exists on
            // disk, nothing happens: no ad, no flag change and no download.
            if (IOSStickerHomeActivity.isDownloading) {
                Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.downloading), Toast.LENGTH_SHORT).show();
            } else {
                if (!new File(filePath).exists()) {
                    // The flag is cleared by onCancel, by onError, by the already-extracted branch
                    // of onDownloadComplete and by StickerDeleteTask.onPostExecute.
                    IOSStickerHomeActivity.isDownloading = true;

                    // Free packs always preload a full-screen ad. Other packs preload one only
                    // when the premium concept is off, because under that concept they went
                    // through the reward dialog instead.
                    if (adCounter.isFreeType(sticker.getType())) {
                        showFullAd();
                    } else {
                        if (!adCounter.isPremiumConcept()) {
                            showFullAd();
                        }
                    }

                    holder.progressBar.setProgress(0);

                    DownloadRequest request = PRDownloader.download(sticker.getZipUrl(), stickerDir.getAbsolutePath(), fileName).build();

                    request.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() { }
                    });

                    request.setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {
                            try {
                                long currentBytes = progress.currentBytes;
                                long totalBytes = progress.totalBytes;
                                // The multiplication happens in long before dividing, e.g. 512 of
                                // 2048 bytes gives 51200/2048 = 25 percent. A zero total throws
                                // ArithmeticException, which the catch ignores, so the bar keeps
                                // its last value.
                                holder.progressBar.setProgress((int) ((100 * currentBytes) / totalBytes));
                            } catch (Exception e) {
                                // ignored
                            }
                        }
                    });

                    request.setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() { }
                    });

                    request.setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel() {
                            IOSStickerHomeActivity.isDownloading = false;
                        }
                    });

                    request.start(new OnDownloadListener() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onDownloadComplete() {
                            // A folder named after the pack means it is already extracted, so only
                            // the flag, the list and the ad counter are updated. Otherwise
                            // extraction runs in StickerDeleteTask, which clears the flag when it
                            // finishes.
                            if (!new File(stickerDir.getAbsolutePath() + "/" + sticker.getName()).exists()) {
                                new ZipUtils();
                                String zipPath = stickerDir.getAbsolutePath() + "/" + fileName;

                                new StickerDeleteTask(sticker, zipPath, position).execute();
                            } else {
                                IOSStickerHomeActivity.isDownloading = false;

                                adapter.notifyDataSetChanged();
                                if (adCounter.isFreeType(sticker.getType())) {
                                    showAdIfDue();
                                } else {
                                    if (!adCounter.isPremiumConcept()) {
                                        showAdIfDue();
                                    }
                                }
                            }
                        }

                        @SuppressLint("WrongConstant")
                        @Override
                        public void onError(com.downloader.Error de) {
                            // The flag is cleared first so the user can retry. A failed download
                            // still counts toward the interstitial cadence, following the same
                            // free/premium rule.
                            IOSStickerHomeActivity.isDownloading = false;
                            if (adCounter.isFreeType(sticker.getType())) {
                                showAdIfDue();
                            } else {
                                if (!adCounter.isPremiumConcept()) {
                                    showAdIfDue();
                                }
                            }
                            Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.wrong_err), Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * doInBackground writes to the shared `stickers`, totalCount and endReached fields off the
     * main thread. View changes happen only in onPreExecute, onPostExecute or through uiHandler.
     */
    public class StickerParseTask extends AsyncTask<String, Integer, String> {
        public String json, baseUrl;

        public StickerParseTask(String json, String baseUrl) {
            this.json = json;
            this.baseUrl = baseUrl;
        }

        @Override
        public String doInBackground(String... params) {
            try {
                String stickerRoot = StickerStorage.getStickerDir();
                // Each item's local path is this root plus the pack name, the folder a completed
                // extraction produces.
                String stkPath = stickerRoot + "/";
                JSONArray array;
                // The array key depends on the type: "sticker_list" or "gif_list".
                if (stickerType.equals("stk")) {
                    array = new JSONObject(json).getJSONArray("sticker_list");

                } else {
                    array = new JSONObject(json).getJSONArray("gif_list");
                }
                totalCount = array.length();

                // A response with 0 or 1 entries adds nothing. onPostExecute then shows the empty
                // view if `stickers` is still empty, so a single-pack response is never listed.
                if (array.length() <= 1) {
                    endReached = true;
                    return null;
                } else {
                    endReached = false;

                    for (int i = 0; i < totalCount; i++) {
                        JSONObject obj = array.getJSONObject(i);

                        String name, smallUrl, previewUrl,
                                bigUrl, zipUrl, total, shown;

                        // Keys are prefixed "stk_" or "gif_" by type, and asset values are
                        // relative paths joined to baseUrl. A missing key throws JSONException,
                        // which ends parsing but keeps the items already added.
                        if (stickerType.equals("stk")) {
                            name = obj.getString("stk_name");
                            smallUrl = baseUrl + obj.getString("stk_small_preview");
                            previewUrl = baseUrl + obj.getString("stk_preview_image");
                            bigUrl = baseUrl + obj.getString("stk_big_preview");
                            zipUrl = baseUrl + obj.getString("stk_zip");
                            total = obj.getString("total_stk");

                            shown = obj.getString("is_show");

                        } else {
                            name = obj.getString("gif_name");
                            smallUrl = baseUrl + obj.getString("gif_small_preview");
                            previewUrl = baseUrl + obj.getString("gif_preview_image");
                            bigUrl = baseUrl + obj.getString("gif_big_preview");
                            zipUrl = baseUrl + obj.getString("gif_zip");
                            total = obj.getString("total_gif");
                            shown = obj.getString("is_show");
                        }

                        // Packs whose folder already exists under the sticker root are skipped.
                        // The index keeps the server array position, so indexes can have gaps,
                        // e.g. entries 0, 1, 2 with 1 downloaded give items 0 and 2.
                        if (!new File(AppPaths.getStickerRoot() + "/" + name).exists()) {
                            StickerItem2 item = new StickerItem2();
                            item.setIndex(i);
                            item.setName(name);
                            item.setPath(stkPath + name);
                            item.setZipUrl(zipUrl);
                            // The preview URL is used for both the icon and the preview image.
                            item.setIconUrl(previewUrl);
                            item.setPreviewImageUrl(previewUrl);
                            item.setSmallPreviewUrl(smallUrl);
                            item.setBigPreviewUrl(bigUrl);
                            item.setTotalCount(total);
                            item.setShown(shown);

                            stickers.add(item);
                        }
                    }
                }
            } catch (JSONException e) {
                // Views may only be touched on the main thread
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stickers.size() == 0) {
                            showEmptyState();
                        } else {
                            showList();
                        }
                    }
                });
                // The task still reaches onPostExecute after this return, which hides the spinners
                // and pages whatever was parsed.
                return null;
            }

            // NATIVE ADS INSERT (with try/catch)
            try {
                // Placeholders are inserted only when "StickerNative" is not "none", the list is
                // non-empty, ads are not removed and the list holds at least
                // R.integer.large_grid_offsets items.
                if (!preferences.getString("StickerNative", "none").equals("none")) {
                    if (stickers.size() >= 1) {
                        if (!adCounter.isRemoveAds()) {

                            // If the fragment is detached, getActivity() returns null, and the
                            // exception is swallowed by the outer catch, so no placeholders are
                            // inserted.
                            if (stickers.size() < getActivity().getResources().getInteger(R.integer.large_grid_offsets)) {
                                return null;
                            }

                            // The loop reads size() on each pass, so every insertion extends the
                            // bound and shifts later items right. If the offsets contain 3, a
                            // placeholder goes to index 3 and the former item 3 moves to 4.
                            for (int i = 1; i < stickers.size(); i++) {
                                if (ConnectivityHelper.getInstance(hostActivity).getLargeGridOffsets().contains(i)) {
                                    StickerItem2 adItem = new StickerItem2();
                                    // Index -1 marks a placeholder, which refreshSticker skips.
                                    // Empty strings keep the getters non-null for the adapter.
                                    adItem.setIndex(-1);
                                    adItem.setName("Ads");
                                    adItem.setPath("");
                                    adItem.setZipUrl("");
                                    adItem.setIconUrl("");
                                    adItem.setPreviewImageUrl("");
                                    adItem.setSmallPreviewUrl("");
                                    adItem.setBigPreviewUrl("");
                                    adItem.setTotalCount("");
                                    adItem.setShown("");

                                    stickers.add(i, adItem);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // ignored
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String res) {
            // loadingMore is cleared here, and only here, which re-enables scroll paging.
            // totalCount is switched to the real list size before the first slice is shown.
            moreProgress.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            loadingMore = false;

            if (stickers.size() == 0) {
                totalCount = 0;
                showEmptyState();
            } else {
                totalCount = stickers.size();
                loadNextPage();
            }
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Hides the footer spinner before parsing starts.
            footerLayout.setVisibility(View.GONE);
        }
    }

    // ============================================================
    // DOWNLOAD CLICK HANDLER
    // ============================================================

    @Override
    public void onItemAction(StickerPackAdapter.PackViewHolder holder, StickerItem2 item, int type, int position) {
        // Type 0 asks to confirm a delete, and every other type starts the download flow. A
        // download first needs the storage permission grant path and LocaleHelper's readiness
        // check.
        if (type == 0) {
            DialogUtils.showConfirmDialog(getActivity(), new StickerDeleteListener(item, position));
        } else {
            if (!IOSStickerHomeActivity.isDownloading) {
                PermissionHelper.requestWithDialog(0, hostActivity, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onComplete() {
                        if (LocaleHelper.isReadyToDownload(hostActivity)) {
                            // Under the premium concept, only free packs or users who removed ads
                            // download directly, and everyone else sees the reward dialog. With
                            // the concept off, every pack downloads directly.
                            if (adCounter.isPremiumConcept()) {
                                if (adCounter.isFreeType(item.getType()) || adCounter.isRemoveAds()) {
                                    downloadSticker(holder, item, position);
                                    adapter.updateRowVisibility(type, holder);

                                } else {
                                    showRewardDialog(item, position, type, holder);
                                }
                            } else {
                                downloadSticker(holder, item, position);
                                adapter.updateRowVisibility(type, holder);
                            }
                        }
                    }

                    @Override
                    public void onResult(boolean allGranted) {
                    }
                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            } else {
                Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.downloading), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // ============================================================
    // THEME CLICK
    // ============================================================

    @Override
    public void onThemeClick(View view, int position, StickerItem2 item, int viewType) {
        // Detail is blocked during a download. The chosen item, its row position and its storage
        // index are kept in fields after launching.
        if (!IOSStickerHomeActivity.isDownloading) {
            if (item != null) {
                IOSStickerDetailActivity2.launch(getActivity(), item, viewType, adapter);
                pendingSticker = item;
                selectedPosition = position;
                selectedIndex = StickerStorage.getStickerIndex(item);
            }
        } else {
            Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.downloading), Toast.LENGTH_SHORT).show();
        }
    }

    // ============================================================
    // AD LOGIC
    // ============================================================

    private void showAdIfDue() {
        // Example with getClickCount() 3: stored counts 0, 3 and 6 show an ad, and 1, 2, 4 and 5
        // do not. The check comes before the increment, and a click count of 0 throws
        // ArithmeticException.
        if (adCounter.getTotalClickCount() % adCounter.getClickCount() == 0) {
            showInterstitialAd();
        }
        adCounter.incrementTotalClickCount();
    }

    /**
     * "StickerFull" selects the provider: "admob", "adx" or both for "ad-adx". Any other value,
     * including the default "none", schedules nothing.
     */
    private void showFullAd() {
        if (preferences.getString("StickerFull", "none").equals("admob")) {
            adManager.scheduleAdmobPreload(hostActivity, hostActivity);
        } else if (preferences.getString("StickerFull", "none").equals("adx")) {
            adManager.scheduleAdxPreload(hostActivity, hostActivity);
        } else if (preferences.getString("StickerFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobPreload(hostActivity, hostActivity);
            adManager.scheduleAdxPreload(hostActivity, hostActivity);
        }
    }

    /**
     * For "ad-adx", "StickerFullAds" alternates providers: true shows AdMob and stores false, and
     * the next call shows AdX and stores true.
     */
    private void showInterstitialAd() {
        if (preferences.getString("StickerFull", "none").equals("admob")) {
            adManager.postAdmobPreload();
        } else if (preferences.getString("StickerFull", "none").equals("adx")) {
            adManager.postAdxPreload();
        } else if (preferences.getString("StickerFull", "none").equals("ad-adx")) {
            if (preferences.getBoolean("StickerFullAds", true)) {
                prefsEditor.putBoolean("StickerFullAds", false);
                adManager.postAdmobPreload();
            } else {
                prefsEditor.putBoolean("StickerFullAds", true);
                adManager.postAdxPreload();
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    /**
     * A reward starts the download, and a false result from the BooleanCallback also starts it, so
     * a failed ad load does not block the user. Only the AdMob branch updates the row after the
     * reward.
     */
    private void downloadWithReward(StickerItem2 item, int position, int type, StickerPackAdapter.PackViewHolder holder) {
        if (preferences.getString("StickerFull", "none").equals("admob")) {
            adManager.loadAdmobRewarded(hostActivity, hostActivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    downloadSticker(holder, item, position);
                    adapter.updateRowVisibility(type, holder);
                }
            }, new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    if (!result) {
                        downloadSticker(holder, item, position);
                    }
                }
            });
        } else if (preferences.getString("StickerFull", "none").equals("adx")) {
            adManager.loadAdxRewarded(hostActivity, hostActivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    downloadSticker(holder, item, position);
                }
            }, new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    if (!result) {
                        downloadSticker(holder, item, position);
                    }
                }
            });
        } else if (preferences.getString("StickerFull", "none").equals("ad-adx")) {
            if (preferences.getBoolean("StickerFullAds", true)) {
                // The alternation flag is only staged in the shared editor here. It is written by
                // the next commit or apply on that editor, such as the one in showInterstitialAd.
                prefsEditor.putBoolean("StickerFullAds", false);
                adManager.loadAdmobRewarded(hostActivity, hostActivity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        downloadSticker(holder, item, position);
                    }
                }, new BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (!result) {
                            downloadSticker(holder, item, position);
                        }
                    }
                });
            } else {
                prefsEditor.putBoolean("StickerFullAds", true);
                adManager.loadAdxRewarded(hostActivity, hostActivity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        downloadSticker(holder, item, position);
                    }
                }, new BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (!result) {
                            downloadSticker(holder, item, position);
                        }
                    }
                });
            }
        }
    }

    // ============================================================
    // INNER CLASSES
    // ============================================================

    public final class StickerDeleteListener implements DialogInterface.OnClickListener {
        /**
         * Holds the pack and its adapter position from the click. onClick deletes storage by index
         * and name, refreshes the row at that saved position, and logs the delete event.
         */
        public final StickerItem2 itemToDelete;
        public final int adaptiveIndex;

        public StickerDeleteListener(StickerItem2 itemToDelete, int adaptiveIndex) {
            this.itemToDelete = itemToDelete;
            this.adaptiveIndex = adaptiveIndex;
        }

        @Override
        public void onClick(DialogInterface dialog, int i) {
            StickerStorage.deleteSticker(itemToDelete.getIndex(), itemToDelete.getName());
            adapter.refreshItemAt(adaptiveIndex);
            StickerLogger.logExpressionEvent("StickerListDelete", itemToDelete, "main");
        }
    }

    // Extracts the downloaded zip, then removes the archive
    public class StickerDeleteTask extends AsyncTask<Void, Void, Void> {

        /**
         * `fileName` here is the full zip path used for extraction. The archive deletion in
         * onPostExecute uses the outer class's bare file name instead.
         */
        public StickerItem2 sticker;
        public String fileName;
        public int position;

        public StickerDeleteTask(StickerItem2 sticker, String fileName, int position) {
            this.sticker = sticker;
            this.fileName = fileName;
            this.position = position;
        }

        @Override
        public Void doInBackground(Void... params) {
            // Extraction runs off the main thread into the sticker directory. A folder named after
            // the pack then makes the parser and onDownloadComplete treat the pack as downloaded.
            ZipUtils.extract(fileName, stickerDir.getAbsolutePath(), "");
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // File.delete returns false rather than throwing when the archive is missing, so
                // that case does not reach the catch.
                new File(stickerDir.getAbsolutePath() + "/" + StickerGridFragment.this.fileName).delete();
                String doneMsg = hostActivity.getResources().getString(R.string.download) + " " + hostActivity.getResources().getString(R.string.complete);
                Toast.makeText(hostActivity, doneMsg, Toast.LENGTH_SHORT).show();
                // After success the row is refreshed, the ad cadence is counted and the download
                // flag is cleared, which lets the next download start.
                adapter.refreshOnUiThread(position);
                if (adCounter.isFreeType(sticker.getType())) {
                    showAdIfDue();
                } else {
                    if (!adCounter.isPremiumConcept()) {
                        showAdIfDue();
                    }
                }
                IOSStickerHomeActivity.isDownloading = false;
            } catch (Exception e) {
                // If the success path throws, the error toast, list refresh, ad count and flag
                // reset are tried. If that throws too, the nested catch repeats the same steps
                // once more.
                try {
                    Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.wrong_err), Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    if (adCounter.isFreeType(sticker.getType())) {
                        showAdIfDue();
                    } else {
                        if (!adCounter.isPremiumConcept()) {
                            showAdIfDue();
                        }
                    }
                    IOSStickerHomeActivity.isDownloading = false;
                } catch (Exception ex) {
                    Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.wrong_err), Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    if (adCounter.isFreeType(sticker.getType())) {
                        showAdIfDue();
                    } else {
                        if (!adCounter.isPremiumConcept()) {
                            showAdIfDue();
                        }
                    }
                    IOSStickerHomeActivity.isDownloading = false;
                }
            }
        }
    }

    /**
     * A linear scan over the adapter's current items that returns the first name match. It returns
     * -1 for a null sticker, an empty list or no match, and TextUtils.equals treats two null names
     * as equal.
     */
    private int findStickerIndex(StickerItem2 sticker) {
        if (sticker == null) return -1;
        List<StickerItem2> listItemses = adapter.getItems();
        if (LocaleHelper.isListEmpty(listItemses)) return -1;
        for (int i = 0; i < listItemses.size(); i++) {
            StickerItem2 stickerItem = listItemses.get(i);
            if (stickerItem != null && TextUtils.equals(stickerItem.getName(), sticker.getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The sheet cannot be dismissed by tapping outside, so the user must choose a button. The
     * remove-ads button appears only when "isRemoveAdsOptionIsOn" is true.
     */
    private void showRewardDialog(final StickerItem2 item, final int position, final int type, final StickerPackAdapter.PackViewHolder holder) {
        View dialogView = View.inflate(hostActivity, R.layout.dialog_timer_layout2, null);

        CFAlertDialog.Builder dialogBuilder = new CFAlertDialog.Builder(hostActivity)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setHeaderView(dialogView)
                .setTitle(getResources().getString(R.string.reward_heading))
                .setMessage(getResources().getString(R.string.reward_desc))
                .setCancelable(false)
                .addButton(getResources().getString(R.string.watch_ad), Color.WHITE, Color.GREEN, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (df, is) -> onRewardConfirmed(item, position, type, holder, df, is));

        if (preferences.getBoolean("isRemoveAdsOptionIsOn", false)) {
            dialogBuilder.addButton(hostActivity.getResources().getString(R.string.remove_ad_btn), Color.WHITE, Color.GREEN, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dfi, i) -> openRemoveAds(dfi, i));
        }

        dialogBuilder.addButton(getResources().getString(R.string.dcancel), Color.WHITE, Color.RED, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dfi, i) -> dismissDialog(dfi, i));
        dialogBuilder.create();
        dialogBuilder.show();
    }

    /**
     * The reward flow is started before the sheet closes. The ad loads run through adManager's own
     * callbacks, not through this dialog.
     */
    private void onRewardConfirmed(StickerItem2 item, int position, int type, StickerPackAdapter.PackViewHolder holder, DialogInterface dialogInterface, int position2) {
        downloadWithReward(item, position, type, holder);
        dialogInterface.dismiss();
    }

    /**
     * Static, so it uses the stored hostActivity to start the remove-ads screen and then closes
     * the sheet.
     */
    private static void openRemoveAds(DialogInterface dialogInterface, int position) {
        Intent intent = new Intent(hostActivity, RemoveAdsActivity.class);
        hostActivity.startActivity(intent);
        dialogInterface.dismiss();
    }

    private static void dismissDialog(DialogInterface dialogInterface, int position) {
        dialogInterface.dismiss();
    }

    /**
     * Set by onThemeClick when a detail screen opens.
     */
    public StickerItem2 pendingSticker;
    /**
     * -1 means no row has been chosen through onThemeClick yet.
     */
    public int selectedPosition = -1;
    public int selectedIndex = -1;
}
