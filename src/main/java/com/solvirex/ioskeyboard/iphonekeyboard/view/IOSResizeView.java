/*
 * Lets the user drag a handle to change the keyboard height within 80% to 120% of the default
 * height. applyHeight must be called first: it sizes the top drag handle to the given height,
 * wires the close and keyboard-text buttons and attaches ResizeTouchListener to the origin view.
 * That listener passes each touch to handleTouch. handleTouch tracks the finger's raw Y, and while
 * the finger moves it adjusts keyboardHeight and resizes the top handle. On release it reports the
 * final height through the ScrollPositionListener.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.utils.ResourceUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.ScrollPositionListener;

import androidx.core.content.ContextCompat;
import app.zallerio.Prefs;

public class IOSResizeView extends RelativeLayout {
    public Context context;
    /**
     * Receives the final height and the button events; every use checks it for null first.
     */
    public ScrollPositionListener heightChangeListener;
    /**
     * Current height in pixels, set by applyHeight and then changed by drags.
     */
    public int keyboardHeight;
    /**
     * Raw screen Y of the last touch event, so each move applies only the change since the
     * previous event.
     */
    public int touchY;

    public IOSResizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public void applyHeight(int height) {
        int defaultHeight = ResourceUtils.getDefaultKeyboardHeight(this.getContext(), this.getContext().getResources());
        double v = defaultHeight;
        this.keyboardHeight = height;

        View resView = this.findViewById(R.id.top_drag_handle);

        int resizeMargin = this.getResources().getDimensionPixelSize(R.dimen.resize_view_margin);

        LayoutParams layoutParams = (LayoutParams) resView.getLayoutParams();

        layoutParams.height = height;
        // Half the resize margin is used as the top margin, here and again on every move.
        layoutParams.setMargins(0, resizeMargin / 2, 0, 0);
        resView.setLayoutParams(layoutParams);

        View btn = this.findViewById(R.id.close_view);
        // Close restores the default height: it reports that height, sets the height scale to 1.0
        // and signals the close view's id. Nothing happens when no listener is set.
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if (IOSResizeView.this.heightChangeListener != null) {
                    IOSResizeView.this.heightChangeListener.onScrollEnd(defaultHeight);
                    Prefs.setKeyboardHeightScale(getContext(), 1.0F);
                    IOSResizeView.this.heightChangeListener.onScrollStart(R.id.close_view);
                }
            }
        });
        View btn2 = this.findViewById(R.id.keyboard_text_view);
        btn2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (IOSResizeView.this.heightChangeListener != null) {
                    IOSResizeView.this.heightChangeListener.onScrollStart(R.id.keyboard_text_view);
                }
            }
        });
        View originView = this.findViewById(R.id.origin_view);
        this.findViewById(R.id.bottom_drag_handle).setBackground(ContextCompat.getDrawable(context, R.drawable.key_bottom_drag_handle));
        // The resized area swallows touches so only the drag handle moves it.
        View.OnTouchListener orignTouch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }

        };
        // The limits come from the default height: for 600 px the range is 480 to 720.
        originView.setOnTouchListener(new ResizeTouchListener(originView, (int)(1.2 * v), (int) ((double) v * 0.8D), resView, resizeMargin));
        resView.setOnTouchListener(orignTouch);
    }

    public void setOnKeyboardHeightChangeListener(ScrollPositionListener listener) {
        this.heightChangeListener = listener;
    }

    /**
     * Always consumes the event. Down stores the raw Y. Move subtracts the change from
     * keyboardHeight, so dragging up makes it taller, then clamps and applies it. Up reports
     * keyboardHeight and focuses the handle, but only when a listener is set. Example: height 600,
     * last Y 1000, move to 980 gives a change of -20 and a height of 620.
     */
    public final boolean handleTouch(View dragHandle, int maxHeight, int minHeight, View resizeView, int margin, View originView, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchY = (int) motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (heightChangeListener != null) {
                    heightChangeListener.onScrollEnd(keyboardHeight);
                    dragHandle.setFocusable(true);
                    dragHandle.setFocusableInTouchMode(true);
                    dragHandle.requestFocus();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int yMove = (int) motionEvent.getRawY();
                int y_ = yMove - touchY;
                touchY = yMove;
                keyboardHeight -= y_;
                // Clamping follows the change, so a height given to applyHeight outside the limits
                // is brought into range by the first move.
                if (keyboardHeight > maxHeight) {
                    keyboardHeight = maxHeight;
                }
                if (keyboardHeight < minHeight) {
                    keyboardHeight = minHeight;
                }
                LayoutParams layoutParams = (LayoutParams) resizeView.getLayoutParams();
                layoutParams.height = keyboardHeight;
                layoutParams.setMargins(0, margin / 2, 0, 0);
                resizeView.setLayoutParams(layoutParams);
                break;
        }
        return true;
    }

    public IOSResizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Holds the limits and views fixed in applyHeight and passes each touch to handleTouch.
     */
    public final class ResizeTouchListener implements View.OnTouchListener {
        public final View handle;
        public final int maxHeight;
        public final int minHeight;
        public final View resizedView;
        public final int margin;

        public ResizeTouchListener(View handle, int maxHeight, int minHeight, View resizedView, int margin) {
            this.handle = handle;
            this.maxHeight = maxHeight;
            this.minHeight = minHeight;
            this.resizedView = resizedView;
            this.margin = margin;
        }

        public boolean onTouch(View v, MotionEvent event) {
            return IOSResizeView.this.handleTouch(this.handle, this.maxHeight, this.minHeight, this.resizedView, this.margin, v, event);
        }
    }
}
