/*
 * Custom TextView whose typeface is loaded from the asset file named by its customFont XML
 * attribute. Loaded typefaces are shared through a static cache keyed by that name. The two
 * constructors that take attributes apply the font, and the context-only constructor does not.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("AppCompatCustomView")
public class IOSAnyTextView extends TextView {

    /**
     * Static, so entries are shared by every instance and by any TextView passed to
     * applyCustomFont, and they live as long as the class.
     */
    public static Map<String, Typeface> typefaceCache = new HashMap<>();

    public IOSAnyTextView(Context context) {
        super(context);
    }

    public IOSAnyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(attrs, this);
    }

    public IOSAnyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(attrs, this);
    }

    public static void applyCustomFont(AttributeSet attrs, TextView textView) {
        // Skipped in the layout editor preview.
        if (!textView.isInEditMode()) {
            TypedArray obtainedStyles = textView.getContext().obtainStyledAttributes(attrs, R.styleable.IOSAnyTextView);
            String fontName = obtainedStyles.getString(R.styleable.IOSAnyTextView_customFont);


            if (typefaceCache.containsKey(fontName)) {
                textView.setTypeface(typefaceCache.get(fontName));
            } else {
                try {
                    // The first view that uses a given font name loads it from assets; later views
                    // reuse the cached Typeface.
                    Typeface typeface = Typeface.createFromAsset(textView.getContext().getAssets(), fontName);
                    typefaceCache.put(fontName, typeface);
                    textView.setTypeface(typeface);
                } catch (Exception e) {
                    // On a load failure nothing is cached, so the next view with the same name
                    // tries loading it again.
                    return;
                }
            }

            obtainedStyles.recycle();
        }
    }
}
