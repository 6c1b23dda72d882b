/*
 * Builds the keyboard's main settings screen: it binds toggle rows and seek bars to stored
 * preferences, routes taps on navigation rows to other screens or system actions, and manages an
 * inline search field tied to the soft keyboard. onCreate must run first, because it loads the
 * shared preferences, the ad helpers and the views that every later handler uses. Each setup
 * method reads a stored value into its widget and installs listeners that write user changes back
 * through PrefsHelper. Many row taps also pass through maybeShowAds, which keeps a click counter
 * and, on certain counts, asks AdManager to preload and post a full-screen ad picked by the
 * "SettingFull" preference.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.faltenreich.skeletonlayout.Skeleton;
import com.faltenreich.skeletonlayout.SkeletonLayoutUtils;
import com.elrevex.ElreVexActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.CacheCleaner;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.KeyboardVisibilityListener;

import app.zallerio.LocaleHelper;

/**
 * Acts as the click listener for the navigation rows registered in onCreate; the toggle rows and
 * seek bars use their own anonymous listeners.
 */
public class IOSSettingsMainActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "SettingsMainActivity";
    public RelativeLayout advancedRow, firstRow, secondRow, sizeRow, opacityRow;
    public CheckBox firstCheckBox, sizeCheckBox, opacityCheckBox, secondCheckBox;
    public SeekBar sizeSeekBar, opacitySeekBar;
    public ImageView searchIcon, backButton;
    /**
     * searchActive stops showSearchField from resetting a field that is already open; fromKeyboard
     * comes from the "isFromKb" extra and decides where onBackPressed goes.
     */
    public boolean searchActive, fromKeyboard = false;
    public EditText inputField;
    public FirebaseAnalytics analytics;
    public SharedPreferences preferences;
    /**
     * One editor is created in onCreate and reused by toggleAds for its alternation flag.
     */
    public SharedPreferences.Editor preferencesEditor;
    public AdManager adManager;
    /**
     * Keeps the running click total and the interval that maybeShowAds compares it against.
     */
    public AppPreferences adCounter;

    /**
     * Lets anonymous row listeners reach the private maybeShowAds through the activity instance.
     */
    public static void triggerAdCheck(IOSSettingsMainActivity mainActivity) {
        mainActivity.maybeShowAds();
    }

    /**
     * Lets the keyboard-visibility callback reach the private hideSearchField.
     */
    public static void hideSearchFieldFromStatic(IOSSettingsMainActivity mainActivity) {
        mainActivity.hideSearchField();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Some devices or window modes reject an orientation request, so a failure is ignored and
        // the screen keeps its default orientation.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception unused) {
        }
        setContentView(R.layout.ios_activity_settings_main);
        logSelectContent(this);
        // A missing extra leaves fromKeyboard false, so back navigation just finishes this screen.
        try {
            this.fromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception ignored) {
        }
        // Preferences and the ad helpers must exist before the setup calls below, because the row
        // listeners call maybeShowAds and read these fields.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferencesEditor = preferences.edit();
        adManager = new AdManager(getApplicationContext());
        adCounter = new AppPreferences(getApplicationContext());
        this.advancedRow = findViewById(R.id.rl_advanced);
        this.inputField = findViewById(R.id.et_input_field);
        this.searchIcon = findViewById(R.id.iv_search_icon);
        this.backButton = findViewById(R.id.iv_back);
        this.searchIcon.setVisibility(View.VISIBLE);
        this.advancedRow.setOnClickListener(this);
        this.searchIcon.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        findViewById(R.id.rl_language).setOnClickListener(this);
        findViewById(R.id.rl_themes).setOnClickListener(this);
        findViewById(R.id.rl_rate_us).setOnClickListener(this);
        findViewById(R.id.nav_privacy).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.nav_tour_guide).setOnClickListener(this);
        findViewById(R.id.nav_report_bug).setOnClickListener(this);
        findViewById(R.id.rl_user_dictionary).setOnClickListener(this);
        findViewById(R.id.rl_clear_cache).setOnClickListener(this);
        findViewById(R.id.rl_app_language).setOnClickListener(this);
        // Each setup method reads its stored state into the widgets before it attaches listeners,
        // so the initial setChecked and setProgress calls write nothing back.
        setupFirstRow();
        setupSizeRow();
        setupOpacityRow();
        setupSecondRow();
        setupListener();
        // A placeholder is shown over the main container and handed to the ad manager together
        // with the "SettingBanner" preference key.
        Skeleton skeletonHolder = SkeletonLayoutUtils.createSkeleton((RelativeLayout) findViewById(R.id.container_main_settings));
        skeletonHolder.showSkeleton();
        adManager.showBannerByPreference(this, (RelativeLayout) findViewById(R.id.containerBanner), skeletonHolder, "SettingBanner", true);
    }

    private void maybeShowAds() {
        // An ad is loaded only when the total is a multiple of the interval. With an interval of 3
        // and a total starting at 0, the calls made at totals 0, 3, 6 show ads and those at 1, 2,
        // 4, 5 do not.
        if (adCounter.getTotalClickCount() % adCounter.getClickCount() == 0) {
            loadAds();
            toggleAds();
        }
        // The counter goes up after the check, so the first call, made at total 0, qualifies.
        adCounter.incrementTotalClickCount();
    }

    private void setupListener() {
        new KeyboardVisibilityListener(this).setCallback(new KeyboardVisibilityListener.KeyboardVisibilityCallback() {
            @Override
            public void onVisibilityChanged(boolean visible, int height) {
                // Only the hide event matters: when the soft keyboard closes, the search field
                // stops taking focus and the search icon comes back.
                if (!visible) {
                    IOSSettingsMainActivity.hideSearchFieldFromStatic(IOSSettingsMainActivity.this);
                }
            }

        });
    }

    private void hideSearchField() {
        // Turning off focusability stops a later tap on the field from reopening the keyboard
        // until showSearchField turns it on again.
        this.inputField.setFocusable(false);
        this.inputField.setFocusableInTouchMode(false);
        this.inputField.clearFocus();
        Object systemService = getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();
        // The keyboard can be hidden only through a focused view's window token, so nothing
        // happens when no view has focus.
        if (!(currentFocus == null || systemService == null)) {
            ((InputMethodManager) systemService).hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
        }
        this.searchActive = false;
        this.searchIcon.setVisibility(View.VISIBLE);
    }

    private void showSearchField() {
        // The search field opens only when LocaleHelper reports the keyboard enabled and the field
        // is not already open, so a second tap keeps the text typed so far.
        if (LocaleHelper.isKeyboardEnabled(this) && !this.searchActive) {
            this.searchIcon.setVisibility(View.GONE);
            // Clearing the text and then taking focus gives a fresh query each time, and
            // showSoftInput targets whatever view got focus.
            this.inputField.setText(null);
            this.inputField.setFocusable(true);
            this.inputField.setFocusableInTouchMode(true);
            this.inputField.requestFocus();
            Object systemService = getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentFocus = getCurrentFocus();
            if (!(currentFocus == null || systemService == null)) {
                ((InputMethodManager) systemService).showSoftInput(currentFocus, 0);
            }
            this.searchActive = true;
        }
    }

    private void loadAds() {
        // The "SettingFull" value picks the preload: "admob" and "adx" schedule one source each,
        // "ad-adx" schedules both, and any other value, including the "none" default, schedules
        // nothing.
        if (preferences.getString("SettingFull", "none").equals("admob")) {
            adManager.scheduleAdmobPreload(this, this);
        } else if (preferences.getString("SettingFull", "none").equals("adx")) {
            adManager.scheduleAdxPreload(this, this);
        } else if (preferences.getString("SettingFull", "none").equals("ad-adx")) {
            adManager.scheduleAdmobPreload(this, this);
            adManager.scheduleAdxPreload(this, this);
        }
    }

    private void logSelectContent(Context context) {
        try {
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            // content_type holds the full class name, and the event name adds the simple name to
            // "select_content", giving "select_contentIOSSettingsMainActivity".
            bundle.putString("content_type", "" + getClass().getName());
            // Analytics errors are swallowed, so a failure here never stops the screen from
            // opening.
            analytics.logEvent("select_content" + getClass().getSimpleName(), bundle);
        } catch (Exception ignored) {

        }
    }

    private void toggleAds() {
        if (preferences.getString("SettingFull", "none").equals("admob")) {
            adManager.postAdmobPreload();
        } else if (preferences.getString("SettingFull", "none").equals("adx")) {
            adManager.postAdxPreload();
        } else if (preferences.getString("SettingFull", "none").equals("ad-adx")) {
            // In "ad-adx" mode the stored flag makes successive calls alternate: with the default
            // true, the first call posts the admob preload and stores false, and the next posts
            // the adx preload and stores true.
            if (preferences.getBoolean("SettingFullAds", true)) {
                preferencesEditor.putBoolean("SettingFullAds", false);
                adManager.postAdmobPreload();
            } else {
                preferencesEditor.putBoolean("SettingFullAds", true);
                adManager.postAdxPreload();
            }
            preferencesEditor.commit();
            preferencesEditor.apply();
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        // Wrapping the base context with the saved language before onCreate makes every
        // getResources and getString call in this activity use that locale.
        super.attachBaseContext(LocaleHelper.wrapContext(context, LocaleHelper.getSavedLanguage(context)));
    }

    public void setupFirstRow() {
        this.firstRow = findViewById(R.id.rl_first);
        this.firstCheckBox = findViewById(R.id.cb_first);
        // The first toggle defaults to on when no value is stored.
        if (PrefsHelper.getBoolean(this, getResources().getString(R.string.pref_first_key), true)) {
            this.firstCheckBox.setChecked(true);
        } else {
            this.firstCheckBox.setChecked(false);
        }
        this.firstCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Tapping the box itself stores the new state directly.
                PrefsHelper.putBoolean(IOSSettingsMainActivity.this, IOSSettingsMainActivity.this.getResources().getString(R.string.pref_first_key), isChecked);
            }
        });
        this.firstRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the row first runs the ad check and then flips the box. setChecked also
                // fires the box's checked-change listener, so the stored value and the box always
                // end up the same.
                IOSSettingsMainActivity.triggerAdCheck(IOSSettingsMainActivity.this);
                if (IOSSettingsMainActivity.this.firstCheckBox.isChecked()) {
                    PrefsHelper.putBoolean(IOSSettingsMainActivity.this, IOSSettingsMainActivity.this.getResources().getString(R.string.pref_first_key), false);
                    // The early return keeps the switch-on branch below from running after a
                    // switch-off.
                    IOSSettingsMainActivity.this.firstCheckBox.setChecked(false);
                    return;
                }
                PrefsHelper.putBoolean(IOSSettingsMainActivity.this, IOSSettingsMainActivity.this.getResources().getString(R.string.pref_first_key), true);
                IOSSettingsMainActivity.this.firstCheckBox.setChecked(true);
            }
        });
    }

    public void setupSecondRow() {
        this.secondRow = findViewById(R.id.rl_second);
        this.secondCheckBox = findViewById(R.id.cb_second);
        // The default for this toggle comes from a boolean resource rather than a literal, unlike
        // the first toggle.
        if (PrefsHelper.getBoolean(this, this.getResources().getString(R.string.PREF_KEY_ISOUTPUT_MODE), this.getResources().getBoolean(R.bool.default_ISOUTPUT_MODE))) {
            this.secondCheckBox.setChecked(true);
        } else {
            this.secondCheckBox.setChecked(false);
        }
        this.secondCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PrefsHelper.putBoolean(IOSSettingsMainActivity.this, IOSSettingsMainActivity.this.getResources().getString(R.string.PREF_KEY_ISOUTPUT_MODE), isChecked);
            }
        });
        this.secondRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works the same way as the first row's tap: ad check, then a flip that writes the
                // preference and updates the box.
                IOSSettingsMainActivity.triggerAdCheck(IOSSettingsMainActivity.this);
                if (IOSSettingsMainActivity.this.secondCheckBox.isChecked()) {
                    PrefsHelper.putBoolean(IOSSettingsMainActivity.this, IOSSettingsMainActivity.this.getResources().getString(R.string.PREF_KEY_ISOUTPUT_MODE), false);
                    IOSSettingsMainActivity.this.secondCheckBox.setChecked(false);
                    return;
                }
                PrefsHelper.putBoolean(IOSSettingsMainActivity.this, IOSSettingsMainActivity.this.getResources().getString(R.string.PREF_KEY_ISOUTPUT_MODE), true);
                IOSSettingsMainActivity.this.secondCheckBox.setChecked(true);
            }
        });
    }

    public void setupOpacityRow() {
        this.opacityRow = findViewById(R.id.rl_opacity);
        this.opacitySeekBar = findViewById(R.id.sb_opacity);
        this.opacityCheckBox = findViewById(R.id.cb_opacity);
        // Opacity is stored as a fraction and shown as a percent: a stored 0.3 (also the default)
        // gives progress 30.
        this.opacitySeekBar.setProgress((int) (PrefsHelper.getFloat(this, getResources().getString(R.string.pref_opacity_key), 0.3f) * 100.0f));
        this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is saved only when a drag ends, as progress divided by 100, so a
                // release at 75 stores 0.75. Progress changes made by code are never saved.
                PrefsHelper.putFloat(IOSSettingsMainActivity.this, IOSSettingsMainActivity.this.getResources().getString(R.string.pref_opacity_key), ((float) IOSSettingsMainActivity.this.opacitySeekBar.getProgress()) / 100.0f);
            }
        });
        // A disabled seek bar is drawn at 0.3 alpha and takes no input, which marks the opacity
        // setting as off.
        if (PrefsHelper.getBoolean(this, getResources().getString(R.string.pref_opacity_enbl_key), getResources().getBoolean(R.bool.pref_opacity_enbl_default))) {
            this.opacityCheckBox.setChecked(true);
            this.opacitySeekBar.setAlpha(1.0f);
            this.opacitySeekBar.setEnabled(true);
        } else {
            this.opacityCheckBox.setChecked(false);
            this.opacitySeekBar.setAlpha(0.3f);
            this.opacitySeekBar.setEnabled(false);
        }
        this.opacityCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PrefsHelper.putBoolean(IOSSettingsMainActivity.this, IOSSettingsMainActivity.this.getResources().getString(R.string.pref_opacity_enbl_key), isChecked);
            }
        });
        this.opacityRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IOSSettingsMainActivity.triggerAdCheck(IOSSettingsMainActivity.this);
                // Alpha and the enabled state change together with the stored flag, so the bar's
                // look always follows the row's toggle.
                if (IOSSettingsMainActivity.this.opacityCheckBox.isChecked()) {
                    PrefsHelper.putBoolean(IOSSettingsMainActivity.this, IOSSettingsMainActivity.this.getResources().getString(R.string.pref_opacity_enbl_key), false);
                    IOSSettingsMainActivity.this.opacityCheckBox.setChecked(false);
                    IOSSettingsMainActivity.this.opacitySeekBar.setAlpha(0.3f);
                    IOSSettingsMainActivity.this.opacitySeekBar.setEnabled(false);
                    return;
                }
                PrefsHelper.putBoolean(IOSSettingsMainActivity.this, IOSSettingsMainActivity.this.getResources().getString(R.string.pref_opacity_enbl_key), true);
                IOSSettingsMainActivity.this.opacityCheckBox.setChecked(true);
                IOSSettingsMainActivity.this.opacitySeekBar.setAlpha(1.0f);
                IOSSettingsMainActivity.this.opacitySeekBar.setEnabled(true);
            }
        });
    }

    public void setupSizeRow() {
        this.sizeRow = findViewById(R.id.rl_size);
        this.sizeSeekBar = findViewById(R.id.sb_size);
        this.sizeCheckBox = findViewById(R.id.cb_size);
        // The height preference is stored as raw progress with no scaling. When no value is stored
        // the default is -1, which SeekBar clamps to its minimum.
        this.sizeSeekBar.setProgress(PrefsHelper.getInt(this, getResources().getString(R.string.pref_keyboard_height_key), -1));
        this.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // As with opacity, the height is written only when a drag is released.
                PrefsHelper.putInt(IOSSettingsMainActivity.this, IOSSettingsMainActivity.this.getResources().getString(R.string.pref_keyboard_height_key), IOSSettingsMainActivity.this.sizeSeekBar.getProgress());
            }
        });
        // The enable flag and its default resource control the seek bar's alpha and whether it
        // accepts input, in the same pattern as the opacity row.
        if (PrefsHelper.getBoolean(this, getResources().getString(R.string.pref_kb_size_enbl_key), getResources().getBoolean(R.bool.pref_kb_size_enbl_default))) {
            this.sizeCheckBox.setChecked(true);
            this.sizeSeekBar.setAlpha(1.0f);
            this.sizeSeekBar.setEnabled(true);
        } else {
            this.sizeCheckBox.setChecked(false);
            this.sizeSeekBar.setAlpha(0.3f);
            this.sizeSeekBar.setEnabled(false);
        }
        this.sizeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PrefsHelper.putBoolean(IOSSettingsMainActivity.this, IOSSettingsMainActivity.this.getResources().getString(R.string.pref_kb_size_enbl_key), isChecked);
            }
        });
        this.sizeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IOSSettingsMainActivity.triggerAdCheck(IOSSettingsMainActivity.this);
                if (IOSSettingsMainActivity.this.sizeCheckBox.isChecked()) {
                    PrefsHelper.putBoolean(IOSSettingsMainActivity.this, IOSSettingsMainActivity.this.getResources().getString(R.string.pref_kb_size_enbl_key), false);
                    IOSSettingsMainActivity.this.sizeCheckBox.setChecked(false);
                    IOSSettingsMainActivity.this.sizeSeekBar.setAlpha(0.3f);
                    IOSSettingsMainActivity.this.sizeSeekBar.setEnabled(false);
                    return;
                }
                PrefsHelper.putBoolean(IOSSettingsMainActivity.this, IOSSettingsMainActivity.this.getResources().getString(R.string.pref_kb_size_enbl_key), true);
                IOSSettingsMainActivity.this.sizeCheckBox.setChecked(true);
                IOSSettingsMainActivity.this.sizeSeekBar.setAlpha(1.0f);
                IOSSettingsMainActivity.this.sizeSeekBar.setEnabled(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from the keyboard, going back brings up KeyboardMainActivity
        // instead of just closing.
        if (this.fromKeyboard) {
            Intent intent = new Intent(this, KeyboardMainActivity.class);
            // This returns to an existing
            // KeyboardMainActivity and drops any activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // The "ShowOnBackPressFull" flag, false by default, decides whether a full-screen ad
            // is posted on the way out in either branch.
            if (preferences.getBoolean("ShowOnBackPressFull", false)) {
                toggleAds();
            }
            finish();
        } else {
            if (preferences.getBoolean("ShowOnBackPressFull", false)) {
                toggleAds();
            }
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Routes every navigation row registered in onCreate. Rows that depend on the keyboard do
        // nothing while LocaleHelper reports it disabled.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                return;
            case R.id.iv_search_icon:
                if (LocaleHelper.isKeyboardEnabled(this)) {
                    showSearchField();
                }
                return;
            case R.id.nav_privacy:
                NetworkUtils.openPrivacyPolicy(this);
                return;
            case R.id.nav_report_bug:
                NetworkUtils.reportBug(this, preferences, false);
                return;
            case R.id.nav_tour_guide:
                startActivity(new Intent(this, ElreVexActivity.class).putExtra("isFromHome", true));
                return;
            case R.id.rl_about:
                startActivity(new Intent(this, IOSAboutUsActivity.class));
                return;
            case R.id.rl_advanced:
                startActivity(new Intent(this, IOSAdvancedSettingsActivity.class));
                return;
            case R.id.rl_app_language:
                startActivity(new Intent(this, SelectAppLanguageActivity.class));
                return;
            case R.id.rl_clear_cache:
                try {
                    // The size is read before clearing, so the toast reports how much was freed.
                    String cacheSize = CacheCleaner.getCacheSize(this);
                    CacheCleaner.clearCache(this);
                    Toast.makeText(this, cacheSize + getString(R.string.clear_cache_suc_msg), Toast.LENGTH_SHORT).show();
                } catch (Exception unused) {
                    // If reading or clearing throws, the toast still shows the success text,
                    // prefixed with "0 Kb".
                    Toast.makeText(this, "0 Kb" + getString(R.string.clear_cache_suc_msg), Toast.LENGTH_SHORT).show();
                }
                // Clearing the cache counts toward the ad interval, whether or not it succeeded.
                maybeShowAds();
                return;
            case R.id.rl_language:
                // The language screen is told it was not opened from the keyboard.
                if (LocaleHelper.isKeyboardEnabled(this)) {
                    startActivity(new Intent(this, IOSLanguageManageActivity.class).putExtra("isFromKb", false));
                    return;
                }
                return;
            case R.id.rl_rate_us:
                NetworkUtils.openStorePage(this, getPackageName());
                return;
            case R.id.rl_themes:
                if (LocaleHelper.isKeyboardEnabled(this)) {
                    startActivity(new Intent(this, IOSMyThemesActivity.class));
                    // Only a theme screen that actually opens counts toward the ad interval; taps
                    // while the keyboard is disabled do not.
                    maybeShowAds();
                    return;
                }
                return;
            case R.id.rl_user_dictionary:
                if (LocaleHelper.isKeyboardEnabled(this)) {
                    Intent intent = new Intent();
                    // Opens the system's user dictionary settings rather than a screen inside the
                    // app.
                    intent.setAction(Settings.ACTION_USER_DICTIONARY_SETTINGS);
                    startActivity(intent);
                    return;
                }
                return;
            default:
                // Any other view that reaches this listener falls back to back navigation.
                onBackPressed();
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the search field on every return, so it is never left focused after another
        // screen or the system keyboard settings were shown.
        hideSearchField();
        try {
            // Errors from applying the locale are ignored, leaving the locale set in
            // attachBaseContext in effect.
            LocaleHelper.applyLocale(this);
        } catch (Exception ignored) {
        }
    }
}
