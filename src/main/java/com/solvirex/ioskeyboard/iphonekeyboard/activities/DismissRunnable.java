/*
 * Runs the delayed steps that follow the discard choice: it reloads ads, advances the ad-provider
 * toggle, returns the theme editor to its main view, and then dismisses the dialog it was given.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.content.DialogInterface;

// Helper class to manage dismissing logic
public class DismissRunnable implements Runnable {
    private final IOSCustomActivity activity;
    private final DialogInterface dialog;

    public DismissRunnable(IOSCustomActivity activity, DialogInterface dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        activity.reloadAds(activity);
        activity.toggleAdsFor(activity);
        activity.refreshContent();
        dialog.dismiss();
    }
}
