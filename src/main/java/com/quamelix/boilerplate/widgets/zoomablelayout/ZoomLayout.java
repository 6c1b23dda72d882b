/*
 * Lets the user pinch to zoom the layout's first child and, once it is enlarged, drag it around. A
 * touch listener, installed by every constructor, tracks a Mode for each gesture. Mode is ZOOM
 * while a second finger is down, and DRAG for a finger on zoomed content or after a second finger
 * lifts. Each event also goes to a ScaleGestureDetector, whose onScale callback multiplies the
 * shared scale field. After each event the translation is clamped to the enlarged content's bounds
 * and pushed to the child with the scale. Lifting the last finger commits the translation for the
 * next drag and notifies an optional up listener.
 */
package com.quamelix.boilerplate.widgets.zoomablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

public class ZoomLayout extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener {
    public enum Mode {
        NONE,
        DRAG,
        ZOOM
    }

    /**
     * Current offset of the child in pixels; drag moves write it, then the listener clamps it.
     */
    public float translateX = 0;
    public float translateY = 0;
    /**
     * Previous onScale factor; 0 means none is recorded, so the next factor is applied
     * unconditionally.
     */
    public float lastScaleFactor = 0;

    public Mode mode = Mode.NONE;

    /**
     * Offset committed at ACTION_UP; the next drag starts from it, so the content continues from
     * where it was left.
     */
    public float lastTranslateX = 0;
    public float lastTranslateY = 0;
    /**
     * Zoom multiplier, starting at 1; onScale keeps it at 1 or more and sets no upper limit.
     */
    public float scale = 1;
    public float startX = 0;
    public float startY = 0;

    /**
     * Called on each final ACTION_UP after that event's transform is applied; null means no
     * callback.
     */
    public OnClickListener motionEventUpListener = null;

    public ZoomLayout(Context context) {
        super(context);
        initTouchHandling(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchHandling(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchHandling(context);
    }


    /**
     * The detector is created once and captured by the listener, so all gestures share its state.
     */
    public final void initTouchHandling(final Context context) {
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        // Drag only starts on enlarged content. startX is finger position minus
                        // committed offset: lastTranslateX 100 and a down at 300 give startX 200,
                        // and a move to 350 then yields translateX 150.
                        if (scale > 1) {
                            mode = Mode.DRAG;
                            startX = event.getX() - lastTranslateX;
                            startY = event.getY() - lastTranslateY;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        mode = Mode.ZOOM;
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP: {
                        mode = Mode.DRAG;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        mode = Mode.NONE;
                        lastTranslateX = translateX;
                        lastTranslateY = translateY;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (mode == Mode.DRAG) {
                            translateX = event.getX() - startX;
                            translateY = event.getY() - startY;
                        }
                        break;
                    }
                }

                // The detector sees each event after the switch, so onScale can change scale
                // before the clamping below reads it.
                scaleDetector.onTouchEvent(event);

                // In DRAG at scale 1 the bound below is 0, so the content stays pinned.
                if ((mode == Mode.DRAG && scale >= 1) || mode == Mode.ZOOM) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // keep the scaled content from being dragged past its own edges
                    float maxTranslateX = ((getContentView().getWidth() - (getContentView().getWidth() / scale)) / 2 ) * scale;
                    float maxTranslateY = ((getContentView().getHeight() - (getContentView().getHeight() / scale)) / 2) * scale;

                    // Example: width 1000 at scale 2 gives ((1000 - 500) / 2) * 2 = 500, so
                    // translateX is held in [-500, 500].
                    translateX = Math.min(Math.max(translateX, -maxTranslateX), maxTranslateX);
                    translateY = Math.min(Math.max(translateY, -maxTranslateY), maxTranslateY);

                    updateTransform();
                }

                // Compares the unmasked action, so only the last finger leaving triggers the
                // callback.
                if (event.getAction() == MotionEvent.ACTION_UP && motionEventUpListener != null) {
                    motionEventUpListener.onClick(ZoomLayout.this);
                }

                // Returning true consumes every event, so the listener keeps receiving the rest of
                // each gesture.
                return true;
            }
        });
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        // A factor whose sign matches the last one, or the first after a reset, is applied; a
        // mismatch skips this event and clears lastScaleFactor. Example: scale 1.5 times factor
        // 0.5 gives 0.75, which is raised to 1.
        if (this.lastScaleFactor == 0 || (Math.signum(scaleFactor) == Math.signum(this.lastScaleFactor))) {
            this.scale *= scaleFactor;
            this.scale = Math.max(1.0f, this.scale);
            this.lastScaleFactor = scaleFactor;
        } else {
            this.lastScaleFactor = 0;
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    public final void updateTransform() {
        getContentView().setScaleX(scale);
        getContentView().setScaleY(scale);
        getContentView().setTranslationX(translateX);
        getContentView().setTranslationY(translateY);
    }

    public void setOnMotionEventUpListener(OnClickListener listener) {
        motionEventUpListener = listener;
    }

    /**
     * Only the first child is zoomed and moved; there must be one before any drag or zoom reaches
     * updateTransform.
     */
    public final View getContentView() {
        return getChildAt(0);
    }
}
