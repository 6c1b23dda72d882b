/*
 * Runnable built by scheduleAdmobPreload when isAdmobPreLoad is false; when posted it hands
 * AdmobFallbackStep to runOnUiThread, which shows the stored AdMob interstitial without touching
 * flags.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import android.app.Activity;
import android.content.Context;

public class AdmobFallbackRunner implements Runnable {
    public final AdManager manager;
    public final Activity activity;
    public final Context context;

    public AdmobFallbackRunner(final AdManager manager, final Activity activity, final Context context) {
        this.manager = manager;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new AdmobFallbackStep(this));
    }
}
