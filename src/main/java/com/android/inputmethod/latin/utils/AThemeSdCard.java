/*
 * Plain data holder whose fields have public mutable values with defaults. Gson fills it field by
 * field, and any key absent from the JSON keeps the value set here. Field names must match the
 * JSON keys exactly, including the mixed snake_case and capitalised ones, because renaming a field
 * changes what is read and written. The class has no behaviour; other code interprets every value.
 */
package com.android.inputmethod.latin.utils;

/**
 * The configuration of a theme stored as files (resources.json in the theme folder), read and
 * written with Gson. Colours are "#RRGGBB" strings, image fields are paths relative to the theme
 * folder, and the *_path fields name the theme's effect, sparkle, animation and falling files.
 */
public class AThemeSdCard {
    public String background = "";
    public String keyTextColor = "#FFFFFF";
    public String functionalTextColor = "#FFFFFF";
    public String spaceTextColor = "#FFFFFF";
    public String spaceSideIndicatorColor = "#FFFFFF";
    public String keyHintLabelColor = "#FFFFFF";
    public String keyHintLetterColor = "#FFFFFF";
    public String keyPreviewTextColor = "#000000";
    public String colorSuggested = "#FFFFFF";
    public String colorAutoCorrect = "#FFFFFF";
    public String colorTypedWord = "#FFFFFF";
    public String colorValidTypedWord = "#FFFFFF";
    public String gestureTrailColor = "#FFFFFF";
    public String textShadowColor = "#000000";
    /**
     * Has no initializer, so it is 0 whenever the JSON omits it.
     */
    public float textShadowRadius;
    /**
     * This colour has eight hex digits, so its leading pair is alpha: by default, inactive key
     * text is half-transparent white.
     */
    public String keyTextInactivatedColor = "#80FFFFFF";
    public String shiftedLetterHintActivatedColor = "#FFFFFF";
    public String shiftedLetterHintInactivatedColor = "#80FFFFFF";
    public String normalKeyUp = "";
    public String normalKeyPress = "";
    public String sideKeyUp = "";
    public String sideKeyPress = "";
    public String spaceKeyUp = "";
    public String spaceKeyPress = "";
    public String longPressDataBg = "";
    public String longPressDataKeyUp = "";
    public String longPressDataKeyPress = "";
    public String keyPopup = "";
    public String topEmojiUp = "";
    public String topEmojiPress = "";
    public String topMenuUp = "";
    public String topMenuPress = "";
    public String topVoiceUp = "";
    public String topVoicePress = "";
    public String topTransUp = "";
    public String topTransPress = "";
    public String topHideUp = "";
    public String topHidePress = "";
    public String sugg_bg = "";
    public String sugg_divider = "";
    public String clear_hint_up = "";
    public String clear_hint_press = "";
    public String paletteBgColor = "#000000";
    public String paletteContentColor = "#FFFFFF";
    public String setting_indicator_color = "#FFFFFF";
    public String keyTextSize = "";
    public String moreHintKeyTextSize = "";
    public String keyTopTextRightPadding = "";
    public String keyPadding = "";
    public String fontStyle = "";
    public String soundPath = "";
    /**
     * Default volume is 0.3 when the theme file gives none.
     */
    public float SoundVolume = 0.3f;
    public boolean isMenuColorApply;
    public String topMenuColor = "#FFFFFF";
    public boolean isBgColorApply;
    public String bgColor = "0";
    public boolean is_text_shadow;
    /**
     * The transparency values for keys, top bar, sparkle, animation and falling layers have no
     * initializer, so a theme file without them reads as 0 for each.
     */
    public float KeyTrans;
    public float TopTrans;
    public float SparkleTrans;
    public float AnimationTrans;
    public float FallingTrans;
    public boolean is_effect_on;
    public String effect_path = "";
    public String effect_new_path = "";
    public String sparkle_path = "";
    public String animation_path = "";
    public String falling_path = "";
    /**
     * An int with no initializer, so it defaults to 0 when missing.
     */
    public int effect_pos;
    public float suggestiontextsize;
    public String package_name = "";
    public boolean isEdited;
}
