/*
 * Robolectric tests for the settings screen. They click its rows and drag its seekbars, then check
 * either the value stored through PrefsHelper or the intent the activity started. Two tests then
 * start the real LatinIME in-process through showKeyboard, to prove that the keyboard applies the
 * stored size and opacity only when their rows are on. Static preference fields and the keyboard
 * switcher singleton outlive a single activity, so showKeyboard clears them before creating the
 * service, as a fresh process would start. The last test goes from the keyboard's settings tile
 * into this screen and back to the main screen.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.SeekBar;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.dorvozo.IOSPrivacyPolicyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSSettingPageViewContainer;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.zallerio.Prefs;

/** The app's settings screen, from the main screen or the keyboard's settings tile. */
@RunWith(RobolectricTestRunner.class)
public class IOSSettingsMainActivityTest {

    /**
     * A programmatic setProgress never calls onStopTrackingTouch, so the listener's stop callback
     * is invoked by hand, as a finger lift would. The tests expect the value to be stored at that
     * point.
     */
    private static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** The keyboard shown for a text field, as the system starts it. */
    private static IOSKeyboardSwitcher2 showKeyboard() {
        Context context = RuntimeEnvironment.getApplication();
        // Nulling the static Prefs fields drops whatever a previous activity or test left in them,
        // so the keyboard starts without them.
        Prefs.prefs = null;
        Prefs.editor = null;
        // a new process on a device: the switcher singleton does not keep the last test's themed context
        IOSKeyboardSwitcher2.getInstance().context = null;
        EditText field = new EditText(context);
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        EditorInfo editorInfo = new EditorInfo();
        // Creates the IME service, then binds the EditText's input connection through the
        // InputMethod interface, the same order the system uses before showing a keyboard.
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        InputMethod method = ime.onCreateInputMethodInterface();
        method.startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        // The input view has to be created and set before onStartInputView, which lays out the
        // keyboard for this editor.
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(editorInfo, false);
        // Runs the work the IME posted to the main looper, so the switcher holds a built keyboard
        // when it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return IOSKeyboardSwitcher2.getInstance();
    }

    @Test
    public void sizeAndOpacityRowsStoreTheirValuesAndTheKeyboardFollows() {
        IOSSettingsMainActivity activity = Robolectric.setupActivity(IOSSettingsMainActivity.class);

        // Clicking the size row switches the size option on; only then does the stored height
        // reach the keyboard.
        activity.findViewById(R.id.rl_size).performClick();
        assertTrue(PrefsHelper.getBoolean(activity, activity.getString(R.string.pref_kb_size_enbl_key), false));
        drag(activity.findViewById(R.id.sb_size), 110);
        // Progress 110 is stored unchanged as the height value.
        assertEquals(110, PrefsHelper.getInt(activity, activity.getString(R.string.pref_keyboard_height_key), -1));

        activity.findViewById(R.id.rl_opacity).performClick();
        assertTrue(activity.findViewById(R.id.sb_opacity).isEnabled());
        drag(activity.findViewById(R.id.sb_opacity), 45);
        // Progress 45 is stored as the float 0.45.
        assertEquals(0.45f, PrefsHelper.getFloat(activity, activity.getString(R.string.pref_opacity_key), 0f), 0.001f);

        IOSKeyboardSwitcher2 keyboard = showKeyboard();
        int defaultHeight = ResourceUtils.getDefaultKeyboardHeight(activity, activity.getResources());
        // The stored 110 acts as a percentage of the default height. For example, a default of 500
        // px gives round(500 × 1.1) = 550.
        assertEquals(Math.round(defaultHeight * 1.1f), keyboard.getMainKeyboardView().getKeyboard().mId.mHeight);
        assertEquals(0.45f, keyboard.keyboardBackgroundView.getAlpha(), 0.001f);
    }

    @Test
    public void rowsSwitchedOffLeaveTheKeyboardAsItIs() {
        IOSSettingsMainActivity activity = Robolectric.setupActivity(IOSSettingsMainActivity.class);
        // The size seekbar is moved to 90 while the size row is never switched on.
        drag(activity.findViewById(R.id.sb_size), 90);
        // This row's option starts on, and the click turns it off, as the false read below (with a
        // default of true) shows.
        activity.findViewById(R.id.rl_first).performClick();
        assertFalse(PrefsHelper.getBoolean(activity, activity.getString(R.string.pref_first_key), true));

        IOSKeyboardSwitcher2 keyboard = showKeyboard();
        // Even with 90 stored, the height stays at the default because the size row is off.
        assertEquals(ResourceUtils.getDefaultKeyboardHeight(activity, activity.getResources()),
                keyboard.getMainKeyboardView().getKeyboard().mId.mHeight);
        // An alpha of 1 means no opacity value was applied.
        assertEquals(1f, keyboard.keyboardBackgroundView.getAlpha(), 0.001f);
    }

    @Test
    public void rowsOpenTheirScreens() {
        Context context = RuntimeEnvironment.getApplication();
        // Listing this app's LatinIME as an enabled input method lets the keyboard-dependent rows,
        // such as language, open their screens; the next test leaves it out.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS,
                context.getPackageName() + "/com.android.inputmethod.latin.LatinIME");
        IOSSettingsMainActivity activity = Robolectric.setupActivity(IOSSettingsMainActivity.class);

        activity.findViewById(R.id.rl_language).performClick();
        assertEquals(IOSLanguageManageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rl_advanced).performClick();
        assertEquals(IOSAdvancedSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rl_about).performClick();
        assertEquals(IOSAboutUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rl_user_dictionary).performClick();
        // The user dictionary row opens the system settings screen by action, not by a component.
        assertEquals("android.settings.USER_DICTIONARY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.nav_privacy).performClick();
        assertEquals(IOSPrivacyPolicyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.nav_report_bug).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The bug report row sends a mailto URI built from the feedback_email string.
        assertEquals("mailto:" + activity.getString(R.string.feedback_email), mail.getDataString());
        activity.findViewById(R.id.rl_rate_us).performClick();
        // The rate row opens a market URI carrying this app's package name.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void keyboardRowsDoNothingWhileTheKeyboardIsOff() {
        IOSSettingsMainActivity activity = Robolectric.setupActivity(IOSSettingsMainActivity.class);
        activity.findViewById(R.id.rl_language).performClick();
        activity.findViewById(R.id.rl_themes).performClick();
        // With no enabled input method set, neither click starts any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        IOSSettingsMainActivity activity = Robolectric.setupActivity(IOSSettingsMainActivity.class);
        File junk = new File(activity.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // Writes 4096 zero bytes, so the toast should report 4096 / 1024 = "4 Kb".
            out.write(new byte[4096]);
        }
        activity.findViewById(R.id.rl_clear_cache).performClick();
        assertFalse(junk.exists());
        // The toast text is passed as the failure message so a wrong size shows up in the report.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("4 Kb"));
    }

    @Test
    public void openedFromTheKeyboardsTileBackGoesToTheMainScreen() {
        IOSKeyboardSwitcher2 keyboard = showKeyboard();
        IOSSettingPageViewContainer tiles = keyboard.inputView.findViewById(R.id.ios_keyboard_settings_container);
        // The tile code -10012 is passed as the test finds it; the IME then starts the settings
        // screen, and that intent is taken from the service's shadow.
        tiles.onImeAttached(LatinIME.lIme, -10012);
        Intent fromKeyboard = shadowOf(LatinIME.lIme).getNextStartedActivity();

        // The settings activity is built from the intent the keyboard sent, so it knows it was
        // opened from the tile; its back button then starts KeyboardMainActivity and finishes the
        // activity.
        IOSSettingsMainActivity activity = Robolectric.buildActivity(IOSSettingsMainActivity.class, fromKeyboard).setup().get();
        activity.findViewById(R.id.iv_back).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeyboardMainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
