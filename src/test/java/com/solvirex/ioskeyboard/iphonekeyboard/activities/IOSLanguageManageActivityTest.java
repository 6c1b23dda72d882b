/*
 * Robolectric tests of the language-management screen and of how its choices reach the running
 * keyboard. Languages are added or toggled by clicking rows of the screen's ExpandableListView,
 * and the results are checked in the default SharedPreferences, in the subtype string
 * Settings.readCurrentSubtypes builds, and in a LatinIME brought up by showKeyboard. Static state
 * held by Prefs and by the IOSKeyboardSwitcher2 singleton is cleared before each keyboard is
 * built, so the keyboard picks up the newly written preferences. One test also uses TestSupport's
 * local server so a newly added language's dictionary can download.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.common.Constants;
import com.android.inputmethod.latin.settings.Settings;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSSettingPageViewContainer;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMainKeyboardView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import app.zallerio.DictionaryHelper;
import app.zallerio.KeyboardBackgrounds;
import app.zallerio.Prefs;

/** The keyboard's languages: the screen lists method.xml's subtypes; an added language becomes a keyboard subtype. */
@RunWith(RobolectricTestRunner.class)
public class IOSLanguageManageActivityTest {

    /**
     * Linear search by exact locale string; returns -1 when no item matches.
     */
    private static int indexOf(List<IOSLanguageManageActivity.LanguageItem> items, String locale) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).locale.equals(locale)) return i;
        }
        return -1;
    }

    /**
     * Converts the group and child indexes into a flat list position, as performItemClick needs,
     * then idles the main looper so work the click posts has run before the test goes on.
     */
    private static void tapChild(IOSLanguageManageActivity activity, int group, int child) {
        ExpandableListView list = activity.findViewById(R.id.lang_list);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a real LatinIME for a plain text field and returns the main keyboard view
     * IOSKeyboardSwitcher2 holds for it.
     */
    private static IOSMainKeyboardView2 showKeyboard() {
        Context context = RuntimeEnvironment.getApplication();
        // Prefs keeps its preferences and editor in statics, and the switcher keeps a context;
        // clearing them makes the new keyboard read the preferences this test just wrote.
        Prefs.prefs = null;
        Prefs.editor = null;
        IOSKeyboardSwitcher2.getInstance().context = null;
        EditText field = new EditText(context);
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        EditorInfo editorInfo = new EditorInfo();
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        InputMethod method = ime.onCreateInputMethodInterface();
        // Input starts on the EditText's own connection before the input view is created and
        // shown, the order in which the system calls an IME.
        method.startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();
        return IOSKeyboardSwitcher2.getInstance().getMainKeyboardView();
    }

    private static String locale(IOSMainKeyboardView2 keys) {
        // The keyboard's language is read from the subtype in its id, for example "en_US" or "es".
        return keys.getKeyboard().mId.mSubtype.getLocale().toString();
    }

    @Test
    public void anAddedLanguageBecomesAKeyboardSubtypeAndTheGlobeKeySwitchesToIt() {
        ActivityController<IOSLanguageManageActivity> controller = Robolectric.buildActivity(IOSLanguageManageActivity.class).setup();
        IOSLanguageManageActivity activity = controller.get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // first visit: the keyboard's current language is installed and on; the others wait in the second group
        assertTrue(prefs.getBoolean("language_enabled_en_US", false));
        // On first open only the current language, en_US, is selected, while all three are listed
        // in the second group.
        assertEquals(1, activity.selectedLanguages.size());
        assertEquals(3, activity.allLanguages.size());

        tapChild(activity, 1, indexOf(activity.allLanguages, "es"));
        assertTrue(prefs.getBoolean("language_installed_es", false));
        assertTrue(prefs.getBoolean("language_enabled_es", false));
        // Pausing comes before reading the subtypes, so anything the screen writes when it leaves
        // the foreground is included.
        controller.pause();
        // Subtypes are stored as locale:layout pairs joined by ";", in order, with the current
        // language first and the added one after it.
        assertEquals("en_US:qwerty;es:qwerty", Settings.readCurrentSubtypes(prefs, activity.getResources()));

        IOSMainKeyboardView2 keys = showKeyboard();
        assertEquals("en_US", locale(keys));
        Key globe = keys.getKeyboard().getKey(Constants.CODE_LANGUAGE_SWITCH);
        assertNotNull(globe);
        long now = SystemClock.uptimeMillis();
        // Hit boxes are in keyboard coordinates, while touch events are in view coordinates, so
        // the view's top padding is added to y.
        float x = globe.mHitBox.exactCenterX(), y = globe.mHitBox.exactCenterY() + keys.getPaddingTop();
        // A down and an up at the same point 50 ms apart make a tap on the globe key.
        keys.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        keys.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The globe key moves to the next subtype, from en_US to es.
        assertEquals("es", locale(keys));
    }

    @Test
    public void theLastEnabledLanguageCannotBeSwitchedOff() {
        IOSLanguageManageActivity activity = Robolectric.setupActivity(IOSLanguageManageActivity.class);
        // Tapping en_US while it is the only enabled language leaves it enabled.
        tapChild(activity, 0, 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("language_enabled_en_US", false));

        tapChild(activity, 1, indexOf(activity.allLanguages, "pt_BR"));
        // With pt_BR now enabled, en_US is no longer the last enabled language, so the same tap
        // turns it off.
        tapChild(activity, 0, 0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("language_enabled_en_US", true));
    }

    @Test
    public void theLayoutLabelOpensThePickerOfTheLanguagesLayouts() {
        IOSLanguageManageActivity activity = Robolectric.setupActivity(IOSLanguageManageActivity.class);
        ExpandableListView list = activity.findViewById(R.id.lang_list);
        // The row is built directly from the adapter with no convert view, so its layout label can
        // be read without scrolling the list.
        View row = activity.adapter.getChildView(0, 0, true, null, list);
        TextView label = row.findViewById(R.id.lang_item_layout);
        assertEquals("QWERTY", label.getText().toString());

        label.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // en_US offers one layout, so the picker lists one item.
        assertEquals(1, picker.getListView().getAdapter().getCount());
        picker.getListView().performItemClick(null, 0, 0);
        assertEquals("QWERTY", activity.selectedLanguages.get(0).layoutName);
        assertEquals(0, activity.selectedLanguages.get(0).layoutIndex);
    }

    @Test
    public void anAddedLanguageDownloadsItsDictionary() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the base URL the config reply gives (MyKeyboardApplication.LoadData)
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KeyboardBackgrounds.baseUrlKey, "http://127.0.0.1:8765/kbstore/").commit();
        File dict = DictionaryHelper.getDictionaryFile(context, "es");
        try (TestSupport.Server ignored = TestSupport.startServer()) {
            IOSLanguageManageActivity activity = Robolectric.setupActivity(IOSLanguageManageActivity.class);
            tapChild(activity, 1, indexOf(activity.allLanguages, "es"));
            // The download runs in the background, so the file is polled every 50 ms for up to 10
            // seconds while the server is still open.
            long end = System.currentTimeMillis() + 10000;
            while (!dict.isFile() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
        }
        // Checked after the server closes; if the wait timed out this fails.
        assertTrue(dict.isFile());
        assertTrue(DictionaryHelper.isDictionaryDownloaded(context, "es"));
    }

    @Test
    public void openedFromTheKeyboardsTileBackGoesToTheMainScreen() {
        showKeyboard();
        IOSSettingPageViewContainer tiles = IOSKeyboardSwitcher2.getInstance().inputView.findViewById(R.id.ios_keyboard_settings_container);
        // The tile container opens the language screen as if tapped from inside the keyboard; the
        // intent it starts is taken from the IME's shadow.
        tiles.onImeAttached(LatinIME.lIme, -10011);
        Intent fromKeyboard = shadowOf(LatinIME.lIme).getNextStartedActivity();

        IOSLanguageManageActivity activity = Robolectric.buildActivity(IOSLanguageManageActivity.class, fromKeyboard).setup().get();
        activity.onBackPressed();
        // Opened from the keyboard, Back starts the main screen and finishes the language screen,
        // instead of only finishing.
        assertEquals(KeyboardMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
