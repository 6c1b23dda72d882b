/*
 * Shared by the eight slide-in variants, which differ only in the direction pair they pass in.
 * prepare moves the layer's root view by one parent width and height times the direction and makes
 * it transparent. startAnimation then animates the offset back to 0 and alpha to 1 after the
 * delay, and stop jumps straight to that end state.
 */
package com.quamelix.imageeditor.layer_animations;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.quamelix.imageeditor.editor.Layer;

/**
 * The whole layer slides in from outside one side or corner of the canvas while fading in.
 * directionX/directionY (-1, 0 or 1) say where it comes from: -1 left/top, 1 right/bottom.
 */
public abstract class SlideInOverallLayerAnimation extends LayerAnimation {
    private final int directionX;
    private final int directionY;

    protected SlideInOverallLayerAnimation(Layer layer, String friendlyName, int directionX, int directionY) {
        super(layer, friendlyName);
        this.directionX = directionX;
        this.directionY = directionY;
    }

    @Override
    public int getTimingMode() {
        return 0;
    }

    @Override
    public void startAnimation(int delay) {
        prepare();
        layer.getRootView().animate()
                .setInterpolator(getInterpolator())
                .setStartDelay(delay)
                .alpha(1.0f)
                .translationX(0)
                .translationY(0)
                .setDuration(getFrameDuration());
        beginTextPatternAnimations(delay);
    }

    @Override
    public long getDuration() {
        return getSpeed().getIntValue() * getTimingFactor();
    }

    /** Starts one canvas width/height away on the chosen side, transparent. */
    @Override
    public void prepare() {
        View view = layer.getRootView();
        // Measures against the parent view when there is one, and otherwise against the layer
        // itself.
        View canvas = view.getParent() instanceof View ? (View) view.getParent() : view;
        view.setAlpha(0);
        // Example: a parent 1080 wide with directionX -1 gives translationX -1080. If the parent
        // has not been laid out yet, its width is 0 and the layer only fades in place.
        view.setTranslationX(directionX * (float) canvas.getWidth());
        view.setTranslationY(directionY * (float) canvas.getHeight());
    }

    @Override
    public Interpolator createDefaultInterpolator() {
        return new DecelerateInterpolator();
    }

    @Override
    public void stop() {
        View view = layer.getRootView();
        view.clearAnimation();
        view.animate().cancel();
        view.setAlpha(1);
        // Resets the offsets as well, so stopping mid-slide leaves the layer at its place.
        view.setTranslationX(0);
        view.setTranslationY(0);
        stopTextPatternAnimations();
    }

    @Override
    public LayerAnimationTimingType getTimingType() {
        return LayerAnimationTimingType.OVERALL_BASED;
    }
}
