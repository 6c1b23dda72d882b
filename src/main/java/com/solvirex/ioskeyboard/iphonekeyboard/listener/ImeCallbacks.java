/*
 * Callbacks for when an IME is attached, with a height, and when ready.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

import com.android.inputmethod.latin.LatinIME;

public interface ImeCallbacks {
    void onImeAttached(LatinIME ime, int mHeight);
    void onImeReady();
}
