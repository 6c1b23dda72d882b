/*
 * Passes (1, 1), so the layer starts one canvas width to the right and one height below, and moves
 * diagonally.
 */
package com.quamelix.imageeditor.layer_animations;

import com.quamelix.imageeditor.editor.Layer;

/** Slides the layer in from the bottom right of the canvas. */
public class SlideInFromBottomRightOverallLayerAnimation extends SlideInOverallLayerAnimation {

    public SlideInFromBottomRightOverallLayerAnimation(Layer layer) {
        super(layer, "Slide In From Bottom Right", 1, 1);
    }
}
