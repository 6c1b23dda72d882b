/*
 * Robolectric tests that run the input method service as the system would and type into a real
 * EditText by dispatching touch events onto the main keyboard view. Each test starts in
 * startKeyboardForField, which places a focused field in an activity, creates the LatinIME
 * service, starts input on the field's connection and shows the input view. Tests then read the
 * field's text, the current layout's element id, the sound pool's played paths, the haptic count
 * or the drawn key colours. Settings tests open the advanced settings activity next to the running
 * keyboard and tap its rows, so the keyboard must pick up preference changes while it is showing.
 * The main looper is idled after each step so that posted work runs before anything is asserted.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardId;
import com.android.inputmethod.latin.common.Constants;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSAdvancedSettingsActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMainKeyboardView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.zallerio.Prefs;

/** The keyboard as the system runs it: the service started for a text field, keys tapped on the key view. */
@RunWith(RobolectricTestRunner.class)
public class LatinIMETest {
    /**
     * The target field; its Editable is where the tests read back what the keys typed.
     */
    private EditText field;
    /**
     * Kept so a test can call onStartInputView again after restarting input with a different
     * EditorInfo.
     */
    private LatinIME ime;
    /**
     * The service's InputMethod interface; calling startInput on it again rebinds the service to a
     * new input connection for the same field.
     */
    private InputMethod method;
    /**
     * Taken from the switcher singleton once the input view exists; every touch in the tests is
     * dispatched to this view.
     */
    private IOSMainKeyboardView2 keys;

    /**
     * The order follows the system's: the service is created, its interface starts input on the
     * field's connection, the input view is created and set, and only then is onStartInputView
     * called.
     */
    @Before
    public void startKeyboardForField() {
        // Prefs holds these in static fields, which outlive Robolectric's per-test application, so
        // they are cleared to keep a handle from an earlier test out of this one.
        Prefs.prefs = null;
        Prefs.editor = null;
        // the field in an app's window, focused, as the keyboard finds it (key events reach it there)
        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
        field = new EditText(app.get());
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        app.get().setContentView(field);
        field.requestFocus();
        app.windowFocusChanged(true);
        // onCreateInputConnection fills this EditorInfo with the field's input type, and the
        // service reads that type when input starts.
        EditorInfo editorInfo = new EditorInfo();
        ime = Robolectric.buildService(LatinIME.class).create().get();
        method = ime.onCreateInputMethodInterface();
        method.startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(editorInfo, false);
        // Keyboard loading and layout may be posted to the main looper, so it is drained before
        // the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        keys = IOSKeyboardSwitcher2.getInstance().getMainKeyboardView();
        // Every helper below calls getKeyboard(), so setup fails here if no layout was loaded.
        assertNotNull(keys.getKeyboard());
    }

    /**
     * The down time and the event time are both "now", so no long-press interval passes between a
     * down and an up unless a test advances the looper. The hit box is in keyboard coordinates
     * while dispatchTouchEvent takes view coordinates, so the view's top padding is added: for
     * example, a centre at 120 with 8 px of padding becomes y = 128.
     */
    private void touch(int action, float x, Key key) {
        long now = SystemClock.uptimeMillis();
        keys.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, key.mHitBox.exactCenterY() + keys.getPaddingTop(), 0));
    }

    /**
     * Looks the key up by its code on the layout currently shown, so '#' is found only after
     * switching to shifted symbols; the failure message names the keyboard that lacked the key.
     */
    private Key key(int code) {
        Key key = keys.getKeyboard().getKey(code);
        assertNotNull("no key " + code + " on " + keys.getKeyboard(), key);
        return key;
    }

    /**
     * A press and release at the key's centre, then an idle so the resulting layout switch or text
     * commit has landed before the caller asserts.
     */
    private void tap(int code) {
        Key key = key(code);
        touch(MotionEvent.ACTION_DOWN, key.mHitBox.exactCenterX(), key);
        touch(MotionEvent.ACTION_UP, key.mHitBox.exactCenterX(), key);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Changes whenever shift or the symbols key swaps the layout, which is how the tests observe
     * the keyboard's state.
     */
    private int element() {
        return keys.getKeyboard().mId.mElementId;
    }

    /**
     * A single shift press is one-shot: typing one capital drops back to the plain alphabet, so
     * the next letter is lower case.
     */
    @Test
    public void shiftThenLettersTypeHi() {
        assertEquals(KeyboardId.ELEMENT_ALPHABET, element());
        tap(Constants.CODE_SHIFT);
        assertEquals(KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED, element());
        tap('H');
        assertEquals(KeyboardId.ELEMENT_ALPHABET, element());
        tap('i');
        assertEquals("Hi", field.getText().toString());
    }

    @Test
    public void deleteRemovesOneCharacter() {
        tap('a');
        tap('b');
        tap(Constants.CODE_DELETE);
        assertEquals("a", field.getText().toString());
    }

    /**
     * '#' is on the shifted symbols page and '1' on the unshifted one; the space key then brings
     * the letters back while still typing its space.
     */
    @Test
    public void numberKeyShowsSymbolsAndSpaceReturnsToLetters() {
        tap(Constants.CODE_SWITCH_ALPHA_SYMBOL);
        assertEquals(KeyboardId.ELEMENT_SYMBOLS, element());
        tap(Constants.CODE_SHIFT);
        assertEquals(KeyboardId.ELEMENT_SYMBOLS_SHIFTED, element());
        tap('#');
        tap(Constants.CODE_SHIFT);
        tap('1');
        tap(Constants.CODE_SPACE);
        assertEquals(KeyboardId.ELEMENT_ALPHABET, element());
        assertEquals("#1 ", field.getText().toString());
    }

    /**
     * Two shift presses in a row lock caps, and the lock survives the letters typed after it.
     */
    @Test
    public void doubleShiftLocksCaps() {
        tap(Constants.CODE_SHIFT);
        tap(Constants.CODE_SHIFT);
        assertEquals(KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCKED, element());
        tap('O');
        tap('K');
        assertEquals("OK", field.getText().toString());
        assertTrue(keys.getKeyboard().mId.isShiftLocked());
    }

    /**
     * With this style set, one letter key commits a two-char surrogate pair, and a single delete
     * removes both chars, leaving the field empty rather than holding half a pair.
     */
    @Test
    public void coolFontConvertsLetters() {
        Prefs.setZalleRioStyle(RuntimeEnvironment.getApplication(), "cool_font_1");
        tap('h');
        assertEquals("\uD835\uDC21", field.getText().toString());
        tap(Constants.CODE_DELETE);
        assertEquals("", field.getText().toString());
    }

    /** The settings screen's row, tapped while the keyboard is shown for the field. */
    private static void row(IOSAdvancedSettingsActivity settings, int id) {
        // The idle lets whatever the click posts reach the running keyboard before the caller
        // asserts.
        settings.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void autoCapAndSoundRowsChangeTheShowingKeys() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // a key sound chosen for the theme in the sound list
        File click = new File(context.getFilesDir(), "click.wav");
        // The file is created empty: the shadow SoundPool records which path is played without
        // needing the file to be decodable.
        new FileOutputStream(click).close();
        // The click sound is stored under the current theme's id, so it is looked up for whichever
        // theme is active.
        Prefs.setClickSoundId(context, click.getPath(),
                MyKeyboardApplication.getKeyboardThemeFactory(context).getCurrentTheme().getId().toString());
        // a field that capitalises sentences
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        EditorInfo editorInfo = new EditorInfo();
        // Input is restarted on the same field so the service sees the new sentence-capitalisation
        // flag; onStartInputView is called with restarting set to true.
        method.startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        ime.onStartInputView(editorInfo, true);
        // At the start of an empty field that capitalises sentences, the keyboard comes up
        // automatically shifted.
        assertEquals(KeyboardId.ELEMENT_ALPHABET_AUTOMATIC_SHIFTED, element());
        // The settings activity shares the application's preferences with the running service, so
        // its rows act on the keys already showing.
        IOSAdvancedSettingsActivity settings = Robolectric.setupActivity(IOSAdvancedSettingsActivity.class);

        // Turning auto-capitalisation off drops the automatic shift at once, without waiting for
        // the next input start.
        row(settings, R.id.row_autoCap);
        assertEquals(KeyboardId.ELEMENT_ALPHABET, element());
        // This types "h. " (the '.' comes from the symbols page, and space returns to letters);
        // with auto-cap off, no shift follows the end of the sentence.
        tap('h');
        tap(Constants.CODE_SWITCH_ALPHA_SYMBOL);
        tap('.');
        tap(Constants.CODE_SPACE);
        assertEquals(KeyboardId.ELEMENT_ALPHABET, element());
        // Turning the row back on re-evaluates the text before the cursor, "h. ", and shifts
        // automatically.
        row(settings, R.id.row_autoCap);
        assertEquals(KeyboardId.ELEMENT_ALPHABET_AUTOMATIC_SHIFTED, element());
        tap('I');
        assertEquals("h. I", field.getText().toString());

        // the sound row: the chosen sound plays at each key while it is on
        assertFalse(((CheckBox) settings.findViewById(R.id.check_sound)).isChecked());
        row(settings, R.id.row_sound);
        tap('a');
        assertTrue(shadowOf(AudioAndHapticFeedbackManager.getInstance().mSoundPool).wasPathPlayed(click.getPath()));
        row(settings, R.id.row_sound);
        // The recorded plays are cleared so the assertion below sees only the tap made after sound
        // was turned off.
        shadowOf(AudioAndHapticFeedbackManager.getInstance().mSoundPool).clearPlayed();
        tap('b');
        assertFalse(shadowOf(AudioAndHapticFeedbackManager.getInstance().mSoundPool).wasPathPlayed(click.getPath()));
    }

    /** Counts the key view's haptic feedback, which the framework gives through the window's session. */
    @Implements(View.class)
    public static class ShadowHapticView extends ShadowView {
        /**
         * Static so the test can read it, and reset at the start of that test because the count
         * would otherwise carry over from earlier runs.
         */
        static int taps;

        @Implementation
        protected boolean performHapticFeedback(int feedbackConstant, int flags) {
            taps++;
            return true;
        }
    }

    /**
     * The shadow is applied only to this test, so haptics in the other tests go through the normal
     * shadow.
     */
    @Test
    @Config(shadows = ShadowHapticView.class)
    public void keysVibrateByDefaultUntilTheRowIsOff() {
        ShadowHapticView.taps = 0;
        IOSAdvancedSettingsActivity settings = Robolectric.setupActivity(IOSAdvancedSettingsActivity.class);
        // nothing stored: the device can vibrate, so the row (and the settings grid's tile) say on, and keys vibrate
        assertTrue(((CheckBox) settings.findViewById(R.id.check_feedback)).isChecked());
        tap('a');
        // With nothing stored, the first tap vibrates once.
        assertEquals(1, ShadowHapticView.taps);
        // After the row is switched off, the later tap leaves the count at 1.
        row(settings, R.id.row_feedback);
        tap('b');
        assertEquals(1, ShadowHapticView.taps);
    }

    @Test
    public void keyRowsChangeThePressedKeyItsPreviewAndTheDeleteRepeat() {
        Context context = RuntimeEnvironment.getApplication();
        // The two colours the key drawing uses, compared against what the view actually drew for
        // the 'a' key.
        int normal = context.getColor(R.color.key_background);
        int pressed = context.getColor(R.color.key_pressed_background);
        int count = keys.getKeyboard().getKeys().size();
        // The position of 'a' in the keyboard's key list, used as its position in drawnKeyColors,
        // which lists one colour per key in that order.
        int a = keys.getKeyboard().getKeys().indexOf(key('a'));
        IOSAdvancedSettingsActivity settings = Robolectric.setupActivity(IOSAdvancedSettingsActivity.class);

        // by default: a pressed letter shows its preview, the key itself is not highlighted
        touch(MotionEvent.ACTION_DOWN, key('a').mHitBox.exactCenterX(), key('a'));
        List<Integer> drawn = TestSupport.drawnKeyColors(keys);
        // One entry more than there are keys: the preview of the pressed letter is drawn as an
        // extra entry.
        assertEquals(count + 1, drawn.size());
        assertEquals(normal, (int) drawn.get(a));
        // the preview stays a moment after the finger is lifted (the delay row's default)
        touch(MotionEvent.ACTION_UP, key('a').mHitBox.exactCenterX(), key('a'));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count + 1, TestSupport.drawnKeyColors(keys).size());
        // After 20 ms of looper time, the preview's linger delay has passed and only the keys are
        // drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(count, TestSupport.drawnKeyColors(keys).size());

        // key preview (touch row) off, highlight on
        row(settings, R.id.row_touch);
        row(settings, R.id.row_highlight);
        touch(MotionEvent.ACTION_DOWN, key('a').mHitBox.exactCenterX(), key('a'));
        drawn = TestSupport.drawnKeyColors(keys);
        // With the preview row off, no extra entry appears, and the pressed key itself takes the
        // pressed colour.
        assertEquals(count, drawn.size());
        assertEquals(pressed, (int) drawn.get(a));
        touch(MotionEvent.ACTION_UP, key('a').mHitBox.exactCenterX(), key('a'));

        // delete held: it repeats after the delay set on the slider (100 ms), not the default 400 ms
        row(settings, R.id.row_delayValue);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(10);
        // The field now reads "aabc": each of the two earlier presses of 'a' typed one letter.
        tap('b');
        tap('c');
        touch(MotionEvent.ACTION_DOWN, key(Constants.CODE_DELETE).mHitBox.exactCenterX(), key(Constants.CODE_DELETE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Holding delete for 100 ms of looper time has removed exactly one character, "aabc" to
        // "aab".
        assertEquals("aab", field.getText().toString());
        touch(MotionEvent.ACTION_UP, key(Constants.CODE_DELETE).mHitBox.exactCenterX(), key(Constants.CODE_DELETE));
        // Lifting the finger removes nothing more.
        assertEquals("aab", field.getText().toString());
    }

    @Test
    public void slidingAlongTheSpaceBarMovesTheCursorWhileTheRowIsOn() {
        tap('a');
        tap('b');
        // the arrow keys the field receives (the host lays no text out, so its cursor can't be read)
        List<Integer> arrows = new ArrayList<>();
        // The listener returns false so the field still handles each arrow key itself; only
        // key-down codes are recorded, so each arrow counts once.
        field.setOnKeyListener((view, code, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                arrows.add(code);
            }
            return false;
        });
        IOSAdvancedSettingsActivity settings = Robolectric.setupActivity(IOSAdvancedSettingsActivity.class);
        // Turns on cursor movement by sliding along the space bar.
        row(settings, R.id.row_swipe);
        Key space = key(Constants.CODE_SPACE);
        float x = space.mHitBox.exactCenterX();
        // two steps left (a step is a quarter of the key's height), then one back
        int step = space.mHeight / 4;
        touch(MotionEvent.ACTION_DOWN, x, space);
        touch(MotionEvent.ACTION_MOVE, x - 2 * step, space);
        touch(MotionEvent.ACTION_MOVE, x - step, space);
        // The release ends the slide without committing a space, which the last assertion checks.
        touch(MotionEvent.ACTION_UP, x - step, space);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT), arrows);
        assertEquals("no space typed", "ab", field.getText().toString());
    }
}
