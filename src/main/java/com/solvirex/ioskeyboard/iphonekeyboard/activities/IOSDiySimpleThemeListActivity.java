/*
 * Shows the installed DIY themes inside an InstalledThemesFragment and decides where back leads.
 * Orientation is left unspecified on Android 8.0 (API 26) and locked to portrait otherwise. When
 * opened with the "isFromKb" extra, back returns to KeyboardMainActivity and clears the activities
 * above it; otherwise back just finishes this screen.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import app.zallerio.LocaleHelper;
import app.diy2.InstalledThemesFragment;

public class IOSDiySimpleThemeListActivity extends AppCompatActivity {
    /**
     * A boxed Boolean set from the "isFromKb" extra. The catch block resets it to false, so
     * onBackPressed never unboxes null.
     */
    public Boolean isFromKeyboard = false;
    public FirebaseAnalytics analytics;


    public InstalledThemesFragment themeListFragment;

    public ImageView backButton;
    public ImageView actionButton;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.ios_diy_theme_list_layout);
        logSelectContent(this);

        try {
            isFromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        }catch (Exception e){ isFromKeyboard = false;}


        backButton = findViewById(R.id.theme_list_back);
        actionButton = findViewById(R.id.btn_upload_action);

        backButton.setOnClickListener(v -> {
            onBackPressed();
        });

        // themeListFragment is assigned a few lines below, but clicks can only arrive after
        // onCreate returns, so it is set by then.
        actionButton.setOnClickListener(v -> {
            themeListFragment.adapter.refresh2();
        });

        // A new fragment is created on every onCreate and replaces whatever list_container held
        // before.
        themeListFragment = new InstalledThemesFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.list_container, themeListFragment)
                .commit();

    }

    @Override
    public void onBackPressed() {
        if (!isFromKeyboard) {
            finish();
        } else {
            Intent intent = new Intent(IOSDiySimpleThemeListActivity.this, KeyboardMainActivity.class);
            // CLEAR_TOP removes the activities above an existing KeyboardMainActivity in the task
            // instead of stacking another copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Logs "select_content" joined to the simple class name, with the full class name as content
     * type; analytics failures are ignored.
     */
    private void logSelectContent(Context ctx) {
        try {
            analytics = FirebaseAnalytics.getInstance(ctx);
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "" + this.getClass().getName());
            analytics.logEvent("select_content" + this.getClass().getSimpleName(), params);
        } catch (Exception e) {
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, LocaleHelper.getLanguage(newBase)));
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
        LocaleHelper.updateLocale(this);
        }catch (Exception e){}
    }
}
