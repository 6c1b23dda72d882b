/*
 * Layer animation that fades a layer's root view in from transparent while growing it from a
 * quarter of its size to full size, with an anticipate-overshoot curve. It starts the text pattern
 * cycle with the same delay, and its timing mode and duration rules match the scale-in variant.
 */
package com.quamelix.imageeditor.layer_animations;

import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.Interpolator;

import com.quamelix.imageeditor.editor.Layer;

public class FadeInAndScaleOutOverallLayerAnimation extends ScaleBaseLayerAnimation {

    public FadeInAndScaleOutOverallLayerAnimation(Layer layer) {
        super(layer, "Scale Out");
    }

    @Override
    public int getTimingMode() {
        return 1;
    }

    @Override
    public void startAnimation(int delay) {
        // The start state is set here too, so the animation always begins at alpha 0 and scale
        // 0.25 whatever state the view was left in.
        prepare();
        layer.getRootView()
                .animate()
                .setInterpolator(getInterpolator())
                .setStartDelay(delay)
                .alpha(1.0f)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(getFrameDuration());

        beginTextPatternAnimations(delay);
    }

    @Override
    public long getDuration() {
        // Example: FAST speed 300 with factor 6 gives 1800, the same value setDuration receives
        // through getFrameDuration.
        return getSpeed().getIntValue() * getTimingFactor();
    }

    @Override
    public void prepare() {
        View view = layer.getRootView();

        view.setAlpha(0);
        view.setScaleX(0.25f);
        view.setScaleY(0.25f);
    }

    @Override
    public Interpolator createDefaultInterpolator() {
        return new AnticipateOvershootInterpolator();
    }

    @Override
    public void stop() {

        View view = layer.getRootView();
        // Both the legacy view animation and the property animator are cancelled before alpha 1,
        // scale 1 and zero translation are restored; then the pattern cycle is stopped.
        view.clearAnimation();
        view.animate().cancel();
        view.setAlpha(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setScaleX(1);
        view.setScaleY(1);

        stopTextPatternAnimations();
    }


}
