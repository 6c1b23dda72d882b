/*
 * Turns raw touch events into view transforms. ACTION_DOWN and ACTION_POINTER_UP set the anchor
 * that a one-finger drag measures from, and ACTION_POINTER_DOWN records the pinch's starting
 * distance and scale. ACTION_MOVE then applies either a clamped scale or a translation. The fields
 * carry these anchors from one event to the next.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Zoom and pan for the picture container of the edit dialogs: two fingers pinch to scale the view
 * (0.5x to 5x), one finger drags it.
 */
public class EraserTouchListener implements View.OnTouchListener {
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 5f;

    private float lastX;
    private float lastY;
    private float startDistance;
    private float startScale = 1f;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves and scales under the
                // finger, which would shift view-local ones.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event) * view.getScaleX();
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A startDistance of 0 means no active pinch (it is reset when a finger lifts),
                // which also keeps the division away from zero.
                if (event.getPointerCount() >= 2 && startDistance > 0) {
                    float scale = startScale * distance(event) * view.getScaleX() / startDistance;
                    // Clamped to MIN_SCALE..MAX_SCALE, so a computed 6.2 becomes 5 and 0.3 becomes
                    // 0.5.
                    scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                } else if (event.getPointerCount() == 1) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                startDistance = 0;
                // When pointer 0 lifts, the finger still down is pointer 1; otherwise it is
                // pointer 0.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // Moves the drag anchor onto the remaining finger. getRawX belongs to pointer 0,
                // and the view-local gap to the other finger is multiplied by the view's scale to
                // turn it into screen pixels, so the next one-finger move does not jump.
                lastX = event.getRawX() + (event.getX(remaining) - event.getX(0)) * view.getScaleX();
                lastY = event.getRawY() + (event.getY(remaining) - event.getY(0)) * view.getScaleY();
                break;
            default:
                break;
        }
        // Always consumes the event, so the move and up events that follow keep arriving.
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
