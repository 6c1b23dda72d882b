/*
 * Runnable built by scheduleAdmobPreload when isAdmobPreLoad is true; when posted it hands
 * AdmobPreloadStep to runOnUiThread, which calls showAdmobInterstitial.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import android.app.Activity;
import android.content.Context;

public class AdmobPreloadRunner implements Runnable {
    public final AdManager manager;
    public final Activity activity;
    public final Context context;

    public AdmobPreloadRunner(final AdManager manager, final Activity activity, final Context context) {
        this.manager = manager;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new AdmobPreloadStep(this));
    }
}
