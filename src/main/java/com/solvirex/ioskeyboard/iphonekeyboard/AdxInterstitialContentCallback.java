/*
 * Full-screen callback for each AdX interstitial from the guarded load: it resets the static AdX
 * flags, sets AppState.adClosed, and after dismissal starts the next guarded AdX load.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AdxInterstitialContentCallback extends FullScreenContentCallback {
    public final AdxInterstitialLoadCallback loadCallback;

    public AdxInterstitialContentCallback(final AdxInterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        AdManager.adxInterstitialLoading = false;
        AdManager.adxInterstitialRetry = false;
        AppState.adClosed = true;
        // adxInterstitialLoading was reset above, so loadAdxInterstitial gets past its in-flight
        // check.
        loadCallback.manager.loadAdxInterstitial(loadCallback.context);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        AdManager.adxInterstitialLoading = false;
        AppState.adClosed = true;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        // Showing frees the loading slot while the ad is still on screen.
        AdManager.adxInterstitialLoading = false;
        AppState.adClosed = false;
    }
}
