/*
 * Load callback for the guarded AdX interstitial request: success stores the ad in
 * AdManager.adxInterstitialAd with an AdxInterstitialContentCallback; failure clears the ad, frees
 * the loading slot and sets retry.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import androidx.annotation.NonNull;

public class AdxInterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final AdManager manager;
    public final Context context;

    public AdxInterstitialLoadCallback(final AdManager manager, final Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        AdManager.adxInterstitialAd = interstitialAd;
        AdManager.adxInterstitialAd.setFullScreenContentCallback(new AdxInterstitialContentCallback(this));
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AdManager.adxInterstitialAd = null;
        AdManager.adxInterstitialLoading = false;
        // scheduleAdxPreload's preload branch checks this flag and starts a fresh guarded load.
        AdManager.adxInterstitialRetry = true;
    }
}
