package com.android.inputmethod.latin.utils;

/**
 * The config file of a theme unpacked on storage ("sdcard" theme), as Gson reads it: palette and
 * background colours, the background file, and the effect, animation, falling, sparkle, font and
 * sound the theme brings.
 */
public class AThemeSdCard {
    public String paletteBgColor = "";
    public String paletteContentColor = "";
    public String bgColor = "";
    public boolean isBgColorApply;
    public String background = "";
    public String effect_path = "";
    public String effect_new_path = "";
    public String animation_path = "";
    public String falling_path = "";
    public String sparkle_path = "";
    public String fontStyle = "";
    public String soundPath = "";
    public float SoundVolume = 0.3f;
}
