/*
 * Carries the arguments of one sticker lookup in fields, so a single instance can be posted again
 * and again. run reads the fields when it executes, not when it was posted. It then asks
 * StickerManager for suggestions and falls back to text stickers when that call reports none.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.RichInputConnection;
import com.android.inputmethod.latin.WordComposer;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.StickerManager;

/**
 * The delayed sticker search StickerManager posts while the user types: mode 0 searches the given query,
 * mode 1 the word being composed; when no sticker
 * matches, the text typed so far is offered as text stickers. prepare sets the arguments; the last prepared search runs.
 */
public class StickerSearchTask implements Runnable {
    public static final int MODE_QUERY = 0;
    public static final int MODE_COMPOSING_WORD = 1;

    private int mode;
    private String query;
    private RichInputConnection inputConnection;
    private LatinIME ime;
    private WordComposer wordComposer;

    public void prepare(int mode, String query, RichInputConnection inputConnection, LatinIME ime, WordComposer wordComposer) {
        this.mode = mode;
        this.query = query;
        this.inputConnection = inputConnection;
        this.ime = ime;
        this.wordComposer = wordComposer;
    }

    @Override
    public void run() {
        // In composing-word mode the query argument is ignored, and the word is read at run time.
        // With no composer the text is null, and StickerManager receives null.
        String text = mode == MODE_COMPOSING_WORD
                ? (wordComposer == null ? null : wordComposer.getTypedWord())
                : query;
        if (!StickerManager.getInstance().showStickerSuggestions(wordComposer, inputConnection, text, ime)) {
            // no sticker for it: the text typed so far is offered as text stickers
            StickerManager.getInstance().showTextStickers(inputConnection, ime);
        }
    }
}
