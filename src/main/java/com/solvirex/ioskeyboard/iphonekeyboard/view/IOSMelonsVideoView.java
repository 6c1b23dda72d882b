/*
 * Adds no behaviour to VideoView; it only supplies the two XML inflation constructors, so the view
 * can be declared in layouts and driven through the standard VideoView playback calls.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video background of live themes, behind the keys; the switcher sizes it like the keyboard's
 * background.
 */
public class IOSMelonsVideoView extends VideoView {
    public IOSMelonsVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IOSMelonsVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
