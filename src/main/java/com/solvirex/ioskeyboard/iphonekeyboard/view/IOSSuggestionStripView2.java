package com.solvirex.ioskeyboard.iphonekeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.common.Constants;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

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
        LatinIME ime = LatinIME.lIme;
        if (ime == null) {
            return;
        }
        if (view.getId() == R.id.strip_settings) {
            ime.onCodeInput(Constants.CODE_SETTINGS, Constants.NOT_A_COORDINATE, Constants.NOT_A_COORDINATE, false);
        } else if (view.getId() == R.id.strip_translator) {
            ime.onCodeInput(Constants.CODE_TRANSLATOR, Constants.NOT_A_COORDINATE, Constants.NOT_A_COORDINATE, false);
        }
    }
}
