/*
 * Holds the key codes shared by the keyboard views and LatinIME as plain int constants, in a class
 * that cannot be instantiated.
 */
package com.android.inputmethod.latin.common;

/**
 * Key codes the keyboard sends to LatinIME.onCodeInput. Positive codes are characters; the negative
 * ones are the private codes the tree sends (-5 delete, -14 back to the letters, ...).
 */
public final class Constants {
    /**
     * Character codes are the characters' own Unicode values, so they can be committed directly.
     */
    public static final int CODE_ENTER = '\n';
    public static final int CODE_SPACE = ' ';
    public static final int CODE_SINGLE_QUOTE = '\'';

    public static final int CODE_SHIFT = -1;
    public static final int CODE_CAPSLOCK = -2;
    public static final int CODE_SWITCH_ALPHA_SYMBOL = -3;
    public static final int CODE_OUTPUT_TEXT = -4;
    public static final int CODE_DELETE = -5;
    public static final int CODE_SETTINGS = -6;
    public static final int CODE_SHORTCUT = -7;
    public static final int CODE_LANGUAGE_SWITCH = -10;
    public static final int CODE_EMOJI = -11;
    public static final int CODE_ALPHA_FROM_EMOJI = -14;
    /** Settings tile -10014: back to the letters, then the resize panel. */
    public static final int CODE_SETTINGS_PANEL = -18;
    /** Settings tile -10016: back to the letters, then the keyboard options dialog. */
    public static final int CODE_OPTIONS_DIALOG = -19;
    /** Sticker tab add/back button. */
    public static final int CODE_STICKERS = -20;
    /** GIF tab back button, GIF search field tap or clear. */
    public static final int CODE_GIF_SEARCH = -24;
    /** Translator field tap or clear. */
    public static final int CODE_TRANSLATOR = -999;

    /**
     * Marks an event that carries no touch position.
     */
    public static final int NOT_A_COORDINATE = -1;

    private Constants() {
    }

    /**
     * Any code at or above space counts, so digits and punctuation do, while enter (10) and every
     * negative private code do not.
     */
    public static boolean isLetterCode(final int code) {
        return code >= CODE_SPACE;
    }
}
