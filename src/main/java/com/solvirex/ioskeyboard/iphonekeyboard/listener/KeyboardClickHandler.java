/*
 * Wires a header's close and delete buttons to a LatinIME: close sends code -14 and delete sends
 * -5. While delete is held, a Handler sends -5 again every 100 ms. Call bindButtons with a view
 * containing both ids before either button can act. Touch and click listeners both sit on the
 * delete button, and onTouch returns false, so one tap still delivers the single click.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.android.inputmethod.latin.LatinIME;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

public class KeyboardClickHandler implements View.OnClickListener, View.OnTouchListener {
    private final Context context;
    private final LatinIME ime;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so it
     * must be created on a looper thread such as the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Reposts itself every 100 ms until onTouch removes it. A null ime stops the chain after the
     * first run.
     */
    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (ime != null) {
                ime.onCodeInput(-5, -1, -1, false);

                handler.postDelayed(repeatRunnable, 100);
            }
        }
    };

    public KeyboardClickHandler(Context context, LatinIME ime) {
        this.ime = ime;
        this.context = context;
    }

    public void bindButtons(View view) {
        view.findViewById(R.id.pageheader_btn_close).setOnClickListener(this);
        view.findViewById(R.id.pageheader_btn_delete).setOnTouchListener(this);
        view.findViewById(R.id.pageheader_btn_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pageheader_btn_close:
                if (ime != null)
                    ime.onCodeInput(-14, -1, -1, false);
                break;
            case R.id.pageheader_btn_delete:
                if (ime != null)
                    ime.onCodeInput(-5, -1, -1, false);
                break;
            default:
                // Any other id throws, so this listener fits only the two header buttons.
                throw new IllegalArgumentException("Failed to handle view id " + view.getId() + " in FrameKeyboardViewClickListener");

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A tap released within 100 ms cancels this before it runs. Held for about 350 ms,
                // it repeats at roughly 100, 200 and 300 ms.
                handler.postDelayed(repeatRunnable, 100);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeatRunnable);
                break;
        }
        return false;
    }
}
