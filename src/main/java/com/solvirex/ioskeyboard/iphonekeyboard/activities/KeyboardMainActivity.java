/*
 * Drives the keyboard app's home screen. It first checks that storage permission and copied font
 * data exist, handing off to a setup activity otherwise. It then applies any theme passed in by an
 * intent and guides the user through enabling and selecting the input method. Menu taps open
 * feature screens and feed a click counter that decides when interstitial ads preload, while
 * consent, Mobile Ads start-up, banners and optional subscription billing run alongside. A
 * collapsible search box follows soft-keyboard visibility, which is detected from root layout
 * height changes. onCreate must run setupViews before setupIcons and setupEnableButton, because
 * they use the views and animators the earlier steps create.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.android.inputmethod.latin.setup.GuideActivity;
import com.android.inputmethod.latin.setup.PromptDialogEnable;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.faltenreich.skeletonlayout.SkeletonLayoutUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quamelix.boilerplate.utils.BoilerplateUtils;
import com.dorvozo.IOSCopyDataActivity;
import com.dorvozo.RenraRelActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.AppState;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.EmojiStickerDbHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeFactory;
import com.solvirex.ioskeyboard.iphonekeyboard.iapp.IabHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.iapp.IabResult;
import com.solvirex.ioskeyboard.iphonekeyboard.iapp.Inventory;
import com.solvirex.ioskeyboard.iphonekeyboard.iapp.Purchase;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.PanelController;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.Refreshable;
import com.solvirex.ioskeyboard.iphonekeyboard.other.InputMethodUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.other.Logger;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.base.BaseActivity;

import app.zallerio.DialogUtils;
import app.zallerio.DisplayUtils;
import app.zallerio.FirstRunHelper;
import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;
import app.zallerio.Prefs;
import app.zallerio.StickerSender;

import analytics.AnalyticsInit;

import app.dialog.MessageDialog;

/**
 * Implements PanelController and Refreshable so other components can ask whether the soft keyboard
 * is open (isVisible) and call show2, hide and toggle on the search panel. As a layout-change
 * listener on the root view, it tracks the keyboard state itself.
 */
public class KeyboardMainActivity extends BaseActivity implements View.OnLayoutChangeListener, PanelController, Refreshable {

    public static final String TAG = "KeyboardMainActivity";

    /**
     * Imports the emoji JSON into the sticker database on a background thread. onCreate starts it
     * only when countStickers reports zero. Being an inner class, it keeps a reference to the
     * activity until it finishes.
     */
    public class CopyAssetsTask extends AsyncTask<Void, String, Void> {
        @Override
        public Void doInBackground(Void... params) {
            StickerSender.importEmojiJson(KeyboardMainActivity.this);
            return null;
        }
    }

    public AdManager adManager;
    /**
     * Stays null unless the isRemoveAdsOptionIsOn preference is true, and the billing callbacks
     * check it for null before using it.
     */
    public IabHelper iabHelper;
    public FirebaseAnalytics analytics;

    /**
     * Created while the activity is constructed on the main thread, so showRunnable and the
     * delayed search opening run on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * A quarter of the screen height, set in setupViews and zero until then. onLayoutChange treats
     * a change in the bottom edge larger than this as the soft keyboard opening or closing.
     */
    public int keyboardThreshold = 0;

    public SharedPreferences prefs;

    /**
     * Reused by requestStoragePermissions, which clears it on every call before collecting the
     * permissions that are still denied.
     */
    public List<String> pendingPermissions = new ArrayList<>();
    public String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public SharedPreferences.Editor prefsEditor;
    /**
     * Holds the click counters read by showInterstitialIfDue and the remove-ads flag written by
     * refreshAdsPreference.
     */
    public AppPreferences adCounter;

    public TextView enableSubtitleText;
    public TextView enableStatusText;
    public ImageView hintImage;
    public Toolbar toolbar;
    public ImageView themesButton;
    public ImageView fontsButton;
    public ImageView wallpaperButton;
    public ImageView stickersButton;
    public ImageView effectsButton;
    public ImageView settingsButton;
    public ImageView removeAdsButton;

    /**
     * Pulsing hint animation built in setupIcons. Its end listener restarts it until the enable
     * button shows the success title, so callers set that title before cancelling it.
     */
    public AnimatorSet hintAnimator;

    public FragmentManager fragmentManager;
    /**
     * Set by onLayoutChange. While it is true, hide does nothing and onStop collapses the search
     * box.
     */
    public boolean keyboardVisible;
    public boolean flag;

    /**
     * Posted by hide with a 1500 ms delay to bring the slid-away search icon back.
     */
    public Runnable showRunnable = new SlideInRunnable();

    /**
     * Rebuilds slideAnimator and animates the search icon back to translationX 0 and full alpha
     * over 500 ms, reversing the dimmed, offset state that hide creates. The animator is stored in
     * the field so onDestroy can cancel it.
     */
    public final class SlideInRunnable implements Runnable {
        public SlideInRunnable() {
        }

        @Override
        public void run() {
            setSlideAnimator(KeyboardMainActivity.this, new AnimatorSet());
            ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(getSearchIcon(KeyboardMainActivity.this), "translationX", new float[]{0.0f});
            ObjectAnimator anim = ObjectAnimator.ofFloat(getSearchIcon(KeyboardMainActivity.this), "alpha", new float[]{1.0f});

            getSlideAnimator(KeyboardMainActivity.this).setDuration(500);
            getSlideAnimator(KeyboardMainActivity.this).play(slideAnimator).with(anim);
            getSlideAnimator(KeyboardMainActivity.this).start();
        }
    }

    /**
     * Captured when the activity is constructed; hide ignores every call made within 1500 ms of
     * this time.
     */
    public long startTime = System.currentTimeMillis();

    /**
     * Written only by subscriptionListener. It stays false when billing is never set up or the
     * inventory query fails.
     */
    public boolean isPremium = false;

    /**
     * Receives the inventory queried in setupBilling. The user counts as premium when either
     * subscription product has a purchase that passes checkPurchase, and the result is then pushed
     * into the remove-ads preference. Any exception is swallowed and leaves isPremium unchanged.
     */
    public IabHelper.QueryInventoryListener subscriptionListener = new IabHelper.QueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            try {
                // If the helper is gone or the query failed, nothing changes and isPremium keeps
                // its previous value.
                if (iabHelper == null) {
                    return;
                }
                if (result.isFailure()) {
                    return;
                }
                Purchase monthly = inventory.getPurchase("one_month_sub_ik");
                Purchase yearly = inventory.getPurchase("one_year_sub_ik");
                KeyboardMainActivity.this.isPremium = (monthly != null &&
                        checkPurchase(monthly)) ||
                        (yearly != null && checkPurchase(yearly));
                refreshRemoveAdsState(KeyboardMainActivity.this);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Guards initMobileAds. Both consent paths can call it, and getAndSet lets only the first call
     * go through.
     */
    public final AtomicBoolean adsInitialized = new AtomicBoolean(false);

    /**
     * Reads the developer payload but ignores both it and any exception, so every purchase yields
     * true. Premium status therefore depends only on whether a purchase exists.
     */
    public boolean checkPurchase(Purchase purchase) {
        try {
            purchase.getDeveloperPayload();
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Called from onCreate only when isRemoveAdsOptionIsOn is true. Setup runs asynchronously; on
     * success the inventory query hands its result to subscriptionListener. A failure at any step
     * leaves isPremium false.
     */
    public final void setupBilling() {
        try {
            iabHelper = new IabHelper(KeyboardMainActivity.this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
            iabHelper.enableDebugLogging(true);
            iabHelper.startSetup(new IabHelper.SetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    try {
                        if (!result.isSuccess()) {
                            return;
                        }
                        if (iabHelper == null) {
                            return;
                        }
                        iabHelper.queryInventoryAsync(subscriptionListener);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Looks up and wires the search views and computes keyboardThreshold. show2, toggle and
     * onLayoutChange rely on both. For example, a 2400 px tall screen gives a 600 px threshold.
     */
    private void setupViews() {
        searchIcon = findViewById(R.id.search);
        final KeyboardMainActivity keyboardMainActivity = this;
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardMainActivity.toggle();
            }
        });
        keyboardThreshold = DisplayUtils.getScreenHeight(this) / 4;
        enableStatusText = findViewById(R.id.enable_button_text);
        enableSubtitleText = findViewById(R.id.enable_subtitle_text);
        enableStatusText.setText(String.format(getString(R.string.enable_button_title)));
        enableSubtitleText.setText(getString(R.string.enable_step2_title));
        rootView = findViewById(R.id.root_layout);
        rootView.addOnLayoutChangeListener(this);
        searchLayout = findViewById(R.id.search_box);
        clearButton = findViewById(R.id.clear_button);
        searchEditText = findViewById(R.id.search_edit);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field holds text: typing one
                // character shows it, and emptying the field hides it again.
                if (KeyboardMainActivity.this.searchEditText.getText().toString().length() > 0) {
                    KeyboardMainActivity.this.clearButton.setVisibility(View.VISIBLE);
                } else {
                    KeyboardMainActivity.this.clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting null empties the field. That fires afterTextChanged, which hides this
                // button again.
                KeyboardMainActivity.this.searchEditText.setText(null);
            }
        });

        this.searchIcon.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Deliberately throws and logs a NullPointerException.
                try {
                    throw null;
                } catch (Exception ex) {
                    Logger.e("KeyboardMainActivity", "I have caught the NPE" + ex.getMessage());
                    return true;
                }
            }
        });
    }

    /**
     * Rebuilt by showExitDialog on every exit attempt. It is left null when building fails, and
     * exitApp then shows nothing.
     */
    public CFAlertDialog.Builder exitDialog = null;

    /**
     * Inflates a header with a native-ad slot and covers it with a skeleton placeholder while
     * adManager fills it for the MainBackNative placement. It then builds a non-cancelable bottom
     * sheet with three buttons: one finishes the task, one closes the dialog, one opens this app's
     * system settings. The builder is stored in exitDialog, not shown here.
     */
    private void showExitDialog() {
        View contentView = View.inflate(getApplicationContext(), R.layout.dialog_bind_keyboard_permissions, null);
        RelativeLayout adLayout = contentView.findViewById(R.id.banner_ad_layout);
        com.faltenreich.skeletonlayout.Skeleton sk = SkeletonLayoutUtils.createSkeleton(adLayout);
        sk.showSkeleton();
        adManager.showAdForProvider(this, (RelativeLayout) contentView.findViewById(R.id.banner_ad_container), sk, "MainBackNative");
        try {
            CFAlertDialog.Builder g = new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setHeaderView(contentView)
                    .setTitle(getResources().getString(R.string.keyboard_close_title))
                    .setMessage(getResources().getString(R.string.keyboard_restart_notif))
                    .setCancelable(false);
            String string = getResources().getString(R.string.action_wifi_network_restart_keyboard);
            // All three buttons use justified alignment and forward to the handler methods below.
            // Because the sheet is not cancelable, only these buttons dismiss it.
            CFAlertDialog.CFAlertActionAlignment cFAlertActionAlignment = CFAlertDialog.CFAlertActionAlignment.JUSTIFIED;
            (exitDialog = g.addButton(string, -1, getResources().getColor(R.color.holo_blue_light), CFAlertDialog.CFAlertActionStyle.POSITIVE, cFAlertActionAlignment, (dialog, which) -> onKeyboardRestartConfirm(dialog, which)).addButton(getResources().getString(R.string.keyboard_close_button), -1, getResources().getColor(R.color.holo_red_light), CFAlertDialog.CFAlertActionStyle.NEGATIVE, cFAlertActionAlignment, (dialog, which) -> dismissDialog(dialog, which)).addButton(getResources().getString(R.string.action_wifi_network_settings_open), -1, getResources().getColor(R.color.holo_green_light), CFAlertDialog.CFAlertActionStyle.NEGATIVE, cFAlertActionAlignment, (dialog, which) -> onOpenAppSettingsConfirm(dialog, which))).create();
        } catch (Exception e) {
            // A failed build leaves no dialog, so exitApp skips showing one.
            exitDialog = null;
        }
    }

    /**
     * Close button handler: dismisses the sheet and leaves the activity running.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Restart button handler: dismisses first, then 300 ms later FinishTaskRunnable calls
     * finishTask, which ends the activity and removes its task from recents.
     */
    public final void onKeyboardRestartConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        new Handler().postDelayed(new FinishTaskRunnable(KeyboardMainActivity.this), 300);
    }

    /**
     * Settings button handler: dismisses, then opens the system settings page for this package
     * through NetworkUtils.
     */
    public final void onOpenAppSettingsConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        NetworkUtils.openAppSettings(this, getPackageName());
    }

    /**
     * Completion callback of the consent form. Errors are only logged, and ads start whenever the
     * stored consent allows requests, even after an error.
     */
    public final void onConsentUpdated(final FormError consentError) {
        if (consentError != null) Log.w("Consent", String.format("%s: %s", consentError.getErrorCode(),
                consentError.getMessage()));
        if (consentInfo.canRequestAds()) {
            initMobileAds();
        }
    }

    /**
     * Failure callback of the consent info update. It only logs, so ads then depend on the
     * immediate canRequestAds check in loadConsentInfo.
     */
    public static void logConsentResult(final FormError consentError) {
        Log.w("Consent",
                String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
    }

    /**
     * Runs after a successful consent info update. The platform shows the form only when one is
     * required and then calls onConsentUpdated.
     */
    public final void requestConsent() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, this::onConsentUpdated);
    }

    public ConsentInformation consentInfo;

    /**
     * Picks ad networks from the FunctionClickFull preference: admob, adx, or ad-adx for both. A
     * missing or other value (default none) schedules nothing. showInterstitialIfDue pairs it with
     * toggleAds.
     */
    private void loadAdsByFunction() {
        if (prefs.getString("FunctionClickFull", "none").equals("admob")) {
            adManager.scheduleAdmobPreload(KeyboardMainActivity.this, KeyboardMainActivity.this);
        } else if (prefs.getString("FunctionClickFull", "none").equals("adx")) {
            adManager.scheduleAdxPreload(KeyboardMainActivity.this, KeyboardMainActivity.this);
        } else if (prefs.getString("FunctionClickFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobPreload(KeyboardMainActivity.this, KeyboardMainActivity.this);
            adManager.scheduleAdxPreload(KeyboardMainActivity.this, KeyboardMainActivity.this);
        }
    }

    /**
     * Shows the contacts explanation at most once: only while contacts permission is denied and
     * the asked flag is unset. Dismissing it sets the flag and moves on to storage; otherwise
     * storage permissions are requested directly.
     */
    public void checkPermissionsAndShow() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                && !Prefs.isContactPermissionAsked(MyKeyboardApplication.getContext())) {
            showPermissionsDialog();
        } else {
            requestStoragePermissions();
        }
    }

    /**
     * Collects only the storage permissions still denied and requests them with request code 1.
     * When both are already granted, no request is made.
     */
    public void requestStoragePermissions() {
        pendingPermissions.clear();
        for (String perm2 : storagePermissions) {
            if (ContextCompat.checkSelfPermission(this, perm2) != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(perm2);
            }
        }
        if (!pendingPermissions.isEmpty()) {
            List<String> list = pendingPermissions;
            ActivityCompat.requestPermissions(this, list.toArray(new String[list.size()]), 1);
        }
    }


    /**
     * Returns the lowercase hex MD5 of the string's default-charset bytes, two digits per byte and
     * 32 characters in all. Each byte is masked with 255 so negative values map into 0 to 255:
     * byte -1 becomes 255 and prints ff, and byte 10 prints a, padded to 0a. Returns an empty
     * string if MD5 is unavailable.
     */
    public static final String md5(String s) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(s.getBytes());
            byte[] messageDigest2 = messageDigest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest2.length; i++) {
                String h = Integer.toHexString(messageDigest2[i] & 255);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Same choice of network as loadAdsByFunction, but posts the preload. For ad-adx it alternates
     * on FunctionClickFullAds (default true): the first due click uses AdMob and stores false, the
     * next uses AdX and stores true.
     */
    private void toggleAds() {
        if (prefs.getString("FunctionClickFull", "none").equals("admob")) {
            adManager.postAdmobPreload();
        } else if (prefs.getString("FunctionClickFull", "none").equals("adx")) {
            adManager.postAdxPreload();
        } else if (prefs.getString("FunctionClickFull", "none").equals("ad-adx")) {
            if (prefs.getBoolean("FunctionClickFullAds", true)) {
                prefsEditor.putBoolean("FunctionClickFullAds", false);
                adManager.postAdmobPreload();
            } else {
                prefsEditor.putBoolean("FunctionClickFullAds", true);
                adManager.postAdxPreload();
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    /**
     * Starts Mobile Ads at most once per activity instance. The empty test-device list and the PG
     * maximum content rating apply to every later ad request.
     */
    public final void initMobileAds() {
        if (adsInitialized.getAndSet(true)) {
            return;
        }
        RequestConfiguration.Builder requestConfiguration = new RequestConfiguration.Builder();
        List<String> listHashed = Arrays.asList(new String[0]);
        requestConfiguration.setTestDeviceIds(listHashed);
        requestConfiguration.setMaxAdContentRating("PG");
        MobileAds.setRequestConfiguration(requestConfiguration.build());
        MobileAds.initialize(this);
    }

    public ImageView clearButton;
    public EditText searchEditText;
    public ImageView searchIcon;
    public RelativeLayout searchLayout;
    /**
     * Obtained in onCreate; show2 does nothing while it is null.
     */
    public InputMethodManager inputMethodManager;
    public View rootView;

    /**
     * Logs an event named select_content followed by the simple class name, here
     * select_contentKeyboardMainActivity, with the full class name as content type. Failures are
     * ignored so analytics cannot interrupt onCreate.
     */
    private void logSelectContent(Context context) {
        try {
            analytics = FirebaseAnalytics.getInstance(context);

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "" + getClass().getName());
            analytics.logEvent("select_content" + getClass().getSimpleName(), params);

        } catch (Exception e) {
        }
    }

    /**
     * Static accessors let the inner runnables reach the animator and icon fields. This one
     * returns whatever SlideInRunnable or hide stored last.
     */
    public static AnimatorSet getSlideAnimator(KeyboardMainActivity keyboardMainActivity) {
        return keyboardMainActivity.slideAnimator;
    }

    public static ImageView getSearchIcon(KeyboardMainActivity keyboardMainActivity) {
        return keyboardMainActivity.searchIcon;
    }

    public static void setSlideAnimator(KeyboardMainActivity keyboardMainActivity, AnimatorSet animatorSet) {
        keyboardMainActivity.slideAnimator = animatorSet;
    }

    /**
     * Entry point used by FinishTaskRunnable.
     */
    public static void finishFromRunnable(KeyboardMainActivity keyboardMainActivity) {
        keyboardMainActivity.finishTask();
    }

    /**
     * Entry point used by subscriptionListener after isPremium is recomputed.
     */
    public static void refreshRemoveAdsState(KeyboardMainActivity keyboardMainActivity) {
        keyboardMainActivity.refreshAdsPreference();
    }

    /**
     * Ends the activity and also removes its task from the recent-apps list, instead of only
     * finishing this screen.
     */
    public final void finishTask() {
        finishAndRemoveTask();
    }

    /**
     * The animation currently moving the search icon. hide and SlideInRunnable replace it, and
     * onDestroy cancels it if it is still running.
     */
    public AnimatorSet slideAnimator;

    /**
     * Reports the soft-keyboard state tracked by onLayoutChange.
     */
    @Override
    public boolean isVisible() {
        return keyboardVisible;
    }

    /**
     * Collapses the search box back to the icon and hides the soft keyboard. Making the field
     * unfocusable stops it from taking focus and reopening the keyboard. If any required view or
     * the input method manager is still null, it does nothing.
     */
    @Override
    public void show2() {
        if (!(searchIcon == null || searchLayout == null || searchEditText == null || inputMethodManager == null)) {
            this.searchIcon.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            inputMethodManager.hideSoftInputFromWindow(this.searchEditText.getWindowToken(), 0);
            searchEditText.setFocusable(false);
            searchEditText.setFocusableInTouchMode(false);
            searchEditText.clearFocus();
        }
    }

    /**
     * Slides the search icon partly to the side and dims it to 0.4, then schedules showRunnable to
     * restore it 1500 ms later. It does nothing while the soft keyboard is open or within 1500 ms
     * of construction. If the icon is already dimmed, it only pushes the restore back, so repeated
     * calls keep the icon hidden without restarting the slide.
     */
    @Override
    public void hide() {
        if (keyboardVisible) {
            return;
        }
        if (System.currentTimeMillis() - startTime < 1500) {
            return;
        }
        if (this.searchIcon.getAlpha() < 1f) {
            handler.removeCallbacks(showRunnable);
            handler.postDelayed(showRunnable, 1500);
        } else {
            slideAnimator = new AnimatorSet();
            // The offset is half the icon width in integer division plus 10 dp. For example, a 101
            // px icon at 3x density moves 50 + 30 = 80 px.
            ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(this.searchIcon, "translationX", new float[]{((float) (this.searchIcon.getWidth() / 2)) + DisplayUtils.dpToPx(this, 10.0f)});
            ObjectAnimator dataAnimator = ObjectAnimator.ofFloat(this.searchIcon, "alpha", new float[]{0.4f});
            this.slideAnimator.setDuration(500);
            this.slideAnimator.play(slideAnimator).with(dataAnimator);
            this.slideAnimator.start();
            // Removing before posting keeps only one restore pending.
            handler.removeCallbacks(showRunnable);
            handler.postDelayed(showRunnable, 1500);
        }
    }


    /**
     * Opens the search box only when LocaleHelper reports search as enabled. It hides the icon,
     * empties and focuses the field, and asks the input method to show the keyboard; show2 undoes
     * all of this.
     */
    @Override
    public void toggle() {
        if (LocaleHelper.isSearchEnabled(this)) {
            this.searchIcon.setVisibility(View.GONE);
            this.searchEditText.setText(null);
            this.searchEditText.setFocusable(true);
            this.searchEditText.setFocusableInTouchMode(true);
            this.searchEditText.requestFocus();
            this.searchLayout.setVisibility(View.VISIBLE);
            inputMethodManager.showSoftInput(this.searchEditText, 2);
        }
    }

    /**
     * This screen has nothing to reload.
     */
    @Override
    public void refresh() {
    }

    /**
     * Back first collapses an open search box. Only when the box is closed or missing does back
     * offer the exit dialog, and any exception also falls through to the exit dialog.
     */
    @Override
    public void onBackPressed() {
        try {
            if (this.searchLayout == null || this.searchLayout.getVisibility() != View.VISIBLE) {
                exitApp();
            } else {
                this.searchLayout.setVisibility(View.GONE);
                this.searchIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            exitApp();
        }
    }

    /**
     * Builds a fresh exit dialog and shows it. If anything throws, the task is finished at once
     * instead.
     */
    public final void exitApp() {
        try {
            showExitDialog();
            CFAlertDialog.Builder dialog = exitDialog;
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
            finishTask();
        }
    }


    /**
     * Order matters here. setupViews creates the views that setupIcons reads, including the enable
     * text. setupIcons creates removeAdsButton and hintAnimator, which the billing branch and
     * setupEnableButton use. checkInstallState may start a setup activity and call finish, but the
     * rest of onCreate still runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.faltenreich.skeletonlayout.Skeleton sk;
        try {
            // Portrait lock and keep-screen-on are best effort; failures are ignored.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }

        logSelectContent(this);
        setContentView(R.layout.activity_keyboard_main);
        prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        adManager = new AdManager(getApplicationContext());
        adCounter = new AppPreferences(getApplicationContext());
        fragmentManager = KeyboardMainActivity.this.getSupportFragmentManager();
        toolbar = findViewById(R.id.toolbar);
        BoilerplateUtils.init(getApplicationContext());
        AnalyticsInit.init(getApplicationContext());
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setupViews();
        checkInstallState();
        initThemeFactory();
        setupIcons();
        try {
            BoilerplateUtils.init(getApplicationContext());
        } catch (Exception e) {
        }
        // Billing and the remove-ads button exist only when the isRemoveAdsOptionIsOn preference
        // is true.
        if (prefs.getBoolean("isRemoveAdsOptionIsOn", false)) {
            setupBilling();
            removeAdsButton.setVisibility(View.VISIBLE);
        } else {
            removeAdsButton.setVisibility(View.GONE);
        }
        setupEnableButton();

        try {
            // Starts the background sticker import only when the database has no stickers. Errors
            // from these helpers are ignored.
            FirstRunHelper.init(KeyboardMainActivity.this);
            EmojiStickerDbHelper dbAdapter = new EmojiStickerDbHelper(KeyboardMainActivity.this);
            if (dbAdapter.countStickers() == 0) {
                new KeyboardMainActivity.CopyAssetsTask().execute();
            }
        } catch (Exception e) {
        }

        loadConsentInfo();

        // The skeleton covers the banner area until adManager fills the AllBanner slot.
        sk = SkeletonLayoutUtils.createSkeleton((RelativeLayout) findViewById(R.id.banner_ad_layout));
        sk.showSkeleton();

        adManager.showBannerByPreference(this, (RelativeLayout) findViewById(R.id.banner_ad_container), sk, "AllBanner", false);
    }

    /**
     * Requests a consent status update, not tagged as under the age of consent. On success
     * requestConsent may show the form; on failure the error is logged. canRequestAds is also
     * checked right away so ads can start from consent already stored, and adsInitialized turns
     * any later call into a no-op.
     */
    public void loadConsentInfo() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInfo = UserMessagingPlatform.getConsentInformation(this);
        consentInfo.requestConsentInfoUpdate(this, params,
                this::requestConsent,
                error -> {
                    logConsentResult(error);
                });
        if (consentInfo.canRequestAds()) {
            initMobileAds();
        }
    }

    /**
     * Dismissing the explanation by any means records that it was asked and proceeds to the
     * storage request. The button only dismisses, so the flow always continues.
     */
    public final void showPermissionsDialog() {
        DialogUtils.showPermissionDialog(this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Prefs.setContactPermissionAsked(MyKeyboardApplication.getContext());
                KeyboardMainActivity.this.requestStoragePermissions();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Unregisters enableReceiver, ignoring the exception thrown if it was never registered, and
     * stops any running animations.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(this.enableReceiver);
        } catch (Exception e) {
        }
        if (this.slideAnimator != null && this.slideAnimator.isRunning()) {
            this.slideAnimator.cancel();
            this.slideAnimator = null;
        }
        try {
            // Restoring alpha leaves the hint icon fully visible if the pulse is cut off mid-fade.
            if (hintAnimator != null && hintAnimator.isRunning()) {
                hintAnimator.cancel();
                hintImage.setAlpha(1f);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Wraps the base context in the saved language before anything is inflated, so every string
     * and layout of this activity resolves in that locale.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.setLocale(base, LocaleHelper.getLanguage(base)));
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A shrink or growth by more than a quarter of the screen means the soft keyboard opened or closed.
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > this.keyboardThreshold) {
            // Example: with a 2400 px screen the threshold is 600, so a bottom moving from 2400 to
            // 1500 (a 900 px shrink) marks the keyboard open. A zero on either side, as on a first
            // layout pass, is ignored.
            keyboardVisible = true;
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > this.keyboardThreshold) {
            // Keyboard closed: collapse the search box, then clear the flag.
            show2();
            keyboardVisible = false;
        }
    }

    /**
     * Handles a new launch intent reaching this existing instance. setIntent makes getIntent
     * return the new intent, whose theme is then stored and applied.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (getIntent().getBooleanExtra("ThemeFromApk", false)) {
            KeyboardBackgrounds.launchIntent = getIntent();
        }
        applyThemeFromIntent();
        initThemeFactory();
    }

    /**
     * Leaving the screen always collapses search and hides the keyboard.
     */
    @Override
    public void onPause() {
        super.onPause();
        show2();
    }

    /**
     * Receives keyboard.enable.action, which this screen sends after opening the input-method
     * picker, and starts polling 500 ms later. Posting on toolbar runs the poller on the UI
     * thread.
     */
    public BroadcastReceiver enableReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (toolbar != null)
                toolbar.postDelayed(keyboardEnabledPoller, 500);
        }
    };

    /**
     * Checks every 500 ms whether this keyboard is the selected input method and reschedules
     * itself until it is. Then it switches the enable texts to success, stops the hint pulse and
     * reloads AppState.isLoadOnResumeAppOpen from preferences. The success title is set before
     * cancel because the hint animator's end listener would otherwise restart it.
     */
    public Runnable keyboardEnabledPoller = new Runnable() {
        @Override
        public void run() {
            if (!InputMethodUtils.isKeyboardSelected(KeyboardMainActivity.this,
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))) {
                if (toolbar != null)
                    toolbar.postDelayed(keyboardEnabledPoller, 500);
            } else {
                enableStatusText.setText(String.format(getString(R.string.enable_success_button_title)));
                enableSubtitleText.setText(getString(R.string.enable_success_step2_title));
                hintAnimator.cancel();
                hintImage.setAlpha(1f);
                AppState.isLoadOnResumeAppOpen = KeyboardMainActivity.this.prefs.getBoolean("isLoadOnResumeAppOpen", false);
            }
        }
    };

    /**
     * Registers enableReceiver and wires the enable button to one of three paths. If the keyboard
     * is not enabled, a prompt leads to input-method settings plus a guide. If it is enabled and
     * selected, a toast confirms. Otherwise the input-method picker opens after 500 ms and a
     * broadcast starts the selection poller.
     */
    public void setupEnableButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(enableReceiver,
                    new IntentFilter("keyboard.enable.action"), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(enableReceiver,
                    new IntentFilter("keyboard.enable.action"));
        }

        enableStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"WrongConstant"})
            public void onClick(View v) {
                // Cleared before leaving for the system screens; keyboardEnabledPoller reloads it
                // from preferences once the keyboard is selected.
                AppState.isLoadOnResumeAppOpen = false;
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (!InputMethodUtils.isKeyboardEnabled(KeyboardMainActivity.this, imm)) {
                    Dialog dialog = new PromptDialogEnable(KeyboardMainActivity.this)
                            .setDialogType(3)
                            .setAnimationEnable(true)
                            .setPositiveListener(new PromptDialogEnable.OnPositiveListener() {
                                @Override
                                public void onClick(PromptDialogEnable negativeDialog) {
                                    negativeDialog.dismiss();
                                }
                            });
                    // Settings open only after the prompt is dismissed. NO_HISTORY keeps the
                    // settings screen out of the back stack, and the guide starts on top of it.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            BaseActivity.skipNextAd = true;
                            Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            KeyboardMainActivity.this.startActivity(intent);
                            Intent enableIntent = new Intent(KeyboardMainActivity.this, GuideActivity.class);
                            enableIntent.putExtra("guide_type", 100);
                            KeyboardMainActivity.this.startActivity(enableIntent);
                        }
                    });
                    dialog.show();
                } else if (InputMethodUtils.isKeyboardSelected(KeyboardMainActivity.this,
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))) {
                    Toast.makeText(getApplicationContext(), "" + getString(R.string.enable_success_step2_title),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // After 500 ms the picker opens along with a hint dialog naming the keyboard.
                    // The broadcast then reaches enableReceiver, which starts
                    // keyboardEnabledPoller.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BaseActivity.pickerOpening = true;
                            imm.showInputMethodPicker();
                            (new MessageDialog(KeyboardMainActivity.this.getApplicationContext())).show(true, String.format(KeyboardMainActivity.this.getResources()
                                            .getString(R.string.open_input_menu_hint),
                                    KeyboardMainActivity.this.getResources()
                                            .getString(R.string.solvirex_kbd)
                                            .toUpperCase()));
                            Intent enableIntent = new Intent("keyboard.enable.action");
                            KeyboardMainActivity.this.sendBroadcast(enableIntent);
                        }
                    }, 500);
                }
            }
        });
    }


    /**
     * Refreshes the enable texts on every return. Not enabled shows the failed texts, enabled but
     * not selected shows the default prompt, and selected shows the success texts and stops the
     * hint pulse. The success title is set before cancel so the animator's end listener does not
     * restart it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (enableStatusText != null) {
            if (!InputMethodUtils.isKeyboardEnabled(KeyboardMainActivity.this,
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))) {
                enableStatusText.setText(String.format(getString(R.string.enable_faild_button_title)));
                enableSubtitleText.setText(getString(R.string.enable_faild_step2_title));
            } else if (!InputMethodUtils.isKeyboardSelected(KeyboardMainActivity.this,
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))) {
                enableStatusText.setText(String.format(getString(R.string.enable_button_title)));
                enableSubtitleText.setText(getString(R.string.enable_step2_title));
            } else {
                enableStatusText.setText(String.format(getString(R.string.enable_success_button_title)));
                enableSubtitleText.setText(getString(R.string.enable_success_step2_title));
                hintAnimator.cancel();
                hintImage.setAlpha(1f);
            }
        }
    }

    /**
     * Collapses search only if the soft keyboard was still open.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.keyboardVisible) {
            show2();
        }
    }

    /**
     * Routes the launch. Without storage permission it goes to RenraRelActivity. Otherwise, if the
     * first bundled TextStickerFonts file is missing from the font dir or the data dir is absent,
     * it goes to IOSCopyDataActivity; both branches call finish. Only a fully installed state
     * applies a theme. A ThemeFromApk intent is stored in KeyboardBackgrounds.launchIntent before
     * routing, whichever branch runs.
     */
    public void checkInstallState() {
        if (getIntent().getBooleanExtra("ThemeFromApk", false)) {
            KeyboardBackgrounds.launchIntent = getIntent();
        }
        String[] childFiles = new String[0];
        try {
            childFiles = getAssets().list("TextStickerFonts");
        } catch (IOException e) {
        }
        // Only the file name of the first asset entry is used to test whether the fonts were
        // already copied.
        String fontName = new File(childFiles[0]).getName();

        if (!KeyboardBackgrounds.hasStoragePermission(this)) {
            startActivity(new Intent(this, RenraRelActivity.class));
            finish();
        } else if (!new File(AppPaths.getFontDir(), fontName).exists() || AppPaths.getDataDir() == null ||
                !new File(AppPaths.getDataDir()).exists()) {
            startActivity(new Intent(this, IOSCopyDataActivity.class));
            finish();
        } else {
            applyThemeFromIntent();
        }
    }

    /**
     * Writes the remove-ads flag from isPremium, but only while the remove-ads option is on;
     * otherwise the stored flag is left as it was.
     */
    public final void refreshAdsPreference() {
        try {
            if (prefs.getBoolean("isRemoveAdsOptionIsOn", false)) {
                if (isPremiumUser()) {
                    adCounter.setRemoveAds(true);
                } else {
                    adCounter.setRemoveAds(false);
                }
            }
        } catch (Exception e) {
        }
    }

    public final boolean isPremiumUser() {
        return isPremium;
    }

    /**
     * Calls the application's theme factory getter and discards the returned factory.
     */
    public void initThemeFactory() {
        MyKeyboardApplication.getKeyboardThemeFactory(this);
    }

    /**
     * Applies the theme carried by the static KeyboardBackgrounds.launchIntent. show_keyboard
     * turns off the external swipe color and, 1000 ms later, opens the search box and clears
     * launchIntent; without it the intent stays stored and is applied again on the next call. A
     * theme_id resets the factory, applies that theme, and copies the theme's raw effect and sound
     * resources into preferences.
     */
    @SuppressLint({"ResourceType"})
    public final void applyThemeFromIntent() {
        if (KeyboardBackgrounds.launchIntent != null) {
            boolean shouldOpenKeyboard = KeyboardBackgrounds.launchIntent.getBooleanExtra("show_keyboard", false);

            if (shouldOpenKeyboard) {
                PrefsHelper.putBoolean(this, "isSwipeColorExternal", false);
            }
            ThemeFactory themefactory = MyKeyboardApplication.getKeyboardThemeFactory(this);
            themefactory.reset();
            if (!TextUtils.isEmpty(KeyboardBackgrounds.launchIntent.getStringExtra("theme_id"))) {
                themefactory.applyTheme(KeyboardBackgrounds.launchIntent.getStringExtra("theme_id"), true);
                Context helperCtx = MyKeyboardApplication.getKeyboardThemeFactory(this).getCurrentTheme().getThemeContext();
                // A resource id of 0 means the theme package has no raw effect resource. When it
                // has one, the effect for this theme_id is set, then marked enabled only if the
                // stored effect is non-empty.
                if (helperCtx != null && helperCtx.getResources().getIdentifier("effect", "raw", helperCtx.getPackageName()) != 0) {
                    Prefs.setEffect(this, "apk effect", KeyboardBackgrounds.launchIntent.getStringExtra("theme_id"));
                    Prefs.setEffectEnabled(this, !Prefs.getEffect(this, KeyboardBackgrounds.launchIntent.getStringExtra("theme_id")).equals(""), KeyboardBackgrounds.launchIntent.getStringExtra("theme_id"));
                }
                // With no theme context the method returns, which also skips the delayed search
                // opening below.
                if (helperCtx == null) {
                    return;
                }
                // A theme with its own raw keyboard_theme_sound turns sound on and points sound
                // playback at the theme package. Otherwise the sound name is cleared and the
                // package is set back to this app.
                if (helperCtx.getResources().getIdentifier("keyboard_theme_sound", "raw", helperCtx.getPackageName()) != 0) {

                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putBoolean(getString(R.string.pref_sound_on), true);
                    editor.apply();

                    Prefs.setSound(this, "", KeyboardBackgrounds.launchIntent.getStringExtra("theme_id"));
                    Prefs.setSoundName(helperCtx, "default_system_sound");
                    Prefs.setSoundPackage(this, helperCtx.getPackageName());
                } else {
                    Prefs.setSound(this, "", KeyboardBackgrounds.launchIntent.getStringExtra("theme_id"));
                    Prefs.setSoundName(helperCtx, "");
                    Prefs.setSoundPackage(this, getPackageName());
                }
            }


            if (shouldOpenKeyboard) {
                // launchIntent is cleared only here, when the search box opens.
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardMainActivity.this.toggle();
                        KeyboardBackgrounds.launchIntent = null;
                    }
                }, 1000);
            }
        }
    }

    /**
     * Called after each menu tap. When the running total is a multiple of the configured click
     * count, it preloads and posts an interstitial, then increments the total. Example: with a
     * click count of 3, totals 0, 3 and 6 trigger, so the first, fourth and seventh taps do.
     */
    public void showInterstitialIfDue() {
        if (this.adCounter.getTotalClickCount() % this.adCounter.getClickCount() == 0) {
            loadAdsByFunction();
            toggleAds();
        }
        this.adCounter.incrementTotalClickCount();
    }

    /**
     * Binds the menu buttons and starts the hint pulse: a fade from 1 to 0.3 over 1000 ms, then
     * back to 1 over 1000 ms, restarted from the end listener until the enable text shows the
     * success title. Every button except remove-ads counts toward showInterstitialIfDue.
     */
    public void setupIcons() {
        this.themesButton = findViewById(R.id.themesbutton);
        this.fontsButton = findViewById(R.id.fontsbutton);
        this.wallpaperButton = findViewById(R.id.wallpaperbutton);
        this.stickersButton = findViewById(R.id.stickersbutton);
        this.effectsButton = findViewById(R.id.effectsbutton);
        this.settingsButton = findViewById(R.id.settingsbutton);
        this.removeAdsButton = findViewById(R.id.removeads);
        this.hintImage = findViewById(R.id.hint_view_icon);

        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(hintImage, "alpha", 1f, 0.3f);
        fadeOutAnimator.setDuration(1000);
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(hintImage, "alpha", 0.3f, 1f);
        fadeInAnimator.setDuration(1000);

        hintAnimator = new AnimatorSet();
        // after() plays the fade-out first and the fade-in second.
        hintAnimator.play(fadeInAnimator).after(fadeOutAnimator);
        hintAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Compares the displayed text with the success title; once they match, the loop
                // stops.
                if (!enableStatusText.getText().equals(getResources().getString(R.string.enable_success_button_title))) {
                    hintAnimator.start();
                }
            }
        });

        if (!enableStatusText.getText().equals(getResources().getString(R.string.enable_success_button_title))) {
            hintAnimator.start();
        }

        this.themesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KeyboardMainActivity.this, IOSThemesActivity.class);
                intent.putExtra("isFromKb", false);
                KeyboardMainActivity.this.startActivity(intent);
                KeyboardMainActivity.this.showInterstitialIfDue();
            }
        });

        this.fontsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KeyboardMainActivity.this, IOSFontsActivity.class);
                KeyboardMainActivity.this.startActivity(intent);
                KeyboardMainActivity.this.showInterstitialIfDue();
            }
        });


        this.wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KeyboardMainActivity.this, IOSWallpaperActivity.class);
                KeyboardMainActivity.this.startActivity(intent);
                KeyboardMainActivity.this.showInterstitialIfDue();
            }
        });


        this.stickersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KeyboardMainActivity.this, IOSStickerHomeActivity.class);
                KeyboardMainActivity.this.startActivity(intent);
                KeyboardMainActivity.this.showInterstitialIfDue();
            }
        });


        this.effectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KeyboardMainActivity.this, IOSEffectsActivity.class);
                KeyboardMainActivity.this.startActivity(intent);
                KeyboardMainActivity.this.showInterstitialIfDue();
            }
        });


        this.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KeyboardMainActivity.this, IOSSettingsMainActivity.class);
                intent.putExtra("isFromKb", false);
                KeyboardMainActivity.this.startActivity(intent);
                KeyboardMainActivity.this.showInterstitialIfDue();
            }
        });


        // Remove-ads taps open RemoveAdsActivity without counting toward ads.
        this.removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KeyboardMainActivity.this, RemoveAdsActivity.class);
                intent.putExtra("isFromLang", false);
                KeyboardMainActivity.this.startActivity(intent);
            }
        });
    }
}
