/*
 * Shows a grid of downloadable keyboard backgrounds, marks the one whose path matches the saved
 * "bg_name_tmp" preference, and applies a background when its thumbnail is tapped. Applying a
 * background first writes the selection into the default SharedPreferences. It then either loads
 * the image from local storage or downloads it and loads it afterwards. The decoded bitmap is
 * passed to IOSDiyActivity. On a failed download, the earlier values of the background keys are
 * put back from a snapshot taken just before the write. Full-screen ads are scheduled before a
 * download starts, and a click counter decides when one is posted once the download ends.
 */
package app.diy;

import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.AndroidNetworking;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.renrarel.PermissionHelper;
import com.squareup.picasso.Picasso;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.BackgroundItem;

import app.zallerio.KeyboardBackgrounds;
import app.diy2.GifBackgroundFragment;


import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;


import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DiyBackgroundAdapter extends RecyclerView.Adapter<DiyBackgroundAdapter.BackgroundViewHolder> {
    public Activity activity;
    public List<BackgroundItem> backgrounds = new ArrayList<>();
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Static, so every holder from every adapter instance uses the size from the most recently
     * constructed adapter; the constructor must therefore run before any holder is created.
     */
    public static FrameLayout.LayoutParams itemLayoutParams;
    public ProgressDialog progressDialog;
    /**
     * Set on each apply to the local file path of the chosen background, and written to
     * "bg_bitmap_tmp" at the end of applyBackground.
     */
    public String downloadPath;

    /**
     * Keeps the total and per-ad click counts that showAdIfDue uses to decide when an ad is
     * posted.
     */
    public AppPreferences adCounter;
    public AdManager adManager;

    public DiyBackgroundAdapter(Activity activity, List<BackgroundItem> backgrounds) {
        this.activity = activity;
        this.backgrounds = backgrounds;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        this.prefsEditor = prefs.edit();
        this.adManager = new AdManager(this.activity);
        this.adCounter = new AppPreferences(activity);
        progressDialog = new ProgressDialog(this.activity);

        // Each cell is a fifth of the screen wide and a little shorter than it is wide: with the
        // 720 default, size is 144 and heightSize is (int)(288 / 2.3) = 125.
        int screenWidth = PrefsHelper.getInt(activity, "screenWidth", 720);
        int size = screenWidth / 5;
        int heightSize = (int) (size * 2 / 2.3);
        itemLayoutParams = new FrameLayout.LayoutParams(size, heightSize);
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sample_theme_adapter, null, false);
        return new BackgroundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // Thumbnails come from the saved base URL plus the item's relative path, while the full
        // download uses the same base URL plus getPath.
        Picasso.with(activity)
                .load(prefs.getString(KeyboardBackgrounds.baseUrlKey, "") + backgrounds.get(position).getRelativePath())
                .placeholder(R.drawable.bg_select)
                .into(holder.thumbnail);
        // The check mark follows the "bg_name_tmp" preference rather than adapter state, so any
        // code that rewrites that key and then notifies the adapter moves the mark.
        if (prefs.getString("bg_name_tmp", "").equals(backgrounds.get(position).getPath())) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
        holder.thumbnail.setOnClickListener(view -> applyBackground(backgrounds.get(position)));
    }

    @Override
    public int getItemCount() {
        return backgrounds.size();
    }

    public static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView selectedIcon;
        public RelativeLayout container;

        public BackgroundViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            thumbnail = view.findViewById(R.id.bg_img_);
            selectedIcon = view.findViewById(R.id.selected_icon);
            // The container is given the shared static size computed in the adapter constructor.
            container.setLayoutParams(itemLayoutParams);
        }
    }

    /**
     * Needs a network connection; without one it only shows a toast. The work runs in onComplete
     * of the callback given to PermissionHelper for WRITE_EXTERNAL_STORAGE, and onResult does
     * nothing.
     */
    public void applyBackground(BackgroundItem item) {
        if (NetworkUtils.isOnline(activity)) {
            PermissionHelper.requestWithDialog(0, activity, new PermissionHelper.PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                }

                @Override
                public void onComplete() {
                    // Snapshot of every preference, taken before any key is overwritten, so
                    // onError can put the background keys back as they were.
                    final Map<String, ?> previousPrefs = prefs.getAll();
                    prefsEditor.putBoolean("bg_select", true);
                    prefsEditor.putBoolean("gif_select", false);
                    prefsEditor.putString("bg_name_tmp", item.getPath());
                    prefsEditor.putString("from_bg", "sdcard");
                    prefsEditor.putInt("blur_progress", 0);
                    prefsEditor.putInt("blur_progress_per", 0);
                    // Choosing a static background clears the GIF choice and resets the blur
                    // values to zero.
                    prefsEditor.putString("gif_name_tmp", "");
                    prefsEditor.commit();
                    // The GIF list is refreshed so its own selection mark disappears now that
                    // "gif_name_tmp" is empty.
                    if (GifBackgroundFragment.gifAdapter != null) {
                        GifBackgroundFragment.gifAdapter.notifyDataSetChanged();
                    }
                    String makeDir = AppPaths.getStoragePath();
                    File makeDir1 = new File(AppPaths.getStoragePath());
                    makeDir1.mkdirs();
                    File makeDir2 = new File(makeDir + "DIYBackground");
                    makeDir2.mkdirs();
                    // Only the last path segment is kept: for an item path "bg/blue.jpg",
                    // downloadPath is the storage path plus "DIYBackground/blue.jpg".
                    downloadPath = AppPaths.getStoragePath() + "DIYBackground/"
                            + item.getPath().substring(item.getPath().lastIndexOf('/') + 1);
                    final String downloadFileName = "/" + new File(item.getPath()).getName();
                    // The leading slash in downloadFileName is joined onto the parent directory,
                    // so this checks the same file that downloadPath names; an existing file skips
                    // the download.
                    boolean bgExists = new File(AppPaths.getStoragePath() + "DIYBackground", downloadFileName).exists();

                    if (!bgExists) {
                        if (progressDialog != null) {
                            progressDialog.setTitle("Downloading Background");
                            progressDialog.setMessage("Loading...");
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();
                        }

                        // The full-size image is fetched from the base URL plus getPath, and the
                        // thumbnail from the base URL plus getRelativePath.
                        final String downloadURL = prefs.getString(KeyboardBackgrounds.baseUrlKey, "") + item.getPath();
                        final  String outputFile = AppPaths.getStoragePath();

                        // The ad is preloaded before the download starts; runAdAfterDownload later
                        // decides whether to post it.
                        runFullScreenAd(DiyBackgroundAdapter.this);

                        // The download runs asynchronously, so the code after this if/else, which
                        // sets the "bg_bitmap_tmp" preference, runs before either listener method
                        // is called.
                        AndroidNetworking.download(downloadURL, outputFile + "DIYBackground", downloadFileName)
                                .setTag("downloadTest")
                                .setPriority(Priority.IMMEDIATE).build()
                                .setDownloadProgressListener(new DownloadProgressListener() {

                                    @Override
                                    public void onProgress(long bytesDownloaded, long totalBytes) {

                                    }
                                }).startDownload(new DownloadListener() {
                                    @Override
                                    public void onDownloadComplete() {
                                        Log.w("msg", "DownloadListener== ");
                                        // The downloaded file is decoded from local storage, and
                                        // the bitmap reaches the activity only when Glide calls
                                        // back.
                                        Glide.with(activity).asBitmap().load(downloadPath).into(new SimpleTarget<Bitmap>() {
                                            public void onLoadFailed(Drawable drawable) {
                                                runAdAfterDownload(DiyBackgroundAdapter.this);

                                                Toast.makeText(activity, activity.getResources().getString(R.string.unable_to_download), Toast.LENGTH_SHORT).show();
                                                super.onLoadFailed(drawable);
                                            }

                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                Log.w("msg", "onResourceReady");
                                                ((IOSDiyActivity) activity).setKeyboardBackground(resource);

                                                runAdAfterDownload(DiyBackgroundAdapter.this);

                                            }
                                        });
                                        // The dialog is dismissed and the list redrawn as soon as
                                        // the download finishes, while Glide may still be
                                        // decoding.
                                        hideProgressDialog();
                                        notifyDataSetChanged();
                                        AppPaths.isDownloading = false;
                                        ((IOSDiyActivity) activity).refreshThemeColors();

                                        try {
                                            hideProgressDialog();
                                        } catch (Exception e) {
                                        }

                                    }
                                    @Override
                                    public void onError(ANError anError) {

                                        // A failed download still advances the ad counter.
                                        // The earlier background preferences are put back.
                                        runAdAfterDownload(DiyBackgroundAdapter.this);
                                        // "bg_bitmap_tmp" is restored as well because it was
                                        // already overwritten with the new path when
                                        // applyBackground returned, before this error arrived.
                                        restorePrefs(previousPrefs, "bg_select", "gif_select", "bg_name_tmp", "from_bg",
                                                "blur_progress", "blur_progress_per", "gif_name_tmp", "bg_bitmap_tmp");
                                        notifyDataSetChanged();
                                        if (GifBackgroundFragment.gifAdapter != null) {
                                            GifBackgroundFragment.gifAdapter.notifyDataSetChanged();
                                        }

                                        Log.w("msg", anError.getMessage());
                                        hideProgressDialog();
                                    }

                                });
                    } else {
                        // Cached file: no dialog, no ad and no click counting, only an
                        // asynchronous decode that hands the bitmap to the activity.
                        Glide.with(activity).asBitmap().load(downloadPath).into(new SimpleTarget<Bitmap>() {
                            public void onLoadFailed(Drawable drawable) {
                                Toast.makeText(activity, activity.getResources().getString(R.string.unable_to_download), Toast.LENGTH_SHORT).show();
                                super.onLoadFailed(drawable);
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Log.w("msg", "onResourceReady");
                                ((IOSDiyActivity) activity).setKeyboardBackground(resource);
                            }
                        });
                        progressDialog.dismiss();
                        notifyDataSetChanged();
                        AppPaths.isDownloading = false;
                        ((IOSDiyActivity) activity).refreshThemeColors();
                    }
                    // Runs right after the download is started or the cached file is loaded, not
                    // after either one finishes.
                    KeyboardBackgrounds.isInitialized = true;
                    prefsEditor.putString("bg_bitmap_tmp", downloadPath);
                    prefsEditor.commit();
                }
            }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.internet_toast), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static void runFullScreenAd(DiyBackgroundAdapter diyBackgroundAdapter) {
        diyBackgroundAdapter.showFullScreenAd();
    }

    public static void runAdAfterDownload(DiyBackgroundAdapter diyBackgroundAdapter) {
        diyBackgroundAdapter.showAdIfDue();
    }

    private void showFullScreenAd() {
        // The "BgFull" preference picks which network to preload: "admob", "adx", or both for
        // "ad-adx"; "none" or any other value schedules nothing.
        if (prefs.getString("BgFull", "none").equals("admob")) {
            adManager.scheduleAdmobPreload(activity, activity);
        } else if (prefs.getString("BgFull", "none").equals("adx")) {
            adManager.scheduleAdxPreload(activity, activity);
        } else if (prefs.getString("BgFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobPreload(activity, activity);
            adManager.scheduleAdxPreload(activity, activity);
        }
    }

    private void showAdIfDue() {
        // The check comes before the increment, so with a click count of 3 the totals 0, 3, 6 and
        // so on post an ad. getClickCount must not return 0, since an int modulo by zero throws.
        if (adCounter.getTotalClickCount() % adCounter.getClickCount() == 0) {
            toggleAdType();
        }
        adCounter.incrementTotalClickCount();
    }

    /**
     * Posts the preloaded ad for the "BgFull" network. For "ad-adx", the "BgFullAds" flag defaults
     * to true, so the first post goes to AdMob, the next to AdX, and so on.
     */
    private void toggleAdType() {
        if (prefs.getString("BgFull", "none").equals("admob")) {
            adManager.postAdmobPreload();
        } else if (prefs.getString("BgFull", "none").equals("adx")) {
            adManager.postAdxPreload();
        } else if (prefs.getString("BgFull", "none").equals("ad-adx")) {
            // alternate between the two ad sources on each call
            if (prefs.getBoolean("BgFullAds", true)) {
                prefsEditor.putBoolean("BgFullAds", false);
                adManager.postAdmobPreload();
            } else {
                prefsEditor.putBoolean("BgFullAds", true);
                adManager.postAdxPreload();
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Writes each listed key back with its saved Boolean, Integer or String value and commits all
     * of them in one go.
     */
    private void restorePrefs(Map<String, ?> saved, String... keys) {
        for (String key : keys) {
            Object value = saved.get(key);
            if (value instanceof Boolean) {
                prefsEditor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                prefsEditor.putInt(key, (Integer) value);
            } else if (value instanceof String) {
                prefsEditor.putString(key, (String) value);
            } else {
                // Keys that were absent in the snapshot, or saved as another type such as Long or
                // Float, are removed instead of restored.
                prefsEditor.remove(key);
            }
        }
        prefsEditor.commit();
    }
}
