package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardId;
import com.android.inputmethod.latin.common.Constants;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMainKeyboardView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.zallerio.Prefs;

/** The keyboard as the system runs it: the service started for a text field, keys tapped on the key view. */
@RunWith(RobolectricTestRunner.class)
public class LatinIMETest {
    private EditText field;
    private IOSMainKeyboardView2 keys;

    @Before
    public void startKeyboardForField() {
        Context context = RuntimeEnvironment.getApplication();
        Prefs.prefs = null;
        Prefs.editor = null;
        field = new EditText(context);
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        EditorInfo editorInfo = new EditorInfo();
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        InputMethod method = ime.onCreateInputMethodInterface();
        method.startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();
        keys = IOSKeyboardSwitcher2.getInstance().getMainKeyboardView();
        assertNotNull(keys.getKeyboard());
    }

    private void tap(int code) {
        Key key = keys.getKeyboard().getKey(code);
        assertNotNull("no key " + code + " on " + keys.getKeyboard(), key);
        float x = key.mHitBox.exactCenterX();
        float y = key.mHitBox.exactCenterY() + keys.getPaddingTop();
        long now = SystemClock.uptimeMillis();
        keys.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        keys.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int element() {
        return keys.getKeyboard().mId.mElementId;
    }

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

    @Test
    public void coolFontConvertsLetters() {
        Prefs.setZalleRioStyle(RuntimeEnvironment.getApplication(), "cool_font_1");
        tap('h');
        assertEquals("\uD835\uDC21", field.getText().toString());
        tap(Constants.CODE_DELETE);
        assertEquals("", field.getText().toString());
    }
}
