/*
 * AdX counterpart of AdmobFallbackRunner: built by scheduleAdxPreload when isAdxPreLoad is false,
 * it runs AdxFallbackStep on the UI thread.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import android.app.Activity;
import android.content.Context;

public class AdxFallbackRunner implements Runnable {
    public final AdManager manager;
    public final Activity activity;
    public final Context context;

    public AdxFallbackRunner(final AdManager manager, final Activity activity, final Context context) {
        this.manager = manager;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new AdxFallbackStep(this));
    }
}
