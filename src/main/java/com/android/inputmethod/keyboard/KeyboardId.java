/*
 * Names which keyboard of a layout set is wanted: an element constant, the subtype, the pixel size
 * and the editor. The shift queries group the element ids, and imeAction derives the enter action
 * from the editor's imeOptions.
 */
package com.android.inputmethod.keyboard;

import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.RichInputMethodSubtype;

/**
 * Identifies one keyboard of a layout set: which element (letters, shifted letters, symbols...)
 * for which subtype and editor.
 */
public final class KeyboardId {
    public static final int ELEMENT_ALPHABET = 0;
    public static final int ELEMENT_ALPHABET_MANUAL_SHIFTED = 1;
    public static final int ELEMENT_ALPHABET_AUTOMATIC_SHIFTED = 2;
    public static final int ELEMENT_ALPHABET_SHIFT_LOCKED = 3;
    public static final int ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED = 4;
    public static final int ELEMENT_SYMBOLS = 5;
    public static final int ELEMENT_SYMBOLS_SHIFTED = 6;
    public static final int ELEMENT_EMOJI = 10;

    public final RichInputMethodSubtype mSubtype;
    public final int mElementId;
    public final int mWidth;
    public final int mHeight;
    public final EditorInfo mEditorInfo;

    public KeyboardId(int elementId, RichInputMethodSubtype subtype, int width, int height, EditorInfo editorInfo) {
        mElementId = elementId;
        mSubtype = subtype;
        mWidth = width;
        mHeight = height;
        mEditorInfo = editorInfo;
    }

    public boolean isAlphabetKeyboard() {
        // Relies on every letters element being numbered below ELEMENT_SYMBOLS. ELEMENT_EMOJI (10)
        // therefore does not count as letters.
        return mElementId < ELEMENT_SYMBOLS;
    }

    public boolean isAlphabetShifted() {
        return mElementId == ELEMENT_ALPHABET_MANUAL_SHIFTED || mElementId == ELEMENT_ALPHABET_AUTOMATIC_SHIFTED
                || mElementId == ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED;
    }

    public boolean isShiftLocked() {
        return mElementId == ELEMENT_ALPHABET_SHIFT_LOCKED || mElementId == ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED;
    }

    public int imeAction() {
        if (mEditorInfo == null) {
            return EditorInfo.IME_ACTION_NONE;
        }
        // The no-enter-action flag overrides any action bits. KeyboardLayoutSet.enterLabel then
        // falls back to return.
        if ((mEditorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            return EditorInfo.IME_ACTION_NONE;
        }
        // Masking keeps only the action bits, so IME_ACTION_SEARCH combined with other option
        // flags still gives IME_ACTION_SEARCH.
        return mEditorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
    }

    @Override
    public String toString() {
        return "KeyboardId{element=" + mElementId + " subtype=" + mSubtype + " " + mWidth + "x" + mHeight + "}";
    }
}
