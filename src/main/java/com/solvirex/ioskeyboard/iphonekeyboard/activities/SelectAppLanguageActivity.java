/*
 * Shows the language list from LocaleHelper and, on Done, either opens a confirmation bottom sheet
 * (when opened from home) or, during onboarding, commits the staged language and moves on to
 * keyboard enablement. onCreate copies app_language_key into pref_key_language before building the
 * adapter, and it prebuilds the dialog that dismissAlertDialog later displays. Ads follow the
 * CopyDataFull preference: showConfiguredAds schedules preloads and toggleAds posts one. The
 * activity's own locale is set in attachBaseContext from LocaleHelper.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.diy.LanguageAdapter;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.faltenreich.skeletonlayout.Skeleton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorvozo.SplashActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.models.LanguageItem;
import app.zallerio.LocaleHelper;

import java.util.ArrayList;

/**
 * Lets the user pick the app language. The choice is staged under pref_key_language and only
 * copied to the app language key (app_language_key) on confirmation, after which the task is
 * restarted so the new locale takes effect.
 */
public class SelectAppLanguageActivity extends AppCompatActivity {
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public AdManager adHelper;
    public FirebaseAnalytics analytics;
    /**
     * Defaults to true, so a missing isFromHome extra sends Done down the confirmation-dialog
     * path.
     */
    public boolean fromHome = true;

    public RecyclerView languageList;
    public ArrayList<LanguageItem> languages;
    public LanguageAdapter languageAdapter;

    /**
     * Schedules preloads for the networks named by CopyDataFull: "admob" or "adx" schedules one,
     * "ad-adx" schedules both, and "none" or any other value schedules nothing.
     */
    private void showConfiguredAds() {
        if (prefs.getString("CopyDataFull", "none").equals("admob")) {
            adHelper.scheduleAdmobPreload(this, getApplicationContext());
        } else if (prefs.getString("CopyDataFull", "none").equals("adx")) {
            adHelper.scheduleAdxPreload(this, getApplicationContext());
        } else if (prefs.getString("CopyDataFull", "none").equals("ad-adx")) {
            adHelper.scheduleAdmobPreload(this, getApplicationContext());
            adHelper.scheduleAdxPreload(this, getApplicationContext());
        }
    }

    /**
     * The class name is appended to the event name, e.g. "select_content" +
     * "com.solvirex...SelectAppLanguageActivity". Any exception is swallowed, so a logging failure
     * does not stop onCreate.
     */
    private void logSelectContentEvent(Context context) {
        try {
            analytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "" + this.getClass().getName());
            // The event name uses the simple class name, for example
            // select_contentSelectAppLanguageActivity, while content_type carries the fully
            // qualified name.
            analytics.logEvent("select_content" + this.getClass().getSimpleName(), bundle);
        } catch (Exception ignored) {
        }
    }

    /**
     * Posts one preload per call. In "ad-adx" mode CopyDataFullAds flips on each call. Starting
     * from true (the default), the first call posts AdMob and stores false, and the next call
     * posts AdX and stores true, so the two networks alternate.
     */
    private void toggleAds() {
        if (prefs.getString("CopyDataFull", "none").equals("admob")) {
            adHelper.postAdmobPreload();
        } else if (prefs.getString("CopyDataFull", "none").equals("adx")) {
            adHelper.postAdxPreload();
        } else if (prefs.getString("CopyDataFull", "none").equals("ad-adx")) {
            if (prefs.getBoolean("CopyDataFullAds", true)) {
                prefsEditor.putBoolean("CopyDataFullAds", false);
                adHelper.postAdmobPreload();
            } else {
                prefsEditor.putBoolean("CopyDataFullAds", true);
                adHelper.postAdxPreload();
            }
            // Only the "ad-adx" branch writes the flag, so the other modes leave CopyDataFullAds
            // untouched.
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with the language LocaleHelper reports before any resources are
        // read, so this screen's strings use that locale.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, LocaleHelper.getLanguage(newBase)));
    }

    /**
     * Set by showCfAlertDialog and shown by dismissAlertDialog; it stays null if building threw.
     */
    public CFAlertDialog.Builder alertDialog = null;

    /**
     * Builds the non-cancelable bottom sheet but does not show it. Its positive button commits the
     * staged language and restarts the app, and Cancel rebuilds the dialog.
     */
    public final void showCfAlertDialog() {
        try {
            alertDialog = new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle(getResources().getString(R.string.str_custom_alert_getters_title))
                    .setMessage(getResources().getString(R.string.str_custom_alert_getters))
                    .setCancelable(false)
                    .addButton(getResources().getString(R.string.explore_app),
                            -1,
                            getResources().getColor(R.color.cfdialog_button_color),
                            CFAlertDialog.CFAlertActionStyle.POSITIVE,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> {
                                dialog.dismiss();
                                // After 300 ms, copies the staged pref_key_language value (default
                                // "en") into app_language_key and starts SplashActivity in a
                                // cleared new task, so the app restarts under the committed
                                // language.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        PrefsHelper.putString(SelectAppLanguageActivity.this, getResources().getString(R.string.app_language_key), PrefsHelper.getString(SelectAppLanguageActivity.this, getResources().getString(R.string.pref_key_language), "en"));
                                        Intent intent = new Intent(SelectAppLanguageActivity.this, SplashActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();

                                    }
                                }, 300);
                            })
                    .addButton(getResources().getString(R.string.cancel),
                            -1,
                            getResources().getColor(R.color.cfdialog_negative_button_color),
                            CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> {
                                dialog.dismiss();
                                // Rebuilding replaces alertDialog, so the next Done press shows a
                                // fresh dialog instead of the dismissed one.
                                showCfAlertDialog();
                            });


            alertDialog.create();
        } catch (Exception e) {
            alertDialog = null;
        }

    }

    /**
     * Shows the dialog prebuilt by showCfAlertDialog. It does nothing when building failed and
     * swallows any exception thrown by show.
     */
    public final void dismissAlertDialog() {
        try {
            if (alertDialog != null) {
                alertDialog.show();
            }
        } catch (Exception ignored) {
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }
        setContentView(R.layout.recyclerview_select_app_language);
        prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        try {
            // Records that the language screen has been shown; any error while saving is ignored.
            prefsEditor.putBoolean(AppPaths.IS_LANGUAGE_SCREEN_SHOWN, true);
            prefsEditor.commit();
            prefsEditor.apply();
        } catch (Exception e) {
        }
        //Initialize AdManager
        adHelper = new AdManager(getApplicationContext());
        logSelectContentEvent(getApplicationContext());
        try {
            fromHome = getIntent().getBooleanExtra("isFromHome", true);
        } catch (Exception e) {
            fromHome = true;
        }
        // Seeds the staged key with the current app language (default "en"), so confirming without
        // a change writes back the same value; for example, "en" stays "en".
        PrefsHelper.putString(this, getResources().getString(R.string.pref_key_language), PrefsHelper.getString(this, getResources().getString(R.string.app_language_key), "en"));
        // Built here so the Done handler only has to show it.
        showCfAlertDialog();
        languageList = findViewById(R.id.languageList);
        languageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        languages = LocaleHelper.getLanguageList(this);
        Log.d("11", String.valueOf(languages.size()));
        Log.d("2222222222", String.valueOf(languages.get(0).name));

        languageAdapter = new LanguageAdapter(this, languages);
        languageList.setAdapter(languageAdapter);
        findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From home, the confirmation dialog does the commit and the SplashActivity
                // restart; otherwise the commit happens right here.
                if (fromHome) {
                    dismissAlertDialog();
                } else {
                    // Onboarding path: commit the staged language, set the isLanguageSet flag and
                    // move to keyboard setup in a fresh task.
                    PrefsHelper.putString(SelectAppLanguageActivity.this, getResources().getString(R.string.app_language_key), PrefsHelper.getString(SelectAppLanguageActivity.this, getResources().getString(R.string.pref_key_language), "en"));
                    PrefsHelper.putBoolean(SelectAppLanguageActivity.this, getResources().getString(R.string.isLanguageSet), true);

                    Intent intent = new Intent(SelectAppLanguageActivity.this, IOSEnableKeyboardActivity.class);
                    intent.putExtra("isFromOther", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    // Ad scheduling and posting run after the next activity starts and before this
                    // one finishes.
                    showConfiguredAds();
                    toggleAds();
                    finish();

                }
            }
        });
        // Shows a skeleton placeholder over the view with this numeric id and passes it, with
        // bannerLayout and the TextStickerBanner key, to the banner loader.
        Skeleton sk = com.faltenreich.skeletonlayout.SkeletonLayoutUtils.createSkeleton(findViewById(2131427440));
        sk.showSkeleton();
        adHelper.showBannerByPreference(this, findViewById(R.id.bannerLayout), sk, "TextStickerBanner", false);
    }





}
