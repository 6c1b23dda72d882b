/*
 * Passes (1, 0), so the layer starts one canvas width to the right, at its own height.
 */
package com.quamelix.imageeditor.layer_animations;

import com.quamelix.imageeditor.editor.Layer;

/** Slides the layer in from the right of the canvas. */
public class SlideInFromRightOverallLayerAnimation extends SlideInOverallLayerAnimation {

    public SlideInFromRightOverallLayerAnimation(Layer layer) {
        super(layer, "Slide In From Right", 1, 0);
    }
}
