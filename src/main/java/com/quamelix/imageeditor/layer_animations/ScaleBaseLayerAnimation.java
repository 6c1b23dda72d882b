/*
 * Gives all its subclasses the overall timing type; everything else about the scaling and fading
 * is left to each subclass.
 */
package com.quamelix.imageeditor.layer_animations;

import com.quamelix.imageeditor.editor.Layer;

/**
 * Base of the animations that scale the whole layer while fading it in; they run over the layer as
 * one piece.
 */
public abstract class ScaleBaseLayerAnimation extends LayerAnimation {

    public ScaleBaseLayerAnimation(Layer layer, String friendlyName) {
        super(layer, friendlyName);
    }

    @Override
    public LayerAnimationTimingType getTimingType() {
        return LayerAnimationTimingType.OVERALL_BASED;
    }
}
