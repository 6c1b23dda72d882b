/*
 * Passes (0, -1), so the layer starts one canvas height above its place.
 */
package com.quamelix.imageeditor.layer_animations;

import com.quamelix.imageeditor.editor.Layer;

/** Slides the layer in from the top of the canvas. */
public class SlideInFromTopOverallLayerAnimation extends SlideInOverallLayerAnimation {

    public SlideInFromTopOverallLayerAnimation(Layer layer) {
        super(layer, "Slide In From Top", 0, -1);
    }
}
