/*
 * Binds a list of downloadable background items into a grid of thumbnails, marks items not yet
 * downloaded with an overlay and download icon, and sends thumbnail taps to
 * BackgroundClickListener2 together with the adapter, position and holder. The constructor reads
 * preferences and sizes every cell to half the stored screen width by a third of it. It also
 * creates the storage directory if needed and clears both download flags. Interstitial ads follow
 * the "LEDBgFull" preference: loadAd schedules preloads before a download starts, and maybeShowAd,
 * reached through tryShowAd when a download ends, shows an ad on a click-count cadence.
 */
package app.diy;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSSimpleBackgroundsActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.BackgroundItem;

import app.zallerio.KeyboardBackgrounds;

import java.io.File;
import java.util.List;

public class BackgroundAdapter2 extends RecyclerView.Adapter<BackgroundAdapter2.BackgroundViewHolder> {

    public IOSSimpleBackgroundsActivity activity;
    public List<BackgroundItem> items;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AdManager adManager;
    public AppPreferences adCounter;
    /**
     * Set while a file is being fetched: DownloadPermissionListener sets it, and
     * DownloadResultHandler clears it on both success and error. It mirrors the static
     * IOSSimpleBackgroundsActivity.isDownloading flag.
     */
    public boolean downloading = false;
    /**
     * Holds whichever item was bound last, not the one that was tapped, because onBindViewHolder
     * overwrites it on every bind.
     */
    public BackgroundItem selectedItem = null;
    /**
     * One instance shared by every view holder, built once in the constructor so that all cells
     * get the same size.
     */
    public RelativeLayout.LayoutParams layoutParams;

    public BackgroundAdapter2(IOSSimpleBackgroundsActivity activity, List<BackgroundItem> items) {
        try {
            this.activity = activity;
            this.items = items;
            this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            this.prefsEditor = prefs.edit();
            this.adManager = new AdManager(activity);
            this.adCounter = new AppPreferences(activity);
            int screenWidth = PrefsHelper.getInt(activity, "screenWidth", 720);
            // With the default width of 720, each cell is 360 by 240 pixels; the integer divisions
            // drop any remainder.
            layoutParams = new RelativeLayout.LayoutParams(screenWidth/2, screenWidth/3);
            if(!new File(AppPaths.getStoragePath()).exists()) new File(AppPaths.getStoragePath()).mkdir();
            // Resets both the static activity flag and this adapter's flag to not-downloading each
            // time an adapter is created.
            IOSSimpleBackgroundsActivity.isDownloading = false;
            downloading = false;
        } catch (Exception e) {
        }
    }

    /**
     * Static entry points that let DownloadPermissionListener and DownloadResultHandler reach the
     * private ad methods.
     */
    public static void tryShowAd(BackgroundAdapter2 adapter) {
        adapter.maybeShowAd();
    }

    public static void loadAds(BackgroundAdapter2 adapter) {
        adapter.loadAd();
    }

    // shows an ad once every getClickCount() calls
    private void maybeShowAd() {
        // Example: with a target of 3, an ad shows when the stored total is 0, 3 or 6 but not when
        // it is 1, 2, 4 or 5. The total is incremented only after the check.
        int totalClickCount = adCounter.getTotalClickCount();
        int targetClickCount = adCounter.getClickCount();

        if (totalClickCount % targetClickCount == 0) {
            showAd();
        }
        adCounter.incrementTotalClickCount();
    }

    private void loadAd() {
        // The preference picks the network: "admob", "adx", or "ad-adx" for both. Any other value,
        // including the "none" default, schedules nothing.
        if(this.prefs.getString("LEDBgFull","none").equals("admob")) {
            adManager.scheduleAdmobPreload(activity, activity);

        }else if(this.prefs.getString("LEDBgFull","none").equals("adx")) {
            adManager.scheduleAdxPreload(activity, activity);

        }else if(this.prefs.getString("LEDBgFull","none").equals("ad-adx")) {
            adManager.scheduleAdmobPreload(activity, activity);
            adManager.scheduleAdxPreload(activity, activity);
        }
    }

    private void showAd() {
        // Branches on the same three "LEDBgFull" values as loadAd; any other value shows nothing.
        if(this.prefs.getString("LEDBgFull","none").equals("admob")) {

            adManager.postAdmobPreload();

        }else if(this.prefs.getString("LEDBgFull","none").equals("adx")) {

            adManager.postAdxPreload();

        }else if(this.prefs.getString("LEDBgFull","none").equals("ad-adx")) {

            // alternate between the two ad networks
            if(this.prefs.getBoolean("LEDBgFullAds",true)){
                // The flag defaults to true, so the first show in "ad-adx" mode takes this AdMob
                // branch and stores false, which sends the next show to the AdX branch.
                this.prefsEditor.putBoolean("LEDBgFullAds",false);
                adManager.postAdmobPreload();
            }else {
                this.prefsEditor.putBoolean("LEDBgFullAds",true);
                adManager.postAdxPreload();
            }
            this.prefsEditor.commit();
            this.prefsEditor.apply();

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(@NonNull BackgroundViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        selectedItem = items.get(position);
        // The URL is the stored base URL followed by the item's thumbnail path; with no base URL
        // stored, only the path is loaded.
        Glide.with(activity)
                .load(prefs.getString(KeyboardBackgrounds.baseUrlKey, "") + selectedItem.getThumbnailPath())
                .placeholder(2131100394)
                .error(2131100394)
                .into(holder.thumbnail);
        // Downloaded items show a bare thumbnail. Other items keep the overlay and download icon,
        // which DownloadPermissionListener swaps for the progress bar once a download starts.
        if (items.get(position).downloaded) {
            holder.overlay.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.GONE);
        } else {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.overlay.setVisibility(View.VISIBLE);
        }
        // A new listener is made on each bind and captures this position and holder; the download
        // classes later read them back through its fields.
        holder.thumbnail.setOnClickListener(new BackgroundClickListener2(BackgroundAdapter2.this, position, holder));
    }

    @NonNull
    @Override
    public BackgroundViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new BackgroundViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_background_3, viewGroup, false));
    }


    /**
     * Looks up the cell's views once per inflated row and gives the container the adapter's shared
     * layout params.
     */
    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public RelativeLayout container;
        public LottieAnimationView downloadIcon;
        public CircleProgressBar progressBar;
        public View overlay;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            overlay = itemView.findViewById(R.id.overlay);
            container = itemView.findViewById(R.id.container);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            downloadIcon = itemView.findViewById(R.id.download_icon);
            progressBar = itemView.findViewById(R.id.progress_bar);
            container.setLayoutParams(layoutParams);
        }
    }
}
