/*
 * Lists wallpaper categories as a grid of thumbnail cards and runs the download of one wallpaper
 * picked from a category. Tapping a card asks for storage write permission and then opens a dialog
 * holding a three-column grid of that category's items, served by WallpaperAdapter2. startDownload
 * builds the two file paths, shows the dialog's progress overlay and runs ImageDownloadTask.
 * DownloadCallback then clears the download state, either deletes the files or records the item's
 * local path, and counts the action toward a full-screen ad. The dialog's views are stored on the
 * controller, so startDownload only works after a dialog has been opened.
 */
package app.diy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zallerio.DisplayUtils2;

import com.bumptech.glide.Glide;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCircleProgress;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewMainTitle;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ImageDownloadTask;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSWallPCategory;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ConnectivityHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WallpaperPreviewController extends RecyclerView.Adapter<WallpaperPreviewController.WallpaperViewHolder> {

    public final Activity activity;
    /**
     * Private copy of the caller's list, made in the constructor, so updateCategories can clear
     * and refill it without changing the caller's list.
     */
    public List<IOSWallPCategory> categories;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public IOSWallPCategory selectedCategory;
    /**
     * Kept so the dialog's close button and back key can cancel a running download.
     */
    public ImageDownloadTask downloadTask;
    /**
     * These dialog views and the grid adapter are reassigned each time showDialog runs, so they
     * always refer to the most recently opened dialog.
     */
    public WallpaperAdapter2 innerAdapter;
    public ProgressDialog progressDialog;
    public GridLayoutManager gridLayoutManager;
    public IOSCircleProgress progressView;
    public RecyclerView recyclerView;
    public RelativeLayout loadingLayout;
    public ImageView closeButton;
    public String currentUrl;
    /**
     * Set by startDownload and read by DownloadCallback to find the item whose local path gets
     * updated.
     */
    public int groupIndex;
    public int itemIndex;
    public int pendingIndex;

    public AdManager fullScreenAds;
    public AppPreferences adFrequency;

    /**
     * isDownloading is cleared by a cancel as well as by the callback. downloadStarted is cleared
     * only by the callback.
     */
    public boolean isDownloading = false;
    public boolean downloadStarted = false;
    /**
     * Derived thumbnail file name and download folder (with a trailing "/") from the last
     * startDownload. DownloadCallback deletes files from dataPath on failure.
     */
    public String thumbName = null;
    public String dataPath = null;

    /**
     * Points to the most recently constructed instance.
     */
    public static WallpaperPreviewController currentAdapter;

    /**
     * Deletes each named file under a folder on a background thread while a progress dialog is
     * shown. Each path is dataPath + name with no separator added, so dataPath must already end in
     * "/".
     */
    public class DeleteFilesTask extends AsyncTask<Void, Void, Void> {
        public String dataPath;
        public String[] fileNames;

        public DeleteFilesTask(String dataPath, String[] fileNames) {
            this.dataPath = dataPath;
            this.fileNames = fileNames;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                WallpaperPreviewController.this.progressDialog = new ProgressDialog(WallpaperPreviewController.this.activity, 3);
                WallpaperPreviewController.this.progressDialog.setMessage("Delete Files!");
                WallpaperPreviewController.this.progressDialog.show();
            } catch (Exception unused) {
            }
        }

        @Override
        public Void doInBackground(Void[] params) {
            try {
                // An exception stops the loop, so files after a failing one are left in place.
                for (String fileName : this.fileNames) {
                    if (new File(this.dataPath + fileName).exists()) {
                        new File(this.dataPath + fileName).delete();
                    }
                }
                return null;
            } catch (Exception unused) {
                return null;
            }
        }

        @Override
        public void onPostExecute(Void voided) {
            super.onPostExecute(voided);
            try {
                if (WallpaperPreviewController.this.progressDialog != null) {
                    WallpaperPreviewController.this.progressDialog.dismiss();
                }
            } catch (Exception unused) {
            }
        }
    }

    public class DownloadCallback implements ImageDownloadTask.DownloadCallback {
        public String imageUrl;
        public String imageName;

        public DownloadCallback(String imageName, String imageUrl) {
            this.imageName = imageName;
            this.imageUrl = imageUrl;
        }

        @Override
        public void onDownloadFinished(boolean isSuccess) {
            // A result counts as a failure if the network is down, if there is neither a Wi-Fi nor
            // a mobile connection, or if the task reports no success.
            Activity fragmentActivity = WallpaperPreviewController.this.activity;
            if (!ConnectivityHelper.getInstance(fragmentActivity).isNetworkAvailable(fragmentActivity)
                    || !ConnectivityHelper.getInstance(fragmentActivity).isWifiOrMobileConnected(fragmentActivity)
                    || !isSuccess) {
                // Download failed or connection lost: remove partial files
                String[] fileNames = {imageName, imageUrl};
                if (dataPath != null) {
                    // The array holds the thumbnail name and the image URL. These are the same two
                    // names startDownload placed in the download folder.
                    new DeleteFilesTask(dataPath, fileNames).execute(new Void[0]);
                }
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                isDownloading = false;
                downloadStarted = false;
                // Clears the persisted "download in progress" marker and its file names so no
                // stale download is recorded.
                prefsEditor.putBoolean("isStart", false);
                prefsEditor.putString("thumbname", "");
                prefsEditor.putString("images", "");
                prefsEditor.commit();
                Toast.makeText(fragmentActivity, fragmentActivity.getResources().getString(R.string.lostInternet), Toast.LENGTH_SHORT).show();
            } else {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }

                // Reaching this branch already implies isSuccess is true.
                if (isSuccess) {
                    IOSWallPCategory category = IOSWallPCategory.getOtherCategory(groupIndex);
                    // "images" still holds the URL saved by startDownload, so it must be read
                    // here, before the editor below clears it.
                    category.getItem(itemIndex).setLocalPath(prefs.getString("WallaperDataPath", null) + "/" + prefs.getString("images", ""));
                    category.getItem(itemIndex).setDownloaded(false);
                    // The notify is posted to the UI thread because the grid's adapter may only be
                    // changed there.
                    fragmentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            innerAdapter.notifyDataSetChanged();
                        }
                    });
                }

                downloadStarted = false;
                prefsEditor.putBoolean("isStart", false);
                prefsEditor.putString("thumbname", "");
                prefsEditor.putString("images", "");
                prefsEditor.commit();
                isDownloading = false;

                Toast.makeText(fragmentActivity, fragmentActivity.getResources().getString(R.string.txtsuccessdownload), Toast.LENGTH_SHORT).show();
            }
            // Runs after both outcomes, so every finished or failed download counts toward the ad
            // frequency.
            refreshAds(WallpaperPreviewController.this);
        }

        @Override
        public void onDownloadProgress(int progress) {
            if (progressView != null) {
                progressView.setProgress(progress);
            }
        }
    }

    /**
     * Static route to the private maybeShowAd for the callback.
     */
    public static void refreshAds(WallpaperPreviewController wallpaperPreviewController) {
        wallpaperPreviewController.maybeShowAd();
    }

    public class WallpaperViewHolder extends RecyclerView.ViewHolder {
        public int position;

        public ImageView imageView = null;
        public AppCompatActivity activity = null;
        public CardView cardView;
        public IOSWallPCategory category;

        public WallpaperViewHolder(View view, Context context) {
            super(view);
            try {
                imageView = view.findViewById(R.id.movieThumb);
                cardView = view.findViewById(R.id.cardView);
                activity = (AppCompatActivity) context;
                view.setOnClickListener(new ThumbnailClickListener());
                // Each card is half the screen wide and 80 px shorter than that. On a 1080 px
                // screen that is 540 × 460.
                cardView.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtils2.screenWidth / 2, (DisplayUtils2.screenWidth / 2) - 80));
            } catch (Exception exception) {
                DisplayUtils2.showError(context);
            }
        }

        public void loadThumbnail(String url) {
            // Loads the image into the card and shows a placeholder resource until the load
            // finishes.
            Glide.with(activity).load(url).apply(com.bumptech.glide.request.RequestOptions.placeholderOf(2131099909)).into(imageView);
        }

        public void setCategory(IOSWallPCategory category) {
            this.category = category;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Handles a tap on a category card: it requests permission and then opens that category's
         * item dialog.
         */
        public class ThumbnailClickListener implements View.OnClickListener {

            @SuppressLint("WrongConstant")
            public final void showDialog() {
                try {
                    final Dialog dialog = new Dialog(activity);
                    // Window features must be requested before setContentView, which is why this
                    // comes first.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.background)));
                    // This is overridden a few lines below, so the dialog ends up non-cancelable
                    // and only the close button or back key can dismiss it.
                    dialog.setCancelable(true);
                    View inflate = activity.getLayoutInflater().inflate(R.layout.wallpaper_download_dialog, null, false);
                    dialog.setContentView(inflate);
                    // The grid's cards are a third of the screen wide each, so the dialog takes the screen's width.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);

                    closeButton = inflate.findViewById(R.id.imgCloseDialog);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // During a download the first tap only cancels the task and clears the
                            // flag. A second tap then dismisses the dialog.
                            if (!isDownloading) {
                                dialog.dismiss();
                                return;
                            }
                            downloadTask.cancel(true);
                            isDownloading = false;
                        }
                    });

                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            // The same cancel-then-dismiss rule as the close button. Returning
                            // true consumes every key, not just back.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if (!isDownloading) {
                                    dialog.dismiss();
                                } else {
                                    downloadTask.cancel(true);
                                    isDownloading = false;
                                }
                            }
                            return true;
                        }
                    });

                    // The category is looked up from the card's bound position through
                    // IOSWallPCategory, not from this adapter's list.
                    IOSWallPCategory region = IOSWallPCategory.getOtherCategory(WallpaperViewHolder.this.position);
                    ((IOSCustomTextViewMainTitle) inflate.findViewById(R.id.txtMainTitle)).setText(region.getTitle());
                    // Each newly opened dialog starts with no download in progress.
                    isDownloading = false;

                    loadingLayout = inflate.findViewById(R.id.loadingLayout);
                    // Consuming every touch blocks taps on the grid beneath while the overlay is
                    // visible.
                    loadingLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return true;
                        }
                    });

                    loadingLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
                        }
                    });

                    loadingLayout.setVisibility(View.GONE);
                    progressView = inflate.findViewById(R.id.progressView);
                    progressView.setProgress(0);
                    progressView.setMax(100);

                    recyclerView = inflate.findViewById(R.id.gridview);
                    // Three columns, scrolling vertically. The card position is passed to
                    // WallpaperAdapter2 so its items can refer back to this category.
                    WallpaperPreviewController.this.gridLayoutManager = new GridLayoutManager(WallpaperViewHolder.this.activity, 3, GridLayoutManager.VERTICAL, false);
                    recyclerView.setHasFixedSize(false);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    WallpaperPreviewController.this.innerAdapter = new WallpaperAdapter2(region, WallpaperViewHolder.this.activity, WallpaperPreviewController.this.prefs, WallpaperViewHolder.this.position);
                    recyclerView.setAdapter(innerAdapter);

                    dialog.show();
                } catch (Exception ex) {
                    Log.e("eeeeee==", ex.getMessage());
                }
            }

            @Override
            public void onClick(View view) {
                // Only onComplete opens the dialog. onResult ignores the outcome.
                PermissionHelper.requestWithDialog(0, activity, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean z) {
                    }

                    @Override
                    public void onComplete() {
                        showDialog();
                    }
                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        }
    }

    public WallpaperPreviewController(Activity baseactivity, List<IOSWallPCategory> list, SharedPreferences sharedPreferences) {
        // The display is initialised here, before any view holder exists, because holders read
        // DisplayUtils2.screenWidth to size their cards.
        currentAdapter = this;
        this.activity = baseactivity;
        this.categories = new ArrayList<>(list);
        this.prefs = sharedPreferences;
        this.prefsEditor = sharedPreferences.edit();
        DisplayUtils2.initDisplay(baseactivity);
        this.fullScreenAds = new AdManager(baseactivity);
        this.adFrequency = new AppPreferences(baseactivity);
    }

    @Override  // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.categories.size();
    }

    public void updateCategories(List<IOSWallPCategory> list) {
        this.categories.clear();
        this.categories.addAll(list);
        // Posting the notify to the UI thread lets this be called from a background thread.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    private void maybeShowAd() {
        // An ad is shown when the running total is a multiple of the configured count. The total
        // is incremented after the check, so with a count of 3 the totals 0, 3 and 6 show an ad.
        if (this.adFrequency.getTotalClickCount() % this.adFrequency.getClickCount() == 0) {
            showFullScreenAd();
        }
        this.adFrequency.incrementTotalClickCount();
    }

    private void loadAds() {
        // The "WallpaperFull" preference chooses the ad network: "admob", "adx", or "ad-adx" for
        // both. Any other value, including the default "none", preloads nothing.
        if (this.prefs.getString("WallpaperFull", "none").equals("admob")) {
            AdManager adManager = this.fullScreenAds;
            Activity fragmentActivity = this.activity;
            adManager.scheduleAdmobPreload(fragmentActivity, fragmentActivity);
        } else if (this.prefs.getString("WallpaperFull", "none").equals("adx")) {
            AdManager adManager2 = this.fullScreenAds;
            Activity fragmentActivity2 = this.activity;
            adManager2.scheduleAdxPreload(fragmentActivity2, fragmentActivity2);
        } else if (this.prefs.getString("WallpaperFull", "none").equals("ad-adx")) {
            AdManager adManager3 = this.fullScreenAds;
            Activity fragmentActivity3 = this.activity;
            adManager3.scheduleAdmobPreload(fragmentActivity3, fragmentActivity3);
            AdManager adManager4 = this.fullScreenAds;
            Activity fragmentActivity4 = this.activity;
            adManager4.scheduleAdxPreload(fragmentActivity4, fragmentActivity4);
        }
    }

    private void showFullScreenAd() {
        if (this.prefs.getString("WallpaperFull", "none").equals("admob")) {
            this.fullScreenAds.postAdmobPreload();
        } else if (this.prefs.getString("WallpaperFull", "none").equals("adx")) {
            this.fullScreenAds.postAdxPreload();
        } else if (this.prefs.getString("WallpaperFull", "none").equals("ad-adx")) {
            // Alternate between the two ad networks
            if (this.prefs.getBoolean("WallpaperFullAds", true)) {
                this.prefsEditor.putBoolean("WallpaperFullAds", false);
                this.fullScreenAds.postAdmobPreload();
            } else {
                this.prefsEditor.putBoolean("WallpaperFullAds", true);
                this.fullScreenAds.postAdxPreload();
            }
            this.prefsEditor.commit();
            this.prefsEditor.apply();
        }
    }

    public void startDownload(int groupIndex, int itemIndex) {
        try {
            // Any exception in this method, including a null progressView when no dialog has been
            // opened yet, ends in DisplayUtils2.showError.
            NetworkUtils.ensureNetworkReady(this.activity, this.prefs);
            this.selectedCategory = IOSWallPCategory.getOtherCategory(groupIndex);
            this.currentUrl = this.selectedCategory.getItem(itemIndex).getUrl();
            // If the resolved path has no "http", a toast is shown and nothing else changes: no
            // overlay, no task, no saved preferences.
            if (!DisplayUtils2.resolveImagePath(this.currentUrl, this.prefs).contains("http")) {
                Activity fragmentActivity = this.activity;
                Toast.makeText(fragmentActivity, fragmentActivity.getResources().getString(R.string.no_preview_found), Toast.LENGTH_SHORT).show();
                return;
            }
            this.dataPath = this.prefs.getString("WallaperDataPath", "") + "/";

            ArrayList arrayList = new ArrayList();
            String imageUrl = this.currentUrl;
            // The thumbnail name is everything up to the last dot with every dot turned into "l",
            // plus ".jpg". For example, "a.b.png" gives "a.b.", then "albl", then "albl.jpg". A
            // URL without a dot gives just ".jpg".
            String substring = imageUrl.substring(0, imageUrl.lastIndexOf(".") + 1);
            String thumbFileName = substring.replace(".", "l") + ".jpg";

            this.thumbName = thumbFileName;
            // The task receives both the image and its thumbnail, each under the "Wallpaper/"
            // folder of the saved download path.
            arrayList.add(this.prefs.getString("mydownloadpath", null) + "Wallpaper/" + DisplayUtils2.separator + this.currentUrl);
            arrayList.add(this.prefs.getString("mydownloadpath", null) + "Wallpaper/" + DisplayUtils2.separator + thumbFileName);

            // The overlay and its progress are reset before the task starts, so onDownloadProgress
            // updates a fresh bar.
            this.progressView.setProgress(0);
            this.progressView.setMax(100);
            this.loadingLayout.setVisibility(View.VISIBLE);

            // Ads are preloaded now so that one is ready when the callback calls maybeShowAd.
            loadAds();

            DownloadCallback downloadCallback = new DownloadCallback(thumbFileName, this.currentUrl);
            ImageDownloadTask imageDownloadTask = new ImageDownloadTask(this.activity, downloadCallback, this.prefs, this.prefs.getString("WallaperDataPath", "") + "/");
            this.downloadTask = imageDownloadTask;
            imageDownloadTask.execute(new List[]{arrayList});
            this.downloadStarted = true;
            this.groupIndex = groupIndex;
            this.itemIndex = itemIndex;

            // Saves the running download's names and an "isStart" marker. DownloadCallback reads
            // "images" and then clears all three.
            this.prefsEditor.putString("thumbname", thumbFileName);
            this.prefsEditor.putString("images", this.currentUrl);
            this.prefsEditor.putBoolean("isStart", true);
            this.prefsEditor.commit();
            this.isDownloading = true;
        } catch (Exception exception) {
            DisplayUtils2.showError(this.activity);
        }
    }

    @Override
    public void onBindViewHolder(WallpaperViewHolder view, int position) {
        try {

            IOSWallPCategory wallname = this.categories.get(position);

            // Icon URLs ending in a known image extension are resolved with resolveImagePath. Any
            // other URL goes through resolveFallbackPath.
            if(wallname.getIconUrl().endsWith(".gif") || wallname.getIconUrl().endsWith(".jpg") ||
                    wallname.getIconUrl().endsWith(".jpeg") || wallname.getIconUrl().endsWith(".png")) {
                view.loadThumbnail(DisplayUtils2.resolveImagePath(wallname.getIconUrl(), this.prefs));
            }else{
                view.loadThumbnail(DisplayUtils2.resolveFallbackPath(wallname.getIconUrl(), this.prefs));
            }

            ((TextView) view.itemView.findViewById(R.id.wallpaper_category_name)).setText(wallname.getTitle());
            // The stored position is what the click handler later uses to pick the category for
            // its dialog.
            view.setPosition(position);
            view.setCategory(wallname);

        }catch (Exception e) {
            DisplayUtils2.showError(this.activity);
        }

    }

    @Override
    public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder also receives the activity, which it casts to AppCompatActivity for Glide and
        // for building the dialog.
        return new WallpaperViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.wallpaper_cat_row, parent, false), this.activity);
    }
}
