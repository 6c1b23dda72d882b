/*
 * Hooks the settings and translator children found after inflation to one click handler, which
 * forwards each tap to the running LatinIME as a key code with no touch coordinates. setNeutral
 * reveals every child, and g recolours them from a theme; neither touches the click wiring, so
 * onFinishInflate must have run for the buttons to respond.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.common.Constants;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomThemeScheme;
import com.solvirex.ioskeyboard.iphonekeyboard.models.KeyboardTheme2;

/**
 * The strip above the keys. In its neutral state it shows the keyboard's tool buttons: the
 * settings page and the translator, which it opens through LatinIME's key codes.
 */
public class IOSSuggestionStripView2 extends LinearLayout implements View.OnClickListener {
    public IOSSuggestionStripView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View settings = findViewById(R.id.strip_settings);
        View translator = findViewById(R.id.strip_translator);
        // Either button may be absent from a given layout; only those found get the listener.
        if (settings != null) {
            settings.setOnClickListener(this);
        }
        if (translator != null) {
            translator.setOnClickListener(this);
        }
    }

    /** No suggestion: the tool buttons. */
    public void setNeutral() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The running service is read from a static field on each tap; when none is set the tap is
        // dropped rather than failing.
        LatinIME ime = LatinIME.lIme;
        if (ime == null) {
            return;
        }
        if (view.getId() == R.id.strip_settings) {
            // Sent as a key code with no position, so the action goes through the same code-input
            // path as a key press.
            ime.onCodeInput(Constants.CODE_SETTINGS, Constants.NOT_A_COORDINATE, Constants.NOT_A_COORDINATE, false);
        } else if (view.getId() == R.id.strip_translator) {
            ime.onCodeInput(Constants.CODE_TRANSLATOR, Constants.NOT_A_COORDINATE, Constants.NOT_A_COORDINATE, false);
        }
    }

    /**
     * Paints the strip with a simple (LED) theme: the theme's top bar background, and its text and
     * icon colour on the tool buttons (the scheme's top menu colour when the theme has none).
     */
    public void g(KeyboardTheme2 theme, IOSCustomThemeScheme scheme) {
        // Starts from the scheme's colour, then both colours are replaced by the theme's whenever
        // it has a background style, even when that style's drawable is null, so such a style
        // still recolours the buttons but leaves the current background.
        int textColor = scheme.topMenuColor;
        int iconColor = scheme.topMenuColor;
        if (theme.backgroundStyle != null) {
            if (theme.backgroundStyle.drawable != null) {
                setBackground(theme.backgroundStyle.drawable);
            }
            textColor = theme.backgroundStyle.textColor;
            iconColor = theme.backgroundStyle.iconColor;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setColorFilter(iconColor);
            } else if (child instanceof TextView) {
                ((TextView) child).setTextColor(textColor);
            }
        }
    }
}
