/*
 * Runs a boost screen. onCreate binds the views and calls startBoost, which reads memory info,
 * asks BackgroundAppKiller to kill background apps, and waits for the boost animation to end. When
 * it ends, the scanning, pulse and boost animations are hidden and the result layout shows a
 * counter animated to a random whole number between 3 and 12. Retry restarts the screen as a new
 * instance, and back returns to KeyboardMainActivity.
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

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCounterTextView;

import java.text.DecimalFormat;

import app.zallerio.ActivityUtils;
import app.zallerio.LocaleHelper;
import app.zallerio.MemoryUtils;
import app.zallerio.BackgroundAppKiller;
import app.zallerio.RandomUtils;

import app.base.BaseActivity2;

public class IOSBatteryBoostActivity extends BaseActivity2 {
    public IOSCounterTextView counterView;

    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Filled by startBoost from MemoryUtils before the background apps are killed.
     */
    public ActivityManager.MemoryInfo memoryInfo;
    public LottieAnimationView boostAnimation;
    public LottieAnimationView scanAnimation;
    public LottieAnimationView pulseAnimation;
    public ImageView retryButton;
    public RelativeLayout resultLayout;


    /**
     * The event name is "select_content" followed by the simple class name. Failures are swallowed
     * so logging cannot stop onCreate.
     */
    private void logContentSelect(Context context) {
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle params = new Bundle();
            params.putString("content_type", "" + getClass().getName());
            firebaseAnalytics.logEvent("select_content" + getClass().getSimpleName(), params);
        } catch (Exception e) {
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The saved language is applied before super receives the context, so the layout's strings
        // load in that language.
        Context context = LocaleHelper.setLocale(newBase, LocaleHelper.getSavedLanguage(newBase));
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The orientation request is wrapped so that any exception it throws cannot abort onCreate
        // before the layout is set.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_ios_battery_boost);
        logContentSelect(this);
        preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferencesEditor = preferences.edit();
        counterView = findViewById(R.id.counter_view);
        boostAnimation = findViewById(R.id.boost_animation);
        scanAnimation = findViewById(R.id.scanning_animation);
        pulseAnimation = findViewById(R.id.pulse_animation);
        // Pattern "0" shows whole numbers only, matching the integer target set in startBoost.
        counterView.setDecimalFormat(new DecimalFormat("0"));
        retryButton = findViewById(R.id.retry_button);
        resultLayout = findViewById(R.id.result_layout);
        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Finishes this instance and starts a fresh one, so the whole boost sequence runs again
        // from onCreate.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent intent = new Intent(IOSBatteryBoostActivity.this, IOSBatteryBoostActivity.class);
                startActivity(intent);
            }
        });
        // Runs last, after every view it touches has been bound.
        startBoost();
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            LocaleHelper.applyLocale(IOSBatteryBoostActivity.this);
        } catch (Exception e) {
        }
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Apps are killed right away, while the result waits for the boost animation's end callback.
     * Each call adds another listener, so calling it twice on one instance would run the result
     * step twice.
     */
    public void startBoost() {
        memoryInfo = MemoryUtils.getMemoryInfo(IOSBatteryBoostActivity.this);
        BackgroundAppKiller.killBackgroundApps(IOSBatteryBoostActivity.this, null);
        // When the boost animation ends, show the result with a counter animation
        boostAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @SuppressLint("WrongConstant")
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The animation can end after the screen has been closed, so views are only
                // changed while the activity is still alive.
                if (ActivityUtils.isActivityAlive(IOSBatteryBoostActivity.this)) {
                    resultLayout.setVisibility(View.VISIBLE);
                    boostAnimation.setVisibility(View.GONE);
                    scanAnimation.setVisibility(View.GONE);
                    pulseAnimation.setVisibility(View.GONE);
                    // The number shown is picked by RandomUtils from the range 3 to 12 with the
                    // base activity's random source, and it is not derived from memoryInfo.
                    int i = RandomUtils.randomBetween(getRandom(), 3, 12);
                    // The counter animates to the chosen value over 2000 ms.
                    counterView.animateTo(2000L, i);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back always opens KeyboardMainActivity with NEW_TASK and CLEAR_TOP, then finishes, instead
     * of returning to whatever screen came before.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(IOSBatteryBoostActivity.this, KeyboardMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
