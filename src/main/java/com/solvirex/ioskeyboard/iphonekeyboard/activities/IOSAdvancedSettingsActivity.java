/*
 * Runs the keyboard's advanced settings screen, where each check-box row is bound to one boolean
 * preference, and adds dialogs for key delay and a color picker for the swipe color. onCreate
 * first builds the shared state: the default preferences, an editor, the ad manager and the click
 * counter. It then calls grouped setup methods; each reads a stored value with a default, sets its
 * check box, and attaches listeners that write changes back through PrefsHelper. Every check-box
 * row except the key-sound row also passes its click through maybeRefreshAds, which loads and
 * shows a full-screen ad on every n-th counted click. A test text field is opened through the
 * clear button, and a keyboard visibility callback resets it when the soft keyboard closes.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.preference.PreferenceManager;

import com.android.inputmethod.dictionarypack.DictionarySettingsActivity;
import com.android.inputmethod.latin.InputView;
import com.android.inputmethod.latin.settings.Settings;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPreferences;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.KeyboardVisibilityListener;

import androidx.annotation.Nullable;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

import app.zallerio.LocaleHelper;

import androidx.core.content.ContextCompat;

import com.faltenreich.skeletonlayout.Skeleton;
import com.faltenreich.skeletonlayout.SkeletonLayoutUtils;

/**
 * Nearly every view field here is filled by findViewById inside a setup method, so each stays null
 * until its method has run during onCreate; handlers that touch another method's fields depend on
 * that order.
 */
public class IOSAdvancedSettingsActivity extends AppCompatActivity {
    public RelativeLayout rowGesture;
    public CheckBox checkGesture;
    public RelativeLayout rowDelay;
    public TextView delayLabel;
    public RelativeLayout rowAutoCap;
    public CheckBox checkAutoCap;
    public RelativeLayout rowAutoSpace;
    public CheckBox checkAutoSpace;
    public RelativeLayout rowSwipe;
    public CheckBox checkSwipe;
    public RelativeLayout rowAnimation;
    public CheckBox checkAnimation;
    public RelativeLayout rowSound;
    public CheckBox checkSound;
    public RelativeLayout rowTouch;
    public CheckBox checkTouch;
    public RelativeLayout rowFull;
    public CheckBox checkFull;
    public RelativeLayout rowSwipeDelay;
    public AppCompatImageView swipeColorPicker;
    public CheckBox checkSwipeDelay;
    public RelativeLayout rowDelayOff;
    public CheckBox checkDelayOff;
    public RelativeLayout rowContacts;
    public CheckBox checkContacts;
    public RelativeLayout rowOption;
    public CheckBox checkOption;
    public RelativeLayout rowFeedback;
    public CheckBox checkFeedback;
    public RelativeLayout rowHighlight;
    public CheckBox checkHighlight;
    public RelativeLayout rowGesture2;
    public RelativeLayout rowDelayValue;
    public TextView delayValue;
    /**
     * Default shared preferences, read for the ad keys and passed to Settings for the vibration
     * default; the check-box toggles themselves are read and written through PrefsHelper.
     */
    public SharedPreferences prefs;
    /**
     * A single editor created in onCreate and reused by toggleAds to persist the ad alternation
     * flag.
     */
    public SharedPreferences.Editor prefsEditor;
    public AdManager adManager;
    public AppPreferences appPrefs;
    public EditText inputField;
    public ImageView clearButton;
    /**
     * True once showKeyboard has opened the soft keyboard for the test field, and cleared by
     * hideKeyboard; it keeps repeated taps from clearing the field again.
     */
    public boolean keyboardShown = false;
    /**
     * Kept in a field so the click handlers inside the delay options dialog can dismiss the dialog
     * that contains them.
     */
    public AlertDialog delayDialog;
    public FirebaseAnalytics analytics;
    public View swipeColorView;

    public RelativeLayout rowShortcut;
    public CheckBox checkShortcut;

    public RelativeLayout rowSound2;
    public CheckBox checkSound2;

    public RelativeLayout rowExtra;
    public CheckBox checkExtra;

    /**
     * Picks the network from the "AdvanceSettingFull" string: "admob" loads AdMob, "adx" loads
     * Adx, and "ad-adx" loads both so that toggleAds can alternate. The default "none", or any
     * other value, loads nothing.
     */
    private void loadAds() {
        if (prefs.getString("AdvanceSettingFull", "none").equals("admob")) {
            adManager.loadAdmobInterstitial(this);
        } else if (prefs.getString("AdvanceSettingFull", "none").equals("adx")) {
            adManager.loadAdxInterstitial(this);
        } else if (prefs.getString("AdvanceSettingFull", "none").equals("ad-adx")) {
            adManager.loadAdmobInterstitial(this);
            adManager.loadAdxInterstitial(this);
        }
    }

    /**
     * The event name joins the prefix to the simple class name, giving
     * "select_contentIOSAdvancedSettingsActivity", and content_type carries the fully qualified
     * name. Any exception is swallowed, so an analytics failure cannot stop onCreate.
     */
    private void logSelectContent(final Context context) {
        try {
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "" + this.getClass().getName());
            analytics.logEvent("select_content" + this.getClass().getSimpleName(), bundle);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same "AdvanceSettingFull" choice as loadAds to decide which interstitial to show.
     * With "none" or an unknown value it does nothing.
     */
    private void toggleAds() {
        if (prefs.getString("AdvanceSettingFull", "none").equals("admob")) {
            adManager.showAdmobInterstitial(this, this);
        } else if (prefs.getString("AdvanceSettingFull", "none").equals("adx")) {
            adManager.showAdxInterstitial(this, this);
        } else if (prefs.getString("AdvanceSettingFull", "none").equals("ad-adx")) {
            // Alternates between the two networks on each call
            if (prefs.getBoolean("AdvanceSettingFullAds", true)) {
                prefsEditor.putBoolean("AdvanceSettingFullAds", false);
                adManager.showAdmobInterstitial(this, this);
            } else {
                prefsEditor.putBoolean("AdvanceSettingFullAds", true);
                adManager.showAdxInterstitial(this, this);
            }
            // The flag goes through the shared editor so the alternation continues across visits
            // to this screen.
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    /**
     * Counts one settings interaction and, when the running total is a multiple of the configured
     * click count, loads and shows a full-screen ad in the same call. With a click count of 3,
     * totals 0, 3 and 6 pass the test.
     */
    private void maybeRefreshAds() {
        // Full-screen ads only run on every n-th counted click
        if (appPrefs.getTotalClickCount() % appPrefs.getClickCount() == 0) {
            loadAds();
            toggleAds();
        }
        // The increment comes after the test, so the click that reads a multiple is the one that
        // shows the ad. With a count of 3 and a total of 3, the ad runs and the total becomes 4.
        appPrefs.incrementTotalClickCount();
    }

    /**
     * Makes the test field non-focusable before clearing focus, so the field cannot take focus
     * back and reopen the keyboard. The clear button becomes visible again as the way to reopen
     * it.
     */
    private void hideKeyboard() {
        inputField.setFocusable(false);
        inputField.setFocusableInTouchMode(false);
        inputField.clearFocus();

        Object imm = getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // Hiding needs the window token of a focused view. If nothing holds focus, or the service
        // is unavailable, the hide call is skipped, but the flag below is still reset.
        if (view != null && imm != null) {
            ((InputMethodManager) imm).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        keyboardShown = false;
        clearButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns early when LocaleHelper reports the keyboard is not enabled, or when it is already
     * shown, so a second tap does not wipe what the user typed. Otherwise it clears the field,
     * hides the clear button, and focuses the field before asking for the keyboard.
     */
    private void showKeyboard() {
        if (!LocaleHelper.isKeyboardEnabled(this) || keyboardShown) {
            return;
        }

        clearButton.setVisibility(View.GONE);
        inputField.setText(null);
        inputField.setFocusable(true);
        inputField.setFocusableInTouchMode(true);
        inputField.requestFocus();

        Object imm = getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // showSoftInput works on the focused field, which is why requestFocus runs first; flags of
        // 0 make a plain, non-forced request.
        if (view != null && imm != null) {
            ((InputMethodManager) imm).showSoftInput(view, 0);
        }

        keyboardShown = true;
    }

    /**
     * Enables or disables the rows that depend on the swipe-delay switch and fades their labels,
     * hints, check boxes and color preview to the given alpha; callers pass 1f for on and 0.3f for
     * off. Every view it touches must already be assigned, which initViews does before it calls
     * setupFirstSetting.
     */
    public void setFeatureEnabled(boolean enabled, float alpha) {
        rowDelayOff.setEnabled(enabled);
        rowGesture.setEnabled(enabled);
        rowGesture2.setEnabled(enabled);
        swipeColorPicker.setEnabled(enabled);

        findViewById(R.id.txt_gesture).setAlpha(alpha);
        findViewById(R.id.hint_gesture).setAlpha(alpha);
        findViewById(R.id.txt_gesture2).setAlpha(alpha);
        checkDelayOff.setAlpha(alpha);
        findViewById(R.id.txt_delayOff).setAlpha(alpha);
        findViewById(R.id.hint_delayOff).setAlpha(alpha);
        checkGesture.setAlpha(alpha);
        findViewById(R.id.txt_swipeColor).setAlpha(alpha);
        findViewById(R.id.hint_swipeColor).setAlpha(alpha);
        findViewById(R.id.txt_recommended).setAlpha(alpha);
        swipeColorView.setAlpha(alpha);
        swipeColorPicker.setAlpha(alpha);
    }

    /**
     * The swipe-delay switch defaults to true. On load, the dependent rows are dimmed or restored
     * to match the stored value before any listener is attached.
     */
    public void setupFirstSetting() {
        checkSwipeDelay = findViewById(R.id.check_swipeDelay);
        if (PrefsHelper.getBoolean(this, getResources().getString(R.string.isSwipeDelayEnabled), true)) {
            checkSwipeDelay.setChecked(true);
            setFeatureEnabled(true, 1f);
        } else {
            checkSwipeDelay.setChecked(false);
            setFeatureEnabled(false, 0.3f);
        }
        // The listener is attached after the initial setChecked, so loading the screen does not
        // write the default back. This listener only stores the value; the dependent rows are
        // re-dimmed only by the row click below.
        checkSwipeDelay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isSwipeDelayEnabled), isChecked);
            }
        });
        rowSwipeDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The ad counter runs before the toggle, so an ad can appear on the same click
                // that changes the setting.
                maybeRefreshAds();
                if (checkSwipeDelay.isChecked()) {
                    // setChecked fires the listener above, which stores the same value that the
                    // next line writes again.
                    checkSwipeDelay.setChecked(false);
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isSwipeDelayEnabled), false);
                    setFeatureEnabled(false, 0.3f);
                } else {
                    checkSwipeDelay.setChecked(true);
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isSwipeDelayEnabled), true);
                    setFeatureEnabled(true, 1f);
                }
            }
        });

    }

    /**
     * Cursor-moving swipe defaults to false. It follows the same pattern as the other rows: read
     * the value, set the box, listen, and let the row click flip the box and store the value.
     */
    public final void setupSecondSetting() {

        rowSwipe = findViewById(R.id.row_swipe);
        checkSwipe = findViewById(R.id.check_swipe);
        if (PrefsHelper.getBoolean(this, getResources().getString(R.string.isMoveCursorBySwipeEnabled), false)) {
            checkSwipe.setChecked(true);
        } else {
            checkSwipe.setChecked(false);
        }
        checkSwipe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isMoveCursorBySwipeEnabled), isChecked);
            }
        });
        rowSwipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                maybeRefreshAds();
                if (checkSwipe.isChecked()) {
                    checkSwipe.setChecked(false);
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isMoveCursorBySwipeEnabled), false);
                } else {
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isMoveCursorBySwipeEnabled), true);
                    checkSwipe.setChecked(true);
                }
            }
        });

    }

    /**
     * Key-touch setting, which defaults to true when nothing is stored.
     */
    public void setupThirdSetting() {

        rowTouch = findViewById(R.id.row_touch);
        checkTouch = findViewById(R.id.check_touch);
        if (PrefsHelper.getBoolean(this, getResources().getString(R.string.isKeyTouchEnabled), true)) {
            checkTouch.setChecked(true);
        } else {
            checkTouch.setChecked(false);
        }
        checkTouch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isKeyTouchEnabled), isChecked);
            }
        });
        rowTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                maybeRefreshAds();
                if (checkTouch.isChecked()) {
                    checkTouch.setChecked(false);
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isKeyTouchEnabled), false);
                } else {
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isKeyTouchEnabled), true);
                    checkTouch.setChecked(true);
                }
            }
        });

    }

    /**
     * Opens the color picker preset to green rather than to the stored color, with alpha turned
     * off and fifty preset swatches read from color resources in their listed order.
     */
    @SuppressLint("ResourceType")
    public void showColorPicker(boolean showAlpha) {
        final ColorPickerDialog picker = new ColorPickerDialog();
        picker.withColor(Color.GREEN);
        picker.withAlphaEnabled(false);
        picker.withPresets(
                ContextCompat.getColor(this, R.color.preset_color_1),
                ContextCompat.getColor(this, R.color.preset_color_2),
                ContextCompat.getColor(this, R.color.preset_color_3),
                ContextCompat.getColor(this, R.color.preset_color_4),
                ContextCompat.getColor(this, R.color.preset_color_5),
                ContextCompat.getColor(this, R.color.preset_color_6),
                ContextCompat.getColor(this, R.color.preset_color_7),
                ContextCompat.getColor(this, R.color.preset_color_8),
                ContextCompat.getColor(this, R.color.preset_color_9),
                ContextCompat.getColor(this, R.color.preset_color_10),
                ContextCompat.getColor(this, R.color.preset_color_11),
                ContextCompat.getColor(this, R.color.preset_color_12),
                ContextCompat.getColor(this, R.color.preset_color_13),
                ContextCompat.getColor(this, R.color.preset_color_14),
                ContextCompat.getColor(this, R.color.preset_color_15),
                ContextCompat.getColor(this, R.color.preset_color_16),
                ContextCompat.getColor(this, R.color.preset_color_17),
                ContextCompat.getColor(this, R.color.preset_color_18),
                ContextCompat.getColor(this, R.color.preset_color_19),
                ContextCompat.getColor(this, R.color.preset_color_20),
                ContextCompat.getColor(this, R.color.preset_color_21),
                ContextCompat.getColor(this, R.color.preset_color_22),
                ContextCompat.getColor(this, R.color.preset_color_23),
                ContextCompat.getColor(this, R.color.preset_color_24),
                ContextCompat.getColor(this, R.color.preset_color_25),
                ContextCompat.getColor(this, R.color.preset_color_26),
                ContextCompat.getColor(this, R.color.preset_color_27),
                ContextCompat.getColor(this, R.color.preset_color_28),
                ContextCompat.getColor(this, R.color.preset_color_29),
                ContextCompat.getColor(this, R.color.preset_color_30),
                ContextCompat.getColor(this, R.color.preset_color_31),
                ContextCompat.getColor(this, R.color.preset_color_32),
                ContextCompat.getColor(this, R.color.preset_color_33),
                ContextCompat.getColor(this, R.color.preset_color_34),
                ContextCompat.getColor(this, R.color.preset_color_35),
                ContextCompat.getColor(this, R.color.preset_color_36),
                ContextCompat.getColor(this, R.color.preset_color_37),
                ContextCompat.getColor(this, R.color.preset_color_38),
                ContextCompat.getColor(this, R.color.preset_color_39),
                ContextCompat.getColor(this, R.color.preset_color_40),
                ContextCompat.getColor(this, R.color.preset_color_41),
                ContextCompat.getColor(this, R.color.preset_color_42),
                ContextCompat.getColor(this, R.color.preset_color_43),
                ContextCompat.getColor(this, R.color.preset_color_44),
                ContextCompat.getColor(this, R.color.preset_color_45),
                ContextCompat.getColor(this, R.color.preset_color_46),
                ContextCompat.getColor(this, R.color.preset_color_47),
                ContextCompat.getColor(this, R.color.preset_color_48),
                ContextCompat.getColor(this, R.color.preset_color_49),
                ContextCompat.getColor(this, R.color.preset_color_50));
        // When a color is picked, the preview circle changes at once. The color is stored under
        // "swipeColor", the key that setupSwipeColor reads the next time the screen is created,
        // and the pick counts as a click for maybeRefreshAds.
        picker.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog colorPickerDialog, int color) {
                Toast.makeText(IOSAdvancedSettingsActivity.this, "Color Successfully Set", Toast.LENGTH_SHORT).show();

                ((GradientDrawable) swipeColorView.getBackground()).setColor(color);
                // The flag and the color are stored together and handed to InputView, which
                // keeps it; the keyboard draws no swipe trail, so nothing shows it.
                PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, "isSwipeColorExternal", true);
                PrefsHelper.putInt(IOSAdvancedSettingsActivity.this, "swipeColor", color);
                InputView.updateSwipeColor(color);
                maybeRefreshAds();
            }
        });
        // The fragment tag "Swipe Color" names the dialog in the support fragment manager.
        picker.show(getSupportFragmentManager(), "Swipe Color");
    }

    /**
     * Edits the key delay in milliseconds through a seek bar, where one step equals 10 ms. The
     * stored value and the row label change live as the bar moves, with no confirm button.
     */
    public void showDelayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(IOSAdvancedSettingsActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_keyboarddelay, null);
        SeekBar seekBar = view.findViewById(R.id.seekBar);

        final TextView dialogLabel = view.findViewById(R.id.delaywithunit);

        // A value of -1 means no delay has been saved yet; the dialog then starts at 300 ms, which
        // is progress 30.
        int value = PrefsHelper.getInt(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.keyboardDelay), -1);
        if (value == -1) {
            dialogLabel.setText("300ms");
            dialogLabel.setText("300ms");
            seekBar.setProgress(30);
        } else {
            dialogLabel.setText(value + "ms");
            dialogLabel.setText(value + "ms");
            // Integer division maps milliseconds to steps: 250 ms becomes progress 25, and 255 ms
            // also lands on 25 while the label still reads "255ms".
            seekBar.setProgress(value / 10);
        }

        // The listener is attached after setProgress, so opening the dialog does not save
        // anything. Every later move saves immediately and updates both the dialog label and the
        // row's delayValue text.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 42 saves 420 ms. The upper limit comes from the seek bar's maximum in
                // the dialog layout.
                int delay = progress * 10;
                dialogLabel.setText(delay + "ms");
                delayValue.setText(delay + "ms");
                PrefsHelper.putInt(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.keyboardDelay), delay);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        // The dialog that builder.show returns is not kept, so it closes only through the
        // platform's usual back or outside-tap dismissal.
        builder.setView(view);
        builder.show();
    }

    /**
     * Chooses between no delay and the default delay and stores the choice as a string under
     * keyboardDelay2. Each choice updates the radio icons and the row label, then closes the
     * dialog.
     */
    public void showDelayOptionsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(IOSAdvancedSettingsActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_delayoptions, null);
        RelativeLayout delay0 = view.findViewById(R.id.row_delay0);
        RelativeLayout delaydefault = view.findViewById(R.id.row_delaydefault);
        final ImageView radio1 = view.findViewById(R.id.radio1);
        final ImageView radio2 = view.findViewById(R.id.radio2);
        // When nothing is stored, the default is the delay20 integer resource converted to a
        // string.
        final String savedDelay = PrefsHelper.getString(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.keyboardDelay2), Integer.toString(getResources().getInteger(R.integer.delay20)));

        // Only the exact string "0" counts as no delay; any other stored string marks the default
        // choice.
        if (savedDelay.equals("0")) {
            radio1.setImageResource(R.drawable.ic_rounded_check_mark);
            radio2.setImageResource(R.drawable.ic_uncheck_mark);
        } else {
            radio2.setImageResource(R.drawable.ic_rounded_check_mark);
            radio1.setImageResource(R.drawable.ic_uncheck_mark);
        }

        delay0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio1.setImageResource(R.drawable.ic_rounded_check_mark);
                radio2.setImageResource(R.drawable.ic_uncheck_mark);
                delayLabel.setText("No Delay");
                PrefsHelper.putString(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.keyboardDelay2), "0");
                // delayDialog is assigned by create() below, before the dialog is shown, so it is
                // set by the time any click can run.
                delayDialog.dismiss();
            }
        });
        delaydefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio2.setImageResource(R.drawable.ic_rounded_check_mark);
                radio1.setImageResource(R.drawable.ic_uncheck_mark);
                delayLabel.setText("Default");
                PrefsHelper.putString(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.keyboardDelay2), Integer.toString(getResources().getInteger(R.integer.delay20)));
                delayDialog.dismiss();
            }
        });

        builder.setView(view);
        // create() comes before show() so that the reference exists for the handlers above.
        delayDialog = builder.create();
        delayDialog.show();
    }

    /**
     * Wraps the base context with the language that LocaleHelper reports, so resources resolve in
     * that language from the start of the activity's life.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase, LocaleHelper.getLanguage(newBase)));
    }

    /**
     * Auto-capitalization setting, which defaults to true when nothing is stored.
     */
    public void setupFourthSetting() {

        rowAutoCap = findViewById(R.id.row_autoCap);
        checkAutoCap = findViewById(R.id.check_autoCap);
        if (PrefsHelper.getBoolean(this, getResources().getString(R.string.isAutoCapitalizationEnabled), true)) {
            checkAutoCap.setChecked(true);
        } else {
            checkAutoCap.setChecked(false);
        }
        checkAutoCap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isAutoCapitalizationEnabled), isChecked);
            }
        });
        rowAutoCap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                maybeRefreshAds();
                if (checkAutoCap.isChecked()) {
                    checkAutoCap.setChecked(false);
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isAutoCapitalizationEnabled), false);
                } else {
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isAutoCapitalizationEnabled), true);
                    checkAutoCap.setChecked(true);
                }
            }
        });

    }

    /**
     * The initial state is read through the keyboard's own Settings helper from the default
     * preferences, while changes are written through PrefsHelper under vibrateOnKeyPressEnabled.
     */
    public void setupFifthSetting() {

        rowFeedback = findViewById(R.id.row_feedback);
        checkFeedback = findViewById(R.id.check_feedback);
        // Unset, it shows what the keyboard does: on when the device can vibrate.
        if (Settings.readVibrationEnabled(prefs, getResources())) {
            checkFeedback.setChecked(true);
        } else {
            checkFeedback.setChecked(false);
        }
        checkFeedback.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.vibrateOnKeyPressEnabled), isChecked);
            }
        });
        rowFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                maybeRefreshAds();
                if (checkFeedback.isChecked()) {
                    checkFeedback.setChecked(false);
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.vibrateOnKeyPressEnabled), false);
                } else {
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.vibrateOnKeyPressEnabled), true);
                    checkFeedback.setChecked(true);
                }
            }
        });

    }

    /**
     * Key highlight feedback setting, which defaults to false when nothing is stored.
     */
    public void setupSixthSetting() {

        rowHighlight = findViewById(R.id.row_highlight);
        checkHighlight = findViewById(R.id.check_highlight);
        if (PrefsHelper.getBoolean(this, getResources().getString(R.string.highlightKeyFeedbackEnabled), false)) {
            checkHighlight.setChecked(true);
        } else {
            checkHighlight.setChecked(false);
        }
        checkHighlight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.highlightKeyFeedbackEnabled), isChecked);
            }
        });
        rowHighlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                maybeRefreshAds();
                if (checkHighlight.isChecked()) {
                    checkHighlight.setChecked(false);
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.highlightKeyFeedbackEnabled), false);
                } else {
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.highlightKeyFeedbackEnabled), true);
                    checkHighlight.setChecked(true);
                }
            }
        });

    }

    /**
     * The animation setting falls back to the animationsEnabled boolean resource, not a literal,
     * when nothing is stored.
     */
    public void setupSeventhSetting() {

        rowAnimation = findViewById(R.id.row_animation);
        checkAnimation = findViewById(R.id.check_animations);
        if (PrefsHelper.getBoolean(this, getResources().getString(R.string.isAnimationEnabled), getResources().getBoolean(R.bool.animationsEnabled))) {
            checkAnimation.setChecked(true);
        } else {
            checkAnimation.setChecked(false);
        }
        checkAnimation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isAnimationEnabled), isChecked);
            }
        });
        rowAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                maybeRefreshAds();
                if (checkAnimation.isChecked()) {
                    checkAnimation.setChecked(false);
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isAnimationEnabled), false);
                } else {
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isAnimationEnabled), true);
                    checkAnimation.setChecked(true);
                }
            }
        });

    }

    /**
     * Key-press sound row. Its click does not call maybeRefreshAds, so toggling it neither counts
     * toward nor shows a full-screen ad.
     */
    public void setupEighthSetting() {

        rowSound = findViewById(R.id.row_sound);
        checkSound = findViewById(R.id.check_sound);
        // The default is the keyboard's: off until a sound is switched on.
        if (PrefsHelper.getBoolean(this, getResources().getString(R.string.isKeyPressSoundEnabled), false)) {
            checkSound.setChecked(true);
        } else {
            checkSound.setChecked(false);
        }
        checkSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isKeyPressSoundEnabled), isChecked);
            }
        });
        rowSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (checkSound.isChecked()) {
                    checkSound.setChecked(false);
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isKeyPressSoundEnabled), false);
                } else {
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isKeyPressSoundEnabled), true);
                    checkSound.setChecked(true);
                }
            }
        });

    }

    /**
     * Contact suggestions default to false. The row asks for READ_CONTACTS with request code 3
     * through PermissionHelper, and the check box itself still stores any change directly.
     */
    public void setupNinthSetting() {

        rowContacts = findViewById(R.id.row_contacts);
        checkContacts = findViewById(R.id.check_contacts);
        if (PrefsHelper.getBoolean(this, getResources().getString(R.string.isContactsInSuggestionsEnabled), false)) {
            checkContacts.setChecked(true);
        } else {
            checkContacts.setChecked(false);
        }
        checkContacts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isContactsInSuggestionsEnabled), isChecked);
            }
        });
        rowContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The toggle only changes once the contacts permission is granted
                PermissionHelper.requestWithDialog(3, IOSAdvancedSettingsActivity.this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onComplete() {
                        // The ad counter advances here, inside onComplete, rather than on the tap
                        // itself.
                        maybeRefreshAds();
                        if (checkContacts.isChecked()) {
                            checkContacts.setChecked(false);
                            PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isContactsInSuggestionsEnabled), false);
                        } else {
                            PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isContactsInSuggestionsEnabled), true);
                            checkContacts.setChecked(true);
                        }
                    }

                    // Left empty; the toggle is driven only by onComplete.
                    @Override
                    public void onResult(boolean isGranted) {
                    }
                }, new String[]{Manifest.permission.READ_CONTACTS});


            }
        });

    }

    /**
     * Full-access setting, which defaults to true when nothing is stored.
     */
    public void setupTenthSetting() {

        rowFull = findViewById(R.id.row_full);
        checkFull = findViewById(R.id.check_full);
        if (PrefsHelper.getBoolean(this, getResources().getString(R.string.isFullAccessGranted), true)) {
            checkFull.setChecked(true);
        } else {
            checkFull.setChecked(false);
        }
        checkFull.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isFullAccessGranted), isChecked);
            }
        });
        rowFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                maybeRefreshAds();
                if (checkFull.isChecked()) {
                    checkFull.setChecked(false);
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isFullAccessGranted), false);
                } else {
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isFullAccessGranted), true);
                    checkFull.setChecked(true);
                }
            }
        });

    }

    /**
     * Uses checkDelayOff and rowDelayOff from initViews, so it must run after those assignments.
     * While swipe delay is off, setFeatureEnabled disables rowDelayOff, and a disabled view does
     * not deliver clicks to its listener.
     */
    public void setupEleventhSetting() {

        if (PrefsHelper.getBoolean(this, getResources().getString(R.string.isDeleteGestureEnabled), true)) {
            checkDelayOff.setChecked(true);
        } else {
            checkDelayOff.setChecked(false);
        }
        checkDelayOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isDeleteGestureEnabled), isChecked);
            }
        });
        rowDelayOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                maybeRefreshAds();
                if (checkDelayOff.isChecked()) {
                    checkDelayOff.setChecked(false);
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isDeleteGestureEnabled), false);
                } else {
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isDeleteGestureEnabled), true);
                    checkDelayOff.setChecked(true);
                }
            }
        });
    }

    /**
     * Fills the fields shared by the swipe-delay group before any of its setup methods run.
     * setupFirstSetting calls setFeatureEnabled, and setupEleventhSetting and setupGestureToggle
     * use these views, so the assignments must come first.
     */
    public void initViews() {
        rowSwipeDelay = findViewById(R.id.row_swipeDelay);
        rowDelayOff = findViewById(R.id.row_delayOff);
        rowGesture = findViewById(R.id.row_gesture);
        rowGesture2 = findViewById(R.id.row_gesture2);
        checkDelayOff = findViewById(R.id.check_delayOff);
        checkGesture = findViewById(R.id.check_gesture);
        swipeColorView = findViewById(R.id.swipe_color_view);
        swipeColorPicker = findViewById(R.id.swipe_color_view_picker);
        setupFirstSetting();
        setupEleventhSetting();
        setupGestureToggle();
        setupSwipeColor();
    }

    /**
     * Registers a keyboard visibility callback for this activity. When the soft keyboard
     * disappears, hideKeyboard resets the test field, clears the shown flag, and brings back the
     * clear button so the next tap can reopen it.
     */
    public final void setupSwipeColorListener() {
        KeyboardVisibilityListener keyboardListener = new KeyboardVisibilityListener(IOSAdvancedSettingsActivity.this);
        keyboardListener.setCallback(new KeyboardVisibilityListener.KeyboardVisibilityCallback() {
            @Override
            public void onVisibilityChanged(boolean isVisible, int screenHeight) {
                if (!isVisible) {
                    hideKeyboard();
                }
            }
        });
    }

    /**
     * Shows a full-screen ad only when "ShowOnBackPressFull" is true, which defaults to false, and
     * then always finishes. The toolbar back button calls this method too, so both paths follow
     * the same rule.
     */
    @Override
    public void onBackPressed() {
        if (prefs.getBoolean("ShowOnBackPressFull", false)) {
            toggleAds();
        }
        finish();
    }

    /**
     * Order matters here: the layout must be set before any findViewById call, the preferences, ad
     * manager and counter must exist before the setup methods attach click handlers that use them,
     * and inputField and clearButton must be assigned before hideKeyboard can run in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The orientation request is wrapped so that a refusal from the platform does not stop
            // creation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_advanced);
        logSelectContent(this);
        // Must be assigned before setupAllSettings, because setupFifthSetting reads it to choose
        // the vibration default.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        adManager = new AdManager(getApplicationContext());
        appPrefs = new AppPreferences(getApplicationContext());
        inputField = findViewById(R.id.editText);
        clearButton = findViewById(R.id.clear_button);
        clearButton.setVisibility(View.VISIBLE);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same enabled check runs again inside showKeyboard; this early return just
                // skips the call.
                if (!LocaleHelper.isKeyboardEnabled(IOSAdvancedSettingsActivity.this))
                    return;
                showKeyboard();
            }
        });
        // Opens the dictionary settings screen as a main action and passes the dictionary pack
        // client id as the "clientId" extra.
        findViewById(R.id.row_dictionary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(IOSAdvancedSettingsActivity.this, DictionarySettingsActivity.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.putExtra("clientId", getResources().getString(R.string.dictionary_pack_client_id));
                startActivity(intent);
            }
        });
        // The three setup groups find their own views, with initViews filling the fields shared by
        // the swipe-delay rows.
        setupAllSettingsSection();
        initViews();
        setupAllSettings();
        setupSwipeColorListener();

        // A skeleton placeholder is shown over the shimmer container while the banner is requested
        // under the "AdvanceSettingBanner" preference key.
        Skeleton skeletonLayout = SkeletonLayoutUtils.createSkeleton((RelativeLayout) findViewById(R.id.adContainershimmer));
        skeletonLayout.showSkeleton();
        adManager.showBannerByPreference(this, (RelativeLayout) findViewById(R.id.adContainer), skeletonLayout, "AdvanceSettingBanner", true);
    }

    /**
     * Each resume resets the test field and the keyboard flag, then reapplies the locale; a
     * failure in applying the locale is swallowed.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideKeyboard();
        try {
            LocaleHelper.applyLocale(this);
        } catch (Exception e) {
        }
    }

    /**
     * Assigns delayValue, which the seek bar listener in showDelayDialog writes to; that dialog
     * can only be opened from this row, after the assignment. While no delay is saved (-1), the
     * row reads "Default".
     */
    public void setupDelayDisplay() {

        rowDelayValue = findViewById(R.id.row_delayValue);
        delayValue = findViewById(R.id.txt_delayValue);
        int value = PrefsHelper.getInt(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.keyboardDelay), -1);
        if (value == -1) {
            delayValue.setText("Default");
        } else {
            delayValue.setText(value + "ms");
        }
        rowDelayValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                showDelayDialog();
            }
        });

    }

    /**
     * Long-press options setting, which defaults to true when nothing is stored.
     */
    public void setupOptionSetting() {

        rowOption = findViewById(R.id.row_option);
        checkOption = findViewById(R.id.check_option);
        if (PrefsHelper.getBoolean(this, getResources().getString(R.string.optionOnLongPressEnabled), true)) {
            checkOption.setChecked(true);
        } else {
            checkOption.setChecked(false);
        }
        checkOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.optionOnLongPressEnabled), isChecked);
            }
        });
        rowOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                maybeRefreshAds();
                if (checkOption.isChecked()) {
                    checkOption.setChecked(false);
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.optionOnLongPressEnabled), false);
                } else {
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.optionOnLongPressEnabled), true);
                    checkOption.setChecked(true);
                }
            }
        });

    }

    /**
     * Runs setup methods that each find their own row and check box, so their order among
     * themselves does not matter.
     */
    public void setupAllSettingsSection() {
        setupSeventhSetting();
        setupSixthSetting();
        setupThirdSetting();
        setupFourthSetting();
        setupAutoSpace();
        setupNinthSetting();
        setupOptionSetting();
        setupExtra();
        setupSecondSetting();

    }

    /**
     * System sound setting, stored under isSoundEnabled and defaulting to false; unlike the
     * key-press sound row, its click is counted by maybeRefreshAds.
     */
    public void setupSoundSetting() {

        rowSound2 = findViewById(R.id.row_sound2);
        checkSound2 = findViewById(R.id.check_sound2);
        // The default is the keyboard's: off until a sound is switched on.
        if (PrefsHelper.getBoolean(this, getResources().getString(R.string.isSoundEnabled), false)) {
            checkSound2.setChecked(true);
        } else {
            checkSound2.setChecked(false);
        }
        checkSound2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isSoundEnabled), isChecked);
            }
        });
        rowSound2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                maybeRefreshAds();
                if (checkSound2.isChecked()) {
                    checkSound2.setChecked(false);
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isSoundEnabled), false);
                } else {
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isSoundEnabled), true);
                    checkSound2.setChecked(true);
                }
            }
        });

    }

    /**
     * Must run after prefs is assigned, because setupFifthSetting reads it. setupDelayRow and
     * setupDelayDisplay here also assign the labels that the delay dialogs later update.
     */
    public void setupAllSettings() {
        setupTenthSetting();
        setupDelayRow();
        setupDelayDisplay();
        setupFifthSetting();
        setupShortcut();
        setupEighthSetting();
        setupSoundSetting();
    }

    /**
     * Assigns delayLabel, which both choices in showDelayOptionsDialog rewrite. As in the dialog,
     * only a stored "0" shows "No Delay".
     */
    public void setupDelayRow() {
        rowDelay = findViewById(R.id.row_delay);
        delayLabel = findViewById(R.id.txt_delayLabel);
        String savedLabel = PrefsHelper.getString(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.keyboardDelay2), Integer.toString(getResources().getInteger(R.integer.delay20)));
        if (savedLabel.equals("0")) {
            delayLabel.setText("No Delay");
        } else {
            delayLabel.setText("Default");
        }
        rowDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                showDelayOptionsDialog();
            }
        });
    }

    /**
     * Symbol gesture setting, which defaults to true. It relies on checkGesture and rowGesture
     * from initViews, and rowGesture is disabled by setFeatureEnabled while swipe delay is off.
     */
    public void setupGestureToggle() {
        if (PrefsHelper.getBoolean(this, getResources().getString(R.string.isSymbolGestureEnabled), true)) {
            checkGesture.setChecked(true);
        } else {
            checkGesture.setChecked(false);
        }
        checkGesture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isSymbolGestureEnabled), isChecked);
            }
        });
        rowGesture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                maybeRefreshAds();
                if (checkGesture.isChecked()) {
                    checkGesture.setChecked(false);
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isSymbolGestureEnabled), false);
                } else {
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isSymbolGestureEnabled), true);
                    checkGesture.setChecked(true);
                }
            }
        });
    }

    /**
     * Auto-space setting, which defaults to true when nothing is stored.
     */
    public void setupAutoSpace() {

        rowAutoSpace = findViewById(R.id.row_autoSpace);
        checkAutoSpace = findViewById(R.id.check_autoSpace);
        if (PrefsHelper.getBoolean(this, getResources().getString(R.string.isAutoSpaceEnabled), true)) {
            checkAutoSpace.setChecked(true);
        } else {
            checkAutoSpace.setChecked(false);
        }
        checkAutoSpace.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isAutoSpaceEnabled), isChecked);
            }
        });
        rowAutoSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                maybeRefreshAds();
                if (checkAutoSpace.isChecked()) {
                    checkAutoSpace.setChecked(false);
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isAutoSpaceEnabled), false);
                } else {
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isAutoSpaceEnabled), true);
                    checkAutoSpace.setChecked(true);
                }
            }
        });

    }

    /**
     * Shortcut setting, which defaults to true when nothing is stored.
     */
    public void setupShortcut() {

        rowShortcut = findViewById(R.id.row_shortcut);
        checkShortcut = findViewById(R.id.check_shortcut);
        if (PrefsHelper.getBoolean(this, getResources().getString(R.string.isShortcutEnabled), true)) {
            checkShortcut.setChecked(true);
        } else {
            checkShortcut.setChecked(false);
        }
        checkShortcut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isShortcutEnabled), isChecked);
            }
        });
        rowShortcut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                maybeRefreshAds();
                if (checkShortcut.isChecked()) {
                    checkShortcut.setChecked(false);
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isShortcutEnabled), false);
                } else {
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isShortcutEnabled), true);
                    checkShortcut.setChecked(true);
                }
            }
        });

    }


    /**
     * Extra setting, which defaults to false when nothing is stored.
     */
    public void setupExtra() {

        rowExtra = findViewById(R.id.row_extra);
        checkExtra = findViewById(R.id.check_extra);
        if (PrefsHelper.getBoolean(this, getResources().getString(R.string.isExtraEnabled), false)) {
            checkExtra.setChecked(true);
        } else {
            checkExtra.setChecked(false);
        }
        checkExtra.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isExtraEnabled), isChecked);
            }
        });
        rowExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                maybeRefreshAds();
                if (checkExtra.isChecked()) {
                    checkExtra.setChecked(false);
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isExtraEnabled), false);
                } else {
                    PrefsHelper.putBoolean(IOSAdvancedSettingsActivity.this, getResources().getString(R.string.isExtraEnabled), true);
                    checkExtra.setChecked(true);
                }
            }
        });

    }

    /**
     * The shape drawable is set as the background before the cast, so the GradientDrawable cast
     * only holds while shape_color_picker stays a shape drawable; showColorPicker relies on the
     * same cast. The preview reads "swipeColor", the key that the picker writes.
     */
    public void setupSwipeColor() {
        swipeColorView.setBackgroundResource(R.drawable.shape_color_picker);
        ((GradientDrawable) swipeColorView.getBackground()).setColor(PrefsHelper.getStoredInt(IOSAdvancedSettingsActivity.this, "swipeColor"));
        swipeColorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPicker(true);
            }
        });
    }

}
