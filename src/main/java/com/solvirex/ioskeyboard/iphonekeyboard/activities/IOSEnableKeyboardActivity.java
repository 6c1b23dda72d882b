/*
 * Shows whether the keyboard's input method is enabled and selected, and walks the user through
 * both steps. A tap on the enable area checks state through InputMethodUtils. If the keyboard is
 * disabled, a prompt dialog leads to system input settings and a guide screen. If it is enabled
 * but not selected, the system picker opens. Once both hold, the user moves on to
 * KeyboardMainActivity or RemoveAdsActivity, chosen by the RemoveAdsDone preference. The status
 * label is refreshed on resume and on focus change, and toggleAds picks the interstitial preload
 * from the UserThemeFull preference.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.setup.GuideActivity;
import com.android.inputmethod.latin.setup.PromptDialogEnable;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppState;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewBold;
import com.solvirex.ioskeyboard.iphonekeyboard.other.InputMethodUtils;

import app.base.BaseActivity;

import app.dialog.MessageDialog;

import app.zallerio.LocaleHelper;

public class IOSEnableKeyboardActivity extends BaseActivity {

    public IOSCustomTextViewBold statusText;
    public LinearLayout enableLayout;

    public FirebaseAnalytics analytics;
    /**
     * Logs an analytics event named "select_content" plus the simple class name, for example
     * select_contentIOSEnableKeyboardActivity, with the full class name as content_type; any
     * exception is swallowed so logging cannot stop the screen from opening.
     */
    private void logSelectContent(Context context) {
        try {
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle params = new Bundle();
            params.putString("content_type", "" + getClass().getName());
            analytics.logEvent("select_content" + getClass().getSimpleName(), params);
        } catch (Exception e) {
        }
    }

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AdManager adManager;
    /**
     * Decides whether the back button continues forward to the next app screen; it is read from
     * the isFromOther extra in onCreate.
     */
    public boolean fromOther=false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // API 26 (Oreo) leaves the orientation unspecified
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  // Force portrait for other APIs
        }
        setContentView(R.layout.activity_perm_info_ios);

        logSelectContent(this);

        try {
            // A missing isFromOther extra yields the default true, so only callers that pass false
            // skip the forward navigation on back.
            fromOther = getIntent().getBooleanExtra("isFromOther", true);
        } catch (final Exception e) {
            fromOther = true;
        }
        prefs= androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is created here and reused by every preference write in this activity,
        // including the ones in toggleAds.
        prefsEditor=prefs.edit();
        adManager = new AdManager(getApplicationContext());
        enableLayout = findViewById(R.id.enableLayout);
        statusText = findViewById(R.id.statusText);
        findViewById(R.id.settingBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only when fromOther is set does back go forward: RemoveAdsDone true opens the
                // main screen, otherwise RemoveAdsActivity is opened with isFromLang.
                if (fromOther){
                    if(prefs.getBoolean("RemoveAdsDone",false)) {
                        startActivity(new Intent(IOSEnableKeyboardActivity.this, KeyboardMainActivity.class));
                    }else {
                        startActivity(new Intent(IOSEnableKeyboardActivity.this, RemoveAdsActivity.class).putExtra("isFromLang",true));
                    }
                }
                // The keypad flag and the ad rotation are applied whether or not fromOther is set,
                // and then the screen closes.
                prefsEditor.putBoolean("isEnableKeypad", true);
                prefsEditor.commit();
                prefsEditor.apply();

                refreshAdsState(IOSEnableKeyboardActivity.this);
                finish();
            }
        });


        enableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);

                // Three states are checked in order: not enabled, enabled but not the current
                // input method, or both done; only the last one leaves this screen.
                if (!InputMethodUtils.isInputMethodEnabled(IOSEnableKeyboardActivity.this, imm)) {
                    Dialog dialog = new PromptDialogEnable(IOSEnableKeyboardActivity.this)
                            .setDialogType(3)
                            .setAnimationEnable(true)
                            .setPositiveListener(new PromptDialogEnable.OnPositiveListener() {
                                @Override
                                public void onClick(PromptDialogEnable dialog) {
                                    dialog.dismiss();
                                }
                            });
                    // Settings are opened from the dismiss listener rather than from the positive
                    // button, so closing the dialog in any way still leads to the input settings.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            imeSettingsOpened = true;
                            Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                            // NO_HISTORY keeps the settings screen out of the back stack once the
                            // user leaves it; the guide activity is started right after, so it
                            // opens above settings.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);

                            Intent guideIntent = new Intent(IOSEnableKeyboardActivity.this, GuideActivity.class);
                            guideIntent.putExtra("guide_type", 100);
                            startActivity(guideIntent);
                        }
                    });
                    dialog.show();
                } else if (!InputMethodUtils.isInputMethodSelected(IOSEnableKeyboardActivity.this, (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))) {
                    //the IME is enabled but the user has not chosen this IME as the default input provider then do this
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 500 ms after the tap; the picker flag is set before the system
                            // picker is requested.
                            imePickerOpened = true;
                            imm.showInputMethodPicker();
                            MessageDialog messageDialog = new MessageDialog(getApplicationContext());
                            // The toast text is toast_show_picker with the upper-cased app name
                            // filled into its format.
                            messageDialog.showMessage(true, String.format(getResources().getString(R.string.toast_show_picker), "" + getResources().getString(R.string.app_name).toUpperCase()));
                            // This check runs right after the picker is requested. The label
                            // changes only if this keyboard is already the current method at that
                            // moment, and onWindowFocusChanged refreshes it again later.
                            if(InputMethodUtils.isInputMethodSelected(IOSEnableKeyboardActivity.this, (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))){
                                statusText.setText(getString(R.string.enable_status_enabled));
                            }
                        }
                    }, 500);
                } else{

                    // Both steps are done, so this takes the same forward path as the back button,
                    // then writes the flag, rotates the ads and closes the screen.
                    if(prefs.getBoolean("RemoveAdsDone",false)) {
                        startActivity(new Intent(IOSEnableKeyboardActivity.this, KeyboardMainActivity.class));
                    }else {
                        startActivity(new Intent(IOSEnableKeyboardActivity.this, RemoveAdsActivity.class).putExtra("isFromLang",true));
                    }
                    refreshAdsState(IOSEnableKeyboardActivity.this);
                    prefsEditor.putBoolean("isEnableKeypad", true);
                    prefsEditor.commit();
                    prefsEditor.apply();
                    finish();
                }
            }
        });
        RelativeLayout ad_tl = findViewById(R.id.ad_frame);
        com.faltenreich.skeletonlayout.Skeleton skeletonLayout = com.faltenreich.skeletonlayout.SkeletonLayoutUtils.createSkeleton(ad_tl);
        skeletonLayout.showSkeleton();
        // The skeleton over ad_frame is shown first and handed, together with ad_container, to the
        // ad manager for the PermissionBanner slot.
        adManager.showAdForProvider(this, (RelativeLayout) findViewById(R.id.ad_container), skeletonLayout, "PermissionBanner");
        // Schedules interstitial preloads for the network chosen in preferences.
        loadAds();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            if (!InputMethodUtils.isInputMethodEnabled(this, (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))) {
                statusText.setText(getString(R.string.enable_status_disabled));
            } else if (!InputMethodUtils.isInputMethodSelected(this, (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))) {
                statusText.setText(getString(R.string.enable_status_enabled));
            } else
                statusText.setText(getString(R.string.start_status_done));

        } catch (Exception e) {

        }
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!InputMethodUtils.isInputMethodEnabled(this, (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))) {
                statusText.setText(getString(R.string.enable_status_disabled));
            } else if (!InputMethodUtils.isInputMethodSelected(this, (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))) {
                statusText.setText(getString(R.string.enable_status_enabled));
            } else
                statusText.setText(getString(R.string.start_status_done));

        } catch (Exception e) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // AppState.loadOnResume is switched off for as long as this screen exists.
        AppState.loadOnResume=false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores loadOnResume from isLoadOnResumeAppOpen, which defaults to true when unset.
        AppState.loadOnResume=prefs.getBoolean("isLoadOnResumeAppOpen",true);
    }



    /**
     * Static entry point used by both click handlers; it only forwards to toggleAds on the given
     * instance.
     */
    public static void refreshAdsState(IOSEnableKeyboardActivity context) {
        context.toggleAds();
    }
    private void loadAds() {
        // UserThemeFull selects the network: admob, adx, or ad-adx for both; any other value,
        // including the default none, schedules nothing.
        if(prefs.getString("UserThemeFull","none").equals("admob")){
            adManager.scheduleAdmobPreload(this,this);
        }else if(prefs.getString("UserThemeFull","none").equals("adx")){
            adManager.scheduleAdxPreload(this,this);
        }else if(prefs.getString("UserThemeFull","none").equals("ad-adx")){
            adManager.scheduleAdmobPreload(this,this);
            adManager.scheduleAdxPreload(this,this);
        }
    }
    /**
     * Posts the preload that matches UserThemeFull. For ad-adx it alternates using
     * UserThemeFullAds: when that is unset or true, it posts admob and stores false, and the next
     * call sees false, posts adx and stores true.
     */
    private void toggleAds() {
        if(prefs.getString("UserThemeFull","none").equals("admob")){
            adManager.postAdmobPreload();
        }else if(prefs.getString("UserThemeFull","none").equals("adx")){
            adManager.postAdxPreload();
        }else if(prefs.getString("UserThemeFull","none").equals("ad-adx")){
            if(prefs.getBoolean("UserThemeFullAds",true)){

                prefsEditor.putBoolean("UserThemeFullAds",false);
                adManager.postAdmobPreload();

            }else{
                prefsEditor.putBoolean("UserThemeFullAds",true);
                adManager.postAdxPreload();
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void attachBaseContext(Context base) {
        // Wraps the base context with the saved language before the activity resolves resources,
        // so the status strings follow the chosen locale.
        super.attachBaseContext(LocaleHelper.applyLocale(base, LocaleHelper.getSavedLanguage(base)));
    }
}
