/*
 * Passes (-1, 0), so the layer starts one canvas width to the left, at its own height.
 */
package com.quamelix.imageeditor.layer_animations;

import com.quamelix.imageeditor.editor.Layer;

/** Slides the layer in from the left of the canvas. */
public class SlideInFromLeftOverallLayerAnimation extends SlideInOverallLayerAnimation {

    public SlideInFromLeftOverallLayerAnimation(Layer layer) {
        super(layer, "Slide In From Left", -1, 0);
    }
}
