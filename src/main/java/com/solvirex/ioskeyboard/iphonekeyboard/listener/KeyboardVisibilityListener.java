/*
 * Compares the window's visible frame with the root view's height on every global layout pass and
 * reports only transitions. Nothing is watched until setCallback registers the listener. The field
 * visible holds the last reported state and starts false, so a keyboard that is hidden at the
 * start produces no call.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard opening or closing: the keyboard counts as
 * shown when it covers more than 15% of the root view. The callback hears each change once.
 */
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardVisibilityCallback {
        /** height = pixels the keyboard covers (0 when hidden). */
        void onVisibilityChanged(boolean isVisible, int height);
    }

    private final View rootView;
    private KeyboardVisibilityCallback callback;
    private boolean visible;

    public KeyboardVisibilityListener(Activity activity) {
        rootView = activity.getWindow().getDecorView().getRootView();
    }

    /** Sets the callback and starts watching the window's layout. */
    public void setCallback(KeyboardVisibilityCallback callback) {
        this.callback = callback;
        // Removing the listener before adding it keeps it registered once, so a second setCallback
        // swaps the callback instead of doubling every report.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);
        int total = rootView.getHeight();
        // Before the first layout the root has no height and a ratio would mean nothing, so such
        // passes are skipped.
        if (total <= 0) {
            return;
        }
        // The covered part is what lies below the visible frame: a 2000 px root with frame.bottom
        // 1200 gives 800, which is above 300 (15%), so the keyboard counts as visible.
        int covered = Math.max(0, total - frame.bottom);
        boolean nowVisible = covered > total * 0.15f;
        if (nowVisible != visible) {
            visible = nowVisible;
            if (callback != null) {
                callback.onVisibilityChanged(nowVisible, nowVisible ? covered : 0);
            }
        }
    }
}
