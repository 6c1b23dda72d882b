/*
 * Builds a new AnimationSet on each call, so dialogs never share one running animation. Both sets
 * pair a vertical translate, measured in the view's own height, with a fade, and the shared
 * interpolator runs both together for DURATION ms. The context parameter is not read.
 */
package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Enter and exit animations of the bottom dialogs (setup/GuideDialogEnable, PromptDialogEnable,
 * voice_dialog/VoiceDialogEnable): the dialog content slides up from its bottom edge while fading in,
 * and slides back down while fading out.
 */
public final class AnimationUtils {
    private static final long DURATION = 300L;

    private AnimationUtils() {
    }

    public static AnimationSet createInAnimation(Context context) {
        AnimationSet set = new AnimationSet(true);
        // The Y offset goes from 1 to 0 own heights: the content starts one full height below its
        // place and ends in position.
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setDuration(DURATION);
        return set;
    }

    public static AnimationSet createOutAnimation(Context context) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(DURATION);
        // setFillAfter keeps the final frame, so the content stays moved down and transparent
        // after the animation ends instead of jumping back before the dialog goes.
        set.setFillAfter(true);
        return set;
    }
}
