/*
 * Shows a two-column, paged list of wallpaper categories fetched as a JSON array over Volley, and
 * lets the user pick a gallery image to hand to a set-as-wallpaper chooser. getApiRespone builds
 * the URL from a stored base URL. WallpaperLoadTask parses the response off the main thread into
 * the static allCategories list, and loadNextPage copies it ten at a time into
 * fileteredCategories, which the adapter displays. The flags loading, endReached and firstLoad and
 * the counters totalCount and loadedCount are shared by the request, the task, the scroll
 * listener, pull-to-refresh and retry. resetAdapter must run before any load, because it creates
 * the adapter and layout manager that the later steps use.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import com.android.volley.toolbox.StringRequest;
import network.RequestQueues;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.DownloadPathKeys;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSWallPCategory;
import com.solvirex.ioskeyboard.iphonekeyboard.models.WallpaperItem;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;

import app.diy.WallpaperAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.zallerio.DisplayUtils2;
import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;

public class IOSWallpaperActivity extends AppCompatActivity {
    public RecyclerView wallpaperList;
    public WallpaperAdapter adapter;
    public LottieAnimationView loadingAnimation;
    public RelativeLayout bottomLoader;
    public RelativeLayout retryLayout;
    public RelativeLayout errorLayout;
    public GridLayoutManager layoutManager;
    public ImageView backButton;
    public AdManager manager;
    /**
     * Set once no more categories can be paged in, when the request fails, or when the response
     * has too few categories; the scroll listener stops calling loadNextPage while it is true.
     */
    public boolean endReached = false;
    /**
     * True from the start of getApiRespone until WallpaperLoadTask finishes; it guards the initial
     * load in onCreate and the scroll-triggered paging.
     */
    public boolean loading = false;
    /**
     * While true, getApiRespone shows the full-screen loading animation and then clears the flag;
     * refresh and retry set it again.
     */
    public boolean firstLoad = true;
    public SwipeRefreshLayout swipeRefresh;
    public SharedPreferences prefs;
    /**
     * Number of parsed categories in allCategories, used by loadNextPage as the paging limit; the
     * scroll listener has its own local variable of the same name for the adapter's item count.
     */
    public int totalCount = 0;
    public ProgressBar progressBar;
    public FirebaseAnalytics analytics;
    /**
     * Index in allCategories of the next category that loadNextPage will copy; it grows by 10 per
     * page.
     */
    public int loadedCount = 0;
    /**
     * Read from the isFromKb intent extra; makes onBackPressed return to KeyboardMainActivity.
     */
    public boolean comingFromKeyboard = false;
    public AppPreferences pre;
    public String imageFilePath;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Request codes matched in onActivityResult: this one for the image picker, the next one for
     * the set-wallpaper chooser.
     */
    public static final int PICK_IMG_INTENT = 421;
    public static final int SET_WALLPAPER_RESPONSE = 582;
    /**
     * Static, so both lists are shared by every instance of this activity in the process;
     * allCategories holds every parsed listable category, while fileteredCategories holds only the
     * pages shown so far.
     */
    public static ArrayList<IOSWallPCategory> allCategories = new ArrayList<>();
    public static ArrayList<IOSWallPCategory> fileteredCategories = new ArrayList<>();

    /**
     * Static entry point used by the picker button's click listener.
     */
    public static void openPicker(IOSWallpaperActivity activity) {
        activity.pickNewImage();
    }

    /**
     * Used by WallpaperLoadTask to decide whether a wallpaper is already stored locally; it
     * delegates to hasFile.
     */
    public static boolean fileExists(String filepath) {
        return hasFile(filepath);
    }

    public static boolean hasFile(String filepath) {
        File file = new File(filepath);
        return file.exists(); // Returns true if the file exists
    }

    /**
     * The FunctionClickFull preference picks the network: admob, adx, or ad-adx for both; any
     * other value, including the default none, schedules nothing.
     */
    private void maybeShowAd() {
        if (prefs.getString("FunctionClickFull", "none").equals("admob"))
            manager.scheduleAdmobPreload(this, this);
        else if (prefs.getString("FunctionClickFull", "none").equals("adx"))
            manager.scheduleAdxPreload(this, this);
        else if (prefs.getString("FunctionClickFull", "none").equals("ad-adx")) {
            manager.scheduleAdmobPreload(this, this);
            manager.scheduleAdxPreload(this, this);
        }
    }

    /**
     * Logs an analytics event named select_content plus the simple class name, for example
     * select_contentIOSWallpaperActivity, with the full class name as content_type; any failure is
     * ignored so it cannot stop onCreate.
     */
    private void logEvent(Context context) {
        try {
            this.analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "" + getClass().getName());
            this.analytics.logEvent("select_content" + getClass().getSimpleName(), bundle);
        } catch (Exception unused) {
        }
    }

    /**
     * Reads the same preference as maybeShowAd but posts the preload instead of scheduling it;
     * with ad-adx and the flag unset, the first call uses Admob and writes false, and the second
     * uses Adx and writes true.
     */
    private void startloadAds() {
        if (this.prefs.getString("FunctionClickFull", "none").equals("admob")) {
            this.manager.postAdmobPreload();
        } else if (this.prefs.getString("FunctionClickFull", "none").equals("adx")) {
            this.manager.postAdxPreload();
        } else if (this.prefs.getString("FunctionClickFull", "none").equals("ad-adx")) {
            // Alternates between the two ad networks on each call
            if (this.prefs.getBoolean("FunctionClickFullAds", true)) {
                this.prefsEditor.putBoolean("FunctionClickFullAds", false);
                this.manager.postAdmobPreload();
            } else {
                this.prefsEditor.putBoolean("FunctionClickFullAds", true);
                this.manager.postAdxPreload();
            }
            this.prefsEditor.commit();
            this.prefsEditor.apply();
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        // Wraps the base context in the saved language before any resources are read, so layouts
        // and strings inflate in that locale.
        super.attachBaseContext(LocaleHelper.wrapContext(context, LocaleHelper.getSavedLanguage(context)));
    }

    /**
     * Triggers ads only when the running click total is a multiple of the configured click count,
     * then counts this press; with a count of 3, totals 0, 3 and 6 trigger, while 1, 2, 4 and 5 do
     * not.
     */
    public void ShowOnBackPress() {
        if (this.pre.getTotalClickCount() % this.pre.getClickCount() == 0) {
            maybeShowAd();
            startloadAds();
        }
        this.pre.incrementTotalClickCount();
    }

    /**
     * Starts the category request; the result arrives asynchronously, and the returned string is
     * always empty.
     */
    @SuppressLint("WrongConstant")
    public String getApiRespone() {
        showWallpaperList();
        // The full-screen animation is shown only on the first load or when recovering from the
        // error screen.
        if (this.firstLoad || errorLayout.getVisibility() == View.VISIBLE) {
            loadingAnimation.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
        loading = true;
        // The URL is the stored base URL, empty if none is saved, followed by the JSON folder and
        // file names from KeyboardBackgrounds; the base URL is also passed to the task.
        String baseUrl = this.prefs.getString(KeyboardBackgrounds.baseUrlKey, "");
        StringRequest stringRequest = new StringRequest(baseUrl + KeyboardBackgrounds.jsonFolder + KeyboardBackgrounds.myWallFile, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Parsing runs in WallpaperLoadTask so the main thread is not blocked; the
                // response text becomes the task's configKey and the base URL its arryString.
                new WallpaperLoadTask(response, baseUrl).execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request ends paging; the error screen replaces the list only if nothing
                // was loaded earlier, so existing categories stay visible.
                loadingAnimation.setVisibility(View.GONE);
                endReached = true;
                if (allCategories.size() <= 0) {
                    showErrorLayout();
                }
            }
        });
        RequestQueues.getInstance(getApplicationContext()).add(stringRequest);
        return "";
    }

    @SuppressLint("WrongConstant")
    public void showWallpaperList() {
        // Swaps the error layout for the list; any exception is ignored.
        try {
            this.errorLayout.setVisibility(View.GONE);
            this.wallpaperList.setVisibility(View.VISIBLE);
        } catch (Exception unused) {
        }
    }

    /**
     * Wires the picker button to openPicker, which opens the gallery image picker.
     */
    public void setupPickerButton() {
        ((ImageView) findViewById(R.id.btn_open_picker)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IOSWallpaperActivity.openPicker(IOSWallpaperActivity.this);
            }
        });
    }

    /**
     * Yes button of the dialog built in requestCategories: repeats the category request, then
     * closes the dialog.
     */
    public final void onConfirmClicked(DialogInterface dialog, int which) {
        requestCategories();
        dialog.dismiss();
    }

    /**
     * No button: closes the dialog and leaves the activity.
     */
    public final void onCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * Builds a Yes/No dialog and passes it, with a WallpaperCategoryListener, to
     * IOSWallPCategory.fetchCategories; if building throws, null is passed instead of the builder.
     */
    public final void requestCategories() {
        CFAlertDialog.Builder builder = null;
        try {
            builder = new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                    .setTitle(getString(2131886449))
                    .setMessage(getString(2131886182))
                    .addButton("Yes", -1, getResources().getColor(2131100549), CFAlertDialog.CFAlertActionStyle.POSITIVE,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> onConfirmClicked(dialog, which))
                    .addButton("No", -1, getResources().getColor(2131099885), CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> onCancelClicked(dialog, which));
        } catch (Exception unused) {
        }
        IOSWallPCategory.fetchCategories(getApplicationContext(), builder, new WallpaperCategoryListener(), prefs);
    }

    /**
     * Parses the category JSON in doInBackground, then on the main thread in onPostExecute stores
     * the 3D categories and shows either the first page or the error screen.
     */
    public class WallpaperLoadTask extends AsyncTask<String, Integer, String> {
        public String arryString;
        public String configKey;
        public ArrayList<IOSWallPCategory> dwallCategories = new ArrayList<>();

        /**
         * The first argument is the JSON text to parse, stored in configKey; the second, the base
         * URL, is stored in arryString.
         */
        public WallpaperLoadTask(String config, String jsonKey) {
            this.configKey = config;
            this.arryString = jsonKey;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // The whole response must be a JSON array of category objects; anything else
                // throws JSONException and is handled below.
                JSONArray categories = new JSONArray(configKey);
                // Only an array with more than one category is parsed; a single category or an
                // empty array is treated as the end, so nothing is added and onPostExecute shows
                // the error screen if allCategories is still empty.
                if (categories.length() > 1) {
                    endReached = false;
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject category = categories.getJSONObject(i);
                        // Each category needs title, icon, type and items; a missing key throws
                        // and stops the loop, and categories added before it are kept.
                        String title = category.getString("title");
                        String iconUrl = category.getString("icon");
                        String typeString = category.getString("type");
                        // Maps the type text: static to STD, live to GIF, rate to RATE, 3d to
                        // DWALL, and anything else to UNKNOWN.
                        IOSWallPCategory.CategoryType categoryType =
                                typeString.equals("static") ? IOSWallPCategory.CategoryType.STD :
                                typeString.equals("live") ? IOSWallPCategory.CategoryType.GIF :
                                typeString.equals("rate") ? IOSWallPCategory.CategoryType.RATE :
                                typeString.equals("3d") ? IOSWallPCategory.CategoryType.DWALL :
                                IOSWallPCategory.CategoryType.UNKNOWN;

                        JSONArray items = category.getJSONArray("items");
                        // The array is handed to the category while still empty and is filled by
                        // the inner loop; the category holds the same array, so it sees the items
                        // once they are filled.
                        WallpaperItem[] wallpapers = new WallpaperItem[items.length()];
                        IOSWallPCategory wallPCategory = new IOSWallPCategory(title, wallpapers, iconUrl, categoryType);

                        // Live categories are not listed; 3D ones are kept separately
                        if (wallPCategory.isLive()) {
                            // Position is the index in the JSON array, so it counts every
                            // category, including live ones that are not listed; with a live
                            // category at index 0, the first listed category gets position 1.
                            wallPCategory.setPosition(i);
                        } else if (wallPCategory.isLive() || wallPCategory.isDwall()) {
                            if (wallPCategory.isDwall()) {
                                wallPCategory.setPosition(i);
                                dwallCategories.add(wallPCategory);
                            }
                        } else {
                            wallPCategory.setPosition(i);
                            // STD, RATE and UNKNOWN categories land here, and they are the only
                            // ones paged into the list.
                            allCategories.add(wallPCategory);
                        }

                        for (int j = 0; j < items.length(); j++) {
                            // The local path is the WallaperDataPath preference, a slash and the
                            // item name.
                            String filepath = prefs.getString("WallaperDataPath", null) + "/" + items.getString(j);

                            WallpaperItem item;
                            // An existing local file is referenced by its full path with the third
                            // flag false; otherwise the bare item name is kept with the third flag
                            // true.
                            if (fileExists(filepath)) {
                                item = new WallpaperItem(filepath, true, false);
                            } else {
                                item = new WallpaperItem(items.getString(j), true, true);
                            }
                            item.setCategory(wallPCategory);
                            wallpapers[j] = item;
                        }
                    }
                    // totalCount counts every category collected so far, since allCategories is
                    // cleared only by refresh, retry or resetAdapter.
                    totalCount = allCategories.size();
                } else {
                    endReached = true;
                }
            } catch (JSONException e) {
                // UI changes must run on the main thread, so both outcomes are posted there: the
                // error screen if nothing was parsed, otherwise the list stays shown.
                if (allCategories.size() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showErrorLayout();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showWallpaperList();
                        }
                    });
                }
            }
            return null;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(String result) {
            // Runs on the main thread after parsing, even if parsing failed; clearing loading lets
            // the scroll listener page again.
            loadingAnimation.setVisibility(View.GONE);
            loading = false;
            // 3D categories are published to IOSWallPCategory instead of being added to the list.
            IOSWallPCategory.setDwallCategories(dwallCategories);
            if (allCategories.size() != 0) {
                totalCount = allCategories.size();
                // Shows the first page; later pages come from the scroll listener.
                loadNextPage();
            } else {
                totalCount = 0;
                showErrorLayout();
            }
        }
    }

    /**
     * Callback for IOSWallPCategory.fetchCategories: on completion the adapter gets
     * listOtherCategories and the loading animation is hidden; item changes are ignored.
     */
    public class WallpaperCategoryListener implements IOSWallPCategory.CategoryListener {
        @Override
        public void onItemChanged(Integer position) {
        }

        @Override
        public void onComplete() {
            adapter.updateCategories(IOSWallPCategory.listOtherCategories());
            loadingAnimation.setVisibility(View.GONE);
            // Posts an empty runnable two seconds later; it changes no state.
            new Handler().postDelayed(new NoOpRunnable(), 2000);
        }

        public class NoOpRunnable implements Runnable {
            @Override
            public void run() {
            }
        }
    }

    public final void pickNewImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select Image"), PICK_IMG_INTENT);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is left unspecified on API 26 only; every other version is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.act_ios_wallp);
        logEvent(IOSWallpaperActivity.this);
        // Preferences, editor, ad manager and AppPreferences are created before anything that
        // reads them, including the ad calls and getApiRespone.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        manager = new AdManager(getApplicationContext());
        pre = new AppPreferences(getApplicationContext());
        NetworkUtils.initialize(getApplicationContext(), prefs);
        // A skeleton placeholder is shown over the banner container and passed to
        // showBannerByPreference with the WallpaperBanner key.
        com.faltenreich.skeletonlayout.Skeleton skeletonLayout = com.faltenreich.skeletonlayout.SkeletonLayoutUtils.createSkeleton((RelativeLayout) findViewById(R.id.rootBanner));
        skeletonLayout.showSkeleton();
        manager.showBannerByPreference(IOSWallpaperActivity.this, (RelativeLayout) findViewById(R.id.banner), skeletonLayout, "WallpaperBanner", false);
        comingFromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        // Both download paths are derived from mydownloadpath; with /data/x/ they become
        // /data/x/json/ and /data/x/Wallpaper/, and with no saved path they are just json/ and
        // Wallpaper/.
        prefsEditor.putString(DownloadPathKeys.JSON_PATH, prefs.getString("mydownloadpath", "") + "json" + "" + "/");
        prefsEditor.putString(DownloadPathKeys.WALLPAPER_PATH, prefs.getString("mydownloadpath", "") + "Wallpaper" + "" + "/");
        prefsEditor.apply();
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setupPickerButton();
        wallpaperList = findViewById(R.id.recyclerView);
        loadingAnimation = findViewById(R.id.loader);
        bottomLoader = findViewById(R.id.progressbar_rl);
        retryLayout = findViewById(R.id.retry);
        progressBar = findViewById(R.id.progressbar);
        errorLayout = findViewById(R.id.ErrorLayout);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        this.bottomLoader.setVisibility(View.GONE);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets the counters and lists, rebuilds the adapter and sets
                // firstLoad so the animation shows; the request is skipped while the loading
                // animation is already visible.
                totalCount = 0;
                loadedCount = 0;
                resetAdapter();
                firstLoad = true;
                allCategories = new ArrayList<>();
                loading = true;
                // The swipe spinner is stopped at once; progress is shown by the loading animation
                // instead.
                swipeRefresh.setRefreshing(false);
                if (loadingAnimation.getVisibility() != View.VISIBLE) {
                    getApiRespone();
                }
            }
        });
        // resetAdapter must run before the first load, because it creates the adapter and
        // layoutManager used by loadNextPage and the scroll listener.
        resetAdapter();
        // Both flags are false on a fresh start, so the load runs unless the network is
        // unavailable; then the error screen is shown and retry is left to the user.
        if (!this.endReached && !this.loading) {
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                getApiRespone();
            } else {
                showErrorLayout();
            }
        }
        this.wallpaperList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Posting defers the check until after the current layout pass, so item counts and
                // visible positions are current.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Loads the next page once the last item is reached
                        int totalCount = IOSWallpaperActivity.this.layoutManager.getItemCount();
                        int lastVState = IOSWallpaperActivity.this.layoutManager.findLastVisibleItemPosition();
                        int firstVisibleItem = IOSWallpaperActivity.this.layoutManager.findFirstVisibleItemPosition();
                        // Pages when the last visible item is the last item; firstVisibleItem is
                        // -1 when nothing is laid out, which blocks paging on an empty list. With
                        // 10 items, last visible 9 triggers and 8 does not.
                        if (totalCount - 1 <= lastVState && firstVisibleItem >= 0 && !IOSWallpaperActivity.this.loading && !IOSWallpaperActivity.this.endReached) {
                            IOSWallpaperActivity.this.loadNextPage();
                        }
                    }
                });
            }
        });
        // Retry does nothing without a network; otherwise it resets firstLoad, loadedCount and
        // allCategories and requests again unless the loading animation is showing.
        this.retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"WrongConstant"})
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(IOSWallpaperActivity.this.getApplicationContext())) {
                    IOSWallpaperActivity.this.firstLoad = true;
                    IOSWallpaperActivity.this.loadedCount = 0;
                    IOSWallpaperActivity.allCategories = new ArrayList<>();
                    if (IOSWallpaperActivity.this.loadingAnimation.getVisibility() != View.VISIBLE) {
                        IOSWallpaperActivity.this.getApiRespone();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reapplies the saved locale each time the activity returns; failures are ignored.
            LocaleHelper.applyLocale(this);
        } catch (Exception unused) {
        }
    }

    // Adds the next page of up to 10 categories to the displayed list
    @SuppressLint("WrongConstant")
    public void loadNextPage() {
        // Worked example with 25 categories: successive calls add indexes 0 to 9, then 10 to 19
        // (loadedCount 20); on the next call, next is 30, which exceeds 25, so 20 to 24 are added,
        // loadedCount becomes 25 and paging ends.
        try {
            this.bottomLoader.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.VISIBLE);
            if (this.totalCount >= 10) {
                int start = this.loadedCount;
                int next = start + 10;
                int total = this.totalCount;
                if (next <= total) {
                    for (int i = this.loadedCount; i < this.loadedCount + 10; i++) {
                        this.fileteredCategories.add(allCategories.get(i));
                    }
                    this.loadedCount += 10;
                } else {
                    for (int i = start; i < total; i++) {
                        this.fileteredCategories.add(allCategories.get(i));
                    }
                    this.loadedCount = this.totalCount;
                    this.endReached = true;
                }
            } else {
                // Fewer than 10 categories are added in one go from index 0, and paging ends; for
                // example, 7 categories add indexes 0 to 6.
                for (int i = 0; i < this.totalCount; i++) {
                    this.fileteredCategories.add(allCategories.get(i));
                }
                this.endReached = true;
            }
            // The adapter update and the hiding of the loaders are delayed one second; each time,
            // the adapter receives the whole accumulated list, and IOSWallPCategory is given the
            // same list.
            new Handler().postDelayed(new Runnable() {
                @Override
                @SuppressLint({"WrongConstant"})
                public void run() {
                    IOSWallpaperActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty list leaves the adapter unchanged.
                            if (IOSWallpaperActivity.fileteredCategories.size() != 0) {
                                IOSWallpaperActivity.this.adapter.updateCategories(IOSWallpaperActivity.fileteredCategories);
                                IOSWallPCategory.setOtherCategories(IOSWallpaperActivity.fileteredCategories);
                            }
                        }
                    });
                    IOSWallpaperActivity.this.bottomLoader.setVisibility(View.GONE);
                    IOSWallpaperActivity.this.progressBar.setVisibility(View.GONE);
                }
            }, 1000);
        } catch (Exception err) {
            // Any failure, such as an index beyond allCategories, is only logged.
            Log.e("errrrrrr", err.getMessage());
        }
    }

    @SuppressLint("WrongConstant")
    public void showErrorLayout() {
        // Replaces the list with the error layout; any exception is ignored.
        try {
            this.errorLayout.setVisibility(View.VISIBLE);
            this.wallpaperList.setVisibility(View.GONE);
        } catch (Exception unused) {
        }
    }

    @Override
    public void onBackPressed() {
        // While the adapter reports a download in progress, back is refused with a toast and the
        // activity stays open.
        if (this.adapter.isDownloading) {
            Toast.makeText(getApplicationContext(), "Please Wait! Download In Progress!", Toast.LENGTH_SHORT).show();
        } else if (this.comingFromKeyboard) {
            Intent intent = new Intent(this, KeyboardMainActivity.class);
            // Activities above
            // an existing KeyboardMainActivity are cleared instead of a new one being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Ad handling on back runs only when ShowOnBackPressFull is true (default false), and
            // in both branches it runs before finish.
            if (this.prefs.getBoolean("ShowOnBackPressFull", false)) {
                ShowOnBackPress();
            }
            finish();
        } else {
            if (this.prefs.getBoolean("ShowOnBackPressFull", false)) {
                ShowOnBackPress();
            }
            finish();
        }
    }

    @SuppressLint("WrongConstant")
    public void resetAdapter() {
        // Both static lists are replaced, and the new adapter is given the new
        // fileteredCategories, which loadNextPage then fills; the counters are not touched here.
        allCategories = new ArrayList<>();
        this.fileteredCategories = new ArrayList<>();
        this.wallpaperList.setItemViewCacheSize(10);
        WallpaperAdapter mSlideshowAdapter = new WallpaperAdapter(this, this.fileteredCategories, this.prefs);
        this.adapter = mSlideshowAdapter;

        // Two columns, and every item spans one column, so categories sit side by side.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        this.layoutManager = layoutManager;

        this.wallpaperList.setLayoutManager(layoutManager);
        this.wallpaperList.setAdapter(mSlideshowAdapter);
        // Scrolling to the top is posted so it runs after the adapter is attached and laid out.
        this.wallpaperList.post(new Runnable() {
            @Override
            public void run() {
                wallpaperList.smoothScrollToPosition(0);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_IMG_INTENT) {
                // The picked URI is resolved to a file path, which is compared with the empty
                // string before a content URI for the file is built and passed to
                // launchAttachIntent.
                String resolveImagePath = DisplayUtils2.resolveImagePath(getContentResolver(), data.getData());
                this.imageFilePath = resolveImagePath;
                if (resolveImagePath != "") {
                    File imageFile = new File(this.imageFilePath);
                    Context applicationContext = getApplicationContext();
                    launchAttachIntent(DisplayUtils2.getContentUriForFile(applicationContext, getPackageName(), imageFile), data);
                }
            } else if (requestCode == SET_WALLPAPER_RESPONSE) {
                // SET_WALLPAPER_RESPONSE comes back from the chooser started by
                // launchAttachIntent.
                Toast.makeText(getApplicationContext(), "Wallpaper Set Successfully!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Falls back to the picked media URI if the file URI cannot be shared
    @SuppressLint("WrongConstant")
    public final void launchAttachIntent(Uri fileUri, Intent data) {

        try {
            // Offers the image to apps that accept ACTION_ATTACH_DATA, under the set_wallpaper
            // chooser title.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(fileUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the image
            // URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.set_wallpaper)), SET_WALLPAPER_RESPONSE);
        } catch (Exception e) {
            // The fallback repeats the same intent with the URI returned by the picker.
            Uri mediaUri = data.getData();
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(mediaUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.set_wallpaper)), SET_WALLPAPER_RESPONSE);
        }
    }

}
