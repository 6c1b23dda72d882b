/*
 * Passes the direction (-1, 1), so the layer starts one canvas width to the left and one canvas
 * height below its place.
 */
package com.quamelix.imageeditor.layer_animations;

import com.quamelix.imageeditor.editor.Layer;

/** Slides the layer in from the bottom left of the canvas. */
public class SlideInFromBottomLeftOverallLayerAnimation extends SlideInOverallLayerAnimation {

    public SlideInFromBottomLeftOverallLayerAnimation(Layer layer) {
        super(layer, "Slide In From Bottom Left", -1, 1);
    }
}
