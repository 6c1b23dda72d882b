/*
 * Loads and shows full-screen app open ads from the Google Mobile Ads SDK for the keyboard app.
 * The constructor hooks the manager into activity callbacks, which keep the most recently started
 * or resumed activity in activity. It also hooks into the process lifecycle, whose ON_START event
 * makes onStart show a cached ad or load one. A single cached ad lives in appOpenAd: loads fill
 * it, and every full-screen callback here clears it after dismissal or a failed show. isShowingAd
 * is static and checked before a cached ad is shown; onStart, showAdWithCallback and showAdOrLoad
 * also check the "isShowAppOpen" preference.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    public static final String TAG = "AppOpenManager";
    /**
     * The one cached ad; null means nothing is ready. Show callbacks null it after use so the next
     * loadAd call is not skipped.
     */
    public AppOpenAd appOpenAd = null;
    /**
     * Replaced by loadAd and showAdOrLoad before each load. The queued load runnable reads it
     * through getLoadCallback when it runs, so whichever callback is in place at that moment gets
     * the result.
     */
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public final Application application;
    /**
     * Last activity that was started or resumed, and null after any activity is destroyed. loadAd,
     * showAd and the loaded-ad path of showAdOrLoad use it.
     */
    public Activity activity;
    /**
     * Static, so it is shared by every instance. It is true from onAdShowedFullScreenContent until
     * the ad is dismissed.
     */
    public static boolean isShowingAd = false;
    /**
     * Epoch milliseconds of the last load finished through showAdOrLoad. It stays 0 until then,
     * which isLoadTimeWithin treats as far in the past.
     */
    public long loadTime = 0;
    public SharedPreferences preferences;
    public AppPreferences appPreferences;

    /**
     * The activity callbacks keep the activity field current. The process lifecycle observer
     * delivers ON_START when the app as a whole comes to the foreground.
     */
    public AppOpenManager(MyKeyboardApplication myApplication) {
        this.application = myApplication;
        preferences = PreferenceManager.getDefaultSharedPreferences(myApplication);
        appPreferences = new AppPreferences(myApplication);
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Returns at once while an ad is cached. Otherwise it installs a callback that only caches the
     * loaded ad and starts the load on the tracked activity's UI thread. With no tracked activity
     * no load starts, although loadCallback is still replaced.
     */
    public void loadAd(boolean isFirstShow) {
        if (isAdAvailable()) return;
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                AppOpenManager.this.appOpenAd = ad;
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) { }
        };
        AdRequest request = getAdRequest();
        // Copied to a local so the null check and the runOnUiThread call use the same activity
        // even if the field changes in between.
        Activity currentActivity = activity;
        if (currentActivity != null) {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The ad unit id comes from the "AdmobOpen" preference, falling back to the
                    // admob_appopen string resource when that key is absent.
                    AppOpenAd.load(getApplication(), preferences.getString("AdmobOpen", getApplication().getResources().getString(R.string.admob_appopen)) , request,
                            getLoadCallback());
                }
            });
        }
    }
    /**
     * A fresh request with no extra targeting, built for each load.
     */
    public final AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }
    private Application getApplication() {
        return application;
    }
    private  AppOpenAd.AppOpenAdLoadCallback getLoadCallback() {
        return loadCallback;
    }
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }
    /**
     * Acts only when MyKeyboardApplication.appOpen equals "Google", ignoring case. In that case it
     * requests a load if an ad is already on screen or none is cached.
     */
    public void showAdIfAvailable() {
        if (MyKeyboardApplication.appOpen.equalsIgnoreCase("Google")) {
            if (isShowingAd || !isAdAvailable()) {
                loadAd(false);
                return;
            }
            else {
                if (MyKeyboardApplication.isShowingAppOpen){

                }
            }
        }
        else {
            return;
        }

    }
    /**
     * Shows the cached ad on the tracked activity, or asks for a load when an ad is on screen or
     * none is cached. The callback set here drops the spent ad and reloads after dismissal or a
     * failed show, so a later foregrounding can find an ad ready.
     */
    public void showAd() {
        if (isShowingAd || !isAdAvailable()) {

            Log.d(TAG, "Can not show ad.");
            loadAd(false);
            return;
        }
        Log.d(TAG, "Will show ad.");
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Cleared before reloading because loadAd returns early while appOpenAd is
                        // non-null.
                        AppOpenManager.this.appOpenAd = null;
                        isShowingAd = false;
                        loadAd(false);
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d(TAG, "Error display show ad." + adError.getMessage());
                        // Dropped for the same reason: with the failed ad still cached, loadAd
                        // would skip the reload.
                        AppOpenManager.this.appOpenAd = null;
                        loadAd(false);
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                    }
                };
        Log.d(TAG, String.valueOf(activity));
        // The callback must be attached before show so that the shown and dismissed events reach
        // it.
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        // activity must be non-null here; onStart checks this before calling showAd.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appOpenAd.show(activity);
            }
        });

    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d("Data", "onActivityCreated: ====> create");
    }
    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d("Data", "onActivityCreated: ====> destroy");
        this.activity = null;
    }
    @Override
    public void onActivityPaused(Activity activity) {
        Log.d("Data", "onActivityCreated: ====> pause");
    }
    @Override
    public void onActivityResumed(Activity activity) {
        Log.d("Data", "onActivityCreated: ====> resume");
        this.activity = activity;
    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        Log.d("Data", "onActivityCreated: ====> save");

    }
    @Override
    public void onActivityStarted(Activity activity) {

        Log.d("Data", "onActivityCreated: ====> started");
        this.activity = activity;

    }
    @Override
    public void onActivityStopped(Activity activity) {
        Log.d("Data", "onActivityCreated: ====> stopped");
    }
    /**
     * Runs once per return of the whole app to the foreground, not once per activity. It shows an
     * ad only when the preference is on, ads are not removed, AppState.appOpenEnabled is true, an
     * activity is tracked and AppState.showAppOpenOnStart() returns true. showAppOpenOnStart is
     * called only when an activity is tracked. If either of those last two checks fails it loads
     * instead; if an earlier check fails it only logs.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (preferences.getBoolean("isShowAppOpen",false)){
            if(!appPreferences.isRemoveAds()){
                if (AppState.appOpenEnabled){
                    if (activity != null && AppState.showAppOpenOnStart()){
                        showAd();
                    }
                    else {
                        loadAd(true);
                    }
                }
            }
        }
        Log.d(TAG, "onStart");
    }

    /**
     * Returns without calling the listener when the "isShowAppOpen" preference is off or appOpen
     * is not "Google", so callers get onComplete only past those checks. With no cached ad, or one
     * already showing, it completes at once. Unlike showAd, dismissal here does not start a new
     * load.
     */
    public void showAdWithCallback(final Activity activity, final MyKeyboardApplication.OnCompleteListener listener) {
        if (!preferences.getBoolean("isShowAppOpen",false)) {
            return;
        }
        if (!MyKeyboardApplication.appOpen.equalsIgnoreCase("Google")) {
            return;
        }
        if (isShowingAd || !isAdAvailable()) {
            listener.onComplete();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;
                listener.onComplete();
            }
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError ) {
                appOpenAd = null;
                listener.onComplete();
            }
            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }
        });

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shown on the activity passed in, not on the tracked one.
                appOpenAd.show(activity);
            }
        });

    }

    /**
     * Each path leads to listener.onComplete: after dismissal, after a failed show, after a failed
     * load, or at once when the preference is off or ads are removed.
     */
    public void showAdOrLoad(final Activity activity, final MyKeyboardApplication.OnCompleteListener listener) {
        // No ad ready to show: load one and show it as soon as it arrives
        if ((isShowingAd || !isAdAvailable()) && preferences.getBoolean("isShowAppOpen",false) && !appPreferences.isRemoveAds()) {
            // Must be assigned before the load runnable is queued, because that runnable fetches
            // the callback through getLoadCallback.
            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    appOpenAd = ad;
                    // Only this path records loadTime; the callback in loadAd does not.
                    loadTime = (new Date()).getTime();

                    appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {

                            appOpenAd = null;
                            isShowingAd = false;
                            // Starts loading a replacement before handing control back to the
                            // listener.
                            loadAd(false);
                            listener.onComplete();
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError ) {
                            appOpenAd = null;
                            listener.onComplete();
                        }
                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    });
                    // Shows on the tracked activity, or on the activity parameter when none is tracked.
                    final Activity target = AppOpenManager.this.activity != null ? AppOpenManager.this.activity : activity;
                    target.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appOpenAd.show(target);
                        }
                    });
                }
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed load just completes the flow, and appOpenAd stays null.
                    listener.onComplete();
                }
            };
            // The load runs on the passed activity's UI thread, so it does not depend on a tracked
            // activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    AppOpenAd.load(getApplication(), preferences.getString("AdmobOpen", getApplication().getResources().getString(R.string.admob_appopen)) , getAdRequest(),
                            getLoadCallback());
                }
            });
        }
        else {
            // With the preference on and ads not removed, reaching this branch means the first
            // condition's first part was false. So an ad is cached, none is showing, and appOpenAd
            // is non-null below.
            if(preferences.getBoolean("isShowAppOpen", false)){
                if(!appPreferences.isRemoveAds()){
                    appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            appOpenAd = null;
                            isShowingAd = false;
                            loadAd(false);
                            listener.onComplete();
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError ) {
                            appOpenAd = null;
                            listener.onComplete();
                        }
                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    });
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appOpenAd.show(activity);
                        }
                    });
                }
                else {
                    listener.onComplete();
                }
            }
            else {
                listener.onComplete();
            }

        }
    }

    /**
     * Compares the age of loadTime against whole hours. Example: an ad loaded 3 hours ago is
     * 10,800,000 ms old, which is under 4 × 3,600,000 = 14,400,000, so numHours 4 returns true.
     * With loadTime still 0, the age is the current epoch time, and the result is false for any
     * realistic numHours.
     */
    public final boolean isLoadTimeWithin(long numHours) {
        final long MILLISECONDS_PER_HOUR = 3600000;
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = MILLISECONDS_PER_HOUR;
        return dateDifference < (numMilliSecondsPerHour * numHours);
    }
}
