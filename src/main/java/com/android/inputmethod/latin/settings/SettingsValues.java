/*
 * Reads the keyboard's settings once into final public fields. The constructor looks each value up
 * in the given SharedPreferences, using keys from Settings constants or from string resources, and
 * uses a fixed default when the key is absent. The hardware-keyboard flag comes from the resource
 * configuration rather than from preferences, and the key-preview animation values are constants.
 * Because every field is final, a new instance must be built to see later preference changes.
 */
package com.android.inputmethod.latin.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

/**
 * The keyboard's settings as read from the default preferences when an input view starts or a
 * setting changes (LatinIME). The rows of the advanced-settings screen and the tiles of the
 * keyboard's settings grid store under the same R.string keys read here.
 */
public class SettingsValues {
    /**
     * True only when the configuration reports a QWERTY hardware keyboard that is also not hidden;
     * the constructor checks both conditions.
     */
    public final boolean mHasHardwareKeyboard;
    public final boolean mShowsVoiceInputKey;
    public final boolean mIsSplitKeyboardEnabled;
    public final boolean mKeyPreviewPopupOn;
    public final int mKeyPreviewPopupDismissDelay;
    public final boolean mHasCustomKeyPreviewAnimationParams;
    public final float mKeyPreviewShowUpStartXScale;
    public final float mKeyPreviewShowUpStartYScale;
    public final int mKeyPreviewShowUpDuration;
    public final float mKeyPreviewDismissEndXScale;
    public final float mKeyPreviewDismissEndYScale;
    public final int mKeyPreviewDismissDuration;
    public final boolean mAutoCap;
    /** The pressed key drawn in its pressed colour (the "highlight" row). */
    public final boolean mHighlightPressedKey;
    /** How long delete is held before it repeats, in ms; -1 = the key view's own delay (the delay dialog's slider). */
    public final int mKeyLongPressDelay;
    /** Sliding along the space bar moves the cursor (the "move cursor by swipe" row). */
    public final boolean mMoveCursorBySwipe;
    /**
     * Defaults to true when the key was never written, and is read through isShowBigmojiWatermark
     * rather than as a public field.
     */
    private final boolean mShowBigmojiWatermark;
    private final boolean mAnimEmojiShare;

    public SettingsValues(Context context, SharedPreferences prefs) {
        Resources res = context.getResources();
        mHasHardwareKeyboard = res.getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY
                && res.getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
        mShowsVoiceInputKey = prefs.getBoolean(Settings.PREF_VOICE_INPUT_KEY, false);
        mIsSplitKeyboardEnabled = prefs.getBoolean(Settings.PREF_ENABLE_SPLIT_KEYBOARD, false);
        // Key previews are on unless the user has stored false under this key.
        mKeyPreviewPopupOn = prefs.getBoolean(res.getString(R.string.popup_on_key), true);
        // the delay dialog's two choices, "0" (no delay) or the default, kept as a string
        mKeyPreviewPopupDismissDelay = Integer.parseInt(prefs.getString(res.getString(R.string.keyboardDelay2),
                Integer.toString(res.getInteger(R.integer.delay20))));
        // These preview animation values are fixed, not read from preferences. Previews grow from
        // 0.7 scale over 17 ms and dismiss ending at full scale over 53 ms, and the custom-params
        // flag stays false.
        mHasCustomKeyPreviewAnimationParams = false;
        mKeyPreviewShowUpStartXScale = 0.7f;
        mKeyPreviewShowUpStartYScale = 0.7f;
        mKeyPreviewShowUpDuration = 17;
        mKeyPreviewDismissEndXScale = 1.0f;
        mKeyPreviewDismissEndYScale = 1.0f;
        mKeyPreviewDismissDuration = 53;
        mAutoCap = prefs.getBoolean(res.getString(R.string.isAutoCapitalizationEnabled), true);
        mHighlightPressedKey = prefs.getBoolean(res.getString(R.string.highlightKeyFeedbackEnabled), false);
        // getInt uses -1 as its default, so a missing key and a stored -1 both leave the delay to
        // the key view.
        mKeyLongPressDelay = prefs.getInt(res.getString(R.string.keyboardDelay), -1);
        mMoveCursorBySwipe = prefs.getBoolean(res.getString(R.string.isMoveCursorBySwipeEnabled), false);
        mShowBigmojiWatermark = prefs.getBoolean(Settings.PREF_BIGMOJI_WATERMARK, true);
        // a held emoji goes as its downloaded bigmoji picture when the pack has one (no screen turns it off)
        mAnimEmojiShare = prefs.getBoolean(Settings.PREF_ANIM_EMOJI_SHARE, true);
    }

    public boolean isShowBigmojiWatermark() {
        return mShowBigmojiWatermark;
    }

    public boolean isAnimEmojiShare() {
        return mAnimEmojiShare;
    }
}
