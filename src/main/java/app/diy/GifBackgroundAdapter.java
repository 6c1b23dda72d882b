/*
 * Binds the list of GIF backgrounds to a grid of thumbnails and holds the state that the download
 * classes in this package reach through its public fields. Each bound thumbnail gets an
 * ItemClickListener carrying its position and holder. That listener, DownloadPermissionCallback
 * and DownloadResultCallback read items, prefs and the holder views, and they set and clear
 * downloading. The ad methods are private and are reached from those classes only through the
 * static showAdIfDue and preloadAds. downloading is always set and cleared together with the
 * static IOSGifBackgroundsActivity.isDownloading.
 */
package app.diy;

import com.bumptech.glide.Glide;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zallerio.KeyboardBackgrounds;

import com.airbnb.lottie.LottieAnimationView;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSGifBackgroundsActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.GifBackgroundItem;

import java.io.File;
import java.util.ArrayList;

public class GifBackgroundAdapter extends RecyclerView.Adapter<GifBackgroundAdapter.GifViewHolder> {
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AppPreferences actionCounter;
    public IOSGifBackgroundsActivity activity;
    public ArrayList<GifBackgroundItem> items;
    /**
     * Overwritten on every bind, so it holds the item bound last, not the one tapped.
     */
    public GifBackgroundItem selectedItem = null;
    public AdManager adManager;
    /**
     * One params object shared by every holder's container; its size is set in the constructor.
     */
    public FrameLayout.LayoutParams layoutParams;
    /**
     * True while the main GIF download runs; ItemClickListener ignores taps while it is set.
     */
    public boolean downloading = false;

    public GifBackgroundAdapter(IOSGifBackgroundsActivity iOSGifBackgroundsActivity, ArrayList<GifBackgroundItem> arrayList) {
        // Any exception in these steps is caught, and the fields after the failing step keep their
        // defaults.
        try {
            this.activity = iOSGifBackgroundsActivity;
            this.items = arrayList;
            this.prefs = PreferenceManager.getDefaultSharedPreferences(iOSGifBackgroundsActivity);
            this.prefsEditor = this.prefs.edit();
            this.adManager = new AdManager(iOSGifBackgroundsActivity);
            this.actionCounter = new AppPreferences(iOSGifBackgroundsActivity);
            int e = PrefsHelper.getInt(iOSGifBackgroundsActivity, "screenWidth", 720);
            // The container is half the stored screen width by a third of it, using integer
            // division; with the default of 720 that gives 360 by 240.
            this.layoutParams = new FrameLayout.LayoutParams(e / 2, e / 3);
            if (!new File(AppPaths.getBaseFolderPath()).exists()) {
                new File(AppPaths.getBaseFolderPath()).mkdir();
            }
            // Both flags start cleared for each new adapter, so a flag left set earlier does not
            // block taps.
            this.downloading = false;
            IOSGifBackgroundsActivity.isDownloading = false;
        } catch (Exception unused) {
        }
    }

    /**
     * Static bridges that let the download callbacks run this adapter's private ad methods.
     */
    public static void showAdIfDue(GifBackgroundAdapter adapter) {
        adapter.maybeShowAd();
    }

    public static void preloadAds(GifBackgroundAdapter adapter) {
        adapter.loadAds();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(@NonNull final GifViewHolder gifViewHolder, @SuppressLint("RecyclerView") final int i) {
        this.selectedItem = this.items.get(i);

        // The thumbnail URL is the stored base URL, empty if none is stored, followed by the
        // item's thumbnail path.
        String baseUrl = this.prefs.getString(KeyboardBackgrounds.baseUrlKey, "");
        String b2 = this.selectedItem.getThumbPath();

        com.bumptech.glide.RequestBuilder load = Glide.with(this.activity).load(baseUrl + b2);
        ((com.bumptech.glide.RequestBuilder) load.placeholder(2131100394)).into(gifViewHolder.thumbnail);

        // Downloaded items have their item view hidden, so once DownloadResultCallback marks an
        // item and notifies, every later bind keeps it hidden.
        if (this.items.get(i).downloaded) {
            gifViewHolder.itemView.setVisibility(View.GONE);
            gifViewHolder.animationView.setVisibility(View.GONE);
        } else {
            gifViewHolder.animationView.setVisibility(View.VISIBLE);
            gifViewHolder.itemView.setVisibility(View.VISIBLE);
        }
        // A new listener is attached on each bind, capturing the current position and holder for
        // the download classes.
        gifViewHolder.thumbnail.setOnClickListener(new ItemClickListener(GifBackgroundAdapter.this, i, gifViewHolder));
    }

    @Override
    @NonNull
    public GifViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new GifViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gifbackground_layout, viewGroup, false));
    }

    public class GifViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public RelativeLayout container;
        public ImageView thumbnail;
        public LottieAnimationView animationView;
        public CircleProgressBar progressBar;

        public GifViewHolder(View view) {
            super(view);

            this.itemView = view.findViewById(R.id.itemView);
            this.container = view.findViewById(R.id.container);
            this.thumbnail = view.findViewById(R.id.img);
            this.animationView = view.findViewById(R.id.animationView);
            this.progressBar = view.findViewById(R.id.progress);

            this.container.setLayoutParams(GifBackgroundAdapter.this.layoutParams);
        }

    }

    private void maybeShowAd() {
        // An ad is shown when the running total is a multiple of the configured click count, and
        // only then does the total grow by one; with a count of 3, totals 3 and 6 show an ad and 4
        // and 5 do not.
        if (this.actionCounter.getTotalClickCount() % this.actionCounter.getClickCount() == 0) {
            showAds();
        }
        this.actionCounter.incrementTotalClickCount();
    }

    private void loadAds() {
        // The LEDGifBgFull preference picks the network: admob or adx preloads that one, ad-adx
        // preloads both, and none or any other value preloads nothing.
        if (this.prefs.getString("LEDGifBgFull", "none").equals("admob")) {
            AdManager adManager2 = this.adManager;
            IOSGifBackgroundsActivity iOSGifBackgroundsActivity = this.activity;
            adManager2.scheduleAdmobPreload(iOSGifBackgroundsActivity, iOSGifBackgroundsActivity);
        } else if (this.prefs.getString("LEDGifBgFull", "none").equals("adx")) {
            AdManager adManager3 = this.adManager;
            IOSGifBackgroundsActivity iOSGifBackgroundsActivity2 = this.activity;
            adManager3.scheduleAdxPreload(iOSGifBackgroundsActivity2, iOSGifBackgroundsActivity2);
        } else if (this.prefs.getString("LEDGifBgFull", "none").equals("ad-adx")) {
            AdManager adManager4 = this.adManager;
            IOSGifBackgroundsActivity iOSGifBackgroundsActivity3 = this.activity;
            adManager4.scheduleAdmobPreload(iOSGifBackgroundsActivity3, iOSGifBackgroundsActivity3);
            AdManager adManager5 = this.adManager;
            IOSGifBackgroundsActivity iOSGifBackgroundsActivity4 = this.activity;
            adManager5.scheduleAdxPreload(iOSGifBackgroundsActivity4, iOSGifBackgroundsActivity4);
        }
    }

    private void showAds() {
        // Reads the same LEDGifBgFull values as loadAds; none or an unknown value shows nothing.
        if (this.prefs.getString("LEDGifBgFull", "none").equals("admob")) {
            this.adManager.postAdmobPreload();
        } else if (this.prefs.getString("LEDGifBgFull", "none").equals("adx")) {
            this.adManager.postAdxPreload();
        } else if (this.prefs.getString("LEDGifBgFull", "none").equals("ad-adx")) {
            // alternate between the two networks on each show
            if (this.prefs.getBoolean("LEDGifBgFullAds", true)) {
                this.prefsEditor.putBoolean("LEDGifBgFullAds", false);
                this.adManager.postAdmobPreload();
            } else {
                this.prefsEditor.putBoolean("LEDGifBgFullAds", true);
                this.adManager.postAdxPreload();
            }
            this.prefsEditor.commit();
            this.prefsEditor.apply();
        }
    }
}
