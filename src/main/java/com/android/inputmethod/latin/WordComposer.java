/*
 * Accumulates the current word's code points in one builder: InputLogic appends on letters, trims
 * on delete, and clears it on other text, on enter or when input starts.
 */
package com.android.inputmethod.latin;

/**
 * The word being typed: the letters typed since the last space, punctuation or cursor move. The
 * sticker suggestions look up this word.
 */
public final class WordComposer {
    private final StringBuilder mTypedWord = new StringBuilder();

    public void addCodePoint(int codePoint) {
        mTypedWord.appendCodePoint(codePoint);
    }

    /** Drops the last code point; false when there was no word. */
    public boolean deleteLast() {
        int length = mTypedWord.length();
        if (length == 0) {
            return false;
        }
        // Removes a whole code point, so an emoji stored as a surrogate pair shortens the builder
        // by 2.
        int cp = mTypedWord.codePointBefore(length);
        mTypedWord.setLength(length - Character.charCount(cp));
        return true;
    }

    public boolean isComposingWord() {
        return mTypedWord.length() > 0;
    }

    public String getTypedWord() {
        return mTypedWord.toString();
    }

    public void resetAndUpdateState() {
        mTypedWord.setLength(0);
    }
}
