/*
 * Load callback for the guarded AdMob interstitial request: success stores the ad in the shared
 * static field with a content callback, failure clears the field and marks the load for retry.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import androidx.annotation.NonNull;

public class AdmobInterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final AdManager manager;
    public final Context context;

    public AdmobInterstitialLoadCallback(final AdManager manager, final Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        AdManager.admobInterstitialAd = interstitialAd;
        // The content callback keeps this object to reach the manager and context for its reload
        // after dismissal.
        AdManager.admobInterstitialAd.setFullScreenContentCallback(new AdmobInterstitialContentCallback(this));
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AdManager.admobInterstitialAd = null;
        AdManager.admobInterstitialLoading = false;
        // scheduleAdmobPreload's preload branch checks this flag to start a fresh guarded load.
        AdManager.admobInterstitialRetry = true;
    }
}
