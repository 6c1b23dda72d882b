/*
 * Checks the three outcomes of tapping the enable row on the keyboard setup screen. When the
 * keyboard is not enabled, a prompt dialog appears. When it is enabled but not the default, the
 * input method picker opens. When it is both enabled and the default, setup is recorded and the
 * next screen starts. Each test sets the matching system state through Robolectric's input method
 * manager shadow and secure settings before it launches the activity.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.preference.PreferenceManager;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.setup.PromptDialogEnable;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IOSEnableKeyboardActivityTest {

    /**
     * Builds the activity from an explicit intent so the isFromOther extra is present. setup()
     * then drives it through create, start and resume.
     */
    private static IOSEnableKeyboardActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IOSEnableKeyboardActivity.class).putExtra("isFromOther", true);
        return Robolectric.buildActivity(IOSEnableKeyboardActivity.class, intent).setup().get();
    }

    /** The system lists this app's keyboard as enabled. */
    private static void enableKeyboard() {
        Application app = RuntimeEnvironment.getApplication();
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The single entry names this package and LatinIME, the same pair the third test writes as
        // the default input method.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(app.getPackageName(), LatinIME.class.getName(), "keyboard", null)));
    }

    @Test
    public void aKeyboardNotYetEnabledGetsTheEnablePrompt() {
        // No input methods are registered here, so the keyboard counts as not enabled.
        IOSEnableKeyboardActivity activity = start();

        activity.findViewById(R.id.enableLayout).performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptDialogEnable);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anEnabledButUnselectedKeyboardOpensThePicker() {
        enableKeyboard();
        IOSEnableKeyboardActivity activity = start();

        activity.findViewById(R.id.enableLayout).performClick();
        // Advances the looper clock 600 ms so work posted with a delay of up to that length runs
        // before the flag is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // imePickerOpened is a static on BaseActivity, so it shows the picker request from outside
        // the activity.
        assertTrue(app.base.BaseActivity.imePickerOpened);
    }

    @Test
    public void anEnabledAndSelectedKeyboardFinishesTheSetup() {
        Application app = RuntimeEnvironment.getApplication();
        enableKeyboard();
        // Stored as "package/class", the component form the secure DEFAULT_INPUT_METHOD setting
        // uses.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                app.getPackageName() + "/" + LatinIME.class.getName());
        IOSEnableKeyboardActivity activity = start();

        activity.findViewById(R.id.enableLayout).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemoveAdsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromLang", false));
        // The setup result is saved in the default shared preferences, under the default of false.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isEnableKeypad", false));
        assertTrue(activity.isFinishing());
    }
}
