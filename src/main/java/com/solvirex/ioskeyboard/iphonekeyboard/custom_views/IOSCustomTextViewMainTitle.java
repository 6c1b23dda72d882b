/*
 * Gives title text views bold text on top of their existing typeface family, from every
 * constructor.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view for screen and dialog titles: bold, in the app's title style.
 */
public class IOSCustomTextViewMainTitle extends AppCompatTextView {

    public IOSCustomTextViewMainTitle(Context context) {
        super(context);
        init();
    }

    public IOSCustomTextViewMainTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IOSCustomTextViewMainTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Runs after the super constructor, so any family the attributes set stays and only the
        // style becomes bold.
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
