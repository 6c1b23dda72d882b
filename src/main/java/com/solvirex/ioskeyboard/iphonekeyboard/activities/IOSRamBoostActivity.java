/*
 * Runs a memory cleanup screen. At creation it records available memory, asks a helper to kill
 * background apps, and waits for the boost Lottie animation to end before showing results. At the
 * end of the animation it reveals the content layout, shows current available and total memory,
 * and counts up to the change in available memory since the snapshot. The boost button reruns the
 * whole sequence by relaunching this activity, and back returns to the keyboard main screen.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCounterTextView;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewMainTitle;

import java.text.DecimalFormat;

import app.base.BaseActivity2;
import app.zallerio.ActivityUtils;
import app.zallerio.BackgroundAppKiller;
import app.zallerio.LocaleHelper;
import app.zallerio.MemoryUtils;

public class IOSRamBoostActivity extends BaseActivity2 {
    public RelativeLayout contentLayout;
    public IOSCounterTextView counterText;
    public LottieAnimationView iosBoostAnimationView;
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Snapshot taken in startBoost before background apps are killed; when it is null the
     * freed-memory counter is hidden.
     */
    public ActivityManager.MemoryInfo memoryInfoBeforeClean;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public TextView textValueMemory;
    public IOSCustomTextViewMainTitle textView_main_title;

    /**
     * The event name ends with the simple class name. Any exception is swallowed, so an analytics
     * failure cannot stop onCreate.
     */
    private void logSelectContent(Context context) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            this.mFirebaseAnalytics = firebaseAnalytics;
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "" + getClass().getName());
            this.mFirebaseAnalytics.logEvent("select_content" + getClass().getSimpleName(), bundle);
        } catch (Exception unused) {
        }
    }

    /**
     * All view fields must already be bound, as onCreate does before calling this. Only the end
     * listener is added here; the results are filled in when the animation finishes.
     */
    public void startBoost() {
        this.memoryInfoBeforeClean = MemoryUtils.getMemoryInfo(this);
        BackgroundAppKiller.killBackgroundApps(this, null);
        this.iosBoostAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            @SuppressLint({"WrongConstant"})
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // The animation can end after the activity is finishing or destroyed, so view
                // updates are skipped then.
                if (ActivityUtils.isActivityAlive(IOSRamBoostActivity.this)) {
                    IOSRamBoostActivity.this.contentLayout.setVisibility(View.VISIBLE);
                    IOSRamBoostActivity.this.iosBoostAnimationView.setVisibility(View.GONE);
                    ActivityManager.MemoryInfo memoryInfo = MemoryUtils.getMemoryInfo(IOSRamBoostActivity.this);
                    if (memoryInfo != null) {
                        String format = MemoryUtils.formatBytes(memoryInfo.availMem).format(" ");
                        String format2 = MemoryUtils.formatBytes(memoryInfo.totalMem).format(" ");
                        IOSRamBoostActivity.this.textValueMemory.setText(format);
                        IOSRamBoostActivity.this.textView_main_title.setText(format2);
                        IOSRamBoostActivity iOSRamBoostActivity = IOSRamBoostActivity.this;
                        ActivityManager.MemoryInfo memoryInfo2 = iOSRamBoostActivity.memoryInfoBeforeClean;
                        if (memoryInfo2 != null) {
                            // Count up to the amount of memory freed by the cleanup
                            MemoryUtils.MemorySize formatBytes = MemoryUtils.formatBytes(memoryInfo.availMem - memoryInfo2.availMem);
                            // The signed difference is formatted first, so the unit matches its
                            // size. Math.abs turns a drop in available memory into a positive
                            // target: a value of -120 animates the counter from 0 to 120 over 2000
                            // ms.
                            float abs = Math.abs((float) formatBytes.value);
                            IOSRamBoostActivity.this.counterText.setSuffix(" " + formatBytes.unit);
                            IOSRamBoostActivity.this.counterText.animateCount(2000L, 0.0f, abs);
                        } else {
                            // Without a before-snapshot no difference can be computed, so only the
                            // counter is hidden while the current figures stay shown.
                            iOSRamBoostActivity.counterText.setVisibility(View.GONE);
                        }
                    } else {
                        // Without current memory info all three readouts are hidden, leaving the
                        // revealed content layout without numbers.
                        IOSRamBoostActivity.this.textValueMemory.setVisibility(View.GONE);
                        IOSRamBoostActivity.this.textView_main_title.setVisibility(View.GONE);
                        IOSRamBoostActivity.this.counterText.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, KeyboardMainActivity.class);
        // CLEAR_TOP returns to an existing main activity by clearing the activities above it.
        // finish then removes this screen even if no main activity was in the stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // The call can throw on some platform versions, and a failure
            // only leaves the default orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception unused) {
        }
        setContentView(R.layout.ios_activity_rambooster);
        logSelectContent(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.prefs = prefs;
        this.prefsEditor = prefs.edit();
        this.iosBoostAnimationView = findViewById(R.id.iosBoostAnimationView);
        this.contentLayout = findViewById(R.id.contentLayout);
        this.counterText = findViewById(R.id.counterText);
        this.textValueMemory = findViewById(R.id.textValueMemory);
        this.textView_main_title = findViewById(R.id.textView_main_title);
        // Two decimal places, so a target of 120 is shown as 120.00 followed by the unit suffix.
        this.counterText.setDecimalFormat(new DecimalFormat("0.00"));
        ((ImageView) findViewById(R.id.buttonBack_info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IOSRamBoostActivity.this.onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonBoost)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing and then relaunching runs onCreate again, which takes a new
                // before-snapshot and starts a fresh boost.
                IOSRamBoostActivity.this.finish();
                Intent intent = new Intent(IOSRamBoostActivity.this, IOSRamBoostActivity.class);
                IOSRamBoostActivity.this.startActivity(intent);
            }
        });
        // Called last, because startBoost and its listener use the views bound above.
        startBoost();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The locale is reapplied on every resume. Any exception is ignored so the screen
            // still resumes.
            LocaleHelper.applyLocale(this);
        } catch (Exception unused) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
