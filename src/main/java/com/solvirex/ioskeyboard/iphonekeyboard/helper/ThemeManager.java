/*
 * Holds the keyboard theme being edited as an IOSCustomThemeScheme and moves it between the saved
 * slots kept by CustomThemeManager, the preset lists from ThemeColorSchemes, and the keyboard's
 * active theme. reloadScheme builds currentScheme from the selected slot or from presets, then
 * points customScheme at that same object. The set* methods write currentScheme and this class's
 * index fields, while the apply* and setPreview* methods write customScheme. A component index of
 * -1 means a custom color, taken from the custom*Color fields or the slot, and a stored color of 0
 * means none, which falls back to a preset entry. Editing flows select a slot with runAndReload or
 * switchSlotWithCallback, then either store it with applySavedSlot, which also starts
 * ThemeSaveTask to load the theme off the main thread, or go back with restoreSavedSlot.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.keyboard.KeyboardThemeHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.KeyboardThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomBackground;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomKeyColors;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomKeyLabelColors;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomKeyShape;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomSlot;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomThemeScheme;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSCustomFuncKeyLabelColors;
import com.solvirex.ioskeyboard.iphonekeyboard.other.InputMethodUtils;
import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSThemeBackgroundDrawable;

import app.base.BaseActivity;
import app.dialog.MessageDialog;
import app.diy2.KeyboardSetupFragment;
import pl.droidsonroids.gif.GifDrawable;
import app.zallerio.LocaleHelper;
import app.zallerio.ViewImageSaver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton: init creates the static instance and getInstance returns it. Most getters read the
 * stored slot from CustomThemeManager rather than this object's fields.
 */
public class ThemeManager {
    public static ThemeManager instance;
    /**
     * Scheme that the set* methods edit and that saveSlot writes into a slot; every reloadScheme
     * replaces it with a new object.
     */
    public IOSCustomThemeScheme currentScheme;
    /**
     * Scheme that the apply* and setPreview* methods edit. reloadScheme and saveThemeInBackground
     * make it the same object as currentScheme. Until setCurrentScheme replaces currentScheme,
     * edits through either field land in one scheme.
     */
    public IOSCustomThemeScheme customScheme;
    public Context context;

    /**
     * Slot chosen for editing but not yet saved, or -1 for none. runAndReload and
     * switchSlotWithCallback set it; applySavedSlot and restoreSavedSlot clear it.
     */
    public int pendingSlot = -1;
    /**
     * Slot that was selected before pendingSlot, so that restoreSavedSlot can select it again; -1
     * when none is recorded.
     */
    public int savedSlot = -1;

    /**
     * Indexes into the ThemeColorSchemes lists for the scheme being edited. In the background, key
     * color, key label color and function label color indexes, -1 means a custom color instead of
     * a preset. saveSlot writes these into the slot.
     */
    public int backgroundIndex;
    public int keyColorIndex;
    public int keyLabelColorIndex;
    public int funcKeyLabelColorIndex;
    public int keyShapeIndex;
    /**
     * Custom colors that loadSlot copies from a slot. A value of 0 means no custom color, and the
     * index setters then fall back to a preset entry: 0 for backgrounds and key colors, 1 for
     * label colors.
     */
    public int customBgColor = 0;
    public int customFontColor = 0;
    public int customKeyColor = 0;
    public int customFuncFontColor = 0;

    /**
     * Must be called exactly once before getInstance. A second call throws IllegalStateException
     * instead of replacing the instance.
     */
    public static void init(Context context) {
        if (instance != null) {
            throw new IllegalStateException();
        }
        instance = new ThemeManager(context);
    }

    /**
     * Returns true only when this keyboard is both enabled and selected as the current input
     * method. Otherwise it returns false at once. If the context is an Activity it also shows a
     * dialog, where OK opens the system input method settings when the keyboard is not enabled, or
     * the input method picker when it is enabled but not selected. A non-Activity context gets
     * false and no dialog.
     */
    @SuppressLint("ResourceType")
    public static boolean checkInputMethodEnabled(Context context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isEnabledAndSelected = InputMethodUtils.isImeEnabled(context, imm)
                && InputMethodUtils.isImeSelected(context, imm);
        if (isEnabledAndSelected) {
            return true;
        }
        if (context instanceof Activity) {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setMessage(String.format(
                            context.getString(R.string.alert_dialog_message),
                            context.getString(R.string.app_name)))
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                // Cancel only dismisses the dialog.
                                @Override
                                public void onClick(DialogInterface
                                                            dialog, int which) {
                                }
                            })
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface
                                                            dialog, int which) {
                                    // This check runs when OK is pressed, so the branch follows
                                    // the setting at click time, not at the time the dialog was
                                    // built.
                                    if (!InputMethodUtils.isImeEnabled(context, imm)) {
                                        // Sets the flag on BaseActivity that records that the
                                        // settings screen was opened. FLAG_ACTIVITY_NO_HISTORY
                                        // keeps that settings screen out of the back stack once
                                        // the user leaves it.
                                        BaseActivity.imeSettingsOpened = true;
                                        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        context.startActivity(intent);

                                        MessageDialog messageDialog = new MessageDialog(context);
                                        messageDialog.showMessage(false,
                                                String.format(context.getResources().getString(R.string.enable_ime_desc), context.getResources().getString(R.string.app_name).toUpperCase()));
                                    } else {
                                        // Enabled but not selected: set the picker flag, show the
                                        // system picker, show the switch hint, and broadcast
                                        // KeyboardSetupFragment.KEYBOARD_ENABLE_ACTION.
                                        BaseActivity.imePickerOpened = true;
                                        imm.showInputMethodPicker();
                                        MessageDialog messageDialog = new MessageDialog(context);
                                        messageDialog.showMessage(true,
                                                String.format(context.getResources().getString(R.string.switch_to_keyboard_desc), context.getResources().getString(R.string.app_name).toUpperCase()));
                                        context.sendBroadcast(new Intent(KeyboardSetupFragment.KEYBOARD_ENABLE_ACTION));
                                    }
                                }
                            }).create();
            dialog.show();
        }
        // Reached whenever the keyboard is not both enabled and selected, whatever the user later
        // chooses in the dialog.
        return false;
    }

    /**
     * Wraps readStreamBytes and turns an IOException into an unchecked RuntimeException whose
     * message names resource.getPath(p), so callers need no checked handling.
     */
    public static byte[] readResourceBytes(KeyboardThemeHelper.ResourceSource resource, String p) {
        try {
            return readStreamBytes(resource, p);
        } catch (IOException e) {
            throw new RuntimeException("Missing " + resource.getPath(p));
        }
    }

    /**
     * Opens p through the resource and copies it byte by byte into memory. Once the stream is
     * open, the finally block closes it on every path.
     */
    public static byte[] readStreamBytes(KeyboardThemeHelper.ResourceSource resource, String p) throws IOException {
        InputStream is = resource.open(p);
        ByteArrayOutputStream out = null;
        try {
            BufferedInputStream in = new BufferedInputStream((is));
            out = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                out.write(c);
            }
        } catch (IOException e) {
            // a read error ends the loop; the bytes read so far are returned
        } finally {
            if (is != null) {
                is.close();
            }
        }

        return out.toByteArray();
    }

    /**
     * Stores the application context, so the singleton holds that and not the caller's Activity.
     * It then builds the first scheme from the selected slot, so CustomThemeManager must already
     * be usable when init runs.
     */
    public ThemeManager(Context context) {
        this.context = context.getApplicationContext();
        reloadScheme(false);
    }

    /**
     * Throws IllegalStateException until init has run.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException();
        }
        return instance;
    }

    public IOSCustomThemeScheme getCustomScheme() {
        return customScheme;
    }

    public IOSCustomThemeScheme getCurrentScheme() {
        return currentScheme;
    }

    /**
     * Replaces currentScheme only. customScheme keeps pointing at the previous object, so from
     * then on set* and apply* calls edit different schemes.
     */
    public void setCurrentScheme(IOSCustomThemeScheme scheme) {
        this.currentScheme = scheme;
    }

    /**
     * The preset lists come from ThemeColorSchemes on each call. The index fields and slot indexes
     * point into these lists.
     */
    public List<IOSCustomBackground> getBackgrounds() {
        return ThemeColorSchemes.getBackgrounds(context);
    }

    public List<IOSCustomKeyColors> getKeyColors() {
        return ThemeColorSchemes.getKeyColors(context);
    }

    public List<IOSCustomKeyShape> getKeyShapes() {
        return ThemeColorSchemes.getKeyShapes();
    }

    public List<IOSCustomKeyLabelColors> getKeyLabelColors() {
        return ThemeColorSchemes.getKeyLabelColors(context);
    }

    public List<IOSCustomFuncKeyLabelColors> getFuncKeyLabelColors() {
        return ThemeColorSchemes.getFuncKeyLabelColors(context);
    }

    /**
     * Reads the index stored in CustomThemeManager, not the keyShapeIndex field that
     * setKeyShapeIndex changes.
     */
    public int getKeyShapeIndex() {
        return CustomThemeManager.getInstance().getKeyShapeIndex();
    }

    /**
     * get(index) throws for an index outside the preset list, -1 included, before either field
     * changes. A new IOSCustomKeyShape is built from the preset instead of storing the list entry
     * itself.
     */
    public void setKeyShapeIndex(int index) {
        IOSCustomKeyShape keyShape = ThemeColorSchemes.getKeyShapes().get(index);
        keyShapeIndex = index;
        currentScheme.keyShape = new IOSCustomKeyShape(keyShape);
    }

    /**
     * The LED getters read stored slot values from CustomThemeManager. The matching setters write
     * only currentScheme, not CustomThemeManager.
     */
    public int getLedEffectAngle() {
        return CustomThemeManager.getInstance().getLedEffectAngle();
    }

    public void setLedEffectAngle(int angle) {
        currentScheme.led_effect_angle = angle;
    }

    public int getLedEffectColorRange() {
        return CustomThemeManager.getInstance().getLedColorRange();
    }

    public void setLedEffectColorRange(int colorRange) {
        currentScheme.led_effect_color_range = colorRange;
    }

    public Shader.TileMode getLedEffectMode() {
        return CustomThemeManager.getInstance().getLedEffectMode();
    }

    public void setLedEffectMode(Shader.TileMode mode) {
        currentScheme.led_effect_mode = mode;
    }

    /**
     * The scheme keeps this list reference itself, so later changes to the caller's list show up
     * in the scheme.
     */
    public void setLedRgbColors(ArrayList<Integer> rgbColorsList) {
        currentScheme.al_rbg_colors = rgbColorsList;
    }

    public ArrayList<Integer> getLedRgbColors() {
        return CustomThemeManager.getInstance().getLedRgbColors();
    }

    public int getLedEffectSpeed() {
        return CustomThemeManager.getInstance().getLedEffectSpeed();
    }

    public void setLedEffectSpeed(int speed) {
        currentScheme.led_effect_speed = speed;
    }

    public int getLedEffectType() {
        return CustomThemeManager.getInstance().getLedEffectType();
    }

    public void setLedEffectType(int type) {
        currentScheme.led_effect_type = type;
    }

    public int getTransparency() {
        return CustomThemeManager.getInstance().getTransparency();
    }

    /**
     * getSlot(index) must return a slot, and the result comes from that slot's isDeleted.
     */
    public boolean isSlotDeleted(int index) {
        return CustomThemeManager.getInstance().getSlot(index).isDeleted();
    }
    /**
     * Affects currentScheme only; setBackgroundImageEnabled is the customScheme counterpart. When
     * an image is wanted but hasBackgroundFile finds no file, it falls back to a solid background.
     */
    public void setCustomBackgroundImage(boolean useBackgroundImage) {
        if (useBackgroundImage && hasBackgroundFile()) {
            Drawable drawable = loadBackgroundDrawable();
            currentScheme.background.setBackgroundImage(drawable);
        } else {
            currentScheme.background.setBackgroundSolid();
        }
    }

    public void setTransparency(int transparency) {
        currentScheme.transparency = transparency;
    }

    public int getTopTransparency() {
        return CustomThemeManager.getInstance().getTopTransparency();
    }

    public void setTopTransparency(int topTransparency) {
        currentScheme.top_transparency = topTransparency;
    }

    /**
     * Matches on a substring of the selected theme's string form, so number 1 also matches a theme
     * whose text contains simple_10.
     */
    public boolean isSimpleTheme(int number) {
        return KeyboardThemeManager.getInstance().selectedTheme.toString().contains("simple_" + number);
    }

    public int getFuncKeyLabelColorIndex() {
        return CustomThemeManager.getInstance().getFuncKeyLabelColorIndex();
    }

    /**
     * -1 selects the custom function label color: customFuncFontColor when it is non-zero,
     * otherwise preset 1. Any other index must lie inside the preset list.
     */
    public void setFuncKeyLabelColorIndex(int index) {
        IOSCustomFuncKeyLabelColors colors;
        if (index == -1) {
            if (customFuncFontColor != 0) {
                colors = new IOSCustomFuncKeyLabelColors(customFuncFontColor);
            } else {
                colors = ThemeColorSchemes.getFuncKeyLabelColors(context).get(1);
            }
        } else {
            colors = ThemeColorSchemes.getFuncKeyLabelColors(context).get(index);
        }
        this.funcKeyLabelColorIndex = index;
        this.currentScheme.keyFuncLabelColor = new IOSCustomFuncKeyLabelColors(colors);
    }

    /**
     * Marks the function label color as custom without touching customFuncFontColor. A later
     * setFuncKeyLabelColorIndex(-1) therefore uses that field, not baseColor.
     */
    public void setCustomFuncKeyLabelColor(int baseColor) {
        funcKeyLabelColorIndex = -1;
        currentScheme.keyFuncLabelColor = new IOSCustomFuncKeyLabelColors(baseColor);
    }

    public int getKeyLabelColorIndex() {
        return CustomThemeManager.getInstance().getKeyLabelColorIndex();
    }

    /**
     * For -1 with a custom font color, that one color is both the base and the font base. The key
     * variants come from NetworkUtils.lighten and darken with 0.8f. The font variants use 1.0f and
     * are swapped: darken gives the light one and lighten the dark one. Without a custom color,
     * preset 1 is used.
     */
    public void setKeyLabelColorIndex(int index) {
        IOSCustomKeyLabelColors colors;
        if (index == -1) {
            if (customFontColor != 0) {
                int baseColor = customFontColor;
                int lightColor = NetworkUtils.lighten(baseColor, 0.8f);
                int darkColor = NetworkUtils.darken(baseColor, 0.8f);
                int baseFontColor = customFontColor;
                int lightFontColor = NetworkUtils.darken(baseFontColor, 1.0f);
                int darkFontColor = NetworkUtils.lighten(baseFontColor, 1.0f);
                colors = new IOSCustomKeyLabelColors(baseColor, lightColor, darkColor, baseFontColor, lightFontColor, darkFontColor);
            } else {
                colors = ThemeColorSchemes.getKeyLabelColors(context).get(1);
            }
        } else {
            colors = ThemeColorSchemes.getKeyLabelColors(context).get(index);
        }
        this.keyLabelColorIndex = index;
        currentScheme.keyLabelColor = new IOSCustomKeyLabelColors(colors);
    }

    /**
     * Takes all six colors as given and marks the label color as custom; customFontColor is not
     * changed.
     */
    public void setCustomKeyLabelColors(int baseColor, int lightColor, int darkColor, int baseFontColor, int lightFontColor, int darkFontColor) {
        keyLabelColorIndex = -1;
        currentScheme.keyLabelColor = new IOSCustomKeyLabelColors(baseColor, lightColor, darkColor, baseFontColor, lightFontColor, darkFontColor);
    }

    /**
     * Builds label colors from one color, using the same steps as the custom branch of
     * setKeyLabelColorIndex. reloadScheme calls it for a slot whose label index is -1.
     */
    public IOSCustomKeyLabelColors createKeyLabelColors(int baseColor) {
        int lightColor = NetworkUtils.lighten(baseColor, 0.8f);
        int darkColor = NetworkUtils.darken(baseColor, 0.8f);

        int lightFontColor = NetworkUtils.darken(baseColor, 1.0f);
        int darkFontColor = NetworkUtils.lighten(baseColor, 1.0f);

        return new IOSCustomKeyLabelColors(baseColor, lightColor, darkColor, baseColor, lightFontColor, darkFontColor);
    }

    /**
     * Resolves the current background path the same way loadBackgroundDrawable does. A .gif path,
     * or a path that contains AppPaths.getAppDir(), is used as is; any other path is appended to
     * getFilesDir(). For example, a path such as /x.png becomes the files directory followed by
     * /x.png.
     */
    public boolean hasBackgroundFile() {
        StringBuilder sb = new StringBuilder();
        String bg = CustomThemeManager.getInstance().getCurrentBackgroundPath();
        if (bg.endsWith(".gif")) {
            sb.append(bg);
        } else {
            if (bg.contains(AppPaths.getAppDir())) {

                sb.append(bg);
            } else {

                sb.append(context.getFilesDir());
                sb.append(CustomThemeManager.getInstance().getCurrentBackgroundPath());
            }
        }
        return new File(sb.toString()).exists();
    }

    /**
     * Always prefixes getFilesDir(), unlike hasBackgroundFile. It creates the parent folders so a
     * caller can write the file directly, and the returned file may not exist yet.
     */
    public File getBackgroundFile() {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getFilesDir());
        sb.append(CustomThemeManager.getInstance().getCurrentBackgroundPath());
        File file = new File(sb.toString());
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * Writes into the selected slot object held by CustomThemeManager. loadBackgroundImage reads
     * this path back, and saveSlot passes it as the first argument of the new slot.
     */
    public void setGifBackgroundPath(String gifBgPath) {
        CustomThemeManager.getInstance().getSelectedSlot().gif_bg_path = gifBgPath;
    }

    /**
     * Makes the same choice as setFuncKeyLabelColorIndex but writes customScheme and leaves
     * funcKeyLabelColorIndex alone.
     */
    public void applyFuncKeyLabelColor(int index) {
        IOSCustomFuncKeyLabelColors colors;
        if (index == -1) {
            if (customFuncFontColor != 0) {
                colors = new IOSCustomFuncKeyLabelColors(customFuncFontColor);
            } else {
                colors = ThemeColorSchemes.getFuncKeyLabelColors(context).get(1);
            }
        } else {
            colors = ThemeColorSchemes.getFuncKeyLabelColors(context).get(index);
        }
        this.customScheme.keyFuncLabelColor = new IOSCustomFuncKeyLabelColors(colors);
    }

    /**
     * customScheme counterpart of setKeyShapeIndex; keyShapeIndex is not updated.
     */
    public void applyKeyShape(int index) {
        IOSCustomKeyShape keyShape = ThemeColorSchemes.getKeyShapes().get(index);
        customScheme.keyShape = new IOSCustomKeyShape(keyShape);
    }

    /**
     * Sets the key colors and also makes the function label color custom, using the key colors'
     * font base. It sets the top bar and background dark color to the key dark color. For -1 with
     * a custom key color, the font base comes from the singleton's
     * currentScheme.getFunctionalFont(); without one, preset 0 is used. loadSlot calls
     * setFuncKeyLabelColorIndex after this, so a slot's own function label choice replaces the one
     * set here.
     */
    public void setKeyColorIndex(int index) {
        IOSCustomKeyColors colors;
        if (index == -1) {
            if (customKeyColor != 0) {
                int baseColor = customKeyColor;
                int lightColor = NetworkUtils.lighten(baseColor, 0.8f);
                int darkColor = NetworkUtils.darken(baseColor, 0.8f);

                int baseFontColor = ThemeManager.getInstance().currentScheme.getFunctionalFont();
                int lightFontColor = NetworkUtils.darken(customKeyColor, 0.8f);
                int darkFontColor = NetworkUtils.lighten(customKeyColor, 0.8f);

                colors = new IOSCustomKeyColors(baseColor, lightColor, darkColor, baseFontColor, lightFontColor, darkFontColor);
            } else {
                colors = ThemeColorSchemes.getKeyColors(context).get(0);
            }
        } else {
            colors = ThemeColorSchemes.getKeyColors(context).get(index);
        }
        this.keyColorIndex = index;
        this.currentScheme.keyColor = new IOSCustomKeyColors(colors);
        funcKeyLabelColorIndex = -1;
        this.currentScheme.keyFuncLabelColor = new IOSCustomFuncKeyLabelColors(colors.baseFontColor);
        this.currentScheme.topColor = this.currentScheme.background.darkColor = colors.darkColor;
    }

    /**
     * customScheme counterpart of setKeyColorIndex. It writes the same key, function label and top
     * colors but changes no index field.
     */
    public void applyKeyColor(int index) {

        IOSCustomKeyColors colors;
        if (index == -1) {
            if (customKeyColor != 0) {

                int baseColor = customKeyColor;
                int lightColor = NetworkUtils.lighten(baseColor, 0.8f);
                int darkColor = NetworkUtils.darken(baseColor, 0.8f);

                int baseFontColor = ThemeManager.getInstance().currentScheme.getFunctionalFont();
                int lightFontColor = NetworkUtils.darken(customKeyColor, 0.8f);
                int darkFontColor = NetworkUtils.lighten(customKeyColor, 0.8f);

                colors = new IOSCustomKeyColors(baseColor, lightColor, darkColor, baseFontColor, lightFontColor, darkFontColor);
            } else {
                colors = ThemeColorSchemes.getKeyColors(context).get(0);
            }
        } else {
            colors = ThemeColorSchemes.getKeyColors(context).get(index);
        }
        this.customScheme.keyColor = new IOSCustomKeyColors(colors);
        this.customScheme.keyFuncLabelColor = new IOSCustomFuncKeyLabelColors(colors.baseFontColor);
        this.customScheme.topColor = this.customScheme.background.darkColor = colors.darkColor;
    }

    /**
     * customScheme counterpart of setKeyLabelColorIndex, leaving keyLabelColorIndex unchanged.
     */
    public void applyKeyLabelColor(int index) {
        IOSCustomKeyLabelColors colors;
        if (index == -1) {
            if (customFontColor != 0) {
                int baseColor = customFontColor;
                int lightColor = NetworkUtils.lighten(baseColor, 0.8f);
                int darkColor = NetworkUtils.darken(baseColor, 0.8f);
                int baseFontColor = customFontColor;
                int lightFontColor = NetworkUtils.darken(baseFontColor, 1.0f);
                int darkFontColor = NetworkUtils.lighten(baseFontColor, 1.0f);
                colors = new IOSCustomKeyLabelColors(baseColor, lightColor, darkColor, baseFontColor, lightFontColor, darkFontColor);
            } else {
                colors = ThemeColorSchemes.getKeyLabelColors(context).get(1);
            }
        } else {
            colors = ThemeColorSchemes.getKeyLabelColors(context).get(index);
        }
        this.customScheme.keyLabelColor = new IOSCustomKeyLabelColors(colors);
    }

    /**
     * Position of the selected slot in loadSlots(). List.indexOf compares with equals and returns
     * -1 when the slot is not in the list.
     */
    public int getCurrentSlotIndex() {
        return CustomThemeManager.getInstance().loadSlots().indexOf(CustomThemeManager.getInstance().getSelectedSlot());
    }

    /**
     * Adds a slot, runs the caller's code and notifies listeners. It then selects the last slot
     * for editing and records the previous selection in savedSlot. The scheme is rebuilt from
     * presets, so -1 indexes in that slot become preset defaults. Follow with applySavedSlot to
     * keep the slot or restoreSavedSlot to go back.
     */
    public void runAndReload(Runnable runnable) {
        CustomThemeManager.getInstance().addSlot();
        runnable.run();
        CustomThemeManager.getInstance().notifyListeners();
        pendingSlot = CustomThemeManager.getInstance().getLastIndex();
        savedSlot = CustomThemeManager.getInstance().getSelectedIndex();
        CustomThemeManager.getInstance().selectSlot(pendingSlot);
        reloadScheme(true);
    }

    /**
     * Rebuilds currentScheme from the selected slot in CustomThemeManager. With loadFromPresets,
     * -1 indexes become preset defaults (0 for backgrounds and key colors, 1 for label colors) and
     * only preset entries are used. Otherwise each -1 index becomes colors built from the slot's
     * stored color. Transparency and LED settings are copied either way, customScheme is pointed
     * at the new object, and a background image is loaded if its file exists.
     */
    public void reloadScheme(boolean loadFromPresets) {
        CustomThemeManager manager = CustomThemeManager.getInstance();
        backgroundIndex = manager.getBackgroundIndex();
        keyColorIndex = manager.getKeyColorIndex();
        keyLabelColorIndex = manager.getKeyLabelColorIndex();
        keyShapeIndex = manager.getKeyShapeIndex();
        funcKeyLabelColorIndex = manager.getFuncKeyLabelColorIndex();
        int transparency = manager.getTransparency();
        int topTransparency = manager.getTopTransparency();
        int led_effect_type = manager.getLedEffectType();
        int led_effect_speed = manager.getLedEffectSpeed();
        int led_effect_angle = manager.getLedEffectAngle();
        int led_effect_color_range = manager.getLedColorRange();
        Shader.TileMode led_effect_mode = manager.getLedEffectMode();
        ArrayList<Integer> rgb_colors = manager.getLedRgbColors();
        currentScheme = new IOSCustomThemeScheme();
        // keyShapeIndex gets no -1 default here, so it must already be a valid preset index.
        if (loadFromPresets) {
            if (backgroundIndex == -1) {
                backgroundIndex = 0;
            }
            if (keyColorIndex == -1) {
                keyColorIndex = 0;
            }
            if (keyLabelColorIndex == -1) {
                keyLabelColorIndex = 1;
            }
            if (funcKeyLabelColorIndex == -1) {
                funcKeyLabelColorIndex = 1;
            }
            currentScheme.background = new IOSCustomBackground(ThemeColorSchemes.getBackgrounds(context).get(backgroundIndex));
            currentScheme.keyShape = new IOSCustomKeyShape(ThemeColorSchemes.getKeyShapes().get(keyShapeIndex));
            currentScheme.keyLabelColor = new IOSCustomKeyLabelColors(ThemeColorSchemes.getKeyLabelColors(context).get(keyLabelColorIndex));
            currentScheme.keyColor = new IOSCustomKeyColors(ThemeColorSchemes.getKeyColors(context).get(keyColorIndex));
            currentScheme.keyFuncLabelColor = new IOSCustomFuncKeyLabelColors(ThemeColorSchemes.getFuncKeyLabelColors(context).get(funcKeyLabelColorIndex));
        } else {
            // The selected slot supplies the custom colors for each -1 index below.
            IOSCustomSlot currentSlot = manager.getSelectedSlot();
            if (backgroundIndex == -1) {
                currentScheme.background = createCustomBackground(currentSlot);
            } else {
                currentScheme.background = new IOSCustomBackground(ThemeColorSchemes.getBackgrounds(context).get(backgroundIndex));
            }
            // The slot's top bar and top menu colors replace the background's dark colors. Any
            // exception here is ignored, and the preset or custom value stays.
            try {
                currentScheme.background.darkColor = currentSlot.topBarColor;
            } catch (Exception ignored) {
            }
            try {
                currentScheme.background.darkFontColor = currentSlot.topMenuColor;
            } catch (Exception ignored) {
            }
            // Background, key shape and key label colors are set before the key colors because
            // createKeyColors reads all three from currentScheme.
            currentScheme.keyShape = new IOSCustomKeyShape(ThemeColorSchemes.getKeyShapes().get(keyShapeIndex));
            if (keyLabelColorIndex == -1) {
                currentScheme.keyLabelColor = createKeyLabelColors(currentSlot.font_color);
            } else {
                currentScheme.keyLabelColor = new IOSCustomKeyLabelColors(ThemeColorSchemes.getKeyLabelColors(context).get(keyLabelColorIndex));
            }
            if (keyColorIndex == -1) {
                currentScheme.keyColor = createKeyColors(currentSlot.key_color);
            } else {
                currentScheme.keyColor = new IOSCustomKeyColors(ThemeColorSchemes.getKeyColors(context).get(keyColorIndex));
            }
            if (funcKeyLabelColorIndex == -1) {
                currentScheme.keyFuncLabelColor = new IOSCustomFuncKeyLabelColors(currentSlot.func_font_color);
            } else {
                currentScheme.keyFuncLabelColor = new IOSCustomFuncKeyLabelColors(ThemeColorSchemes.getFuncKeyLabelColors(context).get(funcKeyLabelColorIndex));
            }
        }

        // These values come from the slot reads at the start of the method, in both branches.
        currentScheme.transparency = transparency;
        currentScheme.top_transparency = topTransparency;
        currentScheme.led_effect_type = led_effect_type;
        currentScheme.led_effect_speed = led_effect_speed;
        currentScheme.led_effect_angle = led_effect_angle;
        currentScheme.led_effect_color_range = led_effect_color_range;
        currentScheme.led_effect_mode = led_effect_mode;
        currentScheme.al_rbg_colors = rgb_colors;
        // From here on both fields are one object, so each image step below writes the same
        // background twice.
        customScheme = currentScheme;
        // The image is applied first and then replaced by a solid background when the slot's
        // hasImage is false, so a file on disk alone does not turn the image on. A null drawable
        // changes nothing.
        if (CustomThemeManager.getInstance().getSelectedSlot() != null) {
            if (hasBackgroundFile()) {
                Drawable drawable = loadBackgroundDrawable();
                if (drawable != null) {
                    currentScheme.background.setBackgroundImage(drawable);
                    customScheme.background.setBackgroundImage(drawable);
                    if (!CustomThemeManager.getInstance().getSelectedSlot().hasImage) {
                        currentScheme.background.setBackgroundSolid();
                        customScheme.background.setBackgroundSolid();
                    }
                }
            }
        }
    }

    /**
     * Derives a full custom background from the slot's bg_color, with the same lighten and darken
     * steps that setBackgroundIndex uses for a custom color.
     */
    public IOSCustomBackground createCustomBackground(IOSCustomSlot currentSlot) {
        int baseColor = currentSlot.bg_color;
        int lightColor = NetworkUtils.lighten(baseColor, 0.8f);
        int darkColor = NetworkUtils.darken(baseColor, 0.8f);
        int lightFontColor = NetworkUtils.darken(baseColor, 1.0f);
        int darkFontColor = NetworkUtils.lighten(baseColor, 1.0f);
        return new IOSCustomBackground("custom", baseColor, lightColor, darkColor, baseColor, lightFontColor, darkFontColor);
    }

    /**
     * Selects the slot and copies all its settings into both schemes: each set call writes
     * currentScheme and an index field, each apply call writes customScheme. The custom color
     * fields are filled first because the -1 branches read them. setKeyColorIndex overwrites the
     * function label and top colors, so the function label, top bar and top menu calls must come
     * after it.
     */
    public void loadSlot(int slotIndex) {
        CustomThemeManager manager = CustomThemeManager.getInstance();
        manager.selectSlot(slotIndex);
        IOSCustomSlot slot = manager.getSlot(slotIndex);
        customBgColor = slot.bg_color;
        customFontColor = slot.font_color;
        customKeyColor = slot.key_color;
        customFuncFontColor = slot.func_font_color;
        setBackgroundIndex(slot.indexBackground);
        applyBackground(slot.indexBackground);
        setKeyColorIndex(slot.indexKeyColor);
        applyKeyColor(slot.indexKeyColor);
        setKeyLabelColorIndex(slot.indexKeyLabelColor);
        applyKeyLabelColor(slot.indexKeyLabelColor);
        setFuncKeyLabelColorIndex(slot.indexFuncKeyLabelColor);
        applyFuncKeyLabelColor(slot.indexFuncKeyLabelColor);
        setKeyShapeIndex(slot.indexKeyShape);
        applyKeyShape(slot.indexKeyShape);
        setTransparency(slot.transparency);
        setPreviewTransparency(slot.transparency);
        setTopTransparency(slot.top_transparancy);
        setPreviewTopTransparency(slot.top_transparancy);
        setCustomBackgroundImage(slot.hasImage);
        setBackgroundImageEnabled(slot.hasImage);
        setTopBarColor(slot.topBarColor);
        setTopMenuColor(slot.topMenuColor);
        applySlotLedEffect(slot);
    }

    /**
     * Copies the six LED fields into both schemes. The RGB list is the slot's own list reference,
     * shared by all three.
     */
    public void applySlotLedEffect(IOSCustomSlot slot) {
        currentScheme.led_effect_type = slot.led_effect_type;
        currentScheme.led_effect_speed = slot.led_effect_speed;
        currentScheme.led_effect_angle = slot.led_effect_angle;
        currentScheme.led_effect_color_range = slot.led_effect_color_range;
        currentScheme.led_effect_mode = slot.led_effect_mode;
        currentScheme.al_rbg_colors = slot.al_rbg_colors;
        customScheme.led_effect_type = slot.led_effect_type;
        customScheme.led_effect_speed = slot.led_effect_speed;
        customScheme.led_effect_angle = slot.led_effect_angle;
        customScheme.led_effect_color_range = slot.led_effect_color_range;
        customScheme.led_effect_mode = slot.led_effect_mode;
        customScheme.al_rbg_colors = slot.al_rbg_colors;
    }

    /**
     * -1 uses customBgColor, or preset 0 when that is 0. The existing background object is changed
     * field by field instead of being replaced, so its other state stays. topColor and
     * topMenuColor follow the background's dark colors.
     */
    public void setBackgroundIndex(int index) {
        IOSCustomBackground background;
        if (index == -1) {
            if (customBgColor != 0) {
                int baseColor = customBgColor;
                int lightColor = NetworkUtils.lighten(baseColor, 0.8f);
                int darkColor = NetworkUtils.darken(baseColor, 0.8f);
                int baseFontColor = customBgColor;
                int lightFontColor = NetworkUtils.darken(baseFontColor, 1.0f);
                int darkFontColor = NetworkUtils.lighten(baseFontColor, 1.0f);
                background = new IOSCustomBackground("custom", baseColor, lightColor, darkColor, baseFontColor, lightFontColor, darkFontColor);
            } else {
                background = ThemeColorSchemes.getBackgrounds(context).get(0);
            }
        } else {
            background = ThemeColorSchemes.getBackgrounds(context).get(index);
        }
        backgroundIndex = index;
        currentScheme.background.name = background.name;
        currentScheme.background.baseColor = background.baseColor;
        currentScheme.background.lightColor = background.lightColor;
        currentScheme.background.darkColor = background.darkColor;
        currentScheme.background.baseFontColor = background.baseFontColor;
        currentScheme.background.lightFontColor = background.lightFontColor;
        currentScheme.background.darkFontColor = background.darkFontColor;
        currentScheme.topColor = background.darkColor;
        currentScheme.topMenuColor = background.darkFontColor;
    }

    /**
     * customScheme counterpart of setBackgroundIndex; backgroundIndex is not changed.
     */
    public void applyBackground(int index) {
        IOSCustomBackground background;
        if (index == -1) {
            if (customBgColor != 0) {
                int baseColor = customBgColor;
                int lightColor = NetworkUtils.lighten(baseColor, 0.8f);
                int darkColor = NetworkUtils.darken(baseColor, 0.8f);
                int baseFontColor = customBgColor;
                int lightFontColor = NetworkUtils.darken(baseFontColor, 1.0f);
                int darkFontColor = NetworkUtils.lighten(baseFontColor, 1.0f);
                background = new IOSCustomBackground("custom", baseColor, lightColor, darkColor, baseFontColor, lightFontColor, darkFontColor);
            } else {
                background = ThemeColorSchemes.getBackgrounds(context).get(0);
            }
        } else {
            background = ThemeColorSchemes.getBackgrounds(context).get(index);
        }
        customScheme.background.name = background.name;
        customScheme.background.baseColor = background.baseColor;
        customScheme.background.lightColor = background.lightColor;
        customScheme.background.darkColor = background.darkColor;
        customScheme.background.baseFontColor = background.baseFontColor;
        customScheme.background.lightFontColor = background.lightFontColor;
        customScheme.background.darkFontColor = background.darkFontColor;
        customScheme.topColor = background.darkColor;
        customScheme.topMenuColor = background.darkFontColor;
    }

    /**
     * The preview setters write only customScheme.
     */
    public void setPreviewTransparency(int transparency) {
        customScheme.transparency = transparency;
    }

    public void setPreviewTopTransparency(int topTransparency) {
        customScheme.top_transparency = topTransparency;
    }

    /**
     * Builds a new slot from currentScheme and the index fields and hands it to
     * CustomThemeManager.updateSlot for slotIndex. A custom color is stored only where its index
     * is negative; with a preset index the color argument is 0. For example, backgroundIndex 2
     * stores bgColor 0, while backgroundIndex -1 with base color 0xFF336699 stores 0xFF336699.
     */
    public void saveSlot(View view, int slotIndex) {
        CustomThemeManager manager = CustomThemeManager.getInstance();
        // The selected slot's gif_bg_path is carried into the new slot, even when slotIndex is not
        // the selected slot.
        String name = manager.getSelectedSlot().gif_bg_path;
        int bgColor = backgroundIndex >= 0 ? 0 : currentScheme.background.baseColor;
        int labelColor = keyLabelColorIndex >= 0 ? 0 : currentScheme.keyLabelColor.baseColor;
        int keyColor = keyColorIndex >= 0 ? 0 : currentScheme.keyColor.baseColor;
        int funcLabelColor = funcKeyLabelColorIndex >= 0 ? 0 : currentScheme.keyFuncLabelColor.baseColor;
        IOSCustomSlot slot = new IOSCustomSlot(name,
                backgroundIndex,
                currentScheme.background.isBackgroundImage(),
                keyColorIndex,
                keyLabelColorIndex,
                keyShapeIndex,
                currentScheme.transparency,
                currentScheme.top_transparency,
                null,
                bgColor,
                labelColor,
                keyColor,
                funcLabelColor,
                funcKeyLabelColorIndex,
                currentScheme.background.darkColor,
                currentScheme.background.darkFontColor,
                currentScheme.led_effect_type,
                currentScheme.led_effect_speed,
                currentScheme.led_effect_angle,
                currentScheme.led_effect_color_range,
                currentScheme.led_effect_mode,
                currentScheme.al_rbg_colors
        );
        manager.updateSlot(slotIndex, slot, view, currentScheme);
        CustomThemeManager.getInstance().notifyListeners();
    }

    /**
     * customScheme counterpart of setCustomBackgroundImage.
     */
    public void setBackgroundImageEnabled(boolean flag) {
        if (flag && hasBackgroundFile()) {
            Drawable drawable = loadBackgroundDrawable();
            customScheme.background.setBackgroundImage(drawable);
        } else {
            customScheme.background.setBackgroundSolid();
        }
    }

    public int getBackgroundIndex() {
        return CustomThemeManager.getInstance().getBackgroundIndex();
    }

    /**
     * Marks the background as custom and writes the six colors into the existing background
     * object. customBgColor is not changed, and topColor and topMenuColor follow the dark colors.
     */
    public void setCustomBackgroundColors(int baseColor, int lightColor, int darkColor, int baseFontColor, int lightFontColor, int darkFontColor) {
        backgroundIndex = -1;
        currentScheme.background.name = "custom";
        currentScheme.background.baseColor = baseColor;
        currentScheme.background.lightColor = lightColor;
        currentScheme.background.darkColor = darkColor;
        currentScheme.background.baseFontColor = baseFontColor;
        currentScheme.background.lightFontColor = lightFontColor;
        currentScheme.background.darkFontColor = darkFontColor;
        currentScheme.topColor = darkColor;
        currentScheme.topMenuColor = darkFontColor;
    }

    public int getKeyColorIndex() {
        return CustomThemeManager.getInstance().getKeyColorIndex();
    }

    /**
     * Besides the key colors, sets the function label color from baseFontColor and the top bar and
     * background dark colors from darkColor. Both the key index and the function label index are
     * marked custom.
     */
    public void setCustomKeyColors(int baseColor, int lightColor, int darkColor, int baseFontColor, int lightFontColor, int darkFontColor) {
        keyColorIndex = -1;
        currentScheme.keyColor = new IOSCustomKeyColors(baseColor, lightColor, darkColor, baseFontColor, lightFontColor, darkFontColor);

        funcKeyLabelColorIndex = -1;
        currentScheme.keyFuncLabelColor = new IOSCustomFuncKeyLabelColors(baseFontColor);

        currentScheme.background.darkColor = darkColor;
        currentScheme.topColor = darkColor;
    }

    /**
     * Derives key colors from one color. The font base is the background's font color, unless the
     * key shape shows a key background and transparency is below 70, in which case the label
     * colors' font base is used. For example, transparency 50 with backgroundVisible picks
     * keyLabelColor.baseFontColor, while 70 picks the background's. Needs background, keyShape and
     * keyLabelColor already set on currentScheme.
     */
    public IOSCustomKeyColors createKeyColors(int baseColor) {
        int lightColor = NetworkUtils.lighten(baseColor, 0.8f);
        int darkColor = NetworkUtils.darken(baseColor, 0.8f);
        int baseFontColor = currentScheme.background.baseFontColor;
        if (currentScheme.keyShape.backgroundVisible && currentScheme.transparency < 70) {
            baseFontColor = currentScheme.keyLabelColor.baseFontColor;
        }
        int lightFontColor = NetworkUtils.darken(baseColor, 0.8f);
        int darkFontColor = NetworkUtils.lighten(baseColor, 0.8f);
        return new IOSCustomKeyColors(baseColor, lightColor, darkColor, baseFontColor, lightFontColor, darkFontColor);
    }

    /**
     * Writes the same color to both schemes' background dark color and top color.
     */
    public void setTopBarColor(int darkColor) {
        currentScheme.background.darkColor = darkColor;
        currentScheme.topColor = darkColor;
        customScheme.background.darkColor = darkColor;
        customScheme.topColor = darkColor;
    }

    /**
     * Writes the same color to both schemes' background dark font color and top menu color.
     */
    public void setTopMenuColor(int darkFontColor) {
        currentScheme.background.darkFontColor = darkFontColor;
        currentScheme.topMenuColor = darkFontColor;
        customScheme.background.darkFontColor = darkFontColor;
        customScheme.topMenuColor = darkFontColor;
    }

    /**
     * Both methods read and write the selected slot object directly, so a slot must be selected.
     */
    public boolean hasImage() {
        return CustomThemeManager.getInstance().getSelectedSlot().hasImage;
    }

    public void setHasImage(boolean flag) {
        CustomThemeManager.getInstance().getSelectedSlot().hasImage = flag;
    }

    /**
     * Sets currentScheme's background image from the selected slot. An empty gif_bg_path decodes
     * the stored background file under getFilesDir() as ARGB_8888 and pairs it with its lower 40%
     * in an IOSThemeBackgroundDrawable. A .gif path is read into a GifDrawable, and any other path
     * goes through Drawable.createFromPath.
     */
    public void loadBackgroundImage() {
        String gifBgPath = CustomThemeManager.getInstance().getSelectedSlot().gif_bg_path;
        if (gifBgPath.equals("")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(context.getFilesDir() + CustomThemeManager.getInstance().getCurrentBackgroundPath(), options);
            // decodeFile returns null when the file is missing or cannot be decoded, and the
            // background is then left untouched. Below, a 1000-pixel-high image gives a lower
            // strip that starts at y 600 and is 400 pixels high.
            if (bitmap == null) {
                return;
            }
            // lower 40% of the image
            Bitmap lowerPart = Bitmap.createBitmap(bitmap, 0, (int) (bitmap.getHeight() * 0.6), bitmap.getWidth(), (int) (bitmap.getHeight() * 0.4));
            ThemeManager.getInstance().getCurrentScheme().background.setBackgroundImage(new IOSThemeBackgroundDrawable(context,
                    new BitmapDrawable(context.getResources(), bitmap),
                    new BitmapDrawable(context.getResources(), lowerPart)));
        } else {
            // An IOException from GifDrawable is caught below and leaves the background unchanged.
            try {
                if (gifBgPath.endsWith(".gif")) {
                    KeyboardThemeHelper.ResourceSource res = null;
                    // Splits at the last '/': the folder becomes the ThemeConfig root and the file
                    // name keeps its leading slash, so /a/b/x.gif gives /a/b and /x.gif.
                    String path = gifBgPath.substring(0, gifBgPath.lastIndexOf('/'));
                    String p = gifBgPath.substring(gifBgPath.lastIndexOf('/'));
                    res = new KeyboardThemeHelper.ThemeConfig(path);
                    Drawable drawable = new GifDrawable(readResourceBytes(res, p));
                    ThemeManager.getInstance().getCurrentScheme().background.setBackgroundImage(drawable);
                } else {
                    ThemeManager.getInstance().getCurrentScheme().background.setBackgroundImage(Drawable.createFromPath(gifBgPath));
                }
            } catch (IOException e) {

            }
        }
    }

    /**
     * Preview files for the selected slot and for a given slot index, both resolved through
     * ViewImageSaver.stickerFile.
     */
    public File getSlotFile() {
        return ViewImageSaver.stickerFile(context, CustomThemeManager.getInstance().getPreviewPath());
    }

    public File getSlotFile(int index) {
        return ViewImageSaver.stickerFile(context, CustomThemeManager.getInstance().getPreviewPathFor(index));
    }

    /**
     * Uses the same path rules as hasBackgroundFile. A .gif is read fully into memory for
     * GifDrawable. Any exception there, including the RuntimeException from readResourceBytes,
     * falls back to Drawable.createFromPath. Can return null, which reloadScheme checks.
     */
    public Drawable loadBackgroundDrawable() {
        Drawable drawable = null;
        String bg = CustomThemeManager.getInstance().getCurrentBackgroundPath();
        if (bg.endsWith(".gif")) {
            KeyboardThemeHelper.ResourceSource res = null;
            String path = bg.substring(0, bg.lastIndexOf('/'));
            String p = bg.substring(bg.lastIndexOf('/'));
            try {
                res = new KeyboardThemeHelper.ThemeConfig(path);
                drawable = new GifDrawable(readResourceBytes(res, p));
            } catch (Exception e) {
                drawable = Drawable.createFromPath(bg);
            }
        } else {
            if (bg.contains(AppPaths.getAppDir())) {
                drawable = Drawable.createFromPath(bg);
            } else {
                drawable = Drawable.createFromPath(context.getFilesDir() + bg);
            }
        }
        return drawable;
    }

    /**
     * Deletes through CustomThemeManager and notifies its listeners; the schemes here are not
     * rebuilt.
     */
    public void deleteSlot(int slotIndex) {
        CustomThemeManager.getInstance().deleteSlot(slotIndex);
        CustomThemeManager.getInstance().notifyListeners();
    }

    /**
     * Loads the slot into both schemes, then applies it to the keyboard, using the slot's
     * description simple_id as the theme name.
     */
    public void switchSlot(int slotIndex) {
        loadSlot(slotIndex);
        String slotSimpleId = CustomThemeManager.getInstance().slots.get(slotIndex).description.simple_id;
        saveThemeInBackground(slotSimpleId);
    }

    /**
     * Selects slotIndex for editing and records the prior selection for restoreSavedSlot. A slot
     * with any index other than -1 or any non-zero stored color is rebuilt from its own values. A
     * slot where all are -1 and 0 is rebuilt from presets. The callback runs synchronously
     * afterwards.
     */
    public void switchSlotWithCallback(int slotIndex, final Runnable callback) {
        CustomThemeManager manager = CustomThemeManager.getInstance();
        pendingSlot = slotIndex;
        savedSlot = manager.getSelectedIndex();
        manager.selectSlot(slotIndex);
        IOSCustomSlot slot = manager.getSlot(slotIndex);
        if (slot.indexBackground != -1
                || slot.indexKeyColor != -1
                || slot.indexKeyLabelColor != -1
                || slot.indexKeyShape != -1
                || slot.indexFuncKeyLabelColor != -1
                || slot.bg_color != 0
                || slot.key_color != 0
                || slot.font_color != 0
                || slot.func_font_color != 0) {
            reloadScheme(false);
        } else {
            reloadScheme(true);
        }
        callback.run();
    }

    /**
     * Reselects the slot recorded by runAndReload or switchSlotWithCallback and clears both
     * markers; the schemes are not rebuilt here.
     */
    public void restoreSavedSlot() {
        CustomThemeManager manager = CustomThemeManager.getInstance();
        manager.selectSlot(savedSlot);
        pendingSlot = -1;
        savedSlot = -1;
    }

    /**
     * Saves currentScheme into the pending slot, or into the last slot when nothing is pending,
     * then applies that slot's theme in the background. Only the pending branch clears pendingSlot
     * and savedSlot.
     */
    public void applySavedSlot(View view) {
        CustomThemeManager manager = CustomThemeManager.getInstance();
        if (pendingSlot == -1) {
            int lastIndex = manager.getLastIndex();
            saveSlot(view, lastIndex);
            String slotSimpleId = CustomThemeManager.getInstance().slots.get(lastIndex).description.simple_id;
            saveThemeInBackground(slotSimpleId);
        } else {
            int slot = pendingSlot;
            saveSlot(view, slot);
            String slotSimpleId = CustomThemeManager.getInstance().slots.get(slot).description.simple_id;
            saveThemeInBackground(slotSimpleId);
            savedSlot = -1;
            pendingSlot = -1;
        }
    }

    /**
     * Does nothing when LocaleHelper.canApplyTheme is false. Otherwise it points customScheme at
     * currentScheme again and starts ThemeSaveTask.
     */
    public void saveThemeInBackground(String slotSimpleId) {
        if (LocaleHelper.canApplyTheme(context)) {
            customScheme = currentScheme;
            new ThemeSaveTask(slotSimpleId).execute();
        }
    }

    /**
     * Loads the named theme on a worker thread. Then, on the main thread, it sets that theme as
     * the custom theme type and reports that theme selection has finished.
     */
    public class ThemeSaveTask extends AsyncTask<Void, Void, Void> {
        /**
         * Captured when the task is created; the methods below call
         * KeyboardThemeManager.getInstance() again instead of reading this field.
         */
        public KeyboardThemeManager currentTheme = KeyboardThemeManager.getInstance();
        public String themeName;

        public ThemeSaveTask(String slotSimpleId) {
            themeName = slotSimpleId;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Runs off the main thread and calls loadTheme through KeyboardThemeManager's static
            // themeLoader.
            KeyboardThemeManager.themeLoader.loadTheme(themeName);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            KeyboardThemeManager.getInstance().setCustomThemeType(themeName);
            KeyboardThemeManager.getInstance().notifySelectThemeFinish();
        }
    }
}
