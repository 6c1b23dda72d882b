/*
 * Hosts a theme pager fragment on a portrait screen and asks for confirmation, in a bottom sheet
 * with a native ad, before leaving it. The back button and system back both open that sheet.
 * Confirming dismisses it, and 300 ms later a DismissRunnable reloads and toggles full-screen ads
 * and returns the fragment to its main view. The "LEDDiyThemeFull" preference chooses the ad
 * provider. In "ad-adx" mode, a stored flag switches providers between calls. Static fields let
 * other code see the live activity, whether it is resumed, and whether it was opened from the
 * keyboard.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.faltenreich.skeletonlayout.Skeleton;
import com.faltenreich.skeletonlayout.SkeletonLayoutUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;

import app.zallerio.LocaleHelper;
import app.diy2.ThemePagerFragment;

public class IOSCustomActivity extends AppCompatActivity {
    /**
     * Read from preferences once in onCreate, after which the stored copy is reset to 0, so only
     * this read sees the saved value.
     */
    public static float textShadowValue = 0f;
    /**
     * True between onCreate/onResume and onPause/onDestroy; the lifecycle methods below keep it
     * current.
     */
    public static boolean isResumed = false;
    /**
     * Set to the activity most recently created in onCreate.
     */
    public static IOSCustomActivity instance;

    public FirebaseAnalytics analytics;
    /**
     * Null until showBottomSheet builds it. It is reset to null if building throws, which is why
     * showExitDialog checks it before showing.
     */
    public CFAlertDialog.Builder bottomSheetDialog = null;

    public AdManager adManager;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public ThemePagerFragment contentFragment;
    /**
     * Taken from the "isFromKb" intent extra, defaulting to false when the extra is absent or
     * reading it throws.
     */
    public static boolean fromKeyboard = false;

    public ImageView backButton;
    public ImageView retryButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }
        setContentView(R.layout.ios_custom_activity);
        logSelectContent(this);
        instance = this;
        isResumed = true;
        try {
            fromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception e) {
        }

        // Initial setup
        backButton = findViewById(R.id.back_button);
        retryButton = findViewById(R.id.retry_button);
        backButton.setOnClickListener(v -> {
            onBackPressed();
        });
        // Retry reloads ads, advances the provider toggle and asks the fragment to save and
        // finish; any exception along the way is dropped silently.
        retryButton.setOnClickListener(v->{
            try {
                reloadAds(this);
                toggleAdsFor(this);
                contentFragment.saveAndFinish();
            }catch (Exception e){}
        });


        // Reuses a fragment already attached to the container, for example after recreation, and
        // builds a new one only when none exists. In both cases replace commits it into
        // maincontent.
        contentFragment = (ThemePagerFragment) getSupportFragmentManager().findFragmentById(R.id.maincontent);
        if (contentFragment == null) {
            contentFragment = new ThemePagerFragment(IOSCustomActivity.this);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.maincontent, contentFragment)
                .commit();

        textShadowValue = PrefsHelper.getFloat(getApplicationContext(),"text_shadow_value",0.0f);

        // Writing 0 back right after reading means the next launch starts at 0 unless something
        // stores a new value before then.
        PrefsHelper.putFloat(getApplicationContext(),"text_shadow_value",0.0f);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferencesEditor = preferences.edit();

        // Created last, after preferences; loadAds and toggleAds use both, so they must not run
        // before onCreate has finished.
        adManager = new AdManager(getApplicationContext());

    }


    /**
     * Logs an event named "select_content" joined to the simple class name, for example
     * "select_contentIOSCustomActivity", with the full class name as content type. Analytics
     * failures are ignored.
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
    public void onDestroy() {
        isResumed = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        isResumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        isResumed = true;
        super.onResume();
       try{
        LocaleHelper.updateLocale(this);
       }catch (Exception e){}
    }

    /**
     * If returning the fragment to its main view throws, the activity finishes instead, so the
     * user is never left on a broken screen.
     */
    public void refreshContent() {
        try {
            if (contentFragment != null) {
                contentFragment.returnToMain();
            }
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Schedules a preload for admob, adx or both, depending on the preference; any other value,
     * including the default "none", schedules nothing.
     */
    private void loadAds() {
        if (preferences.getString("LEDDiyThemeFull", "none").equals("admob")) {
            adManager.scheduleAdmobPreload(this,this);
        } else if (preferences.getString("LEDDiyThemeFull", "none").equals("adx")) {
            adManager.scheduleAdxPreload(this,this);
        } else if (preferences.getString("LEDDiyThemeFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobPreload(this,this);
            adManager.scheduleAdxPreload(this,this);
        }
    }

    // In "ad-adx" mode the provider alternates on every call
    private void toggleAds() {
        if (preferences.getString("LEDDiyThemeFull", "none").equals("admob")) {
            adManager.postAdmobPreload();
        } else if (preferences.getString("LEDDiyThemeFull", "none").equals("adx")) {
            adManager.postAdxPreload();
        } else if (preferences.getString("LEDDiyThemeFull", "none").equals("ad-adx")) {
            // The flag defaults to true, so the first ad-adx call stores false and posts admob,
            // the second stores true and posts adx, and so on.
            if (preferences.getBoolean("LEDDiyThemeFullAds", true)) {
                preferencesEditor.putBoolean("LEDDiyThemeFullAds", false);
                adManager.postAdmobPreload();
            } else {
                preferencesEditor.putBoolean("LEDDiyThemeFullAds", true);
                adManager.postAdxPreload();
            }
            // commit writes the flipped flag before returning, so the next toggleAds call reads
            // the new value.
            preferencesEditor.commit();
            preferencesEditor.apply();
        }
    }

    /**
     * Builds the exit sheet without showing it: the header is a layout whose skeleton placeholder
     * shows while the "LEDDiyBackNative" native ad loads into it. The sheet cannot be cancelled by
     * tapping outside; its discard button goes to onConfirmClicked and its keep button only closes
     * it.
     */
    public final void showBottomSheet() {
        View view = View.inflate(getApplicationContext(), R.layout.dialog_ad_layout, null);
        Skeleton holder = SkeletonLayoutUtils.createSkeleton((RelativeLayout) view.findViewById(R.id.left_item));
        holder.showSkeleton();
        adManager.showAdForProvider(this,(RelativeLayout) view.findViewById(R.id.litesizeadds),holder,"LEDDiyBackNative");
        try {
            bottomSheetDialog = new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setHeaderView(view)
                    .setTitle(getResources().getString(R.string.discard_changes_title))
                    .setMessage(getResources().getString(R.string.discard_changes_message))
                    .setCancelable(false)
                    .addButton(
                            getResources().getString(R.string.discard_changes_button),
                            -1,
                            getResources().getColor(R.color.g_color1),
                            CFAlertDialog.CFAlertActionStyle.POSITIVE,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> {
                                onConfirmClicked(dialog, which);
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.discard_changes_keep_button),
                            -1,
                            getResources().getColor(R.color.black),
                            CFAlertDialog.CFAlertActionStyle.NEGATIVE,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> dismissDialog(dialog, which)
                    );
            // Any exception while building leaves bottomSheetDialog null, so the caller skips
            // showing it.
            bottomSheetDialog.create();
        } catch (Exception e) {
            bottomSheetDialog = null;
        }
    }

    /**
     * Dismisses at once, then posts DismissRunnable on the current thread's looper after 300 ms;
     * that runnable does the ad and content work and calls dismiss on the same dialog again.
     */
    public final void onConfirmClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        new Handler().postDelayed(new DismissRunnable(this, dialog), 300);
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * This static wrapper, and toggleAdsFor below, let DismissRunnable reach the private loadAds
     * and toggleAds of a given instance.
     */
    public static void reloadAds(IOSCustomActivity instance) {
        instance.loadAds();
    }

    public static void toggleAdsFor(IOSCustomActivity instance) {
        instance.toggleAds();
    }

    /**
     * If building or showing the sheet throws, the activity falls back to refreshContent, so back
     * still leads somewhere.
     */
    public final void showExitDialog() {
        try {
            showBottomSheet();
            if (bottomSheetDialog != null) {
                bottomSheetDialog.show();
            }
        } catch (Exception e) {
            refreshContent();
        }
    }

    /**
     * Back never finishes the activity directly; it always goes through the exit sheet.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();

    }

    /**
     * Wraps the base context in the language LocaleHelper reports, so resources load in that
     * locale from the start; onResume reapplies it.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, LocaleHelper.getLanguage(newBase)));
    }
}
