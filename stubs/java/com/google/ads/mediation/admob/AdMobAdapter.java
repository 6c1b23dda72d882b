/*
 * Stand-in for the AdMob mediation adapter class of the Google Mobile Ads SDK (not served). The app uses the
 * class only as the key of its network extras bundle (collapsible banners).
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
