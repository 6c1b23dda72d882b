/*
 * Turns off the font's extra top and bottom padding so rows of emoji art sit tighter; the
 * one-argument constructor passes through the attribute constructor, so both get it.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view for emoji art rows: it keeps the text on as many lines as it needs, unpadded. */
public class IOSMyEmojiTextView extends AppCompatTextView {
    public IOSMyEmojiTextView(Context context) {
        this(context, null);
    }

    public IOSMyEmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
    }
}
