/*
 * Passes (0, 1), so the layer starts one canvas height below its place, with no sideways offset.
 */
package com.quamelix.imageeditor.layer_animations;

import com.quamelix.imageeditor.editor.Layer;

/** Slides the layer in from the bottom of the canvas. */
public class SlideInFromBottomOverallLayerAnimation extends SlideInOverallLayerAnimation {

    public SlideInFromBottomOverallLayerAnimation(Layer layer) {
        super(layer, "Slide In From Bottom", 0, 1);
    }
}
