/*
 * Checks that a tap effect recorded in preferences is attached to the running keyboard. The effect
 * folder's path and the per-theme on flag are written before the service starts; the service is
 * then bound to a field and its input view is shown, and the keyboard view's private mEffect and
 * the switcher's static effect container are inspected by reflection. Showing the input again must
 * reuse the same TapEffectView rather than add a second one. Clearing the path and the flag,
 * followed by another onStartInputView, must remove the effect from the view and empty the
 * container, so the settings are reread each time the input view starts.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.TapEffectView;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMainKeyboardView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import app.zallerio.Prefs;

/** The tap effect chosen in the app's effect list, over the keys of the running keyboard. */
@RunWith(RobolectricTestRunner.class)
public class TapEffectKeysTest {

    @Test
    public void chosenTapEffectIsOverTheKeys() {
        Application app = RuntimeEnvironment.getApplication();
        // The static preference handles are cleared so this test's application is the one read.
        Prefs.prefs = null;
        Prefs.editor = null;
        // as the effect list leaves it after a download (IOSEffectListActivityTest)
        File stars = new File(app.getFilesDir(), "Effects/stars");
        // Only the folder is created, and its path is stored.
        stars.mkdirs();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("effect_path", stars.getPath()).commit();
        String theme = MyKeyboardApplication.getKeyboardThemeFactory(app).getCurrentTheme().getId().toString();
        // The on flag is kept per theme, so it is set for the theme that is current now.
        Prefs.setOldEffectOnOff(app, true, theme);

        EditText field = new EditText(app);
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        EditorInfo editorInfo = new EditorInfo();
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        InputMethod method = ime.onCreateInputMethodInterface();
        method.startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();

        IOSMainKeyboardView2 keys = IOSKeyboardSwitcher2.getInstance().getMainKeyboardView();
        TapEffectView effect = ReflectionHelpers.getField(keys, "mEffect");
        assertNotNull(effect.effectController);
        // The container must hold exactly this view and nothing else.
        assertSame(effect, IOSKeyboardSwitcher2.effectContainer.getChildAt(0));
        assertEquals(1, IOSKeyboardSwitcher2.effectContainer.getChildCount());

        // showing the keyboard again keeps the one effect
        ime.onStartInputView(editorInfo, true);
        assertSame(effect, ReflectionHelpers.getField(keys, "mEffect"));

        // "none" in the effect list (EffectListAdapter.applyEffect("")) takes it off the keys
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("effect_path", "").commit();
        // Both the empty path and the cleared flag are set before the restart, matching the "none"
        // choice.
        Prefs.setOldEffectOnOff(app, false, theme);
        ime.onStartInputView(editorInfo, true);
        assertNull(ReflectionHelpers.getField(keys, "mEffect"));
        assertEquals(0, IOSKeyboardSwitcher2.effectContainer.getChildCount());
    }
}
