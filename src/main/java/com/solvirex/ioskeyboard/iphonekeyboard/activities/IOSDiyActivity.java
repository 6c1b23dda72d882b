/*
 * Runs the DIY editor from creation to save. onCreate resets every temporary choice to the base
 * theme's values, binds the preview views and puts the seven tab fragments on a pager. Tabs and
 * grid adapters then call the static entry points, which find the live instance and, where they
 * may run off the main thread, post to it. Each handler keeps its value in a field and a "_tmp"
 * preference written with a synchronous commit, then redraws the preview. Saving captures the
 * preview view and hands the stored choices to the inherited saver, while the static file and URI
 * helpers at the end hold no editor state.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.google.android.material.tabs.TabLayout;
import com.solvirex.ioskeyboard.iphonekeyboard.AdManager;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ProgressImageLoader;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorItem;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorListener;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorOption;
import com.yarolegovich.discretescrollview.DiscreteScrollView;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.diy.ColorOptionAdapter;
import app.diy.ColorOptionsAdapter;
import app.diy.ColorPickerAdapter;
import app.diy.PageViewAdapter;
import app.diy.SeekBarSettingAdapter;
import app.diy.SoundVolumeAdapter;
import app.diy.SparkleTransparencyAdapter;
import app.diy.SwitchSettingAdapter;
import app.diy.TextItemAdapter;
import app.diy.TransparencyAdapter;
import app.diy2.AnimationPagerFragment;
import app.diy2.EffectsHostFragment;
import app.diy2.FontStoreFragment;
import app.diy2.KeyThemeFragment;
import app.diy2.SoundFragment;
import app.diy2.SparkleFragment;
import app.diy2.TabsFragment;
import app.zallerio.KeyboardBackgrounds;
import app.zallerio.LocaleHelper;

/**
 * The advanced DIY theme editor. The upper half shows a keyboard preview; the lower half holds
 * the tabs (background and GIF background, keys, font, sound, effects, sparkle, animation and
 * falling: the fragments of app.diy2) and, above them, the settings strip and grid that the
 * visible tab fills through populateAdapters (colours, transparencies, volume, key popup). The
 * tabs and the settings adapters report each choice back here; the choices are kept in the
 * fields below and in the "*_tmp" preferences, under the keys the photo theme
 * (IOSUserThemeActivity) uses for the same choices. Save goes through the saver both editors share
 * (DiyThemeEditorActivity): a theme folder under AppPaths.getDiyThemesFolderPath() (DiyBg.jpg,
 * DiyResize.jpg, DiyPreview.jpg, the chosen media, resources.json, description.json), selected
 * in the keyboard's theme factory.
 *
 * The tabs and adapters reach the editor through the static fields, so only one editor is live.
 */
public class IOSDiyActivity extends DiyThemeEditorActivity {

    /** What a tab asks the editor to do after the user confirmed (e.g. an effect was chosen). */
    public interface ActionCallback {
        void onConfirm();
    }

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this editor; every
     * static entry point returns quietly when it is null.
     */
    public static IOSDiyActivity instance;
    /**
     * Always holds the same editor as instance.
     */
    public static IOSDiyActivity diyActivity;
    public static ViewPager mainViewPager;
    /** Colour-sync flags of the colour grids: the hint (premiumEnabled) and popup (adsEnabled) colours were set on their own; soundLoaded: the text colour drives all labels. */
    public static boolean premiumEnabled;
    public static boolean adsEnabled;
    public static boolean soundLoaded;

    /**
     * Its length is the tab count, and the title at position i names the fragment that
     * TabPagerAdapter.getItem creates for i.
     */
    public static final String[] TAB_TITLES = {"Background", "Keys", "Font", "Sound", "Effect", "Sparkle", "Animation"};

    /**
     * Used only by reloadAds and toggleAdsFor.
     */
    public AdManager adManager;

    public View previewLayout;
    public ImageView previewBackground;
    public ImageView previewSparkle;
    public ImageView previewFalling;
    public TextView previewHint;
    public TextView previewPopup;
    public View popupLayout;
    /**
     * Filled by findViews in the order q, w, e, r, t, y, space; the space key is found by its view
     * id, not by its position.
     */
    public final List<TextView> keyLabels = new ArrayList<>();
    /**
     * Filled in the order menu, emoji, voice, trans, which setPreviewBitmaps relies on to match
     * the first four icons it receives.
     */
    public final List<ImageView> menuIcons = new ArrayList<>();
    public View settingsLayout;
    public DiscreteScrollView menuStrip;
    public ViewPager settingsPager;
    public PageViewAdapter settingsAdapter;
    /**
     * A copy of the list the last populateAdapters call received; the strip adapter reads it.
     */
    public ArrayList<ColorItem> menuItems = new ArrayList<>();
    public TabLayout tabLayout;

    /**
     * These four defaults last only until clearTempSettings replaces them with the base theme's
     * colours during onCreate.
     */
    public int textColor = Color.WHITE;
    public int menuColor = Color.WHITE;
    public int hintColor = Color.WHITE;
    public int popupTextColor = Color.BLACK;
    /**
     * Not taken from the theme: it stays dark grey until applyBackgroundColor, and is written to
     * live_preview_color_tmp at start.
     */
    public int backgroundColor = Color.DKGRAY;
    /**
     * True only while the background is a plain colour; setKeyboardBackground clears it.
     */
    public boolean backgroundColorSet;
    /**
     * Shadow radius for the key labels; 0 draws no shadow.
     */
    public float textShadow;
    /**
     * The last blur level; setKeyboardBackground applies it again to every new picture.
     */
    public int blurProgress;
    /**
     * The unblurred picture. Blurring always starts from it, so levels never stack; null means the
     * background is a colour.
     */
    public Bitmap backgroundBitmap;
    /**
     * Empty while the background is a plain colour.
     */
    public String backgroundPath = "";
    public Typeface typeface = Typeface.DEFAULT;
    /**
     * The current json effect, or null when none is chosen.
     */
    public ColorListener effectJson;
    /**
     * The nine skin icons in setPreviewBitmaps' parameter order; only the first four are drawn.
     */
    public Bitmap[] topIcons;
    /**
     * Created on the first sound file played and released in onDestroy.
     */
    private SoundPool soundPool;

    // ------------------------------------------------------------------ lifecycle

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context in the stored language before any resource is resolved, so this
        // screen's layout and strings use that locale.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, LocaleHelper.getLanguage(newBase)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        diyActivity = this;
        // The colour-sync flags restart false for each editor, since static fields would otherwise
        // keep the last editor's values.
        premiumEnabled = false;
        adsEnabled = false;
        soundLoaded = false;
        // The preferences and their editor must exist before clearTempSettings writes through
        // preferencesEditor and before any tab calls saveInt.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
        adManager = new AdManager(this);
        themeConfig = new AThemeSdCard();
        // Must run before clearTempSettings, which parses colours from themeConfig;
        // Color.parseColor throws IllegalArgumentException for an unparsable string.
        loadThemeConfig();
        clearTempSettings();
        setContentView(R.layout.activity_ios_diy);
        // Views can be looked up only after setContentView, and applyPreviewColors needs both the
        // label list and the icon list filled.
        findViews();
        applyPreviewColors();

        mainViewPager = findViewById(R.id.diy_main_pager);
        mainViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // Keeps one tab on each side alive, so moving between neighbours does not recreate their
        // fragments.
        mainViewPager.setOffscreenPageLimit(1);
        // The tab titles come from getPageTitle.
        tabLayout.setupWithViewPager(mainViewPager);
        findViewById(R.id.diy_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.diy_save).setOnClickListener(v -> showSaveDialog());
        // Closes only the settings grid; the tabs and the preview stay as they are.
        findViewById(R.id.diy_settings_close).setOnClickListener(v -> showPreview());
    }

    @Override
    public void onDestroy() {
        // The pool exists only if a sound file was played.
        if (soundPool != null) {
            soundPool.release();
        }
        // A newer editor may already hold the static slots, and clearing them then would cut the
        // tabs off from it.
        if (instance == this) {
            instance = null;
            diyActivity = null;
        }
        super.onDestroy();
    }

    /** Starts the editor from scratch: no choice of an earlier session is carried over. */
    private void clearTempSettings() {
        // Each media choice becomes "", the same value the handlers below use for "none".
        for (String key : Arrays.asList("bg_name_tmp", "gif_name_tmp", "bg_bitmap_tmp", "key_name_tmp", "font_path_tmp",
                "sound_path_tmp", "effect_path_tmp", "old_effect_tmp", "effect_new_path_tmp", "sparkle_path_tmp",
                "spark_path_tmp", "animation_path_tmp", "anim_path_tmp", "falling_path_tmp")) {
            preferencesEditor.putString(key, "");
        }
        preferencesEditor.putBoolean("sound_on_tmp", false);
        preferencesEditor.putBoolean("effect_on_tmp", false);
        // Nothing is selected yet, so the GIF, background and key skin flags restart false.
        preferencesEditor.putBoolean("gif_select", false);
        preferencesEditor.putBoolean("bg_select", false);
        preferencesEditor.putBoolean("key_select", false);
        preferencesEditor.putBoolean("preview_color_change", false);
        preferencesEditor.putBoolean("menu_color_check", false);
        preferencesEditor.putBoolean("text_shadow", false);
        preferencesEditor.putInt("effect_pos_tmp", 0);
        preferencesEditor.putString("keyboard_gif_bigPreview", "");
        preferencesEditor.putString("keyboard_gif_smallPreview", "");
        preferencesEditor.putString("gif_bg_image", "");
        // Colours start from the base theme, for example its key text colour string parsed to an
        // ARGB int. The same ints are stored below, so the stored values and the shown ones agree.
        textColor = Color.parseColor(themeConfig.keyTextColor);
        hintColor = Color.parseColor(themeConfig.colorSuggested);
        popupTextColor = Color.parseColor(themeConfig.keyPreviewTextColor);
        menuColor = Color.parseColor(themeConfig.topMenuColor);
        preferencesEditor.putInt("ColorCode", textColor);
        preferencesEditor.putInt("preview_color", hintColor);
        preferencesEditor.putInt("popup_text_color", popupTextColor);
        preferencesEditor.putInt("menu_color_final_tmp", menuColor);
        preferencesEditor.putInt("live_preview_color_tmp", backgroundColor);
        preferencesEditor.putFloat("text_shadow_value_tmp", 0f);
        // commit writes synchronously, so fragments created right after onCreate read the cleared
        // values.
        preferencesEditor.commit();
        // applyTransparency uses contrastLevel and saturationLevel as alpha, where 255 is fully
        // opaque; all four levels restart at 255.
        KeyboardBackgrounds.contrastLevel = 255;
        KeyboardBackgrounds.saturationLevel = 255;
        KeyboardBackgrounds.tintLevel = 255;
        KeyboardBackgrounds.shadowLevel = 255;
        // The static background flags read "default, not GIF" until a picture is loaded.
        AppPaths.isDefaultBackground = true;
        AppPaths.isGifBackground = false;
    }

    public void findViews() {
        previewLayout = findViewById(R.id.diy_preview);
        previewBackground = findViewById(R.id.diy_preview_background);
        previewSparkle = findViewById(R.id.diy_preview_sparkle);
        previewFalling = findViewById(R.id.diy_preview_falling);
        previewHint = findViewById(R.id.diy_preview_hint);
        previewPopup = findViewById(R.id.diy_preview_popup_text);
        popupLayout = findViewById(R.id.diy_preview_popup);
        // The order of these ids sets the order of keyLabels.
        int[] keyIds = {R.id.diy_key_q, R.id.diy_key_w, R.id.diy_key_e, R.id.diy_key_r, R.id.diy_key_t, R.id.diy_key_y, R.id.diy_key_space};
        for (int id : keyIds) {
            keyLabels.add(findViewById(id));
        }
        int[] menuIds = {R.id.diy_top_menu, R.id.diy_top_emoji, R.id.diy_top_voice, R.id.diy_top_trans};
        for (int id : menuIds) {
            menuIcons.add(findViewById(id));
        }
        // The inherited previewImage field and this editor's background view are the same view.
        previewImage = previewBackground;
        settingsLayout = findViewById(R.id.diy_settings);
        menuStrip = findViewById(R.id.diy_menu_strip);
        settingsPager = findViewById(R.id.diy_settings_pager);
        tabLayout = findViewById(R.id.diy_tabs);
    }

    // ------------------------------------------------------------------ tabs

    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            // With this behaviour the pager calls setUserVisibleHint on its fragments as the
            // current tab changes.
            super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem runs only when the fragment manager holds no fragment for a position, and
            // each fragment gets the editor in its constructor. Position 6, and any larger
            // position, yields the animation tab.
            switch (position) {
                case 0:
                    return new TabsFragment(IOSDiyActivity.this);
                case 1:
                    return new KeyThemeFragment(IOSDiyActivity.this);
                case 2:
                    return new FontStoreFragment(IOSDiyActivity.this);
                case 3:
                    return new SoundFragment(IOSDiyActivity.this);
                case 4:
                    return new EffectsHostFragment(IOSDiyActivity.this);
                case 5:
                    return new SparkleFragment(IOSDiyActivity.this);
                default:
                    return new AnimationPagerFragment(IOSDiyActivity.this);
            }
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }
    }

    // ------------------------------------------------------------------ settings grid

    /** The key of the settings page a menu label opens. */
    public static String optionKey(ColorItem item) {
        // A null label counts as "", which falls through to the default branch and gives "".
        String label = item.getLabel() == null ? "" : item.getLabel().toUpperCase();
        switch (label) {
            case "TEXT COLOR":
                // The same label opens two different pages depending on the tab that built the
                // item: "from_font" gives "font_color", any other source gives "text_color".
                return "from_font".equals(item.source) ? "font_color" : "text_color";
            case "MENU COLOR":
                return "menu_color";
            case "BG COLOR":
                return "bg_color";
            case "HINT COLOR":
                return "suggest_text_color";
            case "POPUP COLOR":
                return "popup_text_color";
            case "BLUR":
                return "blur";
            case "TEXT SHADOW":
                return "font_shaddow";
            case "KEY TRANS":
                return "key_trans";
            case "TOP TRANS":
                return "top_trans";
            case "VOLUME":
                return "key_volume";
            case "KEY PRESS POPUP":
                return "key_popup";
            default:
                // Other labels become lower case with underscores for spaces; for example "Sparkle
                // Trans" gives "sparkle_trans".
                return label.toLowerCase().replace(' ', '_');
        }
    }

    /** The grid adapter of one settings page (each tab's colour list has its own adapter version). */
    public BaseAdapter createSettingsAdapter(ColorItem item, ArrayList<ColorOption> options) {
        // Compared in upper case, so "Volume" and "VOLUME" pick the same adapter.
        String label = item.getLabel() == null ? "" : item.getLabel().toUpperCase();
        // The checks run in order and the first match wins, so the prefix tests come before the
        // source tests. For example, "Falling Trans" from source "from_key" gets
        // SeekBarSettingAdapter, not ColorOptionsAdapter.
        if (label.equals("VOLUME")) {
            return new SoundVolumeAdapter(this, options);
        } else if (label.equals("KEY PRESS POPUP")) {
            return new SwitchSettingAdapter(this, options, LocaleHelper.isDarkTheme(this));
        } else if (label.startsWith("ANIMATION")) {
            return new TransparencyAdapter(this, options);
        } else if (label.startsWith("SPARKLE")) {
            return new SparkleTransparencyAdapter(this, options);
        } else if (label.startsWith("FALLING")) {
            return new SeekBarSettingAdapter(this, options);
        } else if ("from_font".equals(item.source)) {
            return new ColorPickerAdapter(this, options);
        } else if ("from_key".equals(item.source)) {
            return new ColorOptionsAdapter(this, options);
        }
        // Every other label and source falls through to the plain colour grid.
        return new ColorOptionAdapter(this, options, false);
    }

    /**
     * Fills the settings strip and pages with the visible tab's menu: one page per item, each
     * page's grid holding every option of the menu tagged with the page's index (the adapters
     * show the option at that index), as IOSUserThemeActivity.populateThemePages does.
     */
    public static void populateAdapters(final ArrayList<ColorItem> items) {
        // Read once into a local, so the posted task uses the same editor even if instance changes
        // before it runs.
        final IOSDiyActivity activity = instance;
        // A call that arrives with no editor, or while the editor is finishing, is dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Posted to the main thread because it touches views; when called on the main thread,
        // runOnUiThread runs it at once.
        activity.runOnUiThread(() -> activity.buildSettingsPages(items));
    }

    public void buildSettingsPages(ArrayList<ColorItem> items) {
        // A copy, so later changes to the caller's list do not reach the strip.
        menuItems = new ArrayList<>(items);
        // Each call builds a fresh page adapter that replaces the old pages, so pages from earlier
        // tabs do not pile up.
        settingsAdapter = new PageViewAdapter();
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < items.size(); i++) {
            // Every page gets one option per item, all tagged with the page index. For example,
            // three items give three pages, and page 1's grid holds three options, each with its
            // own item's key and index 1.
            ArrayList<ColorOption> options = new ArrayList<>();
            for (ColorItem item : items) {
                options.add(new ColorOption(R.drawable.diy_option_icon, optionKey(item), i));
            }
            // Inflated with the pager as parent, which supplies the layout parameters, but not
            // attached; the page adapter adds it.
            View page = inflater.inflate(R.layout.diy_settings_page, settingsPager, false);
            ((GridView) page.findViewById(R.id.diy_settings_grid)).setAdapter(createSettingsAdapter(items.get(i), options));
            settingsAdapter.addPageView(page, i);
        }
        settingsPager.setAdapter(settingsAdapter);
        menuStrip.setAdapter(new TextItemAdapter(menuItems));
        // Turning the strip moves the pager to the page at the same index, and positions outside
        // the page count are ignored.
        menuStrip.addOnItemChangedListener((DiscreteScrollView.OnItemChangedListener<TextItemAdapter.TextItemViewHolder>) (holder, position) -> {
            if (position >= 0 && position < settingsAdapter.getCount()) {
                settingsPager.setCurrentItem(position, true);
            }
            if (holder != null) {
                // Recolours the label that is now centred.
                holder.applyLightTextColor();
            }
        });
    }

    /** The font tab's menu: the same pages, built from the font tab's list. */
    public static void setMenuItems(ArrayList<ColorItem> items) {
        // Builds the same pages as populateAdapters; it is a separate entry point for the font
        // tab.
        populateAdapters(items);
    }

    /** Shows the settings grid over the tabs. */
    public static void showGridLayout() {
        if (instance != null) {
            // Posted so a tab may call it from any thread.
            instance.runOnUiThread(() -> instance.settingsLayout.setVisibility(View.VISIBLE));
        }
    }

    /** Shows the strip of the settings pages (above the grid). */
    public static void showToolbar() {
        if (instance != null) {
            instance.runOnUiThread(() -> instance.menuStrip.setVisibility(View.VISIBLE));
        }
    }

    /** The font tab became visible: the preview shows its labels in the chosen font. */
    public static void onFontTabShown() {
        if (instance != null) {
            // typeface holds the last setFont result, or the default face until a font is chosen.
            instance.runOnUiThread(() -> instance.setTypefaceAll(instance.typeface));
        }
    }

    /** Back to the preview: hides the settings grid. */
    public void showPreview() {
        // GONE also gives the grid's layout space back to the preview.
        settingsLayout.setVisibility(View.GONE);
    }

    // ------------------------------------------------------------------ preview: colours

    public void applyPreviewColors() {
        // Draws every colour from the fields, so each setter changes only its field and then calls
        // this.
        for (TextView label : keyLabels) {
            label.setTextColor(textColor);
            // A black shadow centred under the text; a radius of 0 removes the shadow layer.
            label.setShadowLayer(textShadow, 0, 0, Color.BLACK);
        }
        previewHint.setTextColor(hintColor);
        previewPopup.setTextColor(popupTextColor);
        for (ImageView icon : menuIcons) {
            // Tints the icons instead of replacing them, so skin icons from setPreviewBitmaps keep
            // their shapes.
            icon.setColorFilter(menuColor);
        }
        // While a picture is set, the picture stays and the colour is not drawn.
        if (backgroundBitmap == null) {
            previewBackground.setImageDrawable(new ColorDrawable(backgroundColor));
        }
    }

    /** The key label colour; with the colour-sync flag off the hint and popup colours follow it. */
    public void onColorSelected(int color) {
        textColor = color;
        // saveInt is the inherited static writer; the value is stored under "ColorCode".
        saveInt("ColorCode", color);
        applyPreviewColors();
    }

    public void setPopupTextColor(int color) {
        popupTextColor = color;
        saveInt("popup_text_color", color);
        applyPreviewColors();
    }

    /** The suggestion (hint) colour. */
    public void setPreviewColor2(int color) {
        hintColor = color;
        saveInt("preview_color", color);
        applyPreviewColors();
    }

    /**
     * Static entry point for the adapters; without a live editor it does nothing.
     */
    public static void setPreviewColor(int color) {
        if (instance != null) {
            instance.setPreviewColor2(color);
        }
    }

    public void setMenuColor(int color) {
        menuColor = color;
        // This flag marks the menu colour as chosen by the user rather than taken from the theme.
        saveBoolean("menu_color_check", true);
        saveInt("menu_color_final_tmp", color);
        applyPreviewColors();
    }

    /** A plain background colour instead of a picture. */
    public static void applyBackgroundColor(int color) {
        // Without a live editor nothing is stored, because the return comes before every write.
        IOSDiyActivity activity = instance;
        if (activity == null) {
            return;
        }
        activity.backgroundColor = color;
        activity.backgroundColorSet = true;
        // Dropping the bitmap and the path makes applyPreviewColors and later blur changes keep
        // showing the colour.
        activity.backgroundBitmap = null;
        activity.backgroundPath = "";
        saveInt("live_preview_color_tmp", color);
        saveBoolean("preview_color_change", true);
        // The colour replaces any picture or GIF, so both background flags drop.
        saveBoolean("bg_select", false);
        AppPaths.isGifBackground = false;
        activity.previewBackground.setImageDrawable(new ColorDrawable(color));
    }

    public void setTextShadow(float radius) {
        textShadow = radius;
        // The flag is true only for a positive radius: 4.5 sets it and 0 clears it. One commit
        // writes both values.
        preferencesEditor.putFloat("text_shadow_value_tmp", radius).putBoolean("text_shadow", radius > 0).commit();
        applyPreviewColors();
    }

    /** Key and top-bar transparency, from KeyboardBackgrounds.contrastLevel and saturationLevel. */
    public void applyTransparency() {
        for (TextView label : keyLabels) {
            if (label.getBackground() != null) {
                // mutate gives each background its own state, so the alpha does not spread to
                // other drawables from the same source; labels without a background are skipped.
                label.getBackground().mutate().setAlpha(KeyboardBackgrounds.contrastLevel);
            }
        }
        // The top bar takes saturationLevel, while the keys take contrastLevel.
        View top = findViewById(R.id.diy_top_bar);
        if (top.getBackground() != null) {
            top.getBackground().mutate().setAlpha(KeyboardBackgrounds.saturationLevel);
        }
    }

    public void setBackgroundAlpha(int alpha) {
        // Reads both levels from KeyboardBackgrounds, so a caller sets the static level before
        // calling.
        applyTransparency();
    }

    public void applyAlpha(int alpha) {
        applyTransparency();
    }

    /** Animation transparency (0..255). */
    public void setPreviewAlpha(int alpha) {
        // Only stored; the preview has no animation layer to change.
        saveInt("animation_trans_tmp", alpha);
    }

    /** Falling transparency (0..255). */
    public void setPreviewAlpha2(int alpha) {
        saveInt("falling_trans_tmp", alpha);
        // setImageAlpha takes 0..255, where 0 hides the picture and 255 shows it fully.
        previewFalling.setImageAlpha(alpha);
    }

    /** Sparkle transparency (0..255). */
    public void setOverlayAlpha(int alpha) {
        saveInt("sparkle_trans_tmp", alpha);
        previewSparkle.setImageAlpha(alpha);
    }

    /** Blur of the background picture (0..25). */
    public void updateProgress(int progress) {
        // The level is kept even without a picture, so the next picture gets it.
        blurProgress = progress;
        if (backgroundBitmap != null) {
            // Always blurs from the original: going from 10 to 3 shows radius 3 on the unblurred
            // picture, not on the one already blurred.
            previewBackground.setImageBitmap(blur(backgroundBitmap, progress));
        }
    }

    /** The blur the photo theme's preview uses (loadBackground): radius 0 or 1 keeps the picture. */
    public static Bitmap blur(Bitmap source, int radius) {
        // For 0 and 1 it returns source itself, so updateProgress(1) shows the unblurred picture.
        if (radius <= 1) {
            return source;
        }
        return ProgressImageLoader.blur(source, radius, 1);
    }

    /** The key press popup switched off. */
    public void dismissPopup() {
        popupLayout.setVisibility(View.GONE);
        // The choice is committed at once as popup_on_tmp false.
        preferencesEditor.putBoolean("popup_on_tmp", false).commit();
    }

    // ------------------------------------------------------------------ preview: background

    /** A picture (or GIF) file chosen as the background. */
    public void loadPreviewImage(String path) {
        // A null or empty path leaves both the background and the stored choice unchanged.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        backgroundPath = path;
        // A GIF is recognised by file extension only, ignoring case, so "Bg.GIF" counts.
        AppPaths.isGifBackground = path.toLowerCase().endsWith(".gif");
        AppPaths.isDefaultBackground = false;
        // Stored before decoding, so the path is kept even when decoding fails and the preview
        // keeps its old background.
        saveStringPreference("bg_bitmap_tmp", path);
        // Decoded with 1080 by 1080 as the requested size.
        Bitmap bitmap = decodeScaledBitmap(path, 1080, 1080);
        if (bitmap != null) {
            setKeyboardBackground(bitmap);
        }
    }

    public void setKeyboardBackground(Bitmap bitmap) {
        backgroundBitmap = bitmap;
        // A picture takes over from a plain colour, so the colour flags are cleared.
        backgroundColorSet = false;
        saveBoolean("preview_color_change", false);
        AppPaths.isDefaultBackground = false;
        // Shown with the current blur level, so a blur chosen before the picture still applies.
        previewBackground.setImageBitmap(blur(bitmap, blurProgress));
    }

    /** The background is reloaded from the stored choice. */
    public static void refreshKeyboardPreview() {
        if (instance != null) {
            // An empty stored path makes loadPreviewImage return early.
            instance.runOnUiThread(() -> instance.loadPreviewImage(instance.preferences.getString("bg_bitmap_tmp", "")));
        }
    }

    /** The colours follow the new background: the settings strip is shown again. */
    public void refreshThemeColors() {
        // Only redraws from the fields; no preference is written.
        applyPreviewColors();
    }

    /** A picked (and cropped) picture: it becomes the background. */
    public void processPickedImage(Uri uri) {
        // A "file" URI already names a path; other URIs go through the photo theme's lookup.
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : IOSUserThemeActivity.getPathFromUri(this, uri);
        // With no path, the content is copied into the cache as diy_picked.jpg, replacing any
        // earlier copy, and that file is used.
        if (path == null) {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                File copy = new File(getCacheDir(), "diy_picked.jpg");
                try (OutputStream out = new FileOutputStream(copy)) {
                    copyStream(in, out);
                }
                path = copy.getAbsolutePath();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                return;
            }
        }
        loadPreviewImage(path);
    }

    // ------------------------------------------------------------------ preview: media choices

    public void saveStringPreference(String key, String value) {
        // commit is synchronous, so a tab that reads the preference right afterwards sees the new
        // value.
        preferencesEditor.putString(key, value).commit();
    }

    /** saveInt and saveBoolean of the shared editor base, once an editor made the preferences editor. */
    public static void setSaveInt(String key, int value) {
        // The inherited writers need the preferences editor that onCreate makes; without a live
        // editor the value is dropped.
        if (instance != null) {
            saveInt(key, value);
        }
    }

    public static void setSaveBoolean(String key, boolean value) {
        if (instance != null) {
            saveBoolean(key, value);
        }
    }

    /** The chosen font file ("Default" or "" for the system font). */
    public void setFont(String path) {
        // Reset first, so a missing file, "Default", "" or an unreadable font all end on the
        // default typeface.
        typeface = Typeface.DEFAULT;
        if (!TextUtils.isEmpty(path) && !"Default".equals(path) && new File(path).exists()) {
            try {
                typeface = Typeface.createFromFile(path);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // The path is stored as given, even when loading the font failed.
        saveStringPreference("font_path_tmp", path);
        setTypefaceAll(typeface);
    }

    public void setTypefaceAll(Typeface face) {
        for (TextView label : keyLabels) {
            label.setTypeface(face);
        }
        // The key labels, hint and popup text all share one face.
        previewHint.setTypeface(face);
        previewPopup.setTypeface(face);
    }

    /**
     * The chosen key sound: stored and played once ("" = none, "Default" = the built-in click,
     * otherwise the file's name in the sounds folder, e.g. "/click.wav", which the saver copies
     * into the theme folder).
     */
    public static void applySound(Context context, String name) {
        IOSDiyActivity activity = instance;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String path = name;
        // Only a real file name is resolved; "" and "Default" go unchanged to playSound.
        if (!TextUtils.isEmpty(name) && !"Default".equals(name)) {
            // For example, "/click.wav" becomes the sounds folder path joined with click.wav,
            // because java.io.File joins parent and child with one separator.
            path = new File(AppPaths.getSoundsPath(), name).getPath();
        }
        // The bare name is stored, not the full path, and "Default" also counts as sound on. Both
        // values are written even when no editor is live.
        prefs.edit().putString("sound_path_tmp", name).putBoolean("sound_on_tmp", !TextUtils.isEmpty(name)).commit();
        if (activity != null) {
            activity.playSound(path);
        }
    }

    public void playSound(String path) {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // "" means no sound.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if ("Default".equals(path)) {
            if (audio != null) {
                // Plays the system key click at the stored volume, or at 0.3 when none is stored.
                audio.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, preferences.getFloat("pref_keypress_sound_volume", 0.3f));
            }
            return;
        }
        // A missing file plays nothing.
        if (!new File(path).exists()) {
            return;
        }
        if (soundPool == null) {
            // Built once with room for a single stream, so a new sound cuts off one that is still
            // playing.
            soundPool = new SoundPool.Builder().setMaxStreams(1).build();
            // load is asynchronous, so the sound plays from this listener once loading succeeds
            // (status 0), at the volume read at that moment.
            soundPool.setOnLoadCompleteListener((pool, id, status) -> {
                if (status == 0) {
                    float v = preferences.getFloat("pref_keypress_sound_volume", 0.3f);
                    pool.play(id, v, v, 1, 0, 1f);
                }
            });
        }
        // Each call loads the file again, and it plays when the load completes.
        soundPool.load(path, 1);
    }

    /** The chosen falling picture ("" = none). */
    public void setSnowImage(String path) {
        saveStringPreference("falling_path_tmp", path);
        showOverlay(previewFalling, path);
    }

    /** The chosen sparkle ("" = none). */
    public void setBackgroundFromPath(String path) {
        saveStringPreference("sparkle_path_tmp", path);
        showOverlay(previewSparkle, path);
    }

    /** The chosen key animation folder ("" = none). */
    public void showSimAnimation(String path) {
        saveStringPreference("animation_path_tmp", path);
    }

    private void showOverlay(ImageView view, String path) {
        // An empty path, a folder, a missing file or an undecodable file all give null, which
        // hides the layer.
        Bitmap bitmap = TextUtils.isEmpty(path) || !new File(path).isFile() ? null : BitmapFactory.decodeFile(path);
        view.setImageBitmap(bitmap);
        view.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
    }

    /** The chosen tap effect (zip effect folder or "new" json effect) became the current one. */
    public void changeEffect() {
        String old = preferences.getString("old_effect_tmp", "");
        // A stored old effect becomes the current zip effect; when it is empty, effect_path_tmp
        // stays as it is.
        if (!TextUtils.isEmpty(old)) {
            saveStringPreference("effect_path_tmp", old);
        }
        // Effects count as on when either kind is set, so a json effect alone still turns them on.
        preferencesEditor.putBoolean("effect_on_tmp", !TextUtils.isEmpty(preferences.getString("effect_path_tmp", ""))
                || !TextUtils.isEmpty(preferences.getString("effect_new_path_tmp", ""))).commit();
    }

    /** The "new" (json) effect chosen in the second effect tab; null clears it. */
    public void setColorListener(ColorListener listener) {
        effectJson = listener;
        // A null listener or a null json stores "", which clears the json effect.
        saveStringPreference("effect_new_path_tmp", listener == null || listener.json == null ? "" : listener.json);
        // Recomputes the on flag with the new json path.
        changeEffect();
    }

    /** The key skin: its pictures are stored by the skin adapter; the preview shows its up key. */
    public void loadDiyKeyboard(Context context, String folder, String normalKeyUp, String normalKeyPress, String sideKeyUp,
                                String sideKeyPress, String spaceKeyUp, String spaceKeyPress, String popupBg, String topBg) {
        saveStringPreference("key_name_tmp", folder);
        // The saver copies the skin's folder into the theme when "key_select" is set; the theme's
        // resources.json then names the skin's images (in its density folders) instead of the base theme's.
        saveStringPreference("keyPath", folder);
        // Only the file names are kept, each with a leading slash; for example
        // ".../skin/key_up.png" becomes "/key_up.png".
        themeConfig.normalKeyUp = "/" + new File(normalKeyUp).getName();
        themeConfig.normalKeyPress = "/" + new File(normalKeyPress).getName();
        themeConfig.sideKeyUp = "/" + new File(sideKeyUp).getName();
        themeConfig.sideKeyPress = "/" + new File(sideKeyPress).getName();
        themeConfig.spaceKeyUp = "/" + new File(spaceKeyUp).getName();
        themeConfig.spaceKeyPress = "/" + new File(spaceKeyPress).getName();
        // createFromPath gives null for an unreadable file, and the label then loses its
        // background.
        Drawable key = Drawable.createFromPath(normalKeyUp);
        Drawable space = Drawable.createFromPath(spaceKeyUp);
        for (TextView label : keyLabels) {
            Drawable d = label.getId() == R.id.diy_key_space ? space : key;
            // Each label gets its own copy from the shared constant state, so alpha changes on one
            // label stay separate from the others.
            label.setBackground(d == null ? null : d.getConstantState().newDrawable().mutate());
        }
        Drawable top = Drawable.createFromPath(topBg);
        // An undecodable top picture leaves the current top bar in place.
        if (top != null) {
            findViewById(R.id.diy_top_bar).setBackground(top);
        }
        // The new skin takes on the current transparency levels.
        applyTransparency();
    }

    /** The key skin's top-bar and function key icons. */
    public void setPreviewBitmaps(Bitmap topMenu, Bitmap topEmoji, Bitmap topVoice, Bitmap topTrans, Bitmap topColor,
                                  Bitmap delete, Bitmap enter, Bitmap space, Bitmap shift) {
        // All nine icons are kept in topIcons.
        topIcons = new Bitmap[]{topMenu, topEmoji, topVoice, topTrans, topColor, delete, enter, space, shift};
        // Only as many icons as menuIcons holds (four) are drawn, and a null icon keeps the
        // current picture.
        for (int i = 0; i < menuIcons.size(); i++) {
            if (topIcons[i] != null) {
                menuIcons.get(i).setImageBitmap(topIcons[i]);
            }
        }
    }

    // ------------------------------------------------------------------ save

    public void showSaveDialog() {
        final EditText input = new EditText(this);
        // The fixed id lets the field keep its text when the dialog is restored.
        input.setId(R.id.diy_theme_name);
        // Pre-filled with the inherited default name.
        input.setText(nextThemeName());
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.diy_save_title)
                .setView(input)
                .setPositiveButton(R.string.diy_save, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // a refused name keeps the dialog open and says why
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Surrounding spaces are trimmed, so "  Blue  " is saved as "Blue".
            String name = input.getText().toString().trim();
            // A non-null folder means the theme was written and selected.
            if (saveTheme(name) != null) {
                dialog.dismiss();
                exitToKeyboard();
            } else {
                // An invalid name gets the refusal message; any other failure gets the generic
                // one.
                input.setError(getString(TextUtils.isEmpty(name) || name.contains("/") || name.contains("..")
                        ? R.string.diy_save_name_refused : R.string.something_went_wrong_please_try_later));
            }
        });
    }

    /**
     * Saves the theme as <DIY themes>/<name>/ through the saver the photo theme uses (preview
     * DiyBg.jpg and thumbnail DiyResize.jpg from the preview, the background as DiyPreview.jpg)
     * and selects it. Returns the folder, or null when the name is empty or unusable or the theme
     * could not be written.
     */
    public File saveTheme(String name) {
        // Refuses "" and any name containing "/" or "..", so the folder stays directly under the
        // DIY themes folder; "../x" is refused.
        if (TextUtils.isEmpty(name) || name.contains("/") || name.contains("..")) {
            return null;
        }
        // The preview as shown becomes the saved picture, and a failed capture or scale stops the
        // save before anything is written.
        Bitmap preview = captureView(previewLayout);
        Bitmap thumbnail = scaleBitmap(preview);
        if (preview == null || thumbnail == null) {
            return null;
        }
        // The name goes into the static field before the settings and files are written.
        AppPaths.diyThemeName = name;
        saveTempSettings(name);
        saveThemeFiles(this, name, thumbnail, preview);
        // Success is judged by the config file existing in the theme folder afterwards.
        if (themeFolder == null || !new File(themeFolder, AppPaths.CONFIG_FILE_NAME).exists()) {
            return null;
        }
        // Only a theme that was written gets selected.
        selectSavedTheme(name);
        return themeFolder;
    }

    // ------------------------------------------------------------------ leaving

    @Override
    public void onBackPressed() {
        // Back never leaves directly; leaving goes through the confirm button.
        new AlertDialog.Builder(this)
                .setMessage(R.string.diy_discard_message)
                .setPositiveButton(R.string.diy_discard, (dialog, which) -> new DiyDismissRunnable(this, dialog).run())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Loads the editor's interstitial ("DiyThemeFull" picks the network). */
    public void reloadAds(IOSDiyActivity activity) {
        // Defaults to "none" when unset, which preloads nothing.
        String network = preferences.getString("DiyThemeFull", "none");
        // "ad-adx" matches both checks, so both networks preload.
        if (network.equals("admob") || network.equals("ad-adx")) {
            adManager.scheduleAdmobPreload(activity, activity);
        }
        if (network.equals("adx") || network.equals("ad-adx")) {
            adManager.scheduleAdxPreload(activity, activity);
        }
    }

    /** Shows the interstitial; with "ad-adx" the networks take turns. */
    public void toggleAdsFor(IOSDiyActivity activity) {
        String network = preferences.getString("DiyThemeFull", "none");
        if (network.equals("admob")) {
            adManager.postAdmobPreload();
        } else if (network.equals("adx")) {
            adManager.postAdxPreload();
        } else if (network.equals("ad-adx")) {
            // With the preference unset, the first call reads true, stores false and shows the
            // admob one; the next call shows the adx one.
            boolean admob = preferences.getBoolean("DiyThemeFullAds", true);
            preferencesEditor.putBoolean("DiyThemeFullAds", !admob).commit();
            if (admob) {
                adManager.postAdmobPreload();
            } else {
                adManager.postAdxPreload();
            }
        }
    }

    /** Leaves the editor; when it was opened from the keyboard, back to the app's main screen. */
    public void exitToKeyboard() {
        // The flag comes from the intent that started this editor.
        if (getIntent().getBooleanExtra("isFromKb", false)) {
            // NEW_TASK is added to the intent before the app's main screen starts.
            startActivity(new Intent(this, KeyboardMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        finish();
    }

    // ------------------------------------------------------------------ file and URI helpers (also used by IOSUserThemeActivity)

    public static void copyFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        // Missing parent folders are made first; the mkdirs result is not checked, so a failure
        // shows up as FileOutputStream's exception.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Both streams are closed even when copying fails.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copyStream(in, out);
        }
    }

    public static void copyDirectory(File source, File target) throws IOException {
        // Recurses through the folder tree, and a file source is copied as a single file.
        if (source.isDirectory()) {
            if (!target.exists() && !target.mkdirs()) {
                throw new IOException("cannot create " + target);
            }
            // list() returns null on an I/O error, and the new folder then stays empty without an
            // exception.
            String[] children = source.list();
            if (children != null) {
                for (String child : children) {
                    copyDirectory(new File(source, child), new File(target, child));
                }
            }
        } else {
            copyFile(source, target);
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks.
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /** The _data column of a content URI (null when the provider has none). */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return null;
        }
        // Only the first row is read, and try-with-resources closes the cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                // getColumnIndex returns -1 when the provider has no such column.
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        // The literal is on the left, so a null authority gives false instead of throwing.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /** The largest power-of-two sample size that keeps both sides at least the requested size. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // options must already hold the source size, for example from a decode that reads bounds
        // only.
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Doubles while both halved sides stay at or above the request. For 4000x3000 with
            // 1080x1080: at 1 the halves are 2000 and 1500, so it becomes 2; at 2 they are 1000
            // and 750, so it stops and returns 2.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
