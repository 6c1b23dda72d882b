package com.android.inputmethod.latin.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * The keyboard's settings as read from the default preferences when an input view starts.
 */
public class SettingsValues {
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
    private final boolean mShowBigmojiWatermark;
    private final boolean mAnimEmojiShare;

    public SettingsValues(Context context, SharedPreferences prefs) {
        Resources res = context.getResources();
        mHasHardwareKeyboard = res.getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY
                && res.getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
        mShowsVoiceInputKey = prefs.getBoolean(Settings.PREF_VOICE_INPUT_KEY, false);
        mIsSplitKeyboardEnabled = prefs.getBoolean(Settings.PREF_ENABLE_SPLIT_KEYBOARD, false);
        mKeyPreviewPopupOn = prefs.getBoolean(Settings.PREF_POPUP_ON, true);
        mKeyPreviewPopupDismissDelay = prefs.getInt(Settings.PREF_KEY_PREVIEW_POPUP_DISMISS_DELAY, 70);
        mHasCustomKeyPreviewAnimationParams = false;
        mKeyPreviewShowUpStartXScale = 0.7f;
        mKeyPreviewShowUpStartYScale = 0.7f;
        mKeyPreviewShowUpDuration = 17;
        mKeyPreviewDismissEndXScale = 1.0f;
        mKeyPreviewDismissEndYScale = 1.0f;
        mKeyPreviewDismissDuration = 53;
        mAutoCap = prefs.getBoolean(Settings.PREF_AUTO_CAP, true);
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
