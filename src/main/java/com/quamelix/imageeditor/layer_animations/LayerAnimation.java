/*
 * Base for per-layer animations: it holds the layer, interpolator, speed and timing factor, and
 * runs an optional text pattern cycle for text layers. Subclasses supply the view animation
 * through startAnimation, prepare and stop. Durations are the speed value times the timing factor,
 * and presets switch that factor between the active and inactive values.
 * beginTextPatternAnimations builds one rotated, tiled drawable per rotation and schedules a
 * TextPatternRunner, whose background loop keeps swapping the text view's foreground drawable
 * until stopTextPatternAnimations clears the animating flag.
 */
package com.quamelix.imageeditor.layer_animations;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.quamelix.imageeditor.editor.Layer;
import com.quamelix.imageeditor.editor.TextLayer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.zallerio.DisplayUtils3;
import com.quamelix.imageeditor.loaders.FileIconLoader;

public abstract class LayerAnimation {

    public Layer layer;
    public String friendlyName;
    public Interpolator interpolator;
    public LayerAnimationSpeed speed;

    // text pattern settings
    public int textPatternIndex;
    /**
     * Created on the thread that calls beginTextPatternAnimations; used to delay the start of the
     * pattern cycle.
     */
    public Handler handler;
    /**
     * Read by the pattern loop before and after each sleep; clearing it ends the loop.
     */
    public boolean animating;
    /**
     * One entry per pattern frame; null means no pattern cycle is run.
     */
    public ArrayList<Integer> textPatternRotations;
    /**
     * Built from textPatternRotations in the same order and indexed by textPatternIndex in the
     * frame updates.
     */
    public BitmapDrawable[] textPatternDrawables;
    /**
     * 6 by default, equal to the inactive factor; presets overwrite it through setTimingFactor.
     */
    public int timingFactor = 6;

    public LayerAnimation(Layer layer, String friendlyName) {
        this.layer = layer;
        this.friendlyName = friendlyName;
    }

    public static LayerAnimation createDefault(Layer layer) {

        DisplayUtils3.logDebug("createDefault animation for : " + layer.getClass().getSimpleName());

        return new FadeInOverallLayerAnimation(layer);
    }

    /**
     * Creates the animation from the class name stored in the json.
     *
     * @param layer
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    public static LayerAnimation fromJson(Layer layer, JSONObject jsonObject) throws JSONException {
        // Only the listed simple class names are recognized, matching what toJson writes.
        String className = jsonObject.getString("className");
        LayerAnimation retVal = null;

        switch (className) {
            case "FadeInOverallLayerAnimation":
                retVal = new FadeInOverallLayerAnimation(layer);
                break;
            case "FadeInAndScaleInOverallLayerAnimation":
                retVal = new FadeInAndScaleInOverallLayerAnimation(layer);
                break;
            case "FadeInAndScaleOutOverallLayerAnimation":
                retVal = new FadeInAndScaleOutOverallLayerAnimation(layer);
                break;
            case "NoneOverallLayerAnimation":
                retVal = new NoneOverallLayerAnimation(layer);
                break;

            case "SlideInFromBottomLeftOverallLayerAnimation":
                retVal = new SlideInFromBottomLeftOverallLayerAnimation(layer);
                break;
            case "SlideInFromBottomOverallLayerAnimation":
                retVal = new SlideInFromBottomOverallLayerAnimation(layer);
                break;
            case "SlideInFromBottomRightOverallLayerAnimation":
                retVal = new SlideInFromBottomRightOverallLayerAnimation(layer);
                break;
            case "SlideInFromLeftOverallLayerAnimation":
                retVal = new SlideInFromLeftOverallLayerAnimation(layer);
                break;
            case "SlideInFromRightOverallLayerAnimation":
                retVal = new SlideInFromRightOverallLayerAnimation(layer);
                break;
            case "SlideInFromTopLeftOverallLayerAnimation":
                retVal = new SlideInFromTopLeftOverallLayerAnimation(layer);
                break;
            case "SlideInFromTopOverallLayerAnimation":
                retVal = new SlideInFromTopOverallLayerAnimation(layer);
                break;
            case "SlideInFromTopRightOverallLayerAnimation":
                retVal = new SlideInFromTopRightOverallLayerAnimation(layer);
                break;
        }

        // getString throws if interpolatorName is absent; an unknown name gives null, so the
        // lazily created default interpolator is kept.
        Interpolator interpolator = createInterpolator(jsonObject.getString("interpolatorName"));
        if (interpolator != null) {
            retVal.setInterpolator(interpolator);
        }

        // optInt gives 0 for a missing speed, and fromIntValue maps 0, like any unknown value, to
        // NORMAL.
        retVal.setSpeed(LayerAnimationSpeed.fromIntValue(jsonObject.optInt("speed")));

        return retVal;
    }

    public static Interpolator createInterpolator(String interpolatorName) {
        // Covers both null and empty names.
        if (TextUtils.isEmpty(interpolatorName)) {
            return new AccelerateDecelerateInterpolator();
        }
        // Accepts the simple class names that toJson writes, plus shorter aliases for four of
        // them; AnticipateOvershoot, Linear and the three androidx curves have no alias.
        switch (interpolatorName) {
            case "AccelerateDecelerateInterpolator":
            case "Accelerate":
                return new AccelerateDecelerateInterpolator();

            case "Decelerate":
            case "DecelerateInterpolator":
                return new DecelerateInterpolator();

            case "AnticipateOvershootInterpolator":
                return new AnticipateOvershootInterpolator();

            case "Overshoot":
            case "OvershootInterpolator":
                return new OvershootInterpolator();

            case "BounceInterpolator":
            case "Bounce":
                return new BounceInterpolator();

            case "LinearInterpolator":
                return new LinearInterpolator();

            case "FastOutLinearInInterpolator":
                return new FastOutLinearInInterpolator();

            case "FastOutSlowInInterpolator":
                return new FastOutSlowInInterpolator();

            case "LinearOutSlowInInterpolator":
                return new LinearOutSlowInInterpolator();

            default:
                // Null tells fromJson to keep the animation's default.
                return null;
        }
    }

    /**
     * The animation timing mode
     *
     * @return
     */
    public abstract int getTimingMode();

    public abstract void startAnimation(int delay);

    public abstract long getDuration();

    public abstract void prepare();

    public abstract Interpolator createDefaultInterpolator();

    public abstract void stop();

    public void stopTextPatternAnimations() {
        // Cleared first and for every layer type, so a running pattern loop stops at its next
        // check even when this method returns early.
        animating = false;

        log("stopTextPatternAnimations called");

        if (!(layer instanceof TextLayer)) {
            log("stopTextPatternAnimations skipping since not text layer");
            return;
        }

        if (textPatternRotations == null) {
            log("stopTextPatternAnimations skipping since textPattenAnimationSettings is null");
            return;
        }

        final TextLayer textLayer = (TextLayer) layer;

        // Resets the index, then reapplies the selected pattern by file name on the view's thread
        // through post.
        if (!TextUtils.isEmpty(textLayer.getSelectedTextPattern())) {
            textPatternIndex = 0;
            textLayer.getElementView().post(new Runnable() {
                @Override
                public void run() {
                    textLayer.updateTextPatternUsingFilename(textLayer.getSelectedTextPattern());
                }
            });
        }

    }

    public abstract LayerAnimationTimingType getTimingType();

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("className", getClass().getSimpleName());
        jsonObject.put("friendlyName", getFriendlyName());
        jsonObject.put("speed", getSpeed().getIntValue());
        // Writes the interpolator's simple class name, which createInterpolator maps back;
        // getInterpolator creates the default first if none is set.
        jsonObject.put("interpolatorName", getInterpolator().getClass().getSimpleName());
        return jsonObject;
    }

    public void beginTextPatternAnimations(int delay) {
        if (!(layer instanceof TextLayer)) {
            log("beginTextPatternAnimations skipping since not text layer");
            return;
        }

        if (textPatternRotations == null) {
            log("beginTextPatternAnimations skipping since textPattenAnimationSettings is null");
            return;
        }

        TextLayer textLayer = (TextLayer) layer;

        // An empty or null pattern name means the layer has no pattern to cycle.
        if (TextUtils.isEmpty(textLayer.getSelectedTextPattern())) {
            return;
        }

        Bitmap textPatternBitmap = textLayer.getSelectedTextPatternBitmap();
        // One slot per rotation, filled by the loop below in list order.
        textPatternDrawables = new BitmapDrawable[textPatternRotations.size()];
        textPatternIndex = 0;

        // Always read with the gif key, defaulting to 50.
        int sleepTimeout = DisplayUtils3.getInt(textLayer.getParentActivity(), EditorAnimationPreset.gifSleepTimeoutKey, 50);

        // FAST keeps 2; SLOW uses 8 and NORMAL uses 4.
        int speedDelay = 2;
        switch (getSpeed()) {
            case SLOW:
                speedDelay = 8;
                break;
            case NORMAL:
                speedDelay = 4;
                break;
        }

        // Wait between pattern steps. Example: stored 50, factor 6 and NORMAL speed give 50 * 6 *
        // 4 = 1200; with factor 1 it is 200.
        final int sleeptTimeout = sleepTimeout * getTimingFactor() * speedDelay;

        int tempCurrentTextPatternDrawablesIndex = 0;

        log("beginTextPatternAnimations beginning rotation : " + delay);

        for (Integer nextRotation : textPatternRotations) {
            // Each frame is the pattern bitmap rotated by one rotation value and tiled in both
            // directions.
            BitmapDrawable textPatternBitmapDrawable = new BitmapDrawable(textLayer.getParentActivity().getResources(), FileIconLoader.rotateBitmap(textPatternBitmap, nextRotation));
            textPatternBitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
            textPatternBitmapDrawable.setTileModeY(Shader.TileMode.REPEAT);

            log("beginTextPatternAnimations rotating : " + nextRotation + " | " + textPatternBitmapDrawable);

            textPatternDrawables[tempCurrentTextPatternDrawablesIndex++] = textPatternBitmapDrawable;
        }
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        handler = new Handler();
        // Set before posting so the loop's first check sees it.
        animating = true;

        // The runner waits delay milliseconds, matching the view animation's start delay.
        handler.postDelayed(new TextPatternRunner(this, sleeptTimeout, speedDelay, textLayer), delay);


    }

    public int getTimingFactor() {
        return timingFactor;
    }

    public long getFrameDuration() {
        // Example: SLOW 900 with factor 1 gives 900; with factor 6 it gives 5400.
        return getSpeed().getIntValue() * getTimingFactor();
    }

    public int getActiveTimingFactor() {
        // Presets apply this when exporting; a factor of 1 makes durations equal the raw speed
        // value.
        return 1;
    }

    public int getInactiveTimingFactor() {
        // Presets apply this when not exporting, giving durations six times the active ones.
        return 6;
    }

    public long getDoubleDuration() {
        return getFrameDuration() * 2;
    }

    public int getDefaultFrameRate() {
        return 30;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public Interpolator getInterpolator() {
        // Created on first use by the subclass, so the default follows createDefaultInterpolator.
        if (interpolator == null) {
            interpolator = createDefaultInterpolator();
        }

        return interpolator;
    }

    public LayerAnimationSpeed getSpeed() {
        // Lazily defaults to NORMAL.
        if (speed == null) {
            speed = LayerAnimationSpeed.getDefault();
        }
        return speed;
    }

    public void log(String message) {
        DisplayUtils3.log(getClass().getSimpleName(), message);
    }

    @Override
    public String toString() {
        // Prints the raw speed field, which can still be null, whereas getInterpolator creates a
        // default.
        return friendlyName + " -  : " + this.speed + " : " + getInterpolator() + " | " + textPatternRotations;
    }

    public void setTimingFactor(int timingFactor) {
        this.timingFactor = timingFactor;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setSpeed(LayerAnimationSpeed speed) {
        this.speed = speed;
    }

    public void setTextPatternRotations(ArrayList<Integer> textPatternRotations) {
        this.textPatternRotations = textPatternRotations;
    }

    /**
     * Whether the given frame is skipped, based on the sleep timeout
     * for the gif creation.
     *
     * @param frame
     * @return
     */
    public boolean isFrameSkipped(long frame) {
        // Example: factor 6 keeps frames 0, 300, 600 ...; factor 1 keeps every 50th frame.
        return frame % (getTimingFactor() * 50) != 0;
    }

    public enum LayerAnimationSpeed {
        SLOW, NORMAL, FAST;


        public static LayerAnimationSpeed fromIntValue(int value) {
            // Inverse of getIntValue; unknown values, including 0 from missing JSON, become
            // NORMAL.
            switch (value) {
                case 900:
                    return SLOW;
                case 600:
                    return NORMAL;
                case 300:
                    return FAST;
            }

            return NORMAL;
        }

        public static LayerAnimationSpeed getDefault() {
            return NORMAL;
        }

        public int getIntValue() {
            // Base durations, before the timing factor multiplies them.
            switch (this) {
                case SLOW:
                    return 900;
                case NORMAL:
                    return 600;
                case FAST:
                    return 300;
            }

            // Not reached for the three constants; needed because an enum switch statement is not
            // treated as exhaustive.
            return 300;
        }
    }

    public enum LayerAnimationTimingType {

        LETTER_BASED, WORD_BASED, OVERALL_BASED

    }
}
