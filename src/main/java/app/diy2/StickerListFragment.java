/*
 * Shows a paged list of downloadable sticker or GIF packs fetched from a server, and downloads,
 * unpacks or deletes a pack when its row asks. loadStickerList posts a request,
 * StickerListParseTask turns the reply into stickerItems on a background thread, and loadNextPage
 * copies up to ten of them at a time into displayedItems, the list the adapter shows. Scrolling to
 * the last row asks for the next slice. Paging state, the host activity, the content type and
 * prefs are static, so newInstance resets them and all instances share them. A download starts
 * only while IOSStickerHomeActivity.isDownloading is false and sets it; the cancel, error and
 * completion paths clear it again. Depending on the pack's free type and the premium setting, a
 * download may first require a rewarded ad and may be followed by the counted ad step in
 * maybeShowAd.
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

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.downloader.Progress;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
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

import com.renrarel.PermissionHelper;

import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;
import app.zallerio.DialogUtils;
import app.zallerio.StickerLogger;
import app.zallerio.StickerStorage;
import app.diy.StickerPackAdapter;
import zip.ZipUtils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import com.downloader.PRDownloader;
import com.downloader.OnStartOrResumeListener;
import com.downloader.OnProgressListener;
import com.downloader.OnPauseListener;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.Error;

public class StickerListFragment extends Fragment implements ThemeClickListener, StickerPackAdapter.ItemActionListener, StickerStorage.StickerActionListener  {
    public RecyclerView stickerRecycler;
    public ProgressBar loadingProgress, bottomProgress;
    public RelativeLayout errorLayout, retryLayout;
    public RelativeLayout bottomLoader;
    public SwipeRefreshLayout swipeRefresh;
    public GridLayoutManager layoutManager;
    public View rootView;
    public StickerPackAdapter stickerAdapter;
    /**
     * Rows the adapter actually shows. The field is static and shared, and setupRecyclerView
     * replaces it with a new list instead of clearing it, handing that list to a new adapter.
     */
    public static ArrayList<StickerItem2> displayedItems = new ArrayList<>();
    /**
     * Full parsed list for the current content type; loadNextPage copies slices of it into
     * displayedItems, using loadedCount as the cursor.
     */
    public ArrayList<StickerItem2> stickerItems = new ArrayList<>();
    public Handler handler = new Handler();
    public static String contentType;
    /**
     * loadedCount is how many of stickerItems have been copied into displayedItems; totalCount is
     * the raw JSON length while parsing and the number of kept items once onPostExecute runs.
     */
    public static int loadedCount=0, totalCount=0;
    /**
     * allLoaded stops the scroll listener from paging; loading is set by loadStickerList and
     * cleared by the parse task's onPostExecute, and while true it blocks both paging and the
     * initial load in onCreateView.
     */
    public static boolean allLoaded=false, loading=false;
    /**
     * When true, the next loadStickerList shows the centred progress bar instead of the bottom
     * loader, then clears the flag.
     */
    public static boolean firstLoad=true;
    /**
     * Host activity stored by newInstance. It supplies context for toasts, dialogs, preferences
     * and ad calls, and is shared by every instance.
     */
    public static Activity activity;

    /**
     * Static; it is reassigned from the host activity each time onCreateView runs.
     */
    public static SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public File stickerDir;
    public String fileName;
    public AdManager adManager;
    public AppPreferences adCounter;
    public int page=1;

    /**
     * Bound to the main looper, so refreshItem can be called from any thread and still touch the
     * adapter on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Pre-loads ads according to the "StickerFull" preference: "admob" and "adx" each schedule one
     * preload, "ad-adx" schedules both, and any other value, including the default "none", does
     * nothing. downloadSticker calls this when a download starts.
     */
    private void loadStickerAd() {

        if (prefs.getString("StickerFull", "none").equals("admob")) {
            adManager.scheduleAdmobPreload(activity, activity);
        } else if (prefs.getString("StickerFull", "none").equals("adx")) {
            adManager.scheduleAdxPreload(activity, activity);
        } else if (prefs.getString("StickerFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobPreload(activity, activity);
            adManager.scheduleAdxPreload(activity, activity);
        }

    }

    /**
     * Posts the pre-loaded ad for the same "StickerFull" setting. For "ad-adx" it alternates using
     * the "StickerFullAds" flag: true, the default, posts the admob preload and stores false, so
     * the next call posts the adx one and stores true again.
     */
    private void showStickerAd() {
        if (prefs.getString("StickerFull", "none").equals("admob")) {
            adManager.postAdmobPreload();
        } else if (prefs.getString("StickerFull", "none").equals("adx")) {
            adManager.postAdxPreload();
        } else if (prefs.getString("StickerFull", "none").equals("ad-adx")) {
            if (prefs.getBoolean("StickerFullAds", true)) {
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
     * Stores the activity and content type in static fields and resets the shared paging state
     * before creating the fragment, so a new instance starts from the first page; the arguments
     * bundle stays empty. A type of "stk" selects stickers and any other value selects GIFs.
     */
    public static StickerListFragment newInstance(Activity instance, String type) {
        activity = instance;
        contentType=type;
        loadedCount=0;
        totalCount=0;
        allLoaded=false;
        loading=false;
        firstLoad=true;
        StickerListFragment frag = new StickerListFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }
    public int selectedPosition = -1;
    /**
     * Opens the detail screen for a tapped pack unless a download is running. It also remembers
     * the pack, its adapter position and the position StickerStorage reports for it. A null model
     * is ignored without a message.
     */
    @Override
    public void onThemeClick(View v, int position, StickerItem2 model, int color) {
        if (!IOSStickerHomeActivity.isDownloading) {
            if (model != null) {
                IOSStickerDetailActivity2.launch(getActivity(), model, color, stickerAdapter);
                selectedSticker = model;

                selectedPosition = position;
                pendingPosition = StickerStorage.getStickerPosition(model);
            }

        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.download_running), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Pack last opened through onThemeClick; pendingPosition holds the position StickerStorage
     * returned for it at that moment.
     */
    public StickerItem2 selectedSticker;
    public int pendingPosition = -1;

    /**
     * Builds new stickerItems and displayedItems lists and a new adapter over displayedItems, so
     * an earlier adapter keeps its old list. The grid has one column and every span is 1, which
     * makes it a vertical list. Callers reset loadedCount alongside it, because the new
     * displayedItems starts empty and loadNextPage copies from loadedCount.
     */
    public void setupRecyclerView() {
        stickerItems = new ArrayList<>();
        displayedItems = new ArrayList<>();

        RequestManager glide = Glide.with(activity);
        stickerAdapter = new StickerPackAdapter(getActivity(),displayedItems, glide,this, 1);
        stickerAdapter.setCallback(this);

        // Keeps up to ten off-screen rows bound, the same number as one page of loadNextPage.
        stickerRecycler.setItemViewCacheSize(10);

        layoutManager = new GridLayoutManager(activity, 1, RecyclerView.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        stickerRecycler.setLayoutManager(layoutManager);
        stickerRecycler.setAdapter(stickerAdapter);

        // Posted so the scroll to the top runs after the new adapter is attached.
        stickerRecycler.post(new Runnable() {
            public void run() {
                getRecycler(StickerListFragment.this).smoothScrollToPosition(0);
            }
        });

    }


    /**
     * Appends the next slice of up to ten stickerItems to displayedItems and notifies only the
     * inserted range. Example: totalCount 23 and loadedCount 20 give 20 + 10 > 23, so items 20 to
     * 22 are added, loadedCount becomes 23 and allLoaded becomes true. With fewer than ten items
     * in total, every item is copied from index 0 and allLoaded is set without moving loadedCount.
     * Any exception is swallowed.
     */
    public void loadNextPage() {

        try {
            bottomLoader.setVisibility(View.VISIBLE);
            bottomProgress.setVisibility(View.VISIBLE);
            // Where the new rows begin; the insert notification covers start to the new size.
            final int start = displayedItems.size();

            if (totalCount >= 10) {
                if (loadedCount + 10 <= totalCount) {
                    for (int i = loadedCount; i < loadedCount + 10; i++) {
                        displayedItems.add(stickerItems.get(i));
                    }
                    loadedCount += 10;
                } else {
                    for (int i = loadedCount; i < totalCount; i++) {
                        displayedItems.add(stickerItems.get(i));
                    }
                    loadedCount = totalCount;
                    allLoaded = true;
                }
            } else {
                for (int i = 0; i < totalCount; i++) {
                    displayedItems.add(stickerItems.get(i));
                }
                allLoaded = true;
            }
            stickerAdapter.notifyItemRangeInserted(start, displayedItems.size() - start);


            // The bottom loader is hidden only after a 1000 ms delay, not when the rows are
            // appended.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    // The loader is hidden only when at least one row exists; with an empty list
                    // it stays visible.
                    if (displayedItems.size() != 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bottomLoader.setVisibility(View.GONE);
                                bottomProgress.setVisibility(View.GONE);
                            }
                        });
                    }

                }
            }, 1000);

        } catch (Exception e) {

        }
    }

    /**
     * Swaps the list for the error layout, which holds the retry box; any exception is ignored.
     */
    @SuppressLint("WrongConstant")
    public void showEmptyState() {
        try {
            errorLayout.setVisibility(View.VISIBLE);
            stickerRecycler.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Ignores null packs and packs with id -1. Otherwise, on the main thread, it looks the pack up
     * by zip name among the adapter's items and refreshes that row; when there is no match,
     * refreshItemAt receives -1.
     */
    public void refreshItem(StickerItem2 model) {
        if (model == null || model.getId() == -1) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stickerAdapter.refreshItemAt(getPositionOf(StickerListFragment.this, model));
            }
        });
    }


    /**
     * Shows a rewarded ad chosen by "StickerFull" and starts the download when the reward is
     * earned; the BooleanCallback also starts it when it reports false. For "ad-adx" it alternates
     * between the two networks using the same "StickerFullAds" flag as showStickerAd, so both
     * methods advance one shared rotation. Any other value does nothing, so no download begins.
     */
    public final void rewardThenDownload(final StickerItem2 model, int position, int type, StickerPackAdapter.PackViewHolder holder) {

        if (prefs.getString("StickerFull", "none").equals("admob")) {
            adManager.loadAdmobRewarded(activity, activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    downloadSticker(holder, model, position);
                    stickerAdapter.updateRowVisibility(type, holder);
                }
            }, new BooleanCallback() {
                @Override
                public void onResult(boolean response) {
                    if (!response) {
                        downloadSticker(holder,model, position);
                    }
                }

            });
        } else if (prefs.getString("StickerFull", "none").equals("adx")) {

            adManager.loadAdxRewarded(activity, activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    downloadSticker(holder, model, position);
                }
            }, new BooleanCallback() {
                @Override
                public void onResult(boolean response) {
                    if (!response) {
                        downloadSticker(holder, model, position);
                    }
                }

            });
        } else if (prefs.getString("StickerFull", "none").equals("ad-adx")) {
            if (prefs.getBoolean("StickerFullAds", true)) {
                prefsEditor.putBoolean("StickerFullAds", false);
                adManager.loadAdmobRewarded(activity, activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        downloadSticker(holder, model, position);
                    }
                }, new BooleanCallback() {
                    @Override
                    public void onResult(boolean response) {
                        if (!response) {
                            downloadSticker(holder, model, position);
                        }
                    }

                });
            } else {
                prefsEditor.putBoolean("StickerFullAds", true);
                adManager.loadAdxRewarded(activity, activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        downloadSticker(holder, model, position);
                    }
                }, new BooleanCallback() {
                    @Override
                    public void onResult(boolean response) {
                        if (!response) {
                            downloadSticker(holder, model, position);
                        }
                    }

                });
            }
            // Persists the flipped rotation flag after the ad request is made.
            prefsEditor.apply();
        }


    }

    /** Action 0 asks to delete the pack; any other action downloads it. */
    @Override
    public void onItemAction(final StickerPackAdapter.PackViewHolder holder, final StickerItem2 model, final int type, final int position) {
        if (type == 0) {
            // The pack is removed only if the confirm dialog fires DeleteClickListener.
            DialogUtils.showConfirmDialog(getActivity(), new DeleteClickListener(model, position));
        } else if(!IOSStickerHomeActivity.isDownloading){
            // Storage permission is requested first. The work happens in onComplete, and onResult
            // does nothing.
            PermissionHelper.requestWithDialog(0, activity, new PermissionHelper.PermissionCallback() {
                @Override
                public void onComplete() {
                    // Nothing happens unless LocaleHelper.isLocaleApplied returns true.
                    if (LocaleHelper.isLocaleApplied(activity)) {
                        if (getAdCounter(StickerListFragment.this).isPremiumConcept()) {
                            if (getAdCounter(StickerListFragment.this).isFreeType(model.getFreeType()) || getAdCounter(StickerListFragment.this).isRemoveAds()) {
                                // Case 1: free allowed or ads removed → direct download
                                downloadSticker(holder, model, position);
                                stickerAdapter.updateRowVisibility(type, holder);
                            } else {
                                // Case 2: not free allowed → require reward (rewarded ad)
                                startDownloadWithReward(StickerListFragment.this, model, position, type, holder);
                            }
                        } else {
                            // Case 3: premium concept not used → direct download
                            downloadSticker(holder, model, position);
                            stickerAdapter.updateRowVisibility(type, holder);
                        }
                    }
                }


                @Override
                public void onResult(boolean isGranted) {

                }
            }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});

        }else{
            Toast.makeText(activity, activity.getResources().getString(R.string.download_running), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inflates the layout, creates prefs, the ad manager and the counters, wires the refresh,
     * scroll and retry listeners, and starts the first load when online. Because prefs is static,
     * each view creation replaces it for every instance.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.fragment_stickers, container, false);

        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefsEditor = prefs.edit();
        adManager=new AdManager(activity);
        adCounter=new AppPreferences(activity);
        stickerRecycler = rootView.findViewById(R.id.sticker_recycler);
        loadingProgress = rootView.findViewById(R.id.progressBar);
        errorLayout = rootView.findViewById(R.id.error_layout);
        retryLayout = rootView.findViewById(R.id.retry_box);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        bottomProgress = rootView.findViewById(R.id.bottom_progress);
        bottomLoader = rootView.findViewById(R.id.bottom_loader);
        bottomLoader.setVisibility(View.GONE);
        // Pull-to-refresh resets the cursor, rebuilds the adapter and clears the parsed list
        // before fetching again. The fetch is skipped while the centred progress bar is visible,
        // which means a load is already under way. loading is set before the request so the scroll
        // listener can't page in the meantime.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onRefresh() {
                totalCount=0;
                loadedCount=0;
                setupRecyclerView();
                firstLoad=true;
                setStickerItems(StickerListFragment.this, new ArrayList<>());
                loading=true;
                swipeRefresh.setRefreshing(false);
                if(loadingProgress.getVisibility()!=View.VISIBLE)
                    loadStickerList();
            }
        });
        setupRecyclerView();
        loadedCount=0;
        allLoaded=false;
        // Paging restarts, because setupRecyclerView just replaced the lists. When offline, the
        // empty state with its retry box is shown instead.
        if(!allLoaded&&!loading){
            if (NetworkUtils.isNetworkAvailable(activity))
                loadStickerList();
            else
                showEmptyState();
        }
        // Paging trigger. After each scroll the check runs on a later message-loop turn, and once
        // the last row is visible it appends the next slice, provided nothing is loading and more
        // items remain. Example: 10 items with lastVisible 9 gives 9 <= 9, so the condition holds.
        // firstVisible >= 0 rules out the case where no row is laid out and the position is -1.
        stickerRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int itemCount = layoutManager.getItemCount();
                        int lastVisible = layoutManager.findLastVisibleItemPosition();
                        int firstVisible = layoutManager.findFirstVisibleItemPosition();

                        if(itemCount-1<=lastVisible){
                            if(firstVisible>=0&&!loading&&!allLoaded){
                                loadNextPage();
                            }
                        }
                    }
                });

            }
        });

        // Retry works only while online. It resets the cursor and the parsed list, then fetches
        // again unless the centred progress bar is already showing.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(activity)) {

                    firstLoad=true;
                    loadedCount=0;
                    setStickerItems(StickerListFragment.this, new ArrayList<>());
                    if(loadingProgress.getVisibility()!=View.VISIBLE)
                        loadStickerList();
                }
            }
        });

        return rootView;
    }

    /**
     * Downloads the pack's zip into the stickers directory under the last path segment of its URL,
     * then unpacks it on a background thread. It does nothing if that file already exists, shows a
     * toast if another download is running, and swallows any exception. fileName and stickerDir
     * are fields, so the unzip task and its cleanup read whatever the latest call set.
     */
    public void downloadSticker(final StickerPackAdapter.PackViewHolder holder, final StickerItem2 datum, final int position) {
        String path = StickerStorage.getStickersDir();
        stickerDir = new File(path + "/");
        if (!stickerDir.exists()) {
            stickerDir.mkdir();
        }
        try {
            fileName = new File(datum.getZipUrl()).getName();
            File outputFile = new File(stickerDir.getAbsolutePath() + File.separator + fileName);
            if (!IOSStickerHomeActivity.isDownloading) {
                if (!(outputFile.exists())) {
                    // Set before the request starts so other taps are refused; cancel, error and
                    // the completion paths reset it.
                    IOSStickerHomeActivity.isDownloading = true;


                    // Ads are pre-loaded for free-type packs, and for every pack when the premium
                    // concept is off.
                    if (adCounter.isFreeType(datum.getFreeType())) {

                        loadStickerAd();
                    } else if (!adCounter.isPremiumConcept()) {
                        loadStickerAd();
                    }


                    String path_directory = stickerDir.getAbsolutePath();
                    // This row's progress bar restarts at 0 for the new download.
                    holder.progressBar.setProgress(0);


                    PRDownloader.download(datum.getZipUrl(), path_directory, fileName)
                                          .build()
                                          .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                              @Override
                                              public void onStartOrResume() {

                                              }
                                          })
                                          .setOnProgressListener(new OnProgressListener() {
                                              @Override
                                              public void onProgress(Progress progress) {
                                                  try {
                                                      // Percentage from bytes, for example 512 of 2048
                                                      // gives 25. A zero total throws ArithmeticException,
                                                      // which the catch ignores, so the bar stays where it
                                                      // was.
                                                      int percentage = (int) (progress.currentBytes * 100 / progress.totalBytes);

                                                      holder.progressBar.setProgress(percentage);

                                                  } catch (Exception e) {

                                                  }
                                              }
                                          })
                                          .setOnPauseListener(new OnPauseListener() {
                                              @Override
                                              public void onPause() {

                                              }
                                          })
                                          .setOnCancelListener(new OnCancelListener() {
                                              @Override
                                              public void onCancel() {
                                                  IOSStickerHomeActivity.isDownloading = false;
                                              }
                                          })
                                          .start(new OnDownloadListener() {
                                              @SuppressLint("WrongConstant")
                                              @Override
                                              public void onDownloadComplete() {


                                                  // This check uses getZipName, not the downloaded
                                                  // fileName. If that file is absent, StickerUnzipTask
                                                  // unpacks the download; otherwise only the flag is
                                                  // cleared, the list redrawn and the ad step run.
                                                  File zipFile = new File(stickerDir.getAbsolutePath() + File.separator + datum.getZipName());
                                                  if (!zipFile.exists()) {
                                                      ZipUtils zUtil = new ZipUtils();
                                                      new StickerUnzipTask(datum,
                                                              stickerDir.getAbsolutePath() + File.separator + fileName, position ).execute();
                                                  } else {
                                                      IOSStickerHomeActivity.isDownloading = false;
                                                      activity.runOnUiThread(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              stickerAdapter.notifyDataSetChanged();
                                                          }
                                                      });


                                                      // The ad step runs for free-type packs, or for every
                                                      // pack when the premium concept is off; the same
                                                      // rule repeats in the error and unzip paths.
                                                      if (getAdCounter(StickerListFragment.this).isFreeType(datum.getFreeType())) {
                                                          runPostActionAd(StickerListFragment.this);
                                                      } else if (!getAdCounter(StickerListFragment.this).isPremiumConcept()) {
                                                          runPostActionAd(StickerListFragment.this);
                                                      }
                                                  }
                                              }


                                              @SuppressLint("WrongConstant")
                                              @Override
                                              public void onError(Error error) {
                                                  // On failure the flag is cleared first, the ad step
                                                  // still runs, an error toast is shown and the whole
                                                  // list is redrawn on the UI thread.
                                                  IOSStickerHomeActivity.isDownloading = false;
                                                  if (getAdCounter(StickerListFragment.this).isFreeType(datum.getFreeType())) {
                                                      runPostActionAd(StickerListFragment.this);
                                                  } else if (!getAdCounter(StickerListFragment.this).isPremiumConcept()) {
                                                      runPostActionAd(StickerListFragment.this);
                                                  }

                                                  Toast.makeText(activity, activity.getResources().getString(R.string.error_snackbar_msg), Toast.LENGTH_SHORT).show();
                                                  activity.runOnUiThread(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          stickerAdapter.notifyDataSetChanged();
                                                      }
                                                  });
                                              }


                                          });


                }
            } else {
                Toast.makeText(activity, getResources().getString(R.string.download_running), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows the list and picks an indicator: the centred progress bar on the first load, otherwise
     * the bottom loader unless a load is already running. It then marks loading and posts the
     * content type, "Sticker" or "GIF" as "value", to the GetData script under the stored base
     * URL. The reply is handed to StickerListParseTask. The returned string is always empty.
     */
    @SuppressLint("WrongConstant")
    public String loadStickerList() {
        stickerRecycler.setVisibility(View.VISIBLE);
        showContent();
        if(firstLoad||errorLayout.getVisibility()==View.VISIBLE) {
            loadingProgress.setVisibility(View.VISIBLE);
            firstLoad = false;
        }else{
            if(!loading) {
                bottomLoader.setVisibility(View.VISIBLE);
                bottomProgress.setVisibility(View.VISIBLE);
            }
        }
        loading=true;
        String str = "";


        final String baseUrl = prefs.getString(KeyboardBackgrounds.baseUrlKey, "");


        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        if (contentType.equals("stk")) {
            String fileUrl = KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.stickersFile;
            params.put("value", "Sticker");
        } else {
            String fileUrl = KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.gifsFile;
            params.put("value", "GIF");
        }


        client.post(baseUrl + "GetData." + KeyboardBackgrounds.serverScript, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingProgress.setVisibility(View.GONE);

                // After a failed fetch, allLoaded stops the scroll listener from paging; the empty
                // state appears only if no items were parsed earlier.
                allLoaded = true;
                if (getStickerItems(StickerListFragment.this).size() <= 0) {
                    showEmptyState();
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The response bytes are decoded with the platform's default charset before
                // parsing.
                new StickerListParseTask(new String(response), baseUrl).execute();
            }


        });
        return str;
    }


    /**
     * Parses the server reply on a background thread and appends one StickerItem2 per entry whose
     * folder doesn't exist yet. On the main thread it then sets totalCount to the number kept and
     * shows the first page, or the empty state if none were kept. Because it appends to the
     * current stickerItems, the refresh and retry handlers reset that list before fetching.
     */
    public class StickerListParseTask extends AsyncTask<String, Integer, String> {

        public String json;
        public String baseUrl;


        public StickerListParseTask(String json, final String baseUrl) {
            this.json = json;
            this.baseUrl = baseUrl;
        }


        @Override
        public String doInBackground(String... params) {
            try {
                JSONArray stickers;

                String path = StickerStorage.getStickersDir();
                String stickerDirPath = path + "/";

                // The reply is an object holding "sticker_list" for "stk" or "gif_list" otherwise,
                // and each entry uses keys with the matching prefix.
                if (contentType.equals("stk")) {
                    JSONObject jsonRootObject = new JSONObject(json);
                    stickers = jsonRootObject.getJSONArray("sticker_list");
                } else {
                    JSONObject jsonRootObject = new JSONObject(json);
                    stickers = jsonRootObject.getJSONArray("gif_list");
                }
                // Raw entry count; onPostExecute replaces it with the number of kept items.
                totalCount = stickers.length();

                if (stickers.length() > 1) {
                    allLoaded = false;
                    String name = "";
                    String smallPreviewUrl = "";
                    String previewImageUrl = "";
                    String bigPreviewUrl = "";
                    String zipUrl = "";
                    String total = "";
                    String isShown = "";
                    for (int i = 0; i < totalCount; i++) {

                        JSONObject c = stickers.getJSONObject(i);


                        if (contentType.equals("stk")) {
                            name = c.getString("stk_name");
                            // Server paths are joined to baseUrl by plain string concatenation.
                            smallPreviewUrl = baseUrl + c.getString("stk_small_preview");
                            previewImageUrl = baseUrl + c.getString("stk_preview_image");
                            bigPreviewUrl = baseUrl + c.getString("stk_big_preview");
                            zipUrl = baseUrl + c.getString("stk_zip");
                            total = c.getString("total_stk");
                            isShown = c.getString("is_show");
                        } else {
                            name = c.getString("gif_name");
                            smallPreviewUrl = baseUrl + c.getString("gif_small_preview");
                            previewImageUrl = baseUrl + c.getString("gif_preview_image");
                            bigPreviewUrl = baseUrl + c.getString("gif_big_preview");
                            zipUrl = baseUrl + c.getString("gif_zip");
                            total = c.getString("total_gif");
                            isShown = c.getString("is_show");
                        }

                        // Entries whose folder already exists under the sticker folder are left
                        // out. Ids keep the JSON index, so skipping entry 2 leaves ids 0, 1 and 3.
                        File fileDir = new File(AppPaths.getStickerFolder() + "/" + name);
                        if (!fileDir.exists()) {
                            StickerItem2 model = new StickerItem2();
                            model.setId(i);
                            model.setName(name);
                            model.setPath(stickerDirPath + name);
                            model.setZipUrl(zipUrl);
                            model.setImageUrl(previewImageUrl);
                            model.setPreviewImageUrl(previewImageUrl);
                            model.setSmallPreviewUrl(smallPreviewUrl);
                            model.setBigPreviewUrl(bigPreviewUrl);
                            model.setTotalCount(total);
                            model.setShown(isShown);
                            // Added on the background thread; onPostExecute reads the list
                            // afterwards on the main thread.
                            getStickerItems(StickerListFragment.this).add(model);
                        }

                    }

                } else {
                    allLoaded = true;
                }
            } catch (JSONException e) {

                // getString throws for a missing key, so a bad entry stops the loop there and
                // keeps the entries already added. The view is switched on the UI thread, and
                // onPostExecute still runs afterwards.
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                if(StickerListFragment.getStickerItems(StickerListFragment.this).size()==0) {
                                    showEmptyState();
                                } else{
                                    showContent();
                                }
                        }
                    });

                }catch (Exception ex){

                }
            }

            return null;
        }


        /**
         * Clears both indicators and the loading flag, then sets totalCount to the kept count and
         * shows the first slice through loadNextPage. For example, 30 entries with 4 folders
         * present give totalCount 26, and the first ten rows appear.
         */
        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String result) {
            bottomProgress.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            loading=false;
            if(getStickerItems(StickerListFragment.this).size()==0) {
                totalCount=0;
                showEmptyState();
            } else{
                totalCount=getStickerItems(StickerListFragment.this).size();
                loadNextPage();
            }
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
                bottomLoader.setVisibility(View.GONE);

        }
    }

    /**
     * Reverse of showEmptyState; any exception is ignored.
     */
    @SuppressLint("WrongConstant")
    public void showContent() {
        try {

            errorLayout.setVisibility(View.GONE);
            stickerRecycler.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }


    /**
     * Finds a pack among the adapter's current items by zip name rather than by identity, so a
     * separately built model of the same pack matches. TextUtils.equals treats two null names as
     * equal. It returns -1 for null input, an empty list or no match.
     */
    public final int indexOfSticker(StickerItem2 item) {
        if (item == null) return -1;
        List<StickerItem2> items = stickerAdapter.getItems();
        if (LocaleHelper.isListEmpty(items)) return -1;
        for (int i = 0; i < items.size(); i++) {
            StickerItem2 s = items.get(i);
            if (s != null && TextUtils.equals(s.getZipName(), item.getZipName())) {
                return i;
            }
        }
        return -1;
    }

    public static int getPositionOf(StickerListFragment fragment, StickerItem2 model){
        return fragment.indexOfSticker(model);
    }

    /**
     * Only opens the reward sheet; the rewarded download starts when the user confirms there.
     */
    public static void startDownloadWithReward(StickerListFragment fragment, StickerItem2 model,int position, int action, StickerPackAdapter.PackViewHolder holder){
        fragment.showRewardDialog(model,position,action,holder);
    }

    /**
     * Deletes the pack's stored files through StickerStorage by id and zip name, refreshes the row
     * and logs the deletion. The position is the one captured when the dialog opened and is not
     * looked up again.
     */
    public final class DeleteClickListener implements DialogInterface.OnClickListener {
        public final StickerItem2 model;
        public final int position;

        public DeleteClickListener(StickerItem2 model, int position) {
            this.model = model;
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            StickerStorage.deleteSticker(model.getId(), model.getZipName());
            stickerAdapter.refreshItemAt(position);

                StickerLogger.logExpressionEvent("StickerListDelete", model, "main");

        }
    }


    /**
     * Replaces the parsed list reference; the parse task appends to whichever list is current when
     * it runs.
     */
    public static void setStickerItems(StickerListFragment fragment, ArrayList<StickerItem2> items){
        fragment.stickerItems = items;
    }


    public static RecyclerView getRecycler(StickerListFragment fragment){
        return fragment.stickerRecycler;
    }


    public static AppPreferences getAdCounter(StickerListFragment fragment){
        return fragment.adCounter;
    }
    public static ArrayList getStickerItems(StickerListFragment fragment){
        return fragment.stickerItems;


    }
    public static void runPostActionAd(StickerListFragment fragment){

        fragment.maybeShowAd();
    }

    /**
     * Runs the ad step on every click-count-th finished action, counting from the stored total.
     * With a click count of 3, totals 0, 3 and 6 show an ad. The total is incremented after the
     * check either way.
     */
    private void maybeShowAd() {
        if(adCounter.getTotalClickCount()%adCounter.getClickCount()==0){
            showStickerAd();
        }
        adCounter.incrementTotalClickCount();
    }

    /**
     * Shows a non-cancellable bottom sheet with a confirm button that runs the rewarded download,
     * a remove-ads button only when "isRemoveAdsOptionIsOn" is true, and a cancel button.
     */
    public final void showRewardDialog(final StickerItem2 model, final int position, final int type, final StickerPackAdapter.PackViewHolder holder) {
        final View customLayout = View.inflate(activity, R.layout.dialog_access, null);
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(activity)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setHeaderView(customLayout)
                .setTitle(getResources().getString(R.string.dialog_main_heading_text))
                .setMessage(getResources().getString(R.string.dialog_sub_heading_text))
                .setCancelable(false)
                .addButton(getResources().getString(R.string.dialog_orange_button_text),
                        Color.WHITE, Color.GREEN,
                        CFAlertDialog.CFAlertActionStyle.POSITIVE,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            onRewardConfirmed(model, position,type, holder, dialog,which);
                        });

        if (prefs.getBoolean("isRemoveAdsOptionIsOn", false)) {
            builder.addButton(getResources().getString(R.string.dialog_primary_remove_ads),
                    Color.WHITE, Color.GREEN,
                    CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                    CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                    StickerListFragment::openRemoveAds);
        }

        builder.addButton(getResources().getString(R.string.dialog_primary_cancel),
                Color.WHITE, Color.RED,
                CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                StickerListFragment::dismissDialog);

        builder.create();
        builder.show();

    }

    /**
     * Starts the rewarded ad flow for the chosen pack and then closes the sheet.
     */
    public final void onRewardConfirmed(StickerItem2 model, int position, int type,  StickerPackAdapter.PackViewHolder holder, DialogInterface dialog, int which) {
        rewardThenDownload(model, position, type, holder);
        dialog.dismiss();
    }


    /**
     * Uses the static host activity, since this static method reference has no fragment instance.
     */
    private   static void openRemoveAds(DialogInterface dialog, int which) {
        Intent i = new Intent(activity, RemoveAdsActivity.class);
        activity.startActivity(i);
        dialog.dismiss();
    }

    private   static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Unpacks the downloaded zip on a background thread. Then, on the main thread, it deletes the
     * zip, shows a success toast, refreshes the row and runs the ad step. The success path and
     * both fallback catch blocks clear isDownloading, so the next download may start.
     */
    public class StickerUnzipTask extends AsyncTask<Void, Void, Void> {


        public StickerItem2 model;
        public String zipFilePath;
        public int position;
        public StickerUnzipTask(final StickerItem2 model, String zipFilePath, final int position)
        {
            this.model=model;
            this.zipFilePath = zipFilePath;
            this.position = position;
        }

        @Override
        public Void doInBackground(Void... params) {
            // Extracts into the stickers directory itself, beside the downloaded zip.
            ZipUtils.unzip(zipFilePath, stickerDir.getAbsolutePath(), "");

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                // Deletes the file named by the fileName field, which holds the name from the
                // latest downloadSticker call, not zipFilePath.
                File file = new File(stickerDir.getAbsolutePath() + File.separator + fileName);
                file.delete();

                String successMsg = activity.getResources().getString(R.string.success_snackbar_msg) + " " + activity.getResources().getString(R.string.leave_snackbar_msg);
                Toast.makeText(activity, successMsg, Toast.LENGTH_SHORT).show();
                stickerAdapter.refreshOnUiThread(position);
                if (getAdCounter(StickerListFragment.this).isFreeType(model.getFreeType())) {
                    runPostActionAd(StickerListFragment.this);
                } else if (!getAdCounter(StickerListFragment.this).isPremiumConcept()) {
                    runPostActionAd(StickerListFragment.this);
                }
                IOSStickerHomeActivity.isDownloading = false;

            } catch (Exception e) {


                // If the success path throws, the user gets an error toast, the list is redrawn,
                // the ad step runs and the flag is cleared; the nested catch repeats these steps
                // if that attempt throws too.
                try {
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_snackbar_msg), Toast.LENGTH_SHORT).show();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stickerAdapter.notifyDataSetChanged();
                        }
                    });


                    if (getAdCounter(StickerListFragment.this).isFreeType(model.getFreeType())) {
                        runPostActionAd(StickerListFragment.this);
                    } else if (!getAdCounter(StickerListFragment.this).isPremiumConcept()) {
                        runPostActionAd(StickerListFragment.this);
                    }
                    IOSStickerHomeActivity.isDownloading = false;

                } catch (Exception ex) {


                    Toast.makeText(activity, activity.getResources().getString(R.string.error_snackbar_msg), Toast.LENGTH_SHORT).show();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stickerAdapter.notifyDataSetChanged();
                        }
                    });


                    if (getAdCounter(StickerListFragment.this).isFreeType(model.getFreeType())) {
                        runPostActionAd(StickerListFragment.this);
                    }else if (!getAdCounter(StickerListFragment.this).isPremiumConcept()) {
                        runPostActionAd(StickerListFragment.this);
                    }
                    IOSStickerHomeActivity.isDownloading = false;
                }
            }
        }
    }


}
