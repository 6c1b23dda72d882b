/*
 * Turns a press into repeated clicks. ACTION_DOWN calls the click listener at once, then after
 * initialDelay calls it again every repeatInterval until ACTION_UP or ACTION_CANCEL. For example,
 * with 400 and 100 the clicks land near 0, 400, 500 and 600 ms. Down, up and cancel return true,
 * so the view's own touch handling never sees them.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class RepeatTouchListener implements View.OnTouchListener {
    private final View.OnClickListener clickListener;
    private final int repeatInterval;
    /**
     * Set on ACTION_DOWN so each repeat passes the pressed view; cleared on release.
     */
    private View pressedView;
    private Handler handler = new Handler();

    /**
     * Delay after pressing the view before {@link #repeatTask} first runs.
     */
    private int initialDelay;


    private Runnable repeatTask = new RepeatRunnable();

    private class RepeatRunnable implements Runnable {
        public void run() {
            // The next tick is scheduled before onClick runs, keeping the interval measured from
            // tick to tick.
            handler.postDelayed(this, repeatInterval);
            clickListener.onClick(pressedView);
        }
    }

    public RepeatTouchListener(int initialDelay, int repeatInterval, View.OnClickListener clickListener) {
        if (clickListener == null)
            throw new IllegalArgumentException("null runnable");
        // Zero is allowed for either value; a zero interval reposts on every handler pass.
        if (initialDelay < 0 || repeatInterval < 0)
            throw new IllegalArgumentException("negative interval");

        this.initialDelay = initialDelay;
        this.repeatInterval = repeatInterval;
        this.clickListener = clickListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View pressedView, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Dropping any pending task first keeps a second ACTION_DOWN from starting a
                // second repeat chain.
                handler.removeCallbacks(repeatTask);
                handler.postDelayed(repeatTask, initialDelay);
                this.pressedView = pressedView;
                clickListener.onClick(pressedView);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(repeatTask);
                this.pressedView = null;
                return true;
        }
        // ACTION_MOVE and other actions are not consumed.
        return false;
    }


}
