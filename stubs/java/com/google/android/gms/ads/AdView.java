/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which the registry does not serve in a
 * usable form. Only the members the app calls. Every ad load fails as "no fill" (onAdFailedToLoad with a
 * LoadAdError, code AdRequest.ERROR_CODE_NO_FILL), posted to the main looper as the SDK does; ad views are
 * plain views.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner view: a plain FrameLayout whose loads fail as no fill. */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /**
     * With no ad size or ad unit ID set, this still just fails as no fill; the SDK throws
     * IllegalStateException in that case.
     */
    public void loadAd(AdRequest request) {
        final AdListener listener = adListener;
        LoadAdError.post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adListener = null;
    }
}
