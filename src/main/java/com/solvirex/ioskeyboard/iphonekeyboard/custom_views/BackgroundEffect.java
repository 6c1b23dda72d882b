package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The twinkle effect of the keyboard background: sparkles drawn from one picture over a host view inside a
 * container, each lasting durationMillis, at most maxSparkles at a time, each sparkleSize pixels wide. The
 * Application builds it once with the effect_keypad_2 picture; the picture is scaled to the sparkle size
 * here (null when the picture could not be decoded).
 */
public class BackgroundEffect {
    public final View hostView;
    public final RelativeLayout container;
    public final int durationMillis;
    public final int maxSparkles;
    public final int sparkleSize;
    public final Bitmap sparkle;

    public BackgroundEffect(View hostView, Bitmap picture, int durationMillis, int maxSparkles, int sparkleSize, RelativeLayout container) {
        this.hostView = hostView;
        this.container = container;
        this.durationMillis = durationMillis;
        this.maxSparkles = maxSparkles;
        this.sparkleSize = sparkleSize;
        this.sparkle = picture == null || sparkleSize <= 0 ? null : Bitmap.createScaledBitmap(picture, sparkleSize, sparkleSize, true);
    }
}
