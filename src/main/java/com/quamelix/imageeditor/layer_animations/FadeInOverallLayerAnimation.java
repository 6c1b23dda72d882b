/*
 * Fades the whole layer in. prepare makes the root view transparent, startAnimation animates its
 * alpha to 1 after the delay with the chosen interpolator, and stop cancels any run and leaves the
 * layer fully visible. The length is the speed value times the timing factor.
 */
package com.quamelix.imageeditor.layer_animations;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.quamelix.imageeditor.editor.Layer;

/** The whole layer fades in from transparent. */
public class FadeInOverallLayerAnimation extends LayerAnimation {

    public FadeInOverallLayerAnimation(Layer layer) {
        super(layer, "Fade In");
    }

    @Override
    public int getTimingMode() {
        return 0;
    }

    @Override
    public void startAnimation(int delay) {
        // prepare has to run first so the fade always starts from alpha 0, even when the layer was
        // left visible.
        prepare();
        layer.getRootView().animate()
                .setInterpolator(getInterpolator())
                .setStartDelay(delay)
                .alpha(1.0f)
                .setDuration(getFrameDuration());
        beginTextPatternAnimations(delay);
    }

    @Override
    public long getDuration() {
        return getSpeed().getIntValue() * getTimingFactor();
    }

    @Override
    public void prepare() {
        layer.getRootView().setAlpha(0);
    }

    @Override
    public Interpolator createDefaultInterpolator() {
        return new AccelerateDecelerateInterpolator();
    }

    @Override
    public void stop() {
        View view = layer.getRootView();
        // Clears both the old-style view animation and the property animator, so neither can
        // change alpha after the reset below.
        view.clearAnimation();
        view.animate().cancel();
        // Leaves the view opaque, so a stopped preview never leaves the layer hidden.
        view.setAlpha(1);
        stopTextPatternAnimations();
    }

    @Override
    public LayerAnimationTimingType getTimingType() {
        return LayerAnimationTimingType.OVERALL_BASED;
    }
}
