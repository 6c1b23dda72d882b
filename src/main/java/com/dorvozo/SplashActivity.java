/*
 * Launch screen that waits for app data to load, optionally shows an app-open ad, then opens the
 * first setup step not yet done and finishes. onCreate builds the preferences, the ad manager and
 * the navigation runnable, then calls loadData. The loadData callback preloads splash ads
 * according to the SplashAds preference and schedules the runnable, either after an app-open ad or
 * after a fixed delay. navigateNext picks the next screen by checking, in order: storage
 * permission, tutorial, copied data, language, keyboard enablement and user theme. Some of those
 * routes post a splash ad on fresh starts via proceedAfterAd. An OPEN_PLAY_STORE extra of "true"
 * opens the store page instead and skips the rest of this.
 */
package com.dorvozo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elrevex.ElreVexActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.AppState;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSEnableKeyboardActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSUserThemeActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.KeyboardMainActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.SelectAppLanguageActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.VisibilityListener;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ConnectivityHelper;

import androidx.annotation.Nullable;

import java.io.File;

import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;

public class SplashActivity extends Activity {
    public Handler handler;
    public Runnable splashRunnable;
    public AppPreferences configManager;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Intent extra key. Only the exact string "true" sends onCreate to the store listing.
     */
    public static final String OPEN_PLAY_STORE_KEY = "OPEN_PLAY_STORE";
    public AdManager adLoader;
    /**
     * Holds the name of the first TextStickerFonts asset, filled in onCreate. It stays empty if
     * listing the assets fails.
     */
    public String fontFileName = "";
    /**
     * Read from the isComeFresh extra, defaulting to true. When false, neither the app-open ad nor
     * the splash ad is shown.
     */
    public boolean isFreshStart = true;
    public FirebaseAnalytics analytics;

    @SuppressLint("SuspiciousIndentation")
    public final void showAppOpenAd() {
        // The app-open ad is tried only on a fresh start with a network and with both
        // isShowAppOpen and isAppOpenInSplash set; navigation then waits 4000 ms after the ad
        // completes. Each other case schedules navigation after 5500 ms.
        if (this.isFreshStart && ConnectivityHelper.getInstance(getApplicationContext()).isNetworkAvailable(getApplicationContext())) {
            if (this.prefs.getBoolean("isShowAppOpen", false) && this.prefs.getBoolean("isAppOpenInSplash", false)) {
                MyKeyboardApplication.mApp.showAdIfAvailable(this, new MyKeyboardApplication.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        SplashActivity.this.handler.postDelayed(SplashActivity.this.splashRunnable, 4000);
                    }
                });
            } else {
                this.handler.postDelayed(this.splashRunnable, 5500);
            }
        } else {
            this.handler.postDelayed(this.splashRunnable, 5500);
        }
    }

    public void loadData() {
        ((MyKeyboardApplication) getApplicationContext()).LoadData("" + getPackageName(), "", new VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean z) {
                // This callback ignores its boolean. A ForceUpdate flag shows the update dialog
                // first, but ads and navigation are still scheduled after it.
                if (SplashActivity.this.prefs.getBoolean("ForceUpdate", false)) {
                    NetworkUtils.showUpdateDialog(SplashActivity.this, SplashActivity.this.prefs, true);
                }
                // Splash ads are scheduled here and posted later by showSplashAd, so this call
                // must come before navigation can run.
                SplashActivity.this.loadSplashAds();
                SplashActivity.this.showAppOpenAd();
            }
        });
    }

    public final void navigateNext() {
        // Checks run in order and the first unmet one wins. For example, with permission granted
        // and the tutorial done but the font file absent, the screen goes to IOSCopyDataActivity.
        // Only the permission, tutorial, copy-data and main-screen routes call proceedAfterAd; the
        // language, enable-keyboard and user-theme routes post no splash ad.
        if (!KeyboardBackgrounds.hasStoragePermission(this)) {
            startActivity(new Intent(this, RenraRelActivity.class));
            this.proceedAfterAd();
        } else if (!this.prefs.getBoolean("isTutorialDone", false)) {
            startActivity(new Intent(this, ElreVexActivity.class));
            this.proceedAfterAd();
        } else if (!new File(AppPaths.getFontFolder(), this.fontFileName).exists() || AppPaths.getDataFolderPath() == null || !new File(AppPaths.getDataFolderPath()).exists()) {
            startActivity(new Intent(this, IOSCopyDataActivity.class));
            this.proceedAfterAd();
        } else if (!this.prefs.getBoolean(getResources().getString(R.string.isLanguageSet), false)) {
            startActivity(new Intent(this, SelectAppLanguageActivity.class).putExtra("isFromHome", false));
        } else if (!this.prefs.getBoolean("isEnableKeypad", false)) {
            Intent intent = new Intent(this, IOSEnableKeyboardActivity.class);
            intent.putExtra("isFromOther", true);
            startActivity(intent);
        } else if (this.prefs.getBoolean("IsShowPhotoSetOption", false) && !AppPaths.isUserThemeSet() && AppPaths.canShowUserTheme()) {
            startActivity(new Intent(this, IOSUserThemeActivity.class));
        } else {
            startActivity(new Intent(this, KeyboardMainActivity.class));
            this.proceedAfterAd();
        }
    }

    public final void loadSplashAds() {
        // SplashAds selects admob, adx, or both for ad-adx. Any other value, including the default
        // none, preloads nothing.
        if (this.prefs.getString("SplashAds", "none").equals("admob")) {
            this.adLoader.scheduleAdmobPreload(this, getApplicationContext());
        } else if (this.prefs.getString("SplashAds", "none").equals("adx")) {
            this.adLoader.scheduleAdxPreload(this, getApplicationContext());
        } else if (this.prefs.getString("SplashAds", "none").equals("ad-adx")) {
            this.adLoader.scheduleAdmobPreload(this, getApplicationContext());
            this.adLoader.scheduleAdxPreload(this, getApplicationContext());
        }
    }

    public final void logSelectContent(Context context) {
        try {
            this.analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("content_type", getClass().getName() + "");
            this.analytics.logEvent("select_content" + getClass().getSimpleName(), bundle);
        } catch (Exception unused) {
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        // Wraps the base context with the saved language so that resources load in that locale
        // from the start.
        super.attachBaseContext(LocaleHelper.applyLanguage(context, LocaleHelper.getLanguage(context)));
    }

    @Override
    public void onBackPressed() {
        try {
            // Cancels pending navigation so that leaving during the splash does not open the next
            // screen. The null guard covers the store-page path, where onCreate returns before
            // these fields are set.
            if (!(this.handler == null || this.splashRunnable == null)) {
                this.handler.removeCallbacks(this.splashRunnable);
            }
        } catch (Exception unused) {
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception unused) {
        }
        setContentView(R.layout.activity_splash);
        try {
            this.isFreshStart = getIntent().getBooleanExtra("isComeFresh", true);
        } catch (Exception unused2) {
            this.isFreshStart = true;
        }
        logSelectContent(this);
        SharedPreferences d = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.prefs = d;
        this.prefsEditor = d.edit();
        this.adLoader = new AdManager(getApplicationContext());
        this.configManager = new AppPreferences(getApplicationContext());
        new AppPaths(this);
        // commit writes the screen width synchronously rather than in the background as apply
        // would.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("screenWidth", KeyboardBackgrounds.getScreenWidth(this)).commit();
        if (Boolean.TRUE.toString().equals(getIntent().getStringExtra(OPEN_PLAY_STORE_KEY))) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
            // Returning here leaves handler and splashRunnable null, so navigation is never
            // scheduled on this path.
            return;
        }
        try {
            String[] list = getAssets().list("TextStickerFonts");
            File file = new File(list[0]);
            this.fontFileName = file.getName();
        } catch (Exception unused3) {
        }
        this.handler = new Handler();
        this.splashRunnable = new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.navigateNext();
                // Finishing right after starting the next screen keeps the splash off the back
                // stack.
                SplashActivity.this.finish();
            }
        };
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the flag cleared in onStart, defaulting to true when the preference is unset.
        AppState.loadOnResumeAppOpen = this.prefs.getBoolean("isLoadOnResumeAppOpen", true);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppState.loadOnResumeAppOpen = false;
    }

    public final void proceedAfterAd() {
        // Only fresh starts show a splash ad.
        if (this.isFreshStart) {
            showSplashAd();
        }
    }

    public final void showSplashAd() {
        if (this.prefs.getString("SplashAds", "none").equals("admob")) {
            this.adLoader.postAdmobPreload();
        } else if (this.prefs.getString("SplashAds", "none").equals("adx")) {
            this.adLoader.postAdxPreload();
        } else if (this.prefs.getString("SplashAds", "none").equals("ad-adx")) {
            // Alternate between the two networks on each launch
            if (this.prefs.getBoolean("SplashAdsShow", true)) {
                this.prefsEditor.putBoolean("SplashAdsShow", false);
                this.adLoader.postAdmobPreload();
            } else {
                this.prefsEditor.putBoolean("SplashAdsShow", true);
                this.adLoader.postAdxPreload();
            }
            // commit stores the toggle at once. For example, true becomes false after an AdMob
            // launch, so the next ad-adx launch posts AdX.
            this.prefsEditor.commit();
            this.prefsEditor.apply();
        }
    }
}
