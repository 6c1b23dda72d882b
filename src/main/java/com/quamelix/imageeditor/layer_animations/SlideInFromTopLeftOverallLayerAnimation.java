/*
 * Passes (-1, -1), so the layer starts one canvas width to the left and one height above.
 */
package com.quamelix.imageeditor.layer_animations;

import com.quamelix.imageeditor.editor.Layer;

/** Slides the layer in from the top left of the canvas. */
public class SlideInFromTopLeftOverallLayerAnimation extends SlideInOverallLayerAnimation {

    public SlideInFromTopLeftOverallLayerAnimation(Layer layer) {
        super(layer, "Slide In From Top Left", -1, -1);
    }
}
