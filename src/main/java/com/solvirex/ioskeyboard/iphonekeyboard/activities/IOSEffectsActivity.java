/*
 * Shows eight image buttons that each open a different screen, and counts those opens to decide
 * when to request full-screen ads. onCreate sets up the preferences, the ad helper and the click
 * counter before bindViews attaches the listeners, because every click path ends in maybeShowAds,
 * which reads all three. maybeShowAds fires on every Nth counted action. It calls
 * showFullAdsAdmobOrAdx and then toggleFullAds, and both branch on the stored "FunctionClickFull"
 * value. The back arrow and the system back press share onBackPressed, which may also count as a
 * click before the activity finishes.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import app.base.BaseActivity;

import app.zallerio.LocaleHelper;

public class IOSEffectsActivity extends BaseActivity {

    /**
     * Bound in bindViews to R.id.button1 through R.id.button8 in this order; each listener starts
     * one target screen.
     */
    public ImageView
            bigmojiButton, emojiArtButton, soundButton, languageButton,
            effectListButton, newEffectsButton, animationButton, fallingButton;

    public FirebaseAnalytics firebaseAnalytics;

    /**
     * Default shared preferences, read on every ad decision; the single editor below is reused for
     * every write of the alternating "FunctionClickFullAds" flag.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;

    public AdManager adHelper;
    /**
     * Supplies the running total of counted clicks and the interval N that maybeShowAds uses as a
     * modulus.
     */
    public AppPreferences clickCounter;

    /**
     * Logs an event named "select_content" followed by the simple class name, here
     * "select_contentIOSEffectsActivity", with the full class name as content_type; any exception
     * is swallowed so analytics never interrupts onCreate.
     */
    private void logSelectContent(Context context) {
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle params = new Bundle();
            params.putString("content_type", "" + this.getClass().getName());
            firebaseAnalytics.logEvent("select_content" + this.getClass().getSimpleName(), params);
        } catch (Exception e) {

        }
    }

    /**
     * Picks which preload to schedule from "FunctionClickFull": "admob" or "adx" schedule one,
     * "ad-adx" schedules both, and any other value, including the default "none", does nothing.
     */
    private void showFullAdsAdmobOrAdx() {
        if (preferences.getString("FunctionClickFull", "none").equals("admob")) {
            adHelper.scheduleAdmobPreload(this, this);
        } else if (preferences.getString("FunctionClickFull", "none").equals("adx")) {
            adHelper.scheduleAdxPreload(this, this);
        } else if (preferences.getString("FunctionClickFull", "none").equals("ad-adx")) {
            adHelper.scheduleAdmobPreload(this, this);
            adHelper.scheduleAdxPreload(this, this);
        }
    }

    /**
     * Posts the preload that matches "FunctionClickFull". For "ad-adx" it alternates between the
     * two by flipping the stored "FunctionClickFullAds" flag, which defaults to true, so the first
     * trigger posts Admob, the next Adx, then Admob again.
     */
    private void toggleFullAds() {
        if (preferences.getString("FunctionClickFull", "none").equals("admob")) {
            adHelper.postAdmobPreload();
        } else if (preferences.getString("FunctionClickFull", "none").equals("adx")) {
            adHelper.postAdxPreload();
        } else if (preferences.getString("FunctionClickFull", "none").equals("ad-adx")) {
            if (preferences.getBoolean("FunctionClickFullAds", true)) {
                preferencesEditor.putBoolean("FunctionClickFullAds", false);
                adHelper.postAdmobPreload();
            } else {
                preferencesEditor.putBoolean("FunctionClickFullAds", true);
                adHelper.postAdxPreload();
            }

            // The flipped flag is written to preferences so the alternation carries on across
            // later launches of this activity.
            preferencesEditor.commit();
            preferencesEditor.apply();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the incoming context with the language returned by LocaleHelper.getSavedLanguage
        // before the superclass attaches it.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase, LocaleHelper.getSavedLanguage(newBase)));
    }

    public void maybeShowAds() {
        // The total is checked before it is incremented. With an interval of 3, totals 0, 3 and 6
        // trigger ads, while 1, 2, 4 and 5 do not. getClickCount must be nonzero because it is the
        // modulus.
        if (clickCounter.getTotalClickCount() % clickCounter.getClickCount() == 0) {
            // Scheduling runs before posting, and both follow the same "FunctionClickFull" choice.
            showFullAdsAdmobOrAdx();
            toggleFullAds();
        }
        clickCounter.incrementTotalClickCount();
    }

    public void bindViews() {
        bigmojiButton = findViewById(R.id.button1);
        emojiArtButton = findViewById(R.id.button2);
        soundButton = findViewById(R.id.button3);
        languageButton = findViewById(R.id.button4);
        effectListButton = findViewById(R.id.button5);
        newEffectsButton = findViewById(R.id.button6);
        animationButton = findViewById(R.id.button7);
        fallingButton = findViewById(R.id.button8);

        bigmojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen opens only when LocaleHelper.canProceed allows it, and only then is
                // the click counted toward ads; the other seven buttons follow the same pattern.
                if (LocaleHelper.canProceed(IOSEffectsActivity.this)) {
                    Intent i = new Intent(IOSEffectsActivity.this, IOSBigmojiDownloadActivity.class);
                    // isFromKb false marks the target as opened from this screen;
                    // IOSEmojiArtOnlineActivity, for example, then just finishes on back instead
                    // of reopening KeyboardMainActivity.
                    i.putExtra("isFromKb", false);
                    startActivity(i);
                    maybeShowAds();
                }
            }
        });

        emojiArtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocaleHelper.canProceed(IOSEffectsActivity.this)) {
                    Intent i = new Intent(IOSEffectsActivity.this, IOSEmojiArtOnlineActivity.class);
                    i.putExtra("isFromKb", false);
                    startActivity(i);
                    maybeShowAds();
                }
            }
        });

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocaleHelper.canProceed(IOSEffectsActivity.this)) {
                    Intent i = new Intent(IOSEffectsActivity.this, IOSSoundListActivity.class);
                    i.putExtra("isFromKb", false);
                    startActivity(i);
                    maybeShowAds();
                }
            }
        });

        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocaleHelper.canProceed(IOSEffectsActivity.this)) {
                    // Unlike the other seven buttons, this intent carries no isFromKb extra.
                    Intent i = new Intent(IOSEffectsActivity.this, IOSLanguageManageActivity.class);
                    startActivity(i);
                    maybeShowAds();
                }
            }
        });

        effectListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocaleHelper.canProceed(IOSEffectsActivity.this)) {
                    Intent i = new Intent(IOSEffectsActivity.this, IOSEffectListActivity.class);
                    i.putExtra("isFromKb", false);
                    startActivity(i);
                    maybeShowAds();
                }
            }
        });

        newEffectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocaleHelper.canProceed(IOSEffectsActivity.this)) {
                    Intent i = new Intent(IOSEffectsActivity.this, IOSNewEffectsActivity.class);
                    i.putExtra("isFromKb", false);
                    startActivity(i);
                    maybeShowAds();
                }
            }
        });

        animationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocaleHelper.canProceed(IOSEffectsActivity.this)) {
                    Intent i = new Intent(IOSEffectsActivity.this, IOSAnimationListActivity.class);
                    i.putExtra("isFromKb", false);
                    startActivity(i);
                    maybeShowAds();
                }
            }
        });

        fallingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocaleHelper.canProceed(IOSEffectsActivity.this)) {
                    Intent i = new Intent(IOSEffectsActivity.this, IOSFallingListActivity.class);
                    i.putExtra("isFromKb", false);
                    startActivity(i);
                    maybeShowAds();
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        // When "ShowOnBackPressFull" is true (the default is false), a back press counts as a
        // click; the activity finishes either way.
        if (preferences.getBoolean("ShowOnBackPressFull", false)) {
            maybeShowAds();
        }
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Failures setting orientation or keep-screen-on are ignored so the layout is still
            // inflated.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_ios_effects);


        logSelectContent(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferencesEditor = preferences.edit();

        // Both helpers use the application context and must exist before bindViews and the back
        // arrow listener run, since their handlers read them.
        adHelper = new AdManager(getApplicationContext());
        clickCounter = new AppPreferences(getApplicationContext());

        findViewById(R.id.imgActionBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        bindViews();
    }

}
