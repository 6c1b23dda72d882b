/*
 * Passes (1, -1), so the layer starts one canvas width to the right and one height above.
 */
package com.quamelix.imageeditor.layer_animations;

import com.quamelix.imageeditor.editor.Layer;

/** Slides the layer in from the top right of the canvas. */
public class SlideInFromTopRightOverallLayerAnimation extends SlideInOverallLayerAnimation {

    public SlideInFromTopRightOverallLayerAnimation(Layer layer) {
        super(layer, "Slide In From Top Right", 1, -1);
    }
}
