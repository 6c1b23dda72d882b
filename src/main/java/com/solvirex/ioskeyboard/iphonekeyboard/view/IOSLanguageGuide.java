/*
 * FrameLayout that draws one stroke along its bottom edge, between two x positions set from
 * outside. The static isSupportedLocale check does not depend on the view; it filters locales by
 * whether the system can name their language.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.inputmethod.latin.RichInputMethodSubtype;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import java.util.Locale;

/**
 * Shown once over the keys when two or more languages are saved: points at the space bar, where
 * the language switches. The switcher gives it the space key's bounds and hides it on a tap.
 */
public class IOSLanguageGuide extends FrameLayout {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSpaceFrom;
    private int mSpaceTo;

    public IOSLanguageGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; this turns drawing back on so the line appears.
        setWillNotDraw(false);
        mPaint.setColor(getResources().getColor(R.color.key_label));
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.key_corner_radius) / 2f);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /** A subtype's locale the guide is for: a language this system can name. */
    public static boolean isSupportedLocale(String localeString) {
        Locale locale = RichInputMethodSubtype.toLocale(localeString);
        String language = locale.getLanguage();
        // When the system has no name for a language, getDisplayLanguage returns the code itself.
        // Such a code compares equal and is refused, while fr gives French and passes.
        return !language.isEmpty() && !locale.getDisplayLanguage(Locale.ENGLISH).equalsIgnoreCase(language);
    }

    public void setSpaceKeyBounds(int from, int to) {
        mSpaceFrom = from;
        mSpaceTo = to;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until setSpaceKeyBounds is called both values are 0, so nothing is drawn.
        if (mSpaceTo > mSpaceFrom) {
            // an underline under the space bar, where a swipe changes the language
            float y = getHeight() - mPaint.getStrokeWidth();
            // y is one stroke width above the bottom edge, so the whole stroke lies inside the
            // view.
            canvas.drawLine(mSpaceFrom, y, mSpaceTo, y, mPaint);
        }
    }
}
