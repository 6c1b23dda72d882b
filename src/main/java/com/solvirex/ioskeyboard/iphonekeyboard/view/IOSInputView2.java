/*
 * FrameLayout that keeps the last requested top padding and applies it to its key-view child, so
 * the space above the first row follows the current keyboard.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

/**
 * Root of the keyboard's input view (R.layout.ios_input_view): the background, the suggestion
 * strip, the key view and the panels stacked over it.
 */
public class IOSInputView2 extends FrameLayout {
    private int mKeyboardTopPadding;

    public IOSInputView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Space the current keyboard wants above its first row, given to the key view as top padding. */
    public void setKeyboardTopPadding(int keyboardTopPadding) {
        // Equal values return early, so a repeated call with the same value leaves the child's
        // padding, and the relayout a change brings, untouched.
        if (keyboardTopPadding == mKeyboardTopPadding) {
            return;
        }
        mKeyboardTopPadding = keyboardTopPadding;
        View keys = findViewById(R.id.ios_keyboard_view);
        if (keys != null) {
            // Only the top side changes; the child's other three paddings are kept.
            keys.setPadding(keys.getPaddingLeft(), keyboardTopPadding, keys.getPaddingRight(), keys.getPaddingBottom());
        }
    }
}
