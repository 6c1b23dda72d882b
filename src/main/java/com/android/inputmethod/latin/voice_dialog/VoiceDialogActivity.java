/*
 * Shows a voice dialog in a full-screen window that closes on touch or after 4000 ms, and finishes
 * the activity when it is dismissed. While the activity lives, AppState.isLoadOnResume is held
 * false. onStart clears it, and onDestroy restores it from the "isLoadOnResumeAppOpen" preference,
 * which is true when unset.
 */
package com.android.inputmethod.latin.voice_dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.preference.PreferenceManager;

import com.solvirex.ioskeyboard.iphonekeyboard.AppState;

public class VoiceDialogActivity extends Activity {
    SharedPreferences prefs;
    VoiceDialogEnable voiceDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131624028);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception unused) {
        }
        // Loaded here because onDestroy needs it to restore the flag.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        voiceDialog = new VoiceDialogEnable(this);
        voiceDialog.setCanceledOnTouchOutside(true);
        voiceDialog.setCancelable(true);
        voiceDialog.setAnimationEnable(true);
        // Each dismissal, whether by touch, outside tap or the timer, finishes the activity.
        voiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        voiceDialog.show();
        // Close the dialog automatically after a few seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                voiceDialog.dismiss();
            }
        }, 4000);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared on every start, so the flag stays false across restarts as well.
        AppState.isLoadOnResume = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppState.isLoadOnResume = prefs.getBoolean("isLoadOnResumeAppOpen", true);
    }
}
