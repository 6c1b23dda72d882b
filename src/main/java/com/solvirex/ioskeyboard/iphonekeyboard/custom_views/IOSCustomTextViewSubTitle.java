/*
 * Sets the sans-serif-medium family in normal style after the super constructor, so it replaces
 * any typeface the layout attributes set. The one-argument constructor passes through the
 * attribute constructor.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The app's subtitle text: a text view in the medium-weight sans-serif face. */
public class IOSCustomTextViewSubTitle extends AppCompatTextView {
    public IOSCustomTextViewSubTitle(Context context) {
        this(context, null);
    }

    public IOSCustomTextViewSubTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
