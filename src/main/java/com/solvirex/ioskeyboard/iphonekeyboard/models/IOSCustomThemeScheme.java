/*
 * Collects the parts of one LED theme and maps each kind of key text to a colour in keyLabelColor:
 * the base font colour for letters, more-keys and popups, the light one for pressed keys and the
 * dark one for functional text. The parts are public and filled in by callers. The label getters
 * dereference keyLabelColor, so it must be set before any of them runs, or they throw
 * NullPointerException.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import android.graphics.Shader;

import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSCustomFuncKeyLabelColors;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The colours and effects of one simple (LED) theme as the slot editor builds them: background,
 * key shape, key colours, label colours, function-key label colour, top bar, transparencies and
 * the LED effect. The font getters pick the label colour each kind of key text uses.
 */
public class IOSCustomThemeScheme implements Serializable {
    public IOSCustomBackground background;
    public IOSCustomKeyShape keyShape;
    public IOSCustomKeyColors keyColor;
    public IOSCustomKeyLabelColors keyLabelColor;
    public IOSCustomFuncKeyLabelColors keyFuncLabelColor;
    public int topColor;
    public int topMenuColor;
    /** Key transparency in percent (0..100). */
    public int transparency;
    /** Top bar transparency in percent (0..100). */
    public int top_transparency;
    public int led_effect_type;
    public int led_effect_speed;
    public int led_effect_angle;
    public int led_effect_color_range;
    /**
     * Defaults to CLAMP for schemes built with the no-arg constructor.
     */
    public Shader.TileMode led_effect_mode = Shader.TileMode.CLAMP;
    public ArrayList<Integer> al_rbg_colors = new ArrayList<>();

    public IOSCustomThemeScheme() {
    }

    /** Text colour of the letter keys. */
    public int getLabelColor() {
        return keyLabelColor.baseFontColor;
    }

    /** Text colour of a pressed key (the key then shows its light shade). */
    public int getPressedFont() {
        return keyLabelColor.lightFontColor;
    }

    /** Text colour on the dark (functional) key shade. */
    public int getFunctionalFont() {
        return keyLabelColor.darkFontColor;
    }

    /** Text colour of the keys in the more-keys panel. */
    public int getMoreNormalFont() {
        return keyLabelColor.baseFontColor;
    }

    /**
     * Text colour of a pressed key in the more-keys panel.
     */
    public int getMorePressedFont() {
        return keyLabelColor.lightFontColor;
    }

    /** Text colour of the key preview popup. */
    public int getPopupFont() {
        return keyLabelColor.baseFontColor;
    }

    /** Label colour of the function keys (shift, delete, return, ...). */
    public int getFuncLabelColor() {
        // Falls back to the dark font colour when no function-key colours are set. For example, a
        // scheme without keyFuncLabelColor gives keyLabelColor.darkFontColor.
        return keyFuncLabelColor != null ? keyFuncLabelColor.baseColor : getFunctionalFont();
    }
}
