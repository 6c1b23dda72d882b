/*
 * Full-screen callback attached to each AdMob interstitial from the guarded load; it resets the
 * shared static flags, sets AppState.adClosed, and after dismissal starts the next guarded load.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AdmobInterstitialContentCallback extends FullScreenContentCallback {
    public final AdmobInterstitialLoadCallback loadCallback;

    public AdmobInterstitialContentCallback(final AdmobInterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        AdManager.admobInterstitialLoading = false;
        AdManager.admobInterstitialRetry = false;
        AppState.adClosed = true;
        // Loading was reset just above, so this call gets past the in-flight guard.
        loadCallback.manager.loadAdmobInterstitial(loadCallback.context);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        AdManager.admobInterstitialLoading = false;
        AppState.adClosed = true;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        // Showing frees the loading slot while the ad is still on screen.
        AdManager.admobInterstitialLoading = false;
        AppState.adClosed = false;
    }
}
