/*
 * Lists animated keyboard backgrounds as thumbnails in a grid. When one is tapped and the storage
 * permission flow completes, it records that item as the chosen background and fetches its files.
 * Thumbnails load through Glide from the base URL saved under KeyboardBackgrounds.baseUrlKey plus
 * each item's small preview path. The selection handler writes several preference keys and
 * downloads the GIF, big preview and small preview into a DIYGIFBackground folder under
 * AppPaths.getBasePath() when they are not already there. Once the big preview is available, it is
 * shown in IOSDiyActivity. Interstitial ads are preloaded and shown according to the "GifBgFull"
 * preference and a click counter kept in AppPreferences.
 */
package app.diy;

import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.AndroidNetworking;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zallerio.KeyboardBackgrounds;
import app.diy2.BackgroundFragment;
import app.diy2.TabsFragment;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.bumptech.glide.Glide;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.GifBackgroundItem;

import java.io.File;
import java.util.ArrayList;

public class GifBackgroundAdapter2 extends RecyclerView.Adapter<GifBackgroundAdapter2.GifViewHolder> {

    /**
     * Static, so it holds the position of the most recently bound item across all instances, which
     * need not be the tapped one.
     */
    public static int currentPosition;
    public ArrayList<GifBackgroundItem> items;
    public Activity mContext;
    /**
     * Set to true each time a permission flow completes; nothing in this class sets it back to
     * false.
     */
    public static boolean permissionGranted = false;
    public File backgroundDir;

    public TabsFragment.ProgressListener progressListener;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    /**
     * Holds the last item bound in onBindViewHolder and is overwritten on every bind.
     */
    public GifBackgroundItem bgmodel = null;
    /**
     * A single LayoutParams instance that is applied to the root view of every holder.
     */
    public RelativeLayout.LayoutParams layouttt;

    public AdManager adManager;
    public AppPreferences helper;
    /**
     * Local path of the tapped item's big preview; onComplete sets it and DownloadResultListener
     * reads it again when the download finishes.
     */
    public String bigPath;

    public GifBackgroundAdapter2(Activity mContext, ArrayList<GifBackgroundItem> items, TabsFragment.ProgressListener progressListener) {
        // If any step throws, the exception is dropped and the fields assigned after that step
        // stay null.
        try {
            this.mContext = mContext;
            this.items = items;
            this.prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            this.editor = prefs.edit();
            adManager = new AdManager(mContext);
            helper = new AppPreferences(mContext);
            this.progressListener = progressListener;
            // Each cell is half the stored screen width wide and a quarter of it, minus 20 pixels,
            // tall; with the default width of 720 that gives 360 by 160.
            int buttonsize = PrefsHelper.getInt(mContext, "screenWidth", 720) / 2;
            int kk = (buttonsize / 2);

            layouttt = new RelativeLayout.LayoutParams(buttonsize, (kk - 20));
        } catch (Exception e) {
        }
    }

    /**
     * Static entry points that the nested listeners use to reach the private ad methods.
     */
    public static void triggerInterstitial(GifBackgroundAdapter2 adapter) {
        adapter.maybeShowInterstitial();
    }

    public static void triggerLoadAds(GifBackgroundAdapter2 adapter) {
        adapter.loadAds();
    }

    // Shows an interstitial once every configured number of clicks
    private void maybeShowInterstitial() {
        // The interstitial shows when the running total is a multiple of the configured count, and
        // the check happens before the total is incremented; with a count of 3, the taps at totals
        // 0, 3 and 6 show one.
        if (helper.getTotalClickCount() % helper.getClickCount() == 0) {
            showInterstitial();
        }
        helper.incrementTotalClickCount();
    }

    /**
     * Chooses preloads from the "GifBgFull" preference: "admob" calls scheduleAdmobPreload, "adx"
     * calls scheduleAdxPreload and "ad-adx" calls both, while the default "none" or any other
     * value schedules nothing.
     */
    private void loadAds() {
        if (this.prefs.getString("GifBgFull", "none").equals("admob")) {
            adManager.scheduleAdmobPreload(mContext, mContext);
        } else if (this.prefs.getString("GifBgFull", "none").equals("adx")) {
            adManager.scheduleAdxPreload(mContext, mContext);
        } else if (this.prefs.getString("GifBgFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobPreload(mContext, mContext);
            adManager.scheduleAdxPreload(mContext, mContext);
        }
    }

    /**
     * Uses the same "GifBgFull" values to pick which preloaded ad to post. Under "ad-adx" the
     * "GifBgFullAds" flag, true by default, makes the first show use postAdmobPreload; the flag
     * then flips so the next show uses postAdxPreload.
     */
    private void showInterstitial() {
        if (this.prefs.getString("GifBgFull", "none").equals("admob")) {
            adManager.postAdmobPreload();
        } else if (this.prefs.getString("GifBgFull", "none").equals("adx")) {
            adManager.postAdxPreload();
        } else if (this.prefs.getString("GifBgFull", "none").equals("ad-adx")) {
            // Alternate between AdMob and AdX on each show
            if (prefs.getBoolean("GifBgFullAds", true)) {
                editor.putBoolean("GifBgFullAds", false);
                adManager.postAdmobPreload();
            } else {
                editor.putBoolean("GifBgFullAds", true);
                adManager.postAdxPreload();
            }
            // The flip is persisted in the default shared preferences, so the alternation carries
            // over to new adapter instances.
            editor.commit();
            editor.apply();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(@NonNull GifViewHolder holder, @SuppressLint (value = {"RecyclerView"}) final int position) {
        // Each bind overwrites the shared bgmodel and currentPosition.
        bgmodel = items.get(position);
        currentPosition = position;

        // Creates the base directory when it is missing; mkdir creates only the last level, so the
        // parent directory must already exist.
        if (!new File(AppPaths.getBasePath()).exists()) {
            new File(AppPaths.getBasePath()).mkdir();
        }
        String baseUrl = prefs.getString(KeyboardBackgrounds.baseUrlKey, "");
        String thumb_preview = bgmodel.getSmallPreviewPath();

        Glide.with(mContext).load(baseUrl + thumb_preview).placeholder(R.drawable.bg_item_placeholder).into(holder.thumbnail);

        // String.matches treats the item name as a regular expression that must match the whole
        // name stored in "gif_name_tmp". On a match the check mark shows; otherwise it is hidden,
        // so a recycled holder doesn't keep a stale mark.
        if (prefs.getString("gif_name_tmp", "").matches(items.get(position).getName())) {
            holder.selectMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectMark.setVisibility(View.GONE);
        }

        // A new listener on each bind carries the bound position, which the permission callback
        // later uses to look up the item.
        holder.thumbnail.setOnClickListener(new ItemClickListener(position));
    }

    @NonNull
    @Override
    public GifViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GifViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_bg_item, parent, false));
    }


    /**
     * Posts the rebind to the UI thread through IOSDiyActivity.instance, so it can be called from
     * other threads but needs that instance to be set.
     */
    public void refreshItems() {
        IOSDiyActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GifBackgroundAdapter2.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Handles a thumbnail tap by starting the storage permission request; all selection work
     * happens in PermissionGrantListener.onComplete, using the position captured here.
     */
    public class ItemClickListener implements View.OnClickListener {
        private final int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            PermissionHelper.requestWithDialog(0, mContext, new PermissionGrantListener(this), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }

        /**
         * Ignores progress reports for the full GIF download.
         */
        public class NoOpProgressListener implements DownloadProgressListener {

            public NoOpProgressListener(PermissionGrantListener permissionGrantListener) {
            }

            @Override
            public void onProgress(long downloaded, long total) {
            }
        }

        /**
         * Neither completion nor error of the full GIF download changes the UI.
         */
        public class NoOpDownloadListener implements DownloadListener {


            public NoOpDownloadListener(PermissionGrantListener permissionGrantListener) {
            }

            @Override
            public void onError(ANError error) {
            }

            @Override
            public void onDownloadComplete() {
            }


        }

        public class PermissionGrantListener implements PermissionHelper.PermissionCallback {
            private final ItemClickListener clickListener;

            public PermissionGrantListener(ItemClickListener listener) {
                clickListener = listener;
            }

            /**
             * onResult does nothing; all selection work runs in onComplete.
             */
            @Override
            public void onResult(boolean granted) {
            }

            @Override
            public void onComplete() {

                // Marks the choice as a GIF background rather than a still one and stores its
                // name, which onBindViewHolder compares against to show the check mark.
                permissionGranted = true;

                editor.putBoolean("gif_select", true);
                editor.putBoolean("bg_select", false);
                editor.putString("gif_name_tmp", items.get(clickListener.position).getName());

                editor.putString("from_bg", "sdcard");
                editor.commit();

                String path = AppPaths.getBasePath();

                // Both backgroundDir and dir_gif_logo point at the same DIYGIFBackground folder
                // under the base path; mkdirs also creates any missing parents.
                backgroundDir = new File(path + "DIYGIFBackground");
                backgroundDir.mkdirs();

                // The progress shown here is dismissed in one of two ways: at once when the big
                // preview already exists, or by DownloadResultListener when its download ends.
                progressListener.onShowProgress();

                // Local names drop every "Animated" from the remote path, so "/aAnimated.gif"
                // becomes "/a.gif", and the download saves it with slashes removed as "a.gif".
                String path_one = items.get(clickListener.position).getGifPath().replace("Animated", "");
                StringBuilder sb = new StringBuilder();
                sb.append(AppPaths.getBasePath());
                sb.append("DIYGIFBackground");

                File dir_gif_logo = new File(sb.toString());
                dir_gif_logo.mkdir();
                File file_gif_logo = new File(sb.toString(), path_one);

                StringBuilder sb2 = new StringBuilder();
                sb2.append(path);
                sb2.append("DIYGIFBackground");
                sb2.append(path_one);
                // The local GIF path is stored before any download starts, so the preference names
                // the file while it may still be downloading.
                editor.putString("gif_bg_image", sb2.toString());
                editor.commit();


                StringBuilder sb3 = new StringBuilder();
                sb3.append(AppPaths.getBasePath());
                sb3.append("DIYGIFBackground/");


                KeyboardBackgrounds.isInitialized = true;
                // The GIF is fetched at IMMEDIATE priority only when the local file is absent, and
                // the remote URL uses the original path with "Animated" kept.
                if (!file_gif_logo.exists()) {
                    String baseUrl = prefs.getString(KeyboardBackgrounds.baseUrlKey, "");
                    AndroidNetworking.download(baseUrl + items.get(clickListener.position).getGifPath(), sb3.toString(), path_one.replace("/", "")).setTag("downloadTest").setPriority(Priority.IMMEDIATE).build().setDownloadProgressListener(new NoOpProgressListener(PermissionGrantListener.this)).startDownload(new NoOpDownloadListener(PermissionGrantListener.this));
                }
                String strSmall = items.get(clickListener.position).getBigPreviewPath().replace("Animated", "");

                StringBuilder namel = new StringBuilder();
                namel.append(AppPaths.getBasePath());




                // bigPath is the local big-preview location; it is stored under both
                // "keyboard_gif_bigPreview" and "bg_bitmap_tmp" before the code knows whether a
                // download is needed.
                bigPath = namel + "DIYGIFBackground" + strSmall;
                StringBuilder sp = new StringBuilder();
                sp.append(AppPaths.getBasePath());
                sp.append("DIYGIFBackground");
                File sdcardLogo = new File(sp.toString(), strSmall);
                editor.putString("keyboard_gif_bigPreview", bigPath);
                editor.putString("bg_bitmap_tmp", bigPath);
                editor.commit();

                // A missing big preview leads to ad preloading and a MEDIUM-priority download
                // whose listener shows the preview. An existing one is shown at once: the progress
                // is dismissed and AppPaths.downloadDone is set, without going through the
                // interstitial counter.
                if (!sdcardLogo.exists()) {

                    String smallUrl = prefs.getString(KeyboardBackgrounds.baseUrlKey, "");
                    String name = items.get(clickListener.position).getBigPreviewPath();

                    loadAds();
                    AndroidNetworking.download(smallUrl + name, sb3.toString(), strSmall.replace("/", "")).setTag("downloadTest").setPriority(Priority.MEDIUM).build().setDownloadProgressListener(new NoOpPreviewProgressListener(PermissionGrantListener.this)).startDownload(new DownloadResultListener(PermissionGrantListener.this));
                } else {

                    ((IOSDiyActivity)mContext).loadPreviewImage(bigPath);
                    progressListener.dismiss();
                    IOSDiyActivity.instance.runOnUiThread(new NotifyPreviewAdapterRunnable(this));
                    AppPaths.downloadDone = true;
                }
                // The small preview follows the same naming rule and is stored under
                // "keyboard_gif_smallPreview"; when it is missing, it downloads with listeners
                // that ignore both progress and result.
                String small = items.get(clickListener.position).getSmallPreviewPath().replace("Animated", "");
                StringBuilder sbb = new StringBuilder();
                sbb.append(AppPaths.getBasePath());
                sbb.append("DIYGIFBackground");
                sbb.append(small);
                editor.putString("keyboard_gif_smallPreview", sbb.toString());
                editor.commit();
                StringBuilder tst = new StringBuilder();
                tst.append(AppPaths.getBasePath());
                tst.append("DIYGIFBackground");
                File sdcardLogoo = new File(tst.toString(), small);


                if (!sdcardLogoo.exists()) {
                    String baseUrl = prefs.getString(KeyboardBackgrounds.baseUrlKey, "");
                    AndroidNetworking.download(baseUrl + items.get(clickListener.position).getSmallPreviewPath(), sb3.toString(), small.replace("/", "")).setTag("downloadTest").setPriority(Priority.IMMEDIATE).build().setDownloadProgressListener(new NoOpSmallProgressListener(PermissionGrantListener.this)).startDownload(new NoOpPreviewDownloadListener(PermissionGrantListener.this));
                }

                // Clears the still-image selection name and asks BackgroundFragment's adapter to
                // rebind on the UI thread.
                IOSDiyActivity.instance.saveStringPreference("bg_name_tmp", "");
                IOSDiyActivity.instance.runOnUiThread(new NotifyRecentAdapterRunnable(PermissionGrantListener.this));


            }

            public class NoOpSmallProgressListener implements DownloadProgressListener {

                public NoOpSmallProgressListener(PermissionGrantListener permissionGrantListener) {
                }

                @Override
                public void onProgress(long downloaded, long total) {
                }
            }

            public class NotifyRecentAdapterRunnable implements Runnable {

                public NotifyRecentAdapterRunnable(PermissionGrantListener permissionGrantListener) {
                }

                @Override
                public void run() {
                    // BackgroundFragment.adapter is static and may still be null, and in that case
                    // the refresh is skipped.
                    if (BackgroundFragment.adapter != null) {
                        BackgroundFragment.adapter.notifyDataSetChanged();
                    }
                }
            }

            public class NotifyPreviewAdapterRunnable implements Runnable {

                public NotifyPreviewAdapterRunnable(PermissionGrantListener permissionGrantListener) {
                }

                @Override
                public void run() {
                    GifBackgroundAdapter2.this.notifyDataSetChanged();
                }
            }

            public class NoOpPreviewProgressListener implements DownloadProgressListener {

                public NoOpPreviewProgressListener(PermissionGrantListener permissionGrantListener) {
                }

                @Override
                public void onProgress(long downloaded, long total) {
                }
            }

            /**
             * Reports the end of the big-preview download. Success shows the preview, rebinds the
             * grid and counts an interstitial tap. Failure only counts the tap and dismisses the
             * progress, leaving AppPaths.downloadDone unchanged.
             */
            public class DownloadResultListener implements DownloadListener {
                private final PermissionGrantListener grantListener;

                public DownloadResultListener(PermissionGrantListener permissionGrantListener) {
                    this.grantListener = permissionGrantListener;
                }

                @Override
                public void onError(ANError error) {
                    triggerInterstitial(GifBackgroundAdapter2.this);
                    progressListener.dismiss();
                }

                public class NotifyAdapterRunnable implements Runnable {
                    private final DownloadResultListener resultListener;

                    public NotifyAdapterRunnable(DownloadResultListener downloadResultListener) {
                        this.resultListener = downloadResultListener;
                    }

                    @Override
                    public void run() {
                        GifBackgroundAdapter2.this.notifyDataSetChanged();
                    }
                }

                @Override
                public void onDownloadComplete() {
                    ((IOSDiyActivity)mContext).loadPreviewImage(bigPath);
                    progressListener.dismiss();
                    // The rebind is posted to the UI thread so the check mark moves to the newly
                    // chosen item.
                    IOSDiyActivity.instance.runOnUiThread(new NotifyAdapterRunnable(this));
                    AppPaths.downloadDone = true;
                    triggerInterstitial(GifBackgroundAdapter2.this);

                }
            }

            /**
             * Ignores the result of the small-preview download.
             */
            public class NoOpPreviewDownloadListener implements DownloadListener {


                public NoOpPreviewDownloadListener(PermissionGrantListener permissionGrantListener) {
                }

                @Override
                public void onError(ANError error) {
                }

                @Override
                public void onDownloadComplete() {
                }


            }
        }
    }


    public class GifViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectMark;
        public ImageView thumbnail;
        public ImageView thumbnail2;
        public RelativeLayout imageBg;

        public GifViewHolder(View item) {
            super(item);
            this.thumbnail = item.findViewById(R.id.item_image);
            this.thumbnail2 = item.findViewById(R.id.lock);

            this.selectMark = item.findViewById(R.id.select_mark);
            this.imageBg = item.findViewById(R.id.item_root);
            // Every holder's root gets the shared layouttt, so all cells share the size computed
            // in the constructor.
            this.imageBg.setLayoutParams(layouttt);
        }
    }


}
