/*
 * Runnable that, when run, calls finishTask on the stored IOSUserThemeActivity first and then
 * dismisses the stored dialog.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.content.DialogInterface;

public class DismissDialogTask implements Runnable {

    public final IOSUserThemeActivity activity;
    public final DialogInterface dialog;

    public DismissDialogTask(IOSUserThemeActivity activity, DialogInterface dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        activity.finishTask();
        dialog.dismiss();
    }

}
