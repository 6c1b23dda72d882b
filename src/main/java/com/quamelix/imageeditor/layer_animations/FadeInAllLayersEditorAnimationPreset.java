/*
 * Preset that gives every animatable layer a fresh fade-in animation and starts them top to bottom
 * by default, chaining start delays. beginLayerAnimations calls applyTimingMode, which replaces
 * each layer's selected animation and sets its timing factor. It then prepares all animations and
 * starts them, so any animation chosen on a layer is overwritten whenever this preset begins.
 */
package com.quamelix.imageeditor.layer_animations;

import com.quamelix.imageeditor.editor.Editor;
import com.quamelix.imageeditor.editor.Layer;

import java.util.ArrayList;

public class FadeInAllLayersEditorAnimationPreset extends EditorAnimationPreset {

    public FadeInAllLayersEditorAnimationPreset(Editor editor) {
        super(editor, "Fade In");
    }

    @Override
    public EditorAnimationOrderType getDefaultOrderType() {
        return EditorAnimationOrderType.TOP_TO_BOTTOM;
    }

    @Override
    public void beginLayerAnimations(final boolean exporting) {
        log2("beginLayerAnimations : " + exporting);

        // Must come before the loop: it installs the animation read by getSelectedAnimation, so
        // nextAnimation is set for every layer in the list.
        applyTimingMode(exporting);

        prepareAnimations();

        // Example: three layers each lasting 600, the third with timing mode 1, start at 0, 600
        // and 600, because the delay added after the second layer is skipped.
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

            nextAnimation.startAnimation(delay);

            // a following layer with timing mode 1 starts together with this one
            if (nextNextLayer != null && nextNextLayer.getAnimationTimingMode() != 1) {
                delay += nextAnimation.getDuration();
            }

            log2("animation (" + curIndex + ") : " + delay);

        }
    }

    @Override
    public long getTotalAnimationDuration() {

        // Sums the durations of the first layer and of layers whose own timing mode is not 1.
        int totalDuration = 0;
        // Reads the animations currently selected on the layers, so before applyTimingMode has run
        // these may not be fade-ins.
        ArrayList<Layer> allAnimatableLayersSorted = getOrderType().getAnimatableLayersInOrder(editor);

        for (Layer nextLayer : allAnimatableLayersSorted) {
            LayerAnimation nextAnimation = nextLayer.getSelectedAnimation();
            if (nextAnimation != null) {
                // layers after the first with timing mode 1 don't add to the total
                if (nextLayer.getAnimationTimingMode() != 1 || nextLayer == allAnimatableLayersSorted.get(0)) {
                    totalDuration += nextAnimation.getDuration();
                }
            }
        }

        return totalDuration;
    }

    @Override
    public void applyTimingMode(boolean active) {

        ArrayList<Layer> allAnimatableLayersSorted = getOrderType().getAnimatableLayersInOrder(editor);

        for (Layer nextLayer : allAnimatableLayersSorted) {
            // A new instance on every call, so speed, interpolator or text pattern rotations set
            // on an earlier animation are not carried over.
            LayerAnimation nextAnimation = new FadeInOverallLayerAnimation(nextLayer);
            nextLayer.setSelectedAnimation(nextAnimation);
            if (active) {
                nextAnimation.setTimingFactor(nextAnimation.getActiveTimingFactor());
            } else {
                nextAnimation.setTimingFactor(nextAnimation.getInactiveTimingFactor());
            }
        }
    }

    @Override
    public void stop() {

        stopLayerAnimations();
    }
}
