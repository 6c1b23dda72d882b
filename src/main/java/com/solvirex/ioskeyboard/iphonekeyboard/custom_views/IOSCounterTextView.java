/*
 * animateCount cancels any running animation, shows the start value at once and lets a
 * ValueAnimator pass each intermediate value to show, which records it and formats it with the
 * current format and suffix. Changing the format or the suffix re-renders the last shown value, so
 * the change applies during a count as well. animateTo and startCounting both hand their arguments
 * on to animateCount.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DecimalFormat;

/**
 * Text view that counts a number from one value to another over a duration and shows it with
 * its decimal format and suffix (e.g. "36.3°C", "1.20 GB").
 */
public class IOSCounterTextView extends AppCompatTextView {
    /**
     * The default pattern shows whole numbers, rounding: 3.6 shows as "4".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0");
    private String suffix = "";
    private float current;
    private ValueAnimator animator;

    public IOSCounterTextView(Context context) {
        super(context);
    }

    public IOSCounterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IOSCounterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDecimalFormat(DecimalFormat decimalFormat) {
        this.decimalFormat = decimalFormat;
        show(current);
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix == null ? "" : suffix;
        show(current);
    }

    /** Counts from `from` to `to` over `duration` ms. */
    public void animateCount(long duration, float from, float to) {
        if (animator != null) {
            // Cancelled first so two animators never write the text at the same time.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> show((Float) a.getAnimatedValue()));
        // Shown before start so the text holds the start value before the first animation frame.
        show(from);
        animator.start();
    }

    /** Counts from 0 up to the whole number `target`. */
    public void animateTo(long duration, int target) {
        animateCount(duration, 0f, target);
    }

    public void startCounting(long duration, float from, float to) {
        animateCount(duration, from, to);
    }

    private void show(float value) {
        // Recorded so a later format or suffix change re-renders this value.
        current = value;
        setText(decimalFormat.format(value) + suffix);
    }
}
