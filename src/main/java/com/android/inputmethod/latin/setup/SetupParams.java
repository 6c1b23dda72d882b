/*
 * Immutable pair of key code and text. forCode leaves the text null, and forText tags the event
 * with Constants.CODE_OUTPUT_TEXT so that a reader can tell a text commit from a single key press.
 */
package com.android.inputmethod.latin.setup;

/**
 * One input event as the keyboard state machine sees it after LatinIME has handled it: the key
 * code pressed (a character or a negative Constants code) and the text it typed, if any.
 */
public final class SetupParams {
    public final int mKeyCode;
    public final CharSequence mText;

    public SetupParams(int keyCode, CharSequence text) {
        mKeyCode = keyCode;
        mText = text;
    }

    public static SetupParams forCode(int keyCode) {
        return new SetupParams(keyCode, null);
    }

    public static SetupParams forText(CharSequence text) {
        return new SetupParams(com.android.inputmethod.latin.common.Constants.CODE_OUTPUT_TEXT, text);
    }
}
