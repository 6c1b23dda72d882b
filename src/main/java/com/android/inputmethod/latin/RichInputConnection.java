/*
 * Hands LatinIME's edits and reads to whatever editor connection the service holds at that moment,
 * keeping no reference between calls. Edits pass straight through, and reads return null, false or
 * 0 when no field is attached. Callers such as InputLogic wrap their edits in beginBatchEdit and
 * endBatchEdit so the editor applies them as one change. deleteOneCharacter is the one step with
 * logic of its own: it reads a short window before the cursor and measures the last user-visible
 * character with a BreakIterator.
 */
package com.android.inputmethod.latin;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.text.BreakIterator;

/**
 * The editor's InputConnection as LatinIME uses it, fetched afresh for each call so a restarted
 * field is never written through a stale connection. Every method does nothing without a field.
 */
public final class RichInputConnection {
    /** Enough text before the cursor to hold the longest character cluster the keyboard types. */
    private static final int LOOK_BEHIND = 16;
    private final LatinIME mLatinIME;

    public RichInputConnection(LatinIME latinIME) {
        mLatinIME = latinIME;
    }

    /**
     * Each call asks LatinIME again, so after a field restarts the next call reaches the new
     * connection; every caller must null-check the result.
     */
    private InputConnection ic() {
        return mLatinIME.getCurrentInputConnection();
    }

    public boolean isConnected() {
        return ic() != null;
    }

    public void beginBatchEdit() {
        InputConnection ic = ic();
        if (ic != null) {
            ic.beginBatchEdit();
        }
    }

    public void endBatchEdit() {
        InputConnection ic = ic();
        if (ic != null) {
            ic.endBatchEdit();
        }
    }

    public void commitText(CharSequence text, int newCursorPosition) {
        InputConnection ic = ic();
        if (ic != null) {
            ic.commitText(text, newCursorPosition);
        }
    }

    public void setComposingText(CharSequence text, int newCursorPosition) {
        InputConnection ic = ic();
        if (ic != null) {
            ic.setComposingText(text, newCursorPosition);
        }
    }

    public void finishComposingText() {
        InputConnection ic = ic();
        if (ic != null) {
            ic.finishComposingText();
        }
    }

    public void deleteTextBeforeCursor(int length) {
        InputConnection ic = ic();
        if (ic != null) {
            // Only text before the cursor is removed, and length counts UTF-16 units, so one
            // character outside the Basic Multilingual Plane needs 2.
            ic.deleteSurroundingText(length, 0);
        }
    }

    public CharSequence getTextBeforeCursor(int length) {
        InputConnection ic = ic();
        return ic != null ? ic.getTextBeforeCursor(length, 0) : null;
    }

    public boolean hasSelection() {
        InputConnection ic = ic();
        // A null and an empty selected text both count as no selection.
        return ic != null && !TextUtils.isEmpty(ic.getSelectedText(0));
    }

    /**
     * Deletes the selection, else the last character before the cursor as the user sees it: a
     * surrogate pair or a letter with its combining marks (as cool fonts type) goes as one.
     */
    public void deleteOneCharacter() {
        InputConnection ic = ic();
        if (ic == null) {
            return;
        }
        if (!TextUtils.isEmpty(ic.getSelectedText(0))) {
            // Committing an empty string replaces the selection, removing it in one step.
            ic.commitText("", 1);
            return;
        }
        CharSequence before = ic.getTextBeforeCursor(LOOK_BEHIND, 0);
        if (TextUtils.isEmpty(before)) {
            // nothing before the cursor in a text field; a non-text field may still take the key
            if (before == null) {
                // A null window means the editor gave no text, so a raw DEL key event goes out
                // instead; an empty window means the cursor is at the start and nothing is
                // deleted.
                sendDownUpKeyEvent(KeyEvent.KEYCODE_DEL);
            }
            return;
        }
        String text = before.toString();
        BreakIterator it = BreakIterator.getCharacterInstance();
        it.setText(text);
        // preceding(length) gives the start of the last grapheme cluster in the window, e.g. for
        // "ae" plus a combining acute (length 3) it returns 1, so 2 units go and the accent leaves
        // with its letter.
        int last = it.preceding(text.length());
        int length = text.length() - (last == BreakIterator.DONE ? 0 : last);
        // The floor of 1 ensures a key press always removes at least one unit.
        ic.deleteSurroundingText(Math.max(1, length), 0);
    }

    public void sendDownUpKeyEvent(int keyCode) {
        InputConnection ic = ic();
        if (ic == null) {
            return;
        }
        // Down and up share one timestamp; the flags mark the events as coming from a soft
        // keyboard and keep the view in touch mode.
        long now = android.os.SystemClock.uptimeMillis();
        ic.sendKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0, 0, KeyEvent.KEYCODE_UNKNOWN, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
        ic.sendKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0, 0, KeyEvent.KEYCODE_UNKNOWN, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }

    public boolean performEditorAction(int actionId) {
        InputConnection ic = ic();
        return ic != null && ic.performEditorAction(actionId);
    }

    /** The editor's caps mode at the cursor (TextUtils.CAP_MODE_* flags), 0 without a text field. */
    public int getCursorCapsMode(EditorInfo editorInfo) {
        InputConnection ic = ic();
        if (ic == null || editorInfo == null) {
            return 0;
        }
        int inputType = editorInfo.inputType;
        // Only plain text fields report caps; number, phone and date/time fields yield 0.
        if ((inputType & EditorInfo.TYPE_MASK_CLASS) != EditorInfo.TYPE_CLASS_TEXT) {
            return 0;
        }
        // The TYPE_TEXT_FLAG_CAP_* bits have the same values as the TextUtils.CAP_MODE_* flags, so
        // they pass on unchanged; e.g. a field with only CAP_SENTENCES asks the editor whether the
        // cursor starts a sentence.
        int reqModes = inputType & (EditorInfo.TYPE_TEXT_FLAG_CAP_CHARACTERS | EditorInfo.TYPE_TEXT_FLAG_CAP_WORDS
                | EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES);
        if (reqModes == 0) {
            return 0;
        }
        return ic.getCursorCapsMode(reqModes);
    }
}
