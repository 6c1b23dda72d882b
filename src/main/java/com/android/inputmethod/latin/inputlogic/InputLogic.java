/*
 * Turns decoded keys into edits on a RichInputConnection it creates for LatinIME, and keeps a
 * WordComposer in step with those edits. Commits and deletes are wrapped in batch edits, and the
 * word is updated after each edit. startInput clears the word when a new field begins.
 */
package com.android.inputmethod.latin.inputlogic;

import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.RichInputConnection;
import com.android.inputmethod.latin.WordComposer;
import com.android.inputmethod.latin.common.Constants;

/**
 * What a key does to the editor: characters and texts are committed, delete removes one
 * character (or the selection), enter runs the editor's action or types a new line.
 */
public final class InputLogic {
    public final WordComposer mWordComposer = new WordComposer();
    public final RichInputConnection mConnection;
    private final LatinIME mLatinIME;

    public InputLogic(LatinIME latinIME) {
        mLatinIME = latinIME;
        mConnection = new RichInputConnection(latinIME);
    }

    public void startInput() {
        mWordComposer.resetAndUpdateState();
    }

    public void sendDownUpKeyEvent(int keyCode) {
        mConnection.sendDownUpKeyEvent(keyCode);
    }

    /** Types text as it is; a word goes on only while the text is letters. */
    public void commitText(String text) {
        mConnection.beginBatchEdit();
        mConnection.commitText(text, 1);
        mConnection.endBatchEdit();
        // Only the first code point decides: "ab" appends both, "," or "" resets the word, and
        // mixed text such as "a," is appended whole.
        if (text.length() > 0 && Character.isLetterOrDigit(text.codePointAt(0))) {
            text.codePoints().forEach(mWordComposer::addCodePoint);
        } else {
            mWordComposer.resetAndUpdateState();
        }
    }

    public void handleDelete() {
        mConnection.beginBatchEdit();
        mConnection.deleteOneCharacter();
        mConnection.endBatchEdit();
        // The word loses one code point even when the editor removed a selection or a
        // multi-code-point cluster, so the two can drift apart.
        mWordComposer.deleteLast();
    }

    /** The editor's action (go, search, send...) when it has one, else a new line. */
    public void handleEnter(EditorInfo editorInfo) {
        // IME_FLAG_NO_ENTER_ACTION forces a new line even when an action is set; otherwise the
        // action comes from the IME_MASK_ACTION bits of imeOptions, e.g. IME_ACTION_SEARCH.
        int action = editorInfo == null ? EditorInfo.IME_ACTION_NONE
                : ((editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0 ? EditorInfo.IME_ACTION_NONE
                : editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION);
        // Enter always ends the current word, whichever branch runs.
        mWordComposer.resetAndUpdateState();
        // NONE and UNSPECIFIED both mean the field has no action, so a '\n' is committed instead.
        if (action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
            mConnection.performEditorAction(action);
        } else {
            mConnection.commitText(String.valueOf((char) Constants.CODE_ENTER), 1);
        }
    }

    public int getCurrentAutoCapsState(EditorInfo editorInfo, boolean autoCapEnabled) {
        if (!autoCapEnabled) {
            return 0;
        }
        // With auto-caps on, the result is the editor's caps flags at the cursor, and it is 0 for
        // non-text fields.
        return mConnection.getCursorCapsMode(editorInfo);
    }
}
