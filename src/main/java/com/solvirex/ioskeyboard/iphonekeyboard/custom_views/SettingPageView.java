/*
 * Settings page that, once the base attach has built the content, styles and wires an exit button
 * it finds by id in that content; tapping the button calls onImeReady on the callbacks.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.inputmethod.latin.LatinIME;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.ImeCallbacks;

import app.zallerio.LocaleHelper;

public abstract class SettingPageView extends SettingPageBaseView {
    public int height;
    public SettingPageView(Context context) {
        super(context);
    }

    public SettingPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void attach(LatinIME latinIme, ImeCallbacks listeners) {
        // Must run first, because the exit view is looked up inside the content that initContent
        // creates.
        super.attach(latinIme, listeners);
        AppCompatImageView exitView = findViewById(R.id.setting_page_exit);
        // paletteViewParam is read here, so setSettingPaletteViewParam has to be called before
        // attach; the tint switches between the icon colour and the pressed colour.
        exitView.setSupportImageTintList(LocaleHelper.createTintList(paletteViewParam.iconColor, paletteViewParam.iconPressedColor));
        exitView.setBackgroundColor(paletteViewParam.backgroundColor);
        exitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listeners.onImeReady();
            }
        });
    }

    public void onReset() {
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
