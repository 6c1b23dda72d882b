/*
 * Turns a custom theme scheme into a KeyboardTheme2 that the keyboard can render. buildThemeConfig
 * hands the scheme and its transparency to KeyboardPrefs through static setters, then reads key,
 * pressed-key, functional-key and popup drawables back through static getters. Because of this,
 * the order of the setTransparency calls decides which transparency each drawable is fetched with.
 * It then combines these into pressed/normal state lists, colour state lists, tinted icons and LED
 * settings. The instance methods pass the stored context through to the same builder, and
 * getInstalledThemes lists at most the one slot file kept by ThemeManager.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomBackground;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomThemeScheme;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSInstalledThemeDescription;
import com.solvirex.ioskeyboard.iphonekeyboard.models.KeyboardTheme2;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSCustomInstalledThemeDescription;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomThemeProvider
  {
  public Context context;
  
  public CustomThemeProvider(Context context)
    {
    this.context = context;
    }

  public static KeyboardTheme2 buildThemeConfig(Context context, IOSCustomThemeScheme cts)
    {
    IOSCustomBackground background = cts.background;

    // The scheme is set before any getter, so every drawable below is fetched with this scheme in
    // place.
    KeyboardPrefs.setScheme(cts);

    // Only the normal and functional key backgrounds are fetched while the scheme's transparency
    // is set; pressed, more-keys and popup drawables are fetched at 0, and KeyboardPrefs is left
    // at 0 when the method returns.
    KeyboardPrefs.setTransparency(cts.transparency);
    Drawable keyboardBackground = KeyboardPrefs.getKeyBackground(context);
    KeyboardPrefs.setTransparency(0);

    Drawable specialKeyboardBackground = KeyboardPrefs.getPressedKeyBackground(context);
    KeyboardPrefs.setTransparency(cts.transparency);
    Drawable nukeBackground = KeyboardPrefs.getFunctionalKeyBackground(context);
    KeyboardPrefs.setTransparency(0);
    Drawable specialNukeBackground = KeyboardPrefs.getPressedKeyBackground(context);

    KeyboardPrefs.setTransparency(0);
    Drawable lightFunctionalBackground = KeyboardPrefs.getKeyBackground(context);

    KeyboardPrefs.setTransparency(0);
    Drawable darkFunctionalBackground = KeyboardPrefs.getPressedKeyBackground(context);


    Drawable moreKeyBack = KeyboardPrefs.getPopupBackground(context);
    Drawable popupBackground = KeyboardPrefs.getPopupBackground(context);

    KeyboardTheme2 customTheme = new KeyboardTheme2();

    customTheme.background = background.getBackground();

    // transparency is a percentage, converted here to an alpha value of 0..255
    customTheme.backgroundStyle = new KeyboardTheme2.BackgroundStyle();
    customTheme.backgroundStyle.drawable = new ColorDrawable(background.darkColor);
    // e.g. a top_transparency of 40 gives (100 - 40) * 255 / 100 = 153, and the same alpha is
    // stored as topBarAlpha.
    customTheme.backgroundStyle.drawable.setAlpha((100 - cts.top_transparency) *255 / 100);
    customTheme.topBarAlpha = (100 - cts.top_transparency) *255 / 100;
    customTheme.backgroundStyle.textColor = customTheme.backgroundStyle.iconColor = background.darkFontColor;

    customTheme.keyDrawables = new KeyboardTheme2.KeyDrawables();
    // The pressed state must be added before the empty state set, because StateListDrawable uses
    // the first entry that matches and the empty set matches every state.
    StateListDrawable mainNuke = new StateListDrawable();
    mainNuke.addState(new int[]
    {
        android.R.attr.state_pressed
    }, specialKeyboardBackground);
    mainNuke.addState(new int[] {  }, keyboardBackground);
    customTheme.keyDrawables.normalKey = mainNuke;
    StateListDrawable cmdNuke = new StateListDrawable();
    cmdNuke.addState(new int[]
    {
        android.R.attr.state_pressed
    }, specialNukeBackground);
    cmdNuke.addState(new int[] {  }, nukeBackground);
    customTheme.keyDrawables.functionalKey = cmdNuke;

    // newDrawable from the constant state gives each key type its own drawable instance; the mode
    // key copies the action key, so it looks like a functional key.
    customTheme.keyDrawables.actionKey = customTheme.keyDrawables.functionalKey.getConstantState().newDrawable();
    customTheme.keyDrawables.spaceKey = customTheme.keyDrawables.normalKey.getConstantState().newDrawable();
    customTheme.keyDrawables.shiftKey = customTheme.keyDrawables.functionalKey.getConstantState().newDrawable();
    customTheme.keyDrawables.modeKey = customTheme.keyDrawables.actionKey.getConstantState().newDrawable();

    customTheme.keyColors = new KeyboardTheme2.KeyColors();
    // Normal key text keeps the same label colour whether pressed or not.
    customTheme.keyColors.normalKeyText = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, new int[0]},
            new int[] {cts.getLabelColor(), cts.getLabelColor()});
    // The functional and action text colours are replaced further down with the function-label
    // colour; only shiftKeyText keeps this pressed/functional pair, because it still refers to
    // this object.
    customTheme.keyColors.functionalKeyText = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, new int[0]},
            new int[] {cts.getPressedFont(), cts.getFunctionalFont()});
    customTheme.keyColors.actionKeyText = customTheme.keyColors.functionalKeyText;
    customTheme.keyColors.spaceKeyText = customTheme.keyColors.normalKeyText;
    customTheme.keyColors.shiftKeyText = customTheme.keyColors.functionalKeyText;


    customTheme.moreKeyStyle = new KeyboardTheme2.MoreKeyStyle();

    customTheme.moreKeyStyle.panelBackground =  moreKeyBack;
    StateListDrawable allFunctionalKeys = new StateListDrawable();
    allFunctionalKeys.addState(new int[]
    {
        android.R.attr.state_pressed
    }, darkFunctionalBackground);

    allFunctionalKeys.addState(new int[] {  }, lightFunctionalBackground);
    customTheme.moreKeyStyle.keyBackground = allFunctionalKeys;
    customTheme.moreKeyStyle.textColor = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, new int[0]},
            new int[] {cts.getMorePressedFont(), cts.getMoreNormalFont()});



    customTheme.popupStyle = new KeyboardTheme2.PopupStyle();
    customTheme.popupStyle.background = popupBackground;
    customTheme.popupStyle.textColor = cts.getPopupFont();

    // swipeColor is left unset when the isSwipeColorExternal preference is true.
    if (!PrefsHelper.getBoolean(context, "isSwipeColorExternal", false))
            customTheme.swipeColor = background.darkColor;


    customTheme.functionKeyDrawables = new KeyboardTheme2.FunctionKeyDrawables();
    customTheme.toolbarIcons = new KeyboardTheme2.ToolbarIcons();

    customTheme.functionKeyDrawables.deleteIcon = ViewUtils.getDrawable(context, R.drawable.func_del);
    customTheme.functionKeyDrawables.returnIcon = ViewUtils.getDrawable(context, R.drawable.func_ret);
    customTheme.functionKeyDrawables.shiftIcon = ViewUtils.getDrawable(context, R.drawable.func_sft);
    customTheme.capsLockIcon = ViewUtils.getDrawable(context, R.drawable.func_cps);
    customTheme.voiceIcon = ViewUtils.getDrawable(context, R.drawable.func_voi);

    customTheme.toolbarIcons.cursorIcon = ViewUtils.getDrawable(context, R.drawable.ic_top_cursor);
    customTheme.toolbarIcons.clipboardIcon = ViewUtils.getDrawable(context, R.drawable.ic_top_clipboard);
    customTheme.toolbarIcons.selectIcon = ViewUtils.getDrawable(context, R.drawable.ic_top_select);
    customTheme.toolbarIcons.selectAllIcon = ViewUtils.getDrawable(context, R.drawable.ic_top_select_all);
    customTheme.toolbarIcons.pasteIcon = ViewUtils.getDrawable(context, R.drawable.ic_top_paste);
    customTheme.toolbarIcons.copyIcon = ViewUtils.getDrawable(context, R.drawable.ic_top_copy);

    customTheme.keyColors.functionalKeyText = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, new int[0]},
            new int[] {cts.getFuncLabelColor(), cts.getFuncLabelColor()});
    customTheme.keyColors.actionKeyText = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, new int[0]},
            new int[] {cts.getFuncLabelColor(), cts.getFuncLabelColor()});



    int color = cts.getFuncLabelColor();
    // SRC_IN keeps each icon's shape and replaces its colours with the function-label colour; only
    // the delete, caps-lock and cursor icons are tinted here.
    PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);

    customTheme.functionKeyDrawables.deleteIcon.setColorFilter(filter);
    customTheme.capsLockIcon.setColorFilter(filter);
    customTheme.toolbarIcons.cursorIcon.setColorFilter(filter);


    // mutate() gives these icons their own state, so later changes to them do not reach other
    // users of the same resource.
    customTheme.menuCloseIcon = ViewUtils.getDrawable(context, R.drawable.menu_close_left).mutate();
    customTheme.keyboardIcon = ViewUtils.getDrawable(context, R.drawable.ic_keyboard).mutate();
    customTheme.settingsIcon = ViewUtils.getDrawable(context, R.drawable.ic_settings).mutate();
    customTheme.searchIcon = ViewUtils.getDrawable(context, R.drawable.ic_search).mutate();
    customTheme.emojiIcon = ViewUtils.getDrawable(context, R.drawable.ic_emoji).mutate();


    customTheme.isCustomScheme = true;
    customTheme.ledEffectType = cts.led_effect_type;
    customTheme.ledEffectSpeed = cts.led_effect_speed;
    customTheme.ledEffectAngle = cts.led_effect_angle;
    customTheme.ledEffectColorRange = cts.led_effect_color_range;
    customTheme.ledEffectMode = cts.led_effect_mode;
    customTheme.ledRgbColors = cts.al_rbg_colors;
    // LED settings are copied from the scheme and the effect is always switched on for custom
    // themes; the colour list is shared with the scheme, not copied.
    customTheme.ledEffectEnabled = true;


    return customTheme;
    }

  public List<IOSInstalledThemeDescription> getInstalledThemes()
    {
    List<IOSInstalledThemeDescription> list = new ArrayList<>();
    // Yields at most one description, for index 0, and only when ThemeManager's slot file exists
    // on disk.
    File themeFile = ThemeManager.getInstance().getSlotFile();
    if (themeFile.exists())
      list.add(new IOSCustomInstalledThemeDescription(Uri.fromFile(themeFile), context.getString(R.string.scheme), 0));
    return list;
    }

  /**
   * Takes update notices without acting on them.
   */
  public void onInstalledThemeUpdated(IOSInstalledThemeDescription id)
    {
      }

  @androidx.annotation.Nullable
  public KeyboardTheme2 createThemeConfig(IOSCustomThemeScheme jsonObject)
    {
    return buildThemeConfig(context, jsonObject);
    }

  @androidx.annotation.Nullable
  public KeyboardTheme2 createInstalledThemeConfig(IOSInstalledThemeDescription description)
    {
    // The description argument is not read; the theme always comes from ThemeManager's current
    // custom scheme.
    IOSCustomThemeScheme jsonObject = ThemeManager.getInstance().getCustomScheme();
    return buildThemeConfig(context, jsonObject);
    }
  }
