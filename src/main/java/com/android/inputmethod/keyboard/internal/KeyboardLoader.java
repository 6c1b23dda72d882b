/*
 * Tracks two things, letters versus symbols and a four-value shift state, and reports every change
 * as one SwitchCallbacks call. onPressKey acts on shift, caps lock and the symbols switch as soon
 * as they go down. onReleaseKey and onFinishSlidingInput end a shift used by sliding, and onEvent
 * runs after LatinIME handled the key to end one-shot shifts or leave the symbols.
 * onUpdateShiftState re-applies the editor's auto-caps flags, and saveState with loadLayout
 * carries the mode into the next field.
 */
package com.android.inputmethod.keyboard.internal;

import android.os.SystemClock;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.common.Constants;
import com.android.inputmethod.latin.setup.SetupParams;

/**
 * The keyboard's shift and layout state machine. It decides which layout shows (letters, shifted
 * letters, caps lock, symbols, shifted symbols, the quick-text pager, panels) from the keys pressed
 * and the editor's auto-caps state, and tells its SwitchCallbacks to show it.
 *
 * Shift: a tap shifts the next letter; a second tap within {@link #DOUBLE_TAP_TIMEOUT} ms locks caps;
 * a tap while shifted or locked goes back to lower case. After a letter, a manual shift ends and the
 * editor's auto-caps state decides again. In the symbols, shift toggles the shifted symbols, and
 * space or enter goes back to the letters.
 */
public final class KeyboardLoader {
    public static final long DOUBLE_TAP_TIMEOUT = 300;

    /**
     * Only UNSHIFTED and AUTOMATIC_SHIFTED follow autoCapsFlags. MANUAL_SHIFTED and SHIFT_LOCKED
     * stay until a tap or a typed key ends them.
     */
    private static final int UNSHIFTED = 0;
    private static final int MANUAL_SHIFTED = 1;
    private static final int AUTOMATIC_SHIFTED = 2;
    private static final int SHIFT_LOCKED = 3;

    /**
     * Each show method is called after the mode fields already hold the new state. showLayoutZero
     * to Three are the letters unshifted, manual-shifted, auto-shifted and locked, and
     * showLayoutFive is the unshifted symbols.
     */
    public interface SwitchCallbacks {
        void showLayoutZero();

        void showLayoutOne();

        void showLayoutTwo();

        void showLayoutThree();

        void showLayoutFour();

        void showLayoutFive();

        void showSymbolsShifted();

        void showQuickTextPager();

        void showQuickTextPagerAlt();

        void showSettingsPage();

        void showSettingsPanel();

        boolean showTranslator();

        boolean showGifSearch();

        boolean hasSettingsPage();

        void onImeIdle();

        void resetMainKeyboardView();

        void showOptionsDialog();

        void onKeyRangeUpdate(int autoCapsFlags, int recapitalizeMode);
    }

    private final SwitchCallbacks mCallbacks;
    private boolean mIsAlphabetMode = true;
    private boolean mIsSymbolShifted;
    private int mShiftState = UNSHIFTED;
    /**
     * Uptime of the previous shift tap, which onShift compares against to detect a double tap.
     */
    private long mLastShiftTapTime;
    /**
     * Set when the current gesture began on shift, so sliding from shift onto a letter can end the
     * shift on release.
     */
    private boolean mShiftPressedThisGesture;

    /**
     * A snapshot taken by saveState and consumed once by the next loadLayout.
     */
    private boolean mSaved;
    private boolean mSavedAlphabetMode;
    private boolean mSavedSymbolShifted;
    private int mSavedShiftState;

    public KeyboardLoader(SwitchCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * Shows the layout for a newly started field: the saved state if saveState ran since, else the
     * letters, shifted when the editor asks for capitals here.
     */
    public void loadLayout(int autoCapsFlags, int recapitalizeMode) {
        if (mSaved) {
            mSaved = false;
            // Only caps lock survives a restore; a manual or automatic shift is dropped, and
            // setAlphabet re-applies auto-caps.
            mShiftState = mSavedShiftState == SHIFT_LOCKED ? SHIFT_LOCKED : UNSHIFTED;
            if (mSavedAlphabetMode) {
                setAlphabet(autoCapsFlags);
            } else {
                setSymbols(mSavedSymbolShifted);
            }
            return;
        }
        // Cleared so a manual shift or lock left from the previous field does not carry over.
        mShiftState = UNSHIFTED;
        setAlphabet(autoCapsFlags);
    }

    public void saveState() {
        mSaved = true;
        mSavedAlphabetMode = mIsAlphabetMode;
        mSavedSymbolShifted = mIsSymbolShifted;
        mSavedShiftState = mShiftState;
    }

    public void onPressKey(int code, boolean isSinglePointer, int autoCapsFlags, int recapitalizeMode) {
        // Every press starts a new gesture, and only a shift press marks it.
        mShiftPressedThisGesture = false;
        if (code == Constants.CODE_SHIFT) {
            mShiftPressedThisGesture = true;
            onShift(autoCapsFlags);
        } else if (code == Constants.CODE_CAPSLOCK) {
            // Toggles the lock in the letters and does nothing in the symbols. On unlock,
            // setAlphabet decides from auto-caps.
            if (mIsAlphabetMode) {
                mShiftState = mShiftState == SHIFT_LOCKED ? UNSHIFTED : SHIFT_LOCKED;
                setAlphabet(autoCapsFlags);
            }
        } else if (code == Constants.CODE_SWITCH_ALPHA_SYMBOL) {
            // The symbols always open unshifted. Going back keeps a manual shift or lock, because
            // setSymbols leaves mShiftState untouched.
            if (mIsAlphabetMode) {
                setSymbols(false);
            } else {
                setAlphabet(autoCapsFlags);
            }
        }
    }

    /**
     * A finger that pressed shift and slid onto a letter typed that letter shifted; releasing it
     * there ends the shift as a tap-then-letter would.
     */
    public void onReleaseKey(int code, boolean withSliding, int autoCapsFlags, int recapitalizeMode) {
        if (withSliding && mShiftPressedThisGesture && code != Constants.CODE_SHIFT && mIsAlphabetMode
                && mShiftState == MANUAL_SHIFTED) {
            mShiftState = UNSHIFTED;
            setAlphabet(autoCapsFlags);
        }
        mShiftPressedThisGesture = false;
    }

    public void onFinishSlidingInput(int autoCapsFlags, int recapitalizeMode) {
        if (mIsAlphabetMode && mShiftState == MANUAL_SHIFTED && mShiftPressedThisGesture) {
            mShiftState = UNSHIFTED;
            setAlphabet(autoCapsFlags);
        }
        mShiftPressedThisGesture = false;
    }

    /** The editor's auto-caps state changed (cursor moved, text typed): re-decide the automatic shift. */
    public void onUpdateShiftState(int autoCapsFlags, int recapitalizeMode) {
        // Manual shift and lock are never changed here, and the symbols ignore auto-caps
        // altogether.
        if (!mIsAlphabetMode || mShiftState == MANUAL_SHIFTED || mShiftState == SHIFT_LOCKED) {
            return;
        }
        // Any non-zero flag asks for a capital, so the state becomes AUTOMATIC_SHIFTED and
        // showLayoutTwo runs. Nothing is shown when the state already matches, so repeated updates
        // do not redraw.
        int wanted = autoCapsFlags != 0 ? AUTOMATIC_SHIFTED : UNSHIFTED;
        if (wanted != mShiftState) {
            mShiftState = wanted;
            showAlphabetForState();
        }
    }

    /**
     * Same as onUpdateShiftState.
     */
    public void requestShiftStateUpdate(int autoCapsFlags, int recapitalizeMode) {
        onUpdateShiftState(autoCapsFlags, recapitalizeMode);
    }

    /** After LatinIME handled a key: ends one-shot shifts, leaves the symbols after space/enter, opens panels. */
    public void onEvent(LatinIME latinIME, SetupParams event, int autoCapsFlags, int recapitalizeMode) {
        int code = event.mKeyCode;
        switch (code) {
            case Constants.CODE_ALPHA_FROM_EMOJI:
                // Returning from emoji keeps caps lock only; any other shift is recomputed from
                // auto-caps.
                mShiftState = mShiftState == SHIFT_LOCKED ? SHIFT_LOCKED : UNSHIFTED;
                setAlphabet(autoCapsFlags);
                return;
            case Constants.CODE_EMOJI:
                mCallbacks.showQuickTextPager();
                return;
            case Constants.CODE_STICKERS:
                mCallbacks.showQuickTextPagerAlt();
                return;
            case Constants.CODE_SETTINGS:
                // When hasSettingsPage is true, the settings key returns to the letters instead of
                // opening the page.
                if (mCallbacks.hasSettingsPage()) {
                    mShiftState = mShiftState == SHIFT_LOCKED ? SHIFT_LOCKED : UNSHIFTED;
                    setAlphabet(autoCapsFlags);
                } else {
                    mCallbacks.showSettingsPage();
                }
                return;
            case Constants.CODE_SETTINGS_PANEL:
                mCallbacks.showSettingsPanel();
                return;
            case Constants.CODE_OPTIONS_DIALOG:
                mCallbacks.showOptionsDialog();
                return;
            case Constants.CODE_GIF_SEARCH:
                mCallbacks.showGifSearch();
                return;
            case Constants.CODE_TRANSLATOR:
                mCallbacks.showTranslator();
                return;
            // These were already acted on in onPressKey. Handling them again here would undo it: a
            // second onShift, or a second switch toggle.
            case Constants.CODE_SHIFT:
            case Constants.CODE_CAPSLOCK:
            case Constants.CODE_SWITCH_ALPHA_SYMBOL:
                return;
            default:
                break;
        }
        // A manual shift ends after one typed key: shift then a gives A, and the next letter is
        // lower case. A key that does not type leaves the shift on.
        if (mIsAlphabetMode) {
            if (mShiftState == MANUAL_SHIFTED && isTyping(event)) {
                mShiftState = UNSHIFTED;
                setAlphabet(autoCapsFlags);
            } else if (mShiftState != SHIFT_LOCKED && mShiftState != MANUAL_SHIFTED) {
                onUpdateShiftState(autoCapsFlags, recapitalizeMode);
            }
        } else if (code == Constants.CODE_SPACE || code == Constants.CODE_ENTER) {
            mShiftState = UNSHIFTED;
            setAlphabet(autoCapsFlags);
        }
        // Reached for every key not handled in the switch above, even one that changed nothing.
        mCallbacks.onImeIdle();
    }

    private static boolean isTyping(SetupParams event) {
        // Positive codes are characters. Text-output keys and delete also count as typing, so
        // delete also ends a one-shot shift.
        return event.mKeyCode > 0 || event.mKeyCode == Constants.CODE_OUTPUT_TEXT || event.mKeyCode == Constants.CODE_DELETE;
    }

    private void onShift(int autoCapsFlags) {
        // In the symbols, shift only flips between plain and shifted symbols and leaves the
        // double-tap clock alone.
        if (!mIsAlphabetMode) {
            setSymbols(!mIsSymbolShifted);
            return;
        }
        long now = SystemClock.uptimeMillis();
        switch (mShiftState) {
            case MANUAL_SHIFTED:
                // a second tap soon after the first locks caps; a later one unshifts
                mShiftState = now - mLastShiftTapTime <= DOUBLE_TAP_TIMEOUT ? SHIFT_LOCKED : UNSHIFTED;
                break;
            // A tap on an automatic shift cancels it rather than locking.
            case AUTOMATIC_SHIFTED:
                mShiftState = UNSHIFTED;
                break;
            case SHIFT_LOCKED:
                mShiftState = UNSHIFTED;
                break;
            default:
                mShiftState = MANUAL_SHIFTED;
                break;
        }
        // Stored on every letters tap, whatever state that tap produced.
        mLastShiftTapTime = now;
        showAlphabetForState();
    }

    private void setAlphabet(int autoCapsFlags) {
        mIsAlphabetMode = true;
        mIsSymbolShifted = false;
        // Manual and locked states survive the switch to letters; any other state is taken from
        // autoCapsFlags.
        if (mShiftState != SHIFT_LOCKED && mShiftState != MANUAL_SHIFTED) {
            mShiftState = autoCapsFlags != 0 ? AUTOMATIC_SHIFTED : UNSHIFTED;
        }
        showAlphabetForState();
    }

    private void showAlphabetForState() {
        switch (mShiftState) {
            case MANUAL_SHIFTED:
                mCallbacks.showLayoutOne();
                break;
            case AUTOMATIC_SHIFTED:
                mCallbacks.showLayoutTwo();
                break;
            case SHIFT_LOCKED:
                mCallbacks.showLayoutThree();
                break;
            default:
                mCallbacks.showLayoutZero();
                break;
        }
    }

    private void setSymbols(boolean shifted) {
        mIsAlphabetMode = false;
        mIsSymbolShifted = shifted;
        if (shifted) {
            mCallbacks.showSymbolsShifted();
        } else {
            mCallbacks.showLayoutFive();
        }
    }

    public boolean isAlphabetMode() {
        return mIsAlphabetMode;
    }
}
