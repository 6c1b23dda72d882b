/*
 * Stores one saved LED theme slot as a plain serializable record whose public fields are read and
 * written directly. The full constructor turns a null gif path and a null colour list into empty
 * values, so later code can test them without null checks; the no-arg constructor keeps the field
 * defaults instead. removeTheme clears the slot's theme data but leaves its index fields and
 * colours in place.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import android.graphics.Shader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One saved simple (LED) theme slot, kept serialized in the preferences by CustomThemeManager: the chosen
 * preset indexes (-1 = the custom colour stored beside it), transparencies, top bar colours, the LED effect,
 * the gif background path ("" = the slot's own picture) and the scheme it was saved from. The description
 * is rebuilt from the slot's position on load, so it is not stored. A removed slot keeps its place in the
 * list (so later slots keep their indexes) and is marked deleted.
 */
public class IOSCustomSlot implements Serializable {
    /**
     * "" means no gif; the constructor and removeTheme both keep it non-null.
     */
    public String gif_bg_path = "";
    public int indexBackground;
    public boolean hasImage;
    public int indexKeyColor;
    /**
     * Defaults to 1 rather than 0 for slots built with the no-arg constructor;
     * indexFuncKeyLabelColor does the same.
     */
    public int indexKeyLabelColor = 1;
    public int indexKeyShape;
    public int transparency;
    public int top_transparancy;
    /**
     * Transient, so it is null after deserialization and must be set again before use.
     */
    public transient IOSInstalledThemeDescription description;
    public int bg_color;
    public int font_color;
    public int key_color;
    public int func_font_color;
    public int indexFuncKeyLabelColor = 1;
    public int topBarColor;
    public int topMenuColor;
    public int led_effect_type;
    public int led_effect_speed;
    public int led_effect_angle;
    public int led_effect_color_range;
    /**
     * CLAMP is only the default; the full constructor assigns the passed mode as it is, so a null
     * argument leaves this null.
     */
    public Shader.TileMode led_effect_mode = Shader.TileMode.CLAMP;
    /**
     * Never null after the full constructor. A list that is passed in is kept by reference, so
     * later changes to it show here.
     */
    public ArrayList<Integer> al_rbg_colors = new ArrayList<>();
    /**
     * Set to null when the slot is removed.
     */
    public IOSCustomThemeScheme cts;
    /**
     * Set only by removeTheme; no method here turns it back to false.
     */
    private boolean deleted;

    public IOSCustomSlot() {
    }

    public IOSCustomSlot(String gifBgPath, int indexBackground, boolean hasImage, int indexKeyColor, int indexKeyLabelColor,
                         int indexKeyShape, int transparency, int topTransparency, IOSInstalledThemeDescription description,
                         int bgColor, int fontColor, int keyColor, int funcFontColor, int indexFuncKeyLabelColor,
                         int topBarColor, int topMenuColor, int ledEffectType, int ledEffectSpeed, int ledEffectAngle,
                         int ledEffectColorRange, Shader.TileMode ledEffectMode, ArrayList<Integer> rgbColors) {
        this.gif_bg_path = gifBgPath == null ? "" : gifBgPath;
        this.indexBackground = indexBackground;
        this.hasImage = hasImage;
        this.indexKeyColor = indexKeyColor;
        this.indexKeyLabelColor = indexKeyLabelColor;
        this.indexKeyShape = indexKeyShape;
        this.transparency = transparency;
        this.top_transparancy = topTransparency;
        this.description = description;
        this.bg_color = bgColor;
        this.font_color = fontColor;
        this.key_color = keyColor;
        this.func_font_color = funcFontColor;
        this.indexFuncKeyLabelColor = indexFuncKeyLabelColor;
        this.topBarColor = topBarColor;
        this.topMenuColor = topMenuColor;
        this.led_effect_type = ledEffectType;
        this.led_effect_speed = ledEffectSpeed;
        this.led_effect_angle = ledEffectAngle;
        this.led_effect_color_range = ledEffectColorRange;
        this.led_effect_mode = ledEffectMode;
        this.al_rbg_colors = rgbColors == null ? new ArrayList<>() : rgbColors;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /** Empties the slot in place: it keeps its position but holds no theme any more. */
    public void removeTheme() {
        deleted = true;
        cts = null;
        hasImage = false;
        gif_bg_path = "";
    }
}
