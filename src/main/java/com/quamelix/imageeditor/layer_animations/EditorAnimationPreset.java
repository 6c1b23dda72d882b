/*
 * Base for presets that run the selected animation of each animatable layer of an editor, in an
 * order given by EditorAnimationOrderType. Subclasses set timing factors, start animations with
 * chained delays and report the total duration. This base supplies ordering, preparing and
 * stopping over the same ordered list, export frame pacing read from stored sleep timeouts, and
 * JSON round-tripping by simple class name. getOrderType falls back to the subclass default until
 * setOrderType is called, and every layer loop asks the order type afresh, so the list reflects
 * the editor's layers at call time.
 */
package com.quamelix.imageeditor.layer_animations;

import android.content.Context;

import com.quamelix.imageeditor.editor.Editor;
import com.quamelix.imageeditor.editor.Layer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

import app.zallerio.DisplayUtils3;
import app.zallerio.LocaleHelper;

public abstract class EditorAnimationPreset {

    /**
     * Keys for stored sleep timeouts, read by getFrameDelay and by LayerAnimation's text pattern
     * cycling; the defaults used there are 50 for gif and 40 for mp4.
     */
    public static String gifSleepTimeoutKey = "SLEEP_TIMEOUT_FOR_MAIN_WHILE_LOOP_GIF";
    public static String mp4SleepTimeoutKey = "SLEEP_TIMEOUT_FOR_MAIN_WHILE_LOOP_MP4";

    public Editor editor;
    public EditorAnimationOrderType orderType;
    public String friendlyName;
    /**
     * Multiplier for preset-level frame timing; 6 by default.
     */
    public int timingFactor = 6;

    public EditorAnimationPreset(Editor editor, String friendlyName) {
        log2("EditorAnimationPreset : " + editor);
        this.editor = editor;
        this.friendlyName = friendlyName;
    }

    public void applyLocale(Context context) {
        LocaleHelper.setLocale(context, LocaleHelper.getLanguage(context));
    }

    public int getTimingFactor() {
        return timingFactor;
    }

    public long getFrameDuration() {
        // With the default factor 6: 6 * 100 * 6 = 3600, which getTotalDuration doubles to 7200.
        return getTimingFactor() * 100 * 6;
    }

    public long getTotalDuration() {
        return getFrameDuration() * 2;
    }

    public static EditorAnimationPreset createDefault(Editor editor) {
        return new FadeInAllLayersEditorAnimationPreset(editor);
    }

    public int getDefaultFrameRate() {
        return 30;
    }

    /**
     * Matches the simple class name that toJson writes; only the two listed presets are
     * recognized, and any other name yields null. friendlyName is not read back, since each
     * constructor sets its own.
     */
    public static EditorAnimationPreset fromJson(Editor editor, JSONObject jsonObject) throws JSONException {
        String className = jsonObject.getString("className");
        EditorAnimationPreset retVal = null;
        switch (className) {
            case "CustomEditorAnimationPreset":
                retVal = new CustomEditorAnimationPreset(editor);
                break;

            case "FadeInAllLayersEditorAnimationPreset":
                retVal = new FadeInAllLayersEditorAnimationPreset(editor);
                break;

        }

        return retVal;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public EditorAnimationOrderType getOrderType() {
        // Null means no order has been chosen yet, so the subclass default applies.
        return orderType == null ? getDefaultOrderType() : orderType;
    }

    public abstract EditorAnimationOrderType getDefaultOrderType();

    /**
     * Frame delay based on the sleep timeout for the gif or the mp4 creation.
     *
     * @param context
     * @param gifMode
     * @return
     */
    public int getFrameDelay(Context context, boolean gifMode) {
        // Example: factor 6 and no stored value gives 6 * 50 = 300 for gif and 6 * 40 = 240 for
        // mp4.
        if (gifMode) {
            return getTimingFactor() * DisplayUtils3.getInt(context, gifSleepTimeoutKey, 50);
        } else {
            return getTimingFactor() * DisplayUtils3.getInt(context, mp4SleepTimeoutKey, 40);
        }
    }

    public void log2(String message) {
        DisplayUtils3.log(getClass().getSimpleName(), message);
    }

    public abstract void applyTimingMode(boolean active);

    public void applyLayerOrder() {
        // Custom order keeps the indices already on the layers; other orders rewrite them from
        // list position.
        if (getOrderType() == EditorAnimationOrderType.CUSTOM) {
            return;
        }

        int curIndex = -1;

        for (Layer curLayer : getOrderType().getAnimatableLayersInOrder(editor)) {
            curIndex++;
            // Indices step by 10 (0, 10, 20 ...), and each layer keeps its current timing mode.
            curLayer.setAnimationIndexAndMode(curIndex * 10, curLayer.getAnimationTimingMode());
        }

    }

    public void setTimingFactor(int timingFactor) {
        this.timingFactor = timingFactor;
    }

    public void prepareAnimations() {
        // Puts each selected animation into its start state; layers without one are skipped.
        for (Layer curLayer : getOrderType().getAnimatableLayersInOrder(editor)) {
            if (curLayer.getSelectedAnimation() != null) {
                curLayer.getSelectedAnimation().prepare();
            }
        }
    }

    public void setOrderType(EditorAnimationOrderType orderType) {
        this.orderType = orderType;
    }

    public abstract void beginLayerAnimations(boolean exporting);

    /**
     * Whether the given frame is skipped, based on the sleep timeout
     * for the gif or the mp4 creation.
     *
     * @param frame
     * @param exportingToGif
     * @return
     */
    public boolean shouldSkipFrame(long frame, boolean exportingToGif) {
        if (exportingToGif) {
            // Only frames whose number is a multiple of factor * 50 (gif) or factor * 40 (mp4) are
            // kept. Example: with factor 6, gif keeps 0, 300, 600 ...; with factor 1 it keeps
            // every 50th frame.
            if (frame % (getTimingFactor() * 50) != 0) {
                return true;
            }
        } else {
            if (frame % (getTimingFactor() * 40) != 0) {
                return true;
            }
        }

        return false;

    }

    @Override
    public String toString() {
        return super.toString();
    }

    public abstract void stop();

    public void stopLayerAnimations() {

        ArrayList<Layer> allAnimatableLayersSorted = getOrderType().getAnimatableLayersInOrder(editor);

        for (Layer nextLayer : allAnimatableLayersSorted) {
            LayerAnimation nextAnimation = nextLayer.getSelectedAnimation();
            if (nextAnimation != null) {
                nextAnimation.stop();
            }
        }
    }

    public JSONObject toJson() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        // Only the class name and friendly name are written; order type and timing factor are not
        // part of the JSON.
        jsonObject.put("className", getClass().getSimpleName());
        jsonObject.put("friendlyName", getFriendlyName());
        return jsonObject;
    }

    public abstract long getTotalAnimationDuration();

    public enum EditorAnimationOrderType {
        CUSTOM, TOP_TO_BOTTOM;

        public static void log(String message) {
            DisplayUtils3.log(EditorAnimationOrderType.class.getSimpleName(), message);
        }

        public static EditorAnimationOrderType getDefault() {
            return EditorAnimationOrderType.TOP_TO_BOTTOM;
        }


        public ArrayList<Layer> getAnimatableLayersInOrder(Editor editor) {
            // CUSTOM uses the editor's list in the order returned; TOP_TO_BOTTOM sorts that
            // returned list in place.
            switch (this) {
                case CUSTOM:
                    return editor.getAnimatableLayers();
                case TOP_TO_BOTTOM:
                    ArrayList<Layer> allAnimatableLayersSorted = editor.getAnimatableLayers();
                    Collections.sort(allAnimatableLayersSorted, new TopToBottomComparator());
                    return allAnimatableLayersSorted;
            }

            // Not reached for the two constants; needed because Java does not treat an enum switch
            // statement as exhaustive.
            return editor.getAnimatableLayers();
        }

        public class TopToBottomComparator implements Comparator<Layer> {

            @Override
            public int compare(Layer lhs, Layer rhs) {
                log("Diff compare : " + rhs.getLayerType().name() + " | " + lhs.getLayerType().name() + " || " + (rhs.getPosition().y - lhs.getPosition().y));
                // Ascending y: a layer at y 10 comes before one at y 50. The log line prints the
                // difference in the opposite order.
                return lhs.getPosition().y - rhs.getPosition().y;
            }
        }
    }
}
