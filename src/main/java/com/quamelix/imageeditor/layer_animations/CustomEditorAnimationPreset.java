/*
 * Custom-order preset that starts each layer's own selected animation in the editor's layer order,
 * chaining start delays so a layer waits for the one before it unless its timing mode is 1.
 * beginLayerAnimations first applies the active or inactive timing factors, then prepares every
 * animation, then walks the ordered list. getTotalAnimationDuration sums durations using the same
 * mode-1 rule, and stop hands over to the shared stopLayerAnimations.
 */
package com.quamelix.imageeditor.layer_animations;

import com.quamelix.imageeditor.editor.Editor;
import com.quamelix.imageeditor.editor.Layer;

import java.util.ArrayList;

public class CustomEditorAnimationPreset extends EditorAnimationPreset {

    public CustomEditorAnimationPreset(Editor editor) {
        super(editor, "Custom");
    }

    @Override
    public EditorAnimationOrderType getDefaultOrderType() {
        return EditorAnimationOrderType.CUSTOM;
    }

    @Override
    public void beginLayerAnimations(final boolean exporting) {

        log2("beginLayerAnimations : " + exporting);

        // Timing factors must be set before the loop reads getDuration, since each duration scales
        // with its animation's factor.
        applyTimingMode(exporting);

        prepareAnimations();

        // delay accumulates durations and is passed to startAnimation. Example: durations 600, 300
        // and 600, where the second layer has timing mode 1: the first starts at 0, delay stays 0
        // so the second starts at 0, then delay += 300 so the third starts at 300.
        int delay = 0;
        int curIndex = -1;

        ArrayList<Layer> allAnimatableLayersSorted = getOrderType().getAnimatableLayersInOrder(editor);

        for (int i = 0; i < allAnimatableLayersSorted.size(); i++) {
            Layer nextLayer = allAnimatableLayersSorted.get(i);

            curIndex++;
            Layer nextNextLayer = null;
            int nextVal = i + 1;
            if (nextVal < allAnimatableLayersSorted.size()) {
                nextNextLayer = allAnimatableLayersSorted.get(nextVal);
            }

            LayerAnimation nextAnimation = nextLayer.getSelectedAnimation();

            // Layers without a selected animation are never started and never advance delay.
            if (nextAnimation != null) {
                nextAnimation.startAnimation(delay);

                // When the following layer has no selected animation, delay is not advanced, so
                // the layer after that one starts at this layer's delay.
                if (nextNextLayer != null && nextNextLayer.getSelectedAnimation() != null) {
                    // a following layer with timing mode 1 starts together with this one
                    if (nextNextLayer.getAnimationTimingMode() != 1) {
                        delay += nextAnimation.getDuration();
                    }
                }

                log2("animation (" + curIndex + ") : " + delay);
            }

        }
    }

    @Override
    public long getTotalAnimationDuration() {
        // Sums the durations of the first layer and of layers whose own timing mode is not 1.
        int totalDuration = 0;
        ArrayList<Layer> allAnimatableLayersSorted = getOrderType().getAnimatableLayersInOrder(editor);

        for (Layer nextLayer : allAnimatableLayersSorted) {
            LayerAnimation nextAnimation = nextLayer.getSelectedAnimation();
            if (nextAnimation != null) {
                // layers after the first with timing mode 1 don't add to the total
                if (nextLayer.getAnimationTimingMode() != 1 || nextLayer == allAnimatableLayersSorted.get(0)) {
                    log2("Animation calc : (" + totalDuration + ") : " + nextAnimation.getDuration());
                    totalDuration += nextAnimation.getDuration();
                }
            }
        }

        // Example: durations 600, 300 (mode 1) and 600 give 1200.
        return totalDuration;
    }

    @Override
    public void applyTimingMode(boolean active) {

        // active is the exporting flag from beginLayerAnimations. With the base LayerAnimation
        // factors this means 1 when exporting and 6 otherwise, so a NORMAL-speed animation lasts
        // 600 or 3600.
        ArrayList<Layer> allAnimatableLayersSorted = getOrderType().getAnimatableLayersInOrder(editor);

        for (Layer nextLayer : allAnimatableLayersSorted) {
            LayerAnimation nextAnimation = nextLayer.getSelectedAnimation();

            if (nextAnimation != null) {

                if (active) {
                    nextAnimation.setTimingFactor(nextAnimation.getActiveTimingFactor());
                } else {
                    nextAnimation.setTimingFactor(nextAnimation.getInactiveTimingFactor());
                }
            }

        }
    }

    @Override
    public void stop() {

        stopLayerAnimations();
    }
}
