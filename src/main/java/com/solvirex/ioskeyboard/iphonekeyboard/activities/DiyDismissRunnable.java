/*
 * Holds the delayed action for the DIY editor's dialog. It reloads and toggles ads through the
 * activity's reloadAds and toggleAdsFor, calls exitToKeyboard on the activity, and finally
 * dismisses the given dialog.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.content.DialogInterface;

// Helper class to encapsulate the logic for dismissing the dialog
public class DiyDismissRunnable implements Runnable {
    private final IOSDiyActivity activity;
    private final DialogInterface dialog;

    public DiyDismissRunnable(IOSDiyActivity activity, DialogInterface dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        activity.reloadAds(activity);
        activity.toggleAdsFor(activity);
        activity.exitToKeyboard();
        dialog.dismiss();
    }
}
