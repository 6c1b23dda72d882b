/*
 * AdX counterpart of AdmobPreloadRunner: built by scheduleAdxPreload when isAdxPreLoad is true, it
 * runs AdxPreloadStep on the UI thread.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import android.app.Activity;
import android.content.Context;

public class AdxPreloadRunner implements Runnable {
    public final AdManager manager;
    public final Activity activity;
    public final Context context;

    public AdxPreloadRunner(final AdManager manager, final Activity activity, final Context context) {
        this.manager = manager;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new AdxPreloadStep(this));
    }
}
