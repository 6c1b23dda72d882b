/*
 * Shows a guide dialog chosen by the "guide_type" intent extra, then ends this activity once that
 * dialog is dismissed, whether by a touch or by the 4000 ms timer started after show().
 */
package com.android.inputmethod.latin.setup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

public class GuideActivity extends Activity {

    GuideDialogEnable guideDialog;
    /**
     * Holds the "guide_type" extra, which is 100 when absent; GuideDialogEnable uses one layout
     * for 100 and another for any other value.
     */
    int type;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // A failure to lock the orientation is swallowed, so the guide still appears.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception unused) {
        }
        type = getIntent().getIntExtra("guide_type", 100);
        setContentView(2131624028);
        guideDialog = new GuideDialogEnable(this, type);
        guideDialog.setCanceledOnTouchOutside(true);
        guideDialog.setCancelable(true);
        guideDialog.setAnimationEnable(true);
        // Dismissing the dialog by any route finishes this activity.
        guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        guideDialog.show();
        // Close the guide automatically after a few seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                guideDialog.dismiss();
            }
        }, 4000);
    }
}
