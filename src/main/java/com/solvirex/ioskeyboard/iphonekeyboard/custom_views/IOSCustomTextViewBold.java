/*
 * Makes text views bold, keeping whatever typeface family they already have, whichever constructor
 * inflation or code calls.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view in the app's bold text style (buttons and labels).
 */
public class IOSCustomTextViewBold extends AppCompatTextView {

    public IOSCustomTextViewBold(Context context) {
        super(context);
        init();
    }

    public IOSCustomTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IOSCustomTextViewBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Runs after the super constructor, so a family set by the layout's attributes is kept and
        // only bold is added.
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
