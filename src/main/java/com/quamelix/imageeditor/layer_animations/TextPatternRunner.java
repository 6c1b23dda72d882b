/*
 * Runs a text layer's pattern cycle. The handler-posted runner starts a background thread whose
 * loop sleeps, advances the animation's textPatternIndex with wrap-around, and posts a frame
 * update to the text view, which sets the matching pre-built drawable as the foreground. The loop
 * shares animating, textPatternIndex and textPatternDrawables with its LayerAnimation, and it ends
 * when animating is cleared or after 1000 steps.
 */
package com.quamelix.imageeditor.layer_animations;

import com.quamelix.boilerplate.widgets.textview.MagicTextView;
import com.quamelix.imageeditor.editor.TextLayer;

public class TextPatternRunner implements Runnable {

    public final LayerAnimation animation;
    public final TextLayer layer;
    public final int sleepTimeout;
    public final int speedFactor;

    public TextPatternRunner(final LayerAnimation animation, final int sleepTimeout, final int speedFactor, final TextLayer layer) {
        this.animation = animation;
        this.sleepTimeout = sleepTimeout;
        this.speedFactor = speedFactor;
        this.layer = layer;
    }

    @Override
    public void run() {

        // Moves the sleeping loop off the handler's thread, which stays free to run the posted
        // frame updates.
        new Thread(new TextPatternLoop()).start();
    }

    public class TextPatternLoop implements Runnable {

        @Override
        public void run() {
            animation.log(" ``` beginTextPatternAnimations inside thread sleepTimeout : (" + sleepTimeout + " : " + speedFactor + ") : " + animation.animating);

            // At most 1000 steps; at 1200 ms per step that is 1200 seconds.
            for (int i = 0; i < 1000; i++) {

                if (!animation.animating) {
                    break;
                }

                try {
                    // An interrupt only shortens this sleep; the loop carries on.
                    Thread.sleep(sleepTimeout);
                } catch (InterruptedException e) {
                    // do nothing
                }

                // Checked again after sleeping so a stop during the sleep posts no further frame.
                if (!animation.animating) {
                    break;
                }
                animation.log("beginTextPatternAnimations inside thread : " + animation.textPatternIndex);
                // Wraps around: with three rotations the index goes 1, 2, 0, 1 ...; the first
                // update shows index 1 because beginTextPatternAnimations set it to 0.
                if (++animation.textPatternIndex >= animation.textPatternRotations.size()) {
                    animation.textPatternIndex = 0;
                }

                // Copied so the posted update uses the index at post time, not a later value
                // written by the loop.
                final int tempCurrentTextPatternDrawablesIndex = animation.textPatternIndex;

                layer.getElementView().post(new TextPatternFrameUpdate(this, tempCurrentTextPatternDrawablesIndex));
            }
        }


        public class TextPatternFrameUpdate implements Runnable {
            public final TextPatternLoop loop;
            public final int index;

            public TextPatternFrameUpdate(final TextPatternLoop loop, final int index) {
                this.loop = loop;
                this.index = index;
            }

            @Override
            public void run() {

                // Any failure, such as a view that is not a MagicTextView, is swallowed and that
                // frame is simply not shown.
                try {
                    animation.log("tempCurrentTextPatternDrawablesIndex : " + index + " || " + animation.textPatternDrawables[index]);
                    MagicTextView textView = (MagicTextView) layer.getElementView();
                    textView.setForegroundDrawable(animation.textPatternDrawables[index]);
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
    }
}
