/*
 * Base for settings pages shown inside the keyboard. attach stores the IME and its callbacks and
 * then asks the subclass to build its content, while the colour scheme is kept for subclasses to
 * style themselves with.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.inputmethod.latin.LatinIME;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.ImeCallbacks;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ColorScheme;

public abstract class SettingPageBaseView extends LinearLayout {
    public static final String TAG = "SettingPageBaseView";
    public boolean attached;
    public LatinIME latinIme;
    public ColorScheme paletteViewParam;
    public ImeCallbacks listener;
    public SettingPageBaseView(Context context) {
        super(context);
    }

    public SettingPageBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingPageBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The IME and callbacks are stored before initContent runs, so a subclass can use them while
     * it builds its views.
     */
    public void attach(LatinIME latinIme, ImeCallbacks listeners) {
        final Context context = getContext();
        this.latinIme = latinIme;
        this.listener = listeners;
        initContent(context);
    }

    /**
     * Called once per attach call with the view's own context.
     */
    public abstract void initContent(Context context);

    /**
     * Called when the page is shown again; pages that keep state refresh it here.
     */
    public void onReset() {
    }

    public void setSettingPaletteViewParam(ColorScheme paletteViewParam) {
        this.paletteViewParam = paletteViewParam;
    }
}
