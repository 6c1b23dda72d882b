/*
 * Shows the layer at full alpha with no view animation. Starting and stopping only begin and end
 * the text pattern animations, and the duration is 0.
 */
package com.quamelix.imageeditor.layer_animations;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.quamelix.imageeditor.editor.Layer;

/** No movement: the layer is simply there; only a text pattern, if any, cycles. */
public class NoneOverallLayerAnimation extends LayerAnimation {

    public NoneOverallLayerAnimation(Layer layer) {
        super(layer, "None");
    }

    @Override
    public int getTimingMode() {
        return 1;
    }

    @Override
    public void startAnimation(int delay) {
        prepare();
        beginTextPatternAnimations(delay);
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void prepare() {
        // Sets alpha back to 1 in case an earlier animation left the view transparent.
        layer.getRootView().setAlpha(1);
    }

    @Override
    public Interpolator createDefaultInterpolator() {
        return new LinearInterpolator();
    }

    @Override
    public void stop() {
        // Leaves the view alone, because this animation never starts a view animation.
        stopTextPatternAnimations();
    }

    @Override
    public LayerAnimationTimingType getTimingType() {
        return LayerAnimationTimingType.OVERALL_BASED;
    }
}
