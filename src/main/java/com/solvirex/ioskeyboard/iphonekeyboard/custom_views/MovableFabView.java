/*
 * Makes a floating action button draggable inside its parent, while a short tap still works as a
 * click. Each constructor registers the view as its own touch listener, so onTouch sees the whole
 * gesture. ACTION_DOWN records the finger's raw position and its offset to the view. ACTION_MOVE
 * moves the view by that offset, clamped to the parent's bounds. ACTION_UP tells a click from a
 * drag by how far the finger travelled, so MOVE and UP depend on the fields that DOWN filled.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MovableFabView extends FloatingActionButton implements View.OnTouchListener {
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN; ACTION_UP compares the lift point
     * against them to tell a tap from a drag.
     */
    public float downRawX, downRawY;
    /**
     * Distance from the finger to the view's top-left corner, taken at ACTION_DOWN and added to
     * each later raw position so the view keeps the same spot under the finger.
     */
    public float offsetX, offsetY;

    public MovableFabView(Context context) {
        super(context);
        initTouchListener();
    }

    public MovableFabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchListener();
    }

    public MovableFabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchListener();
    }


    /**
     * Declared final so the call made from each constructor can't be redirected to a subclass
     * override.
     */
    public final void initTouchListener() {
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("MovableFAB", "ACTION_DOWN");
                downRawX = event.getRawX();
                downRawY = event.getRawY();

                //downRawX and downRawY are stored so that the clicked can be detected. movies>10 are considered a movement.
                offsetX = view.getX() - downRawX;
                // Example: a view at x=100 touched at raw x=250 gives offsetX=-150; when the
                // finger moves to raw 300, ACTION_MOVE places the view at 150, a 50-pixel shift
                // that matches the finger.
                offsetY = view.getY() - downRawY;

                // Returning true claims the gesture, so the later MOVE and UP events are delivered
                // to this listener.
                return true;
            case MotionEvent.ACTION_MOVE:

                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();

                //the areawidth and areaheight are in this case equal to the parents width/height
                View viewParent = (View) view.getParent();
                int areaWidth = viewParent.getWidth();
                int areaHeight = viewParent.getHeight();

                // Example with a 1080-pixel-wide parent and a 168-pixel FAB: newX is kept within
                // 0..912, so dragging the finger far past the right edge pins the FAB at 912.
                float newX = event.getRawX() + offsetX;
                newX = Math.max(0, newX); // Don't allow the FAB past the left hand side of the parent
                newX = Math.min(areaWidth - viewWidth, newX); // Don't allow the FAB past the right hand side of the parent

                float newY = event.getRawY() + offsetY;
                newY = Math.max(0, newY); // Don't allow the FAB past the top of the parent
                newY = Math.min(areaHeight - viewHeight, newY); // Don't allow the FAB past the bottom of the parent

                // A zero-duration ViewPropertyAnimator sets x and y at once, replacing any
                // position animation still running on the view.
                view.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();

                return true;
            case MotionEvent.ACTION_UP:

                float upRawX = event.getRawX();
                float upRawY = event.getRawY();

                float upDX = upRawX - downRawX;
                float upDY = upRawY - downRawY;

                // Both axes must move less than 10 raw pixels; a lift 6 pixels right and 12 down
                // counts as a drag.
                if (Math.abs(upDX) < 10 && Math.abs(upDY) < 10) { //a click
                    // Needed because onTouch consumed DOWN, so the button's own click detection
                    // never ran; performClick invokes the OnClickListener and reports whether one
                    // handled it.
                    return performClick();
                } else { // a drag
                    // the snap target is computed here but never applied
                    View v = (View) view.getParent();
                    float left = view.getX();
                    float rightView = view.getX();
                    float top = view.getY();
                    float bottomoff = view.getY();
                    int space = 15;

                    float leftdistance = left - v.getLeft();
                    float rightdistance = v.getRight() - rightView;

                    float topDistance = top - v.getTop();
                    float bottomdistance = v.getBottom() - bottomoff;

                    float horizontalDistance = Math.min(leftdistance, rightdistance);
                    float verticalDistance = Math.min(topDistance, bottomdistance);
                    if (horizontalDistance > verticalDistance) {
                        if (view.getY() > v.getHeight() / 2) {
                            bottomoff = v.getBottom() - view.getHeight();

                            bottomoff = Math.min(v.getHeight() - view.getHeight(), bottomoff);
                        } else {
                            top = v.getTop();
                            top = Math.max(0, top);
                        }
                        if (v.getLeft() + view.getX() < space) {
                            left = v.getLeft();
                        }
                        if (v.getRight() - view.getX() - view.getWidth() < space) {
                            rightView = v.getRight();
                        }
                    } else {
                        if (view.getX() > v.getWidth() / 2) {
                            rightView = v.getRight() - view.getWidth();
                            rightView = Math.max(0, rightView);
                        } else {
                            left = v.getLeft();
                            left = Math.min(v.getWidth() - view.getWidth(), left);
                        }
                        if (view.getY() + v.getTop() < space) {
                            top = v.getTop();
                        }
                        if (v.getBottom() - view.getY() - view.getHeight() < space) {
                            bottomoff = v.getBottom();
                        }
                    }
                    return false;
                }

            default:
                // Other actions, such as ACTION_CANCEL, fall through to the button's own touch
                // handling.
                return super.onTouchEvent(event);
        }
    }
}
