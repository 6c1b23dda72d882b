/*
 * Shows an unlock prompt with preview images and up to three buttons, and ties the two reward
 * buttons to interstitial ads. The constructor reads the default shared preferences, creates the
 * ad helpers, schedules ad preloads from the "ThemeClickFull" setting and starts the image loads.
 * showDialog sizes and shows the Dialog and wires the buttons. Watch-ad and remove-ad clicks call
 * their listener, dismiss, then run checkAdFrequency, which may show an ad through showAd.
 * setTitle must be called before showDialog, and the listener for each shown button must be set
 * before it is clicked.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewBold;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewMainTitle;

import androidx.annotation.Nullable;

import java.io.File;

import androidx.core.content.ContextCompat;
import com.bumptech.glide.request.target.Target;

public class UnlockDialog {
    /**
     * Static, so the setter below changes it for every instance at once.
     */
    public static boolean adsDisabled = false;
    public Activity activity;
    public AdManager adManager;
    public AppPreferences adCounter;
    public CloseListener closeListener;
    public ImageView topImage;
    public boolean fromDrawable;
    public boolean dualImage;
    public Drawable drawable;
    public ImageView bottomImage;
    public IOSCustomTextViewMainTitle messageText;
    public int placeholderSize;
    public RelativeLayout removeAdButton;
    public RemoveAdListener removeAdListener;
    public View rootView;
    public String secondaryPath;
    public String primaryPath;
    /**
     * Editor kept for the life of the dialog; showAd writes the network alternation flag through
     * it.
     */
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public RelativeLayout closeButton;

    public String title;
    public IOSCustomTextViewMainTitle titleText;
    public View overlayView;
    public RelativeLayout watchAdButton;
    public WatchAdListener watchAdListener;

    public interface CloseListener {
        void onResult(UnlockDialog unlockDialog);
    }

    public interface RemoveAdListener {
        void onResult(UnlockDialog unlockDialog);
    }

    public interface WatchAdListener {
        void onResult(UnlockDialog unlockDialog);
    }

    public void setAdsDisabled(boolean disabled) {
        UnlockDialog.adsDisabled = disabled;
    }

    public void setWatchAdListener(WatchAdListener watchAdListener) {
        this.watchAdListener = watchAdListener;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setRemoveAdListener(RemoveAdListener removeAdListener) {
        this.removeAdListener = removeAdListener;
    }

    /**
     * Images load as in the file-based cases unless fromDrawable is set, in which case the
     * drawable goes into the top image; nothing loads when primaryPath is null.
     */
    public UnlockDialog(Activity activity, String primaryPath, String secondaryPath, boolean fromDrawable, boolean dualImage, int placeholderSize, Drawable drawable) {
        this.activity = activity;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        this.prefsEditor = this.prefs.edit();
        this.adManager = new AdManager(this.activity);
        this.adCounter = new AppPreferences(this.activity);
        // Runs only after prefs and adManager are assigned above, since it reads the one and calls
        // the other.
        requestAds();
        this.rootView = View.inflate(activity.getApplicationContext(), R.layout.dialog_unlock, null);
        this.topImage = this.rootView.findViewById(R.id.top_image);
        this.bottomImage = this.rootView.findViewById(R.id.bottom_image);
        this.titleText = this.rootView.findViewById(R.id.title_text);
        this.messageText = this.rootView.findViewById(R.id.message_text);
        this.watchAdButton = this.rootView.findViewById(R.id.watch_ad_btn);
        this.removeAdButton = this.rootView.findViewById(R.id.remove_ad_btn);
        this.closeButton = this.rootView.findViewById(R.id.close_btn);
        IOSCustomTextViewBold watchAdText = this.rootView.findViewById(R.id.watch_ad);
        IOSCustomTextViewBold removeAdText = this.rootView.findViewById(R.id.remove_ad);
        watchAdText.setText(activity.getResources().getString(R.string.ios_keyboard_ad));
        removeAdText.setText(activity.getResources().getString(R.string.ios_keyboard_go_ad));
        this.primaryPath = primaryPath;
        this.secondaryPath = secondaryPath;
        this.fromDrawable = fromDrawable;
        this.dualImage = dualImage;
        this.placeholderSize = placeholderSize;
        this.drawable = drawable;
        if (primaryPath != null) {
            if (!fromDrawable) {
                try {
                    // Dual mode loads primaryPath into the top image and secondaryPath into the
                    // bottom; a null secondaryPath makes new File throw, which the catch below
                    // swallows after the top request has started.
                    if (dualImage) {
                        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(activity).load(Uri.fromFile(new File(this.primaryPath))).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide apply the loaded image or the error
                                // to the target as usual.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                        })).placeholder(placeholderSize)).diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true)).into(this.topImage);
                        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(activity).load(Uri.fromFile(new File(this.secondaryPath))).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                        })).placeholder(placeholderSize)).diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true)).into(this.bottomImage);
                    } else if (primaryPath != null && primaryPath.equals("apk")) {
                        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(activity).load(drawable).placeholder(placeholderSize)).diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true)).into(this.topImage);
                    } else {
                        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(activity).load(Uri.fromFile(new File(this.primaryPath))).placeholder(placeholderSize)).diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true)).into(this.topImage);
                    }
                } catch (Exception ignored) {
                }
            } else {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(activity).load(drawable).placeholder(placeholderSize)).diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true)).into(this.topImage);
            }
        }
    }

    public final void checkAdFrequency() {
        // Shows an ad when the running total is a multiple of the click count, then increments:
        // with a count of 3, totals 0, 3 and 6 show one, while 1, 2, 4 and 5 do not. A click count
        // of 0 makes the modulo throw ArithmeticException.
        if (this.adCounter.getTotalClickCount() % this.adCounter.getClickCount() == 0) {
            showAd();
        }
        this.adCounter.incrementTotalClickCount();
    }

    public final void showAd() {
        // The "ThemeClickFull" value chooses the network; any value other than the three handled
        // here, including the default "none", shows nothing.
        if (this.prefs.getString("ThemeClickFull", "none").equals("admob")) {
            this.adManager.postAdmobPreload();
        } else if (this.prefs.getString("ThemeClickFull", "none").equals("adx")) {
            this.adManager.postAdxPreload();
        } else if (this.prefs.getString("ThemeClickFull", "none").equals("ad-adx")) {
            // Alternates between the two networks on each call
            if (this.prefs.getBoolean("ThemeClickFullAds", true)) {
                this.prefsEditor.putBoolean("ThemeClickFullAds", false);
                this.adManager.postAdmobPreload();
            } else {
                this.prefsEditor.putBoolean("ThemeClickFullAds", true);
                this.adManager.postAdxPreload();
            }
            this.prefsEditor.commit();
            this.prefsEditor.apply();
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Mirrors showAd's choice of network, but for "ad-adx" schedules both preloads, because showAd
     * may pick either one depending on the stored flag.
     */
    public final void requestAds() {
        if (this.prefs.getString("ThemeClickFull", "none").equals("admob")) {
            this.adManager.scheduleAdmobPreload(this.activity, this.activity);
        } else if (this.prefs.getString("ThemeClickFull", "none").equals("adx")) {
            this.adManager.scheduleAdxPreload(this.activity, this.activity);
        } else if (this.prefs.getString("ThemeClickFull", "none").equals("ad-adx")) {
            this.adManager.scheduleAdmobPreload(this.activity, this.activity);
            this.adManager.scheduleAdxPreload(this.activity, this.activity);
        }
    }

    /**
     * hideWatchAd hides the watch-ad button and showRemoveAd shows the remove-ad button, while the
     * close button is always wired. Any exception while building or showing is swallowed and
     * reported through the watch-ad listener.
     */
    public void showDialog(boolean hideWatchAd, boolean showRemoveAd) {
        try {
            final Dialog dialog = new Dialog(this.activity);
            dialog.setContentView(this.rootView);
            this.titleText.setText(this.title);
            // The message is fixed from two string resources; the caller controls only the title.
            this.messageText.setText(this.activity.getResources().getString(R.string.ios_keyboard_by) + this.activity.getResources().getString(R.string.ios_keyboard_overseas));
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int heightPixels = displayMetrics.heightPixels;
            int widthPixels = displayMetrics.widthPixels;
            // Sized to 70% of screen height and 83% of width, so a 1080 x 2000 display gives an
            // 896 x 1400 dialog, centred.
            attributes.height = (int) (heightPixels * 0.7d);
            attributes.width = (int) (widthPixels * 0.83d);
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
            window.setBackgroundDrawable(ContextCompat.getDrawable(this.activity, R.drawable.bg));
            dialog.show();
            // Outside touches leave the dialog open; it closes through its buttons or, since the
            // Dialog is still cancelable, the back key.
            dialog.setCanceledOnTouchOutside(false);
            if (!hideWatchAd) {
                this.watchAdButton.setVisibility(View.VISIBLE);
                this.watchAdButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener runs before dismiss and the ad check after it, so any ad
                        // shown follows the dialog closing.
                        UnlockDialog.this.watchAdListener.onResult(UnlockDialog.this);
                        dialog.dismiss();
                        UnlockDialog.this.checkAdFrequency();
                    }
                });
            } else {
                this.watchAdButton.setVisibility(View.GONE);
            }
            if (showRemoveAd) {
                this.removeAdButton.setVisibility(View.VISIBLE);
                this.removeAdButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same order as the watch-ad click: listener, dismiss, then the shared
                        // ad-frequency count.
                        UnlockDialog.this.removeAdListener.onResult(UnlockDialog.this);
                        dialog.dismiss();
                        UnlockDialog.this.checkAdFrequency();
                    }
                });
            } else {
                this.removeAdButton.setVisibility(View.GONE);
            }
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing skips checkAdFrequency, so it neither counts toward nor triggers an
                    // ad.
                    UnlockDialog.this.closeListener.onResult(UnlockDialog.this);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ignored) {
            // Reached for any exception above, even after the dialog was shown, and hands control
            // to the watch-ad listener with no ad check.
            this.watchAdListener.onResult(this);
        }
    }
}
