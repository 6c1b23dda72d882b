/*
 * Runs a one-row settings list that edits five colors (key text, menu, background, popup text and
 * suggestion text) and two transparency levels, and pushes each change to the hosting
 * IOSDiyActivity. getView inflates one layout through ColorViewHolder, picks a section by the key
 * of an item in items, shows only that section and wires its listeners. Each color can be changed
 * two ways: dragging an IOSColorSeekBar, whose listener saves the bar position in the default
 * SharedPreferences, or tapping the section icon, which opens a ColorPickerDialog. Both routes
 * write selectedColor and static flags in KeyboardBackgrounds and IOSDiyActivity, which other
 * parts of the program share.
 */
package app.diy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zallerio.KeyboardBackgrounds;

import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSColorSeekBar;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewSubTitle;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorOption;

import androidx.core.content.ContextCompat;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

/**
 * Adapter whose single row is rebuilt in getView for whichever section the item keys select; all
 * listeners are inner classes so they share this instance's editor, flags and selectedColor.
 */
public class ColorOptionsAdapter extends BaseAdapter {
    /**
     * Listeners cast this to IOSDiyActivity, so the adapter must be built with that activity as
     * its context or the first color change throws a ClassCastException.
     */
    public Context context;
    /**
     * One editor is shared by every listener, so puts made by one listener are written by
     * whichever commit runs next, not only by its own.
     */
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public ArrayList<ColorOption> items;
    /**
     * One third of the display height in pixels, set once in the constructor with integer
     * division; for example a 1920-pixel-high display gives 640.
     */
    public int thirdScreenHeight = 0;
    /**
     * Last color delivered by any bar or picker; each listener overwrites it before using it, so
     * it never carries a value from one section to another within a single event.
     */
    public int selectedColor;
    public final LayoutInflater inflater;
    // the first change event of a color bar is ignored, these flags record that it has happened
    public boolean colorInitialized = false;
    /**
     * colorInitialized is read and set by the text, menu, hint and popup listeners alike, so only
     * one first event across those four bars is skipped; bgInitialized is used by
     * BgColorChangeListener alone.
     */
    public boolean bgInitialized = false;

    /**
     * Builds the inflater, measures the screen and opens the default preferences once, so every
     * later listener works with the same prefs and prefsEditor objects.
     */
    public ColorOptionsAdapter(Context context, ArrayList<ColorOption> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The application context is used to reach the window manager; getMetrics fills metrics
        // with the default display size in pixels.
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        // Integer division drops the remainder, for example 2340 / 3 = 780 and 2341 / 3 = 780.
        thirdScreenHeight = screenHeight / 3;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The editor is created only here and reused for the adapter's lifetime, so every put must
        // be followed by a commit somewhere to reach storage.
        prefsEditor = prefs.edit();
    }

    /**
     * Holds the views of fragment_color so getView can store it in the view tag and skip the
     * lookups on a recycled view; its constructor also restores every color bar from preferences,
     * so it must be created after prefs is set in the adapter constructor.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public LinearLayout textColorLayout;
        public ImageView textColorIcon;
        public IOSColorSeekBar textColorBar;
        public LinearLayout menuColorLayout;
        public ImageView menuColorIcon;
        public IOSColorSeekBar menuColorBar;
        public LinearLayout bgColorLayout;
        public ImageView bgColorIcon;
        public IOSColorSeekBar bgColorBar;
        public LinearLayout popupColorLayout;
        public ImageView popupColorIcon;
        public IOSColorSeekBar popupColorBar;
        public LinearLayout suggestColorLayout;
        public ImageView suggestColorIcon;
        public IOSColorSeekBar suggestColorBar;
        public LinearLayout keyTransLayout;
        public SeekBar keyTransSeekBar;
        public IOSCustomTextViewSubTitle keyTransLabel;
        public LinearLayout topTransLayout;
        public SeekBar topTransSeekBar;
        public IOSCustomTextViewSubTitle topTransLabel;

        public ColorViewHolder(View v)
        {
            // The lookups below assume fragment_color contains every one of these ids; a missing
            // id leaves the field null and the setup calls after it throw.
            super(v);
            itemView = v;
            textColorLayout = itemView.findViewById(R.id.textColorLayout);
            textColorIcon = itemView.findViewById(R.id.text_color_icon);
            textColorBar = itemView.findViewById(R.id.textColorBar);
            menuColorLayout = itemView.findViewById(R.id.menuColorLayout);
            menuColorIcon = itemView.findViewById(R.id.menu_color_icon);
            menuColorBar = itemView.findViewById(R.id.menuColorBar);
            bgColorLayout = itemView.findViewById(R.id.bgColorLayout);
            bgColorIcon = itemView.findViewById(R.id.bg_color_icon);
            bgColorBar = itemView.findViewById(R.id.bgColorBar);
            popupColorLayout = itemView.findViewById(R.id.popupColorLayout);
            popupColorIcon = itemView.findViewById(R.id.popup_color_icon);
            popupColorBar = itemView.findViewById(R.id.popupColorBar);
            suggestColorLayout = itemView.findViewById(R.id.suggestColorLayout);
            suggestColorIcon = itemView.findViewById(R.id.suggest_color_icon);
            suggestColorBar = itemView.findViewById(R.id.suggestColorBar);
            keyTransLayout = itemView.findViewById(R.id.keyTransLayout);
            keyTransLabel = itemView.findViewById(R.id.keyTransLabel);
            keyTransSeekBar = itemView.findViewById(R.id.keyTransSeekBar);
            topTransLayout = itemView.findViewById(R.id.topTransLayout);
            topTransLabel = itemView.findViewById(R.id.topTransLabel);
            topTransSeekBar = itemView.findViewById(R.id.topTransSeekBar);

            // Each of the five bars gets the same range 0 to 100 and color seeds, then its
            // position from its own preference key, falling back to 15 when nothing was saved yet;
            // for example a fresh install opens all five bars at position 15.
            textColorBar.setMaxPosition(100);
            textColorBar.setColorSeeds(R.array.material_colors);
            textColorBar.setColorBarPosition(prefs.getInt("colorBarTextPosition", 15));
            textColorBar.setBarHeight(3);
            textColorBar.setThumbHeight(20);
            textColorBar.setBarMargin(10);
            menuColorBar.setMaxPosition(100);
            menuColorBar.setColorSeeds(R.array.material_colors);
            menuColorBar.setColorBarPosition(prefs.getInt("colorBarMenuPosition", 15));
            menuColorBar.setBarHeight(3);
            menuColorBar.setThumbHeight(20);
            menuColorBar.setBarMargin(10);
            bgColorBar.setMaxPosition(100);
            bgColorBar.setColorSeeds(R.array.material_colors);
            bgColorBar.setColorBarPosition(prefs.getInt("colorBarBgPosition", 15));
            bgColorBar.setBarHeight(3);
            bgColorBar.setThumbHeight(20);
            bgColorBar.setBarMargin(10);
            popupColorBar.setMaxPosition(100);
            popupColorBar.setColorSeeds(R.array.material_colors);
            popupColorBar.setColorBarPosition(prefs.getInt("colorBarPopTextPosition", 15));
            popupColorBar.setBarHeight(3);
            popupColorBar.setThumbHeight(20);
            popupColorBar.setBarMargin(10);
            suggestColorBar.setMaxPosition(100);
            suggestColorBar.setColorSeeds(R.array.material_colors);
            suggestColorBar.setColorBarPosition(prefs.getInt("colorBarHintPosition", 15));
            suggestColorBar.setBarHeight(3);
            suggestColorBar.setThumbHeight(20);
            suggestColorBar.setBarMargin(10);
        }
    }
    
    /**
     * Opens the text color picker when the text icon is tapped; getView attaches a new instance on
     * every call.
     */
    public class TextColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showTextColorPicker();
        }
    }

    /**
     * Handles the key text bar: it saves the bar position, sends the color to the activity and,
     * unless the popup or hint color was set on its own, copies the same color and position to
     * those two as well.
     */
    public class TextColorChangeListener implements IOSColorSeekBar.OnColorChangeListener {

        @Override
        public void onColorChanged(int position, int uniqueId, int color) {
            selectedColor = color;
            // When the flag is already set, the event is a real change; the else branch only sets
            // the flag, so the color stored in selectedColor is not applied.
            if (colorInitialized) {
                KeyboardBackgrounds.isInitialized = true;
                prefsEditor.putInt("colorBarTextPosition", position);
                prefsEditor.commit();
                IOSDiyActivity activity = (IOSDiyActivity) context;
                activity.onColorSelected(selectedColor);
                // The popup and hint colors follow the text color only while
                // IOSDiyActivity.soundLoaded is false, and each one only until its own flag,
                // adsEnabled for popup and premiumEnabled for hint, has been set to true by the
                // popup or hint bar or picker.
                if (!IOSDiyActivity.soundLoaded) {
                    if (!IOSDiyActivity.adsEnabled) {
                        // Copying the text bar position keeps the popup bar in step with the
                        // copied color the next time ColorViewHolder restores it; for example
                        // dragging the text bar to 40 also stores 40 under
                        // colorBarPopTextPosition.
                        prefsEditor.putInt("colorBarPopTextPosition", position);
                        activity.setPopupTextColor(selectedColor);
                    }
                    if (!IOSDiyActivity.premiumEnabled) {
                        prefsEditor.putInt("colorBarHintPosition", position);
                        activity.setPreviewColor2(selectedColor);
                    }
                    // This commit writes the position puts made in the two branches above; if
                    // neither branch ran, it writes nothing new.
                    prefsEditor.commit();
                }
            } else {
                colorInitialized = true;
            }
        }
    }

    /**
     * Opens the menu color picker when the menu icon is tapped.
     */
    public class MenuColorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showMenuColorPicker();
        }
    }

    /**
     * Handles the menu bar: the first event only sets colorInitialized, and later events save the
     * position, store the color through saveMenuColor and apply it to the activity.
     */
    public class MenuColorChangeListener implements IOSColorSeekBar.OnColorChangeListener {

        @Override
        public void onColorChanged(int position, int uniqueId, int color) {
            selectedColor = color;
            if (colorInitialized) {
                KeyboardBackgrounds.isInitialized = true;
                prefsEditor.putInt("colorBarMenuPosition", position);
                prefsEditor.commit();
                // saveMenuColor commits on its own, so the color is stored even though the
                // position commit above has already run.
                saveMenuColor(selectedColor);
                IOSDiyActivity activity = (IOSDiyActivity) context;
                activity.setMenuColor(selectedColor);
            } else {
                colorInitialized = true;
            }
        }
    }

    /**
     * Handles the background bar with its own flag bgInitialized, so its first event is skipped
     * independently of the four bars that share colorInitialized.
     */
    public class BgColorChangeListener implements IOSColorSeekBar.OnColorChangeListener {

        @Override
        public void onColorChanged(int position, int uniqueId, int color) {
            selectedColor = color;
            if (bgInitialized) {
                KeyboardBackgrounds.isInitialized = true;
                prefsEditor.putInt("colorBarBgPosition", position);
                // Clearing gif_select is committed together with the new position in one write.
                prefsEditor.putBoolean("gif_select", false);
                prefsEditor.commit();
                IOSDiyActivity activity = (IOSDiyActivity) context;
                // setPreviewColor is called statically on IOSDiyActivity; the local activity
                // variable above is not needed for this call.
                IOSDiyActivity.setPreviewColor(selectedColor);
            } else {
                bgInitialized = true;
            }
        }
    }

    /**
     * Stores the menu color and sets menu_color_check to true, committing at once; both the menu
     * bar listener and the menu picker use it, so both routes leave the same two keys behind.
     */
    public void saveMenuColor(int color) {
        prefsEditor.putBoolean("menu_color_check", true);
        prefsEditor.putInt("menu_color", color);
        prefsEditor.commit();
    }

    /**
     * Suppresses the lint check that flags plain int literals passed where a color resource id is
     * expected, as the preset list below does for each entry.
     */
    @SuppressLint("ResourceType")
    public void showBgColorPicker() {
        // Each picker opens on Color.GREEN with alpha turned off and fifty preset colors read from
        // resources in a fixed order, rather than on the color currently in use.
        ColorPickerDialog pickerDialog = new ColorPickerDialog();
        pickerDialog.withColor(Color.GREEN)
                .withAlphaEnabled(false)
                .withPresets(
                        ContextCompat.getColor(context, 2131099732),
                        ContextCompat.getColor(context, 2131099743),
                        ContextCompat.getColor(context, 2131099754),
                        ContextCompat.getColor(context, 2131099765),
                        ContextCompat.getColor(context, 2131099776),
                        ContextCompat.getColor(context, 2131099778),
                        ContextCompat.getColor(context, 2131099779),
                        ContextCompat.getColor(context, 2131099780),
                        ContextCompat.getColor(context, 2131099781),
                        ContextCompat.getColor(context, 2131099733),
                        ContextCompat.getColor(context, 2131099734),
                        ContextCompat.getColor(context, 2131099735),
                        ContextCompat.getColor(context, 2131099736),
                        ContextCompat.getColor(context, 2131099737),
                        ContextCompat.getColor(context, 2131099738),
                        ContextCompat.getColor(context, 2131099739),
                        ContextCompat.getColor(context, 2131099740),
                        ContextCompat.getColor(context, 2131099741),
                        ContextCompat.getColor(context, 2131099742),
                        ContextCompat.getColor(context, 2131099744),
                        ContextCompat.getColor(context, 2131099745),
                        ContextCompat.getColor(context, 2131099746),
                        ContextCompat.getColor(context, 2131099747),
                        ContextCompat.getColor(context, 2131099748),
                        ContextCompat.getColor(context, 2131099749),
                        ContextCompat.getColor(context, 2131099750),
                        ContextCompat.getColor(context, 2131099751),
                        ContextCompat.getColor(context, 2131099752),
                        ContextCompat.getColor(context, 2131099753),
                        ContextCompat.getColor(context, 2131099755),
                        ContextCompat.getColor(context, 2131099756),
                        ContextCompat.getColor(context, 2131099757),
                        ContextCompat.getColor(context, 2131099758),
                        ContextCompat.getColor(context, 2131099759),
                        ContextCompat.getColor(context, 2131099760),
                        ContextCompat.getColor(context, 2131099761),
                        ContextCompat.getColor(context, 2131099762),
                        ContextCompat.getColor(context, 2131099763),
                        ContextCompat.getColor(context, 2131099764),
                        ContextCompat.getColor(context, 2131099766),
                        ContextCompat.getColor(context, 2131099767),
                        ContextCompat.getColor(context, 2131099768),
                        ContextCompat.getColor(context, 2131099769),
                        ContextCompat.getColor(context, 2131099770),
                        ContextCompat.getColor(context, 2131099771),
                        ContextCompat.getColor(context, 2131099772),
                        ContextCompat.getColor(context, 2131099773),
                        ContextCompat.getColor(context, 2131099774),
                        ContextCompat.getColor(context, 2131099775),
                        ContextCompat.getColor(context, 2131099777)
                )
                ;
        // A picked background color shows a toast, clears gif_select and updates the preview, but
        // stores no bar position, so the background bar keeps its old saved position when the
        // holder is rebuilt.
        pickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog dialog, int color) {
                Toast.makeText(context, context.getResources().getString(R.string.bg_color_keyboard_text), Toast.LENGTH_SHORT).show();
                KeyboardBackgrounds.isInitialized = true;
                selectedColor = color;
                prefsEditor.putBoolean("gif_select", false);
                prefsEditor.commit();
                IOSDiyActivity.setPreviewColor(selectedColor);
            }
        });
        // The dialog is shown through the static IOSDiyActivity.instance, so that field must point
        // at a live activity when the icon is tapped.
        pickerDialog.show(IOSDiyActivity.instance.getSupportFragmentManager(), "Bg Color");
    }


    /**
     * Same dialog setup and preset list as showBgColorPicker; only the pick handler differs.
     */
    @SuppressLint("ResourceType")
    public void showPopupColorPicker() {
        ColorPickerDialog pickerDialog = new ColorPickerDialog();
        pickerDialog.withColor(Color.GREEN)
                .withAlphaEnabled(false)
                .withPresets(
                        ContextCompat.getColor(context, 2131099732),
                        ContextCompat.getColor(context, 2131099743),
                        ContextCompat.getColor(context, 2131099754),
                        ContextCompat.getColor(context, 2131099765),
                        ContextCompat.getColor(context, 2131099776),
                        ContextCompat.getColor(context, 2131099778),
                        ContextCompat.getColor(context, 2131099779),
                        ContextCompat.getColor(context, 2131099780),
                        ContextCompat.getColor(context, 2131099781),
                        ContextCompat.getColor(context, 2131099733),
                        ContextCompat.getColor(context, 2131099734),
                        ContextCompat.getColor(context, 2131099735),
                        ContextCompat.getColor(context, 2131099736),
                        ContextCompat.getColor(context, 2131099737),
                        ContextCompat.getColor(context, 2131099738),
                        ContextCompat.getColor(context, 2131099739),
                        ContextCompat.getColor(context, 2131099740),
                        ContextCompat.getColor(context, 2131099741),
                        ContextCompat.getColor(context, 2131099742),
                        ContextCompat.getColor(context, 2131099744),
                        ContextCompat.getColor(context, 2131099745),
                        ContextCompat.getColor(context, 2131099746),
                        ContextCompat.getColor(context, 2131099747),
                        ContextCompat.getColor(context, 2131099748),
                        ContextCompat.getColor(context, 2131099749),
                        ContextCompat.getColor(context, 2131099750),
                        ContextCompat.getColor(context, 2131099751),
                        ContextCompat.getColor(context, 2131099752),
                        ContextCompat.getColor(context, 2131099753),
                        ContextCompat.getColor(context, 2131099755),
                        ContextCompat.getColor(context, 2131099756),
                        ContextCompat.getColor(context, 2131099757),
                        ContextCompat.getColor(context, 2131099758),
                        ContextCompat.getColor(context, 2131099759),
                        ContextCompat.getColor(context, 2131099760),
                        ContextCompat.getColor(context, 2131099761),
                        ContextCompat.getColor(context, 2131099762),
                        ContextCompat.getColor(context, 2131099763),
                        ContextCompat.getColor(context, 2131099764),
                        ContextCompat.getColor(context, 2131099766),
                        ContextCompat.getColor(context, 2131099767),
                        ContextCompat.getColor(context, 2131099768),
                        ContextCompat.getColor(context, 2131099769),
                        ContextCompat.getColor(context, 2131099770),
                        ContextCompat.getColor(context, 2131099771),
                        ContextCompat.getColor(context, 2131099772),
                        ContextCompat.getColor(context, 2131099773),
                        ContextCompat.getColor(context, 2131099774),
                        ContextCompat.getColor(context, 2131099775),
                        ContextCompat.getColor(context, 2131099777)
                )
        ;
        pickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog dialog, int color) {
                Toast.makeText(context, context.getResources().getString(R.string.bg_color_keyboard_text), Toast.LENGTH_SHORT).show();
                KeyboardBackgrounds.isInitialized = true;
                selectedColor = color;
                // Setting adsEnabled to true stops later text color changes from overwriting the
                // popup color, since both text listeners test this flag before copying.
                IOSDiyActivity.adsEnabled = true;
                IOSDiyActivity ime = (IOSDiyActivity) context;
                ime.setPopupTextColor(selectedColor);
            }
        });
        pickerDialog.show(IOSDiyActivity.instance.getSupportFragmentManager(), "Popup Color");
    }
    /**
     * Same dialog setup as the other pickers; a pick sets the hint color shown by
     * setPreviewColor2.
     */
    @SuppressLint("ResourceType")
    public void showHintColorPicker() {
        ColorPickerDialog pickerDialog = new ColorPickerDialog();
        pickerDialog.withColor(Color.GREEN)
                .withAlphaEnabled(false)
                .withPresets(
                        ContextCompat.getColor(context, 2131099732),
                        ContextCompat.getColor(context, 2131099743),
                        ContextCompat.getColor(context, 2131099754),
                        ContextCompat.getColor(context, 2131099765),
                        ContextCompat.getColor(context, 2131099776),
                        ContextCompat.getColor(context, 2131099778),
                        ContextCompat.getColor(context, 2131099779),
                        ContextCompat.getColor(context, 2131099780),
                        ContextCompat.getColor(context, 2131099781),
                        ContextCompat.getColor(context, 2131099733),
                        ContextCompat.getColor(context, 2131099734),
                        ContextCompat.getColor(context, 2131099735),
                        ContextCompat.getColor(context, 2131099736),
                        ContextCompat.getColor(context, 2131099737),
                        ContextCompat.getColor(context, 2131099738),
                        ContextCompat.getColor(context, 2131099739),
                        ContextCompat.getColor(context, 2131099740),
                        ContextCompat.getColor(context, 2131099741),
                        ContextCompat.getColor(context, 2131099742),
                        ContextCompat.getColor(context, 2131099744),
                        ContextCompat.getColor(context, 2131099745),
                        ContextCompat.getColor(context, 2131099746),
                        ContextCompat.getColor(context, 2131099747),
                        ContextCompat.getColor(context, 2131099748),
                        ContextCompat.getColor(context, 2131099749),
                        ContextCompat.getColor(context, 2131099750),
                        ContextCompat.getColor(context, 2131099751),
                        ContextCompat.getColor(context, 2131099752),
                        ContextCompat.getColor(context, 2131099753),
                        ContextCompat.getColor(context, 2131099755),
                        ContextCompat.getColor(context, 2131099756),
                        ContextCompat.getColor(context, 2131099757),
                        ContextCompat.getColor(context, 2131099758),
                        ContextCompat.getColor(context, 2131099759),
                        ContextCompat.getColor(context, 2131099760),
                        ContextCompat.getColor(context, 2131099761),
                        ContextCompat.getColor(context, 2131099762),
                        ContextCompat.getColor(context, 2131099763),
                        ContextCompat.getColor(context, 2131099764),
                        ContextCompat.getColor(context, 2131099766),
                        ContextCompat.getColor(context, 2131099767),
                        ContextCompat.getColor(context, 2131099768),
                        ContextCompat.getColor(context, 2131099769),
                        ContextCompat.getColor(context, 2131099770),
                        ContextCompat.getColor(context, 2131099771),
                        ContextCompat.getColor(context, 2131099772),
                        ContextCompat.getColor(context, 2131099773),
                        ContextCompat.getColor(context, 2131099774),
                        ContextCompat.getColor(context, 2131099775),
                        ContextCompat.getColor(context, 2131099777)
                )
        ;
        pickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog dialog, int color) {
                Toast.makeText(context, context.getResources().getString(R.string.bg_color_keyboard_text), Toast.LENGTH_SHORT).show();
                KeyboardBackgrounds.isInitialized = true;
                selectedColor = color;
                // Setting premiumEnabled to true stops later text color changes from overwriting
                // the hint color.
                IOSDiyActivity.premiumEnabled = true;
                IOSDiyActivity ime = (IOSDiyActivity) context;
                ime.setPreviewColor2(selectedColor);
            }
        });
        pickerDialog.show(IOSDiyActivity.instance.getSupportFragmentManager(), "Hint Color");
    }

    /**
     * Same dialog setup as the other pickers; a pick applies the text color and, under the same
     * flag rules as TextColorChangeListener, copies it to the popup and hint colors.
     */
    @SuppressLint("ResourceType")
    public void showTextColorPicker() {
        ColorPickerDialog pickerDialog = new ColorPickerDialog();
        pickerDialog.withColor(Color.GREEN)
                .withAlphaEnabled(false)
                .withPresets(
                        ContextCompat.getColor(context, 2131099732),
                        ContextCompat.getColor(context, 2131099743),
                        ContextCompat.getColor(context, 2131099754),
                        ContextCompat.getColor(context, 2131099765),
                        ContextCompat.getColor(context, 2131099776),
                        ContextCompat.getColor(context, 2131099778),
                        ContextCompat.getColor(context, 2131099779),
                        ContextCompat.getColor(context, 2131099780),
                        ContextCompat.getColor(context, 2131099781),
                        ContextCompat.getColor(context, 2131099733),
                        ContextCompat.getColor(context, 2131099734),
                        ContextCompat.getColor(context, 2131099735),
                        ContextCompat.getColor(context, 2131099736),
                        ContextCompat.getColor(context, 2131099737),
                        ContextCompat.getColor(context, 2131099738),
                        ContextCompat.getColor(context, 2131099739),
                        ContextCompat.getColor(context, 2131099740),
                        ContextCompat.getColor(context, 2131099741),
                        ContextCompat.getColor(context, 2131099742),
                        ContextCompat.getColor(context, 2131099744),
                        ContextCompat.getColor(context, 2131099745),
                        ContextCompat.getColor(context, 2131099746),
                        ContextCompat.getColor(context, 2131099747),
                        ContextCompat.getColor(context, 2131099748),
                        ContextCompat.getColor(context, 2131099749),
                        ContextCompat.getColor(context, 2131099750),
                        ContextCompat.getColor(context, 2131099751),
                        ContextCompat.getColor(context, 2131099752),
                        ContextCompat.getColor(context, 2131099753),
                        ContextCompat.getColor(context, 2131099755),
                        ContextCompat.getColor(context, 2131099756),
                        ContextCompat.getColor(context, 2131099757),
                        ContextCompat.getColor(context, 2131099758),
                        ContextCompat.getColor(context, 2131099759),
                        ContextCompat.getColor(context, 2131099760),
                        ContextCompat.getColor(context, 2131099761),
                        ContextCompat.getColor(context, 2131099762),
                        ContextCompat.getColor(context, 2131099763),
                        ContextCompat.getColor(context, 2131099764),
                        ContextCompat.getColor(context, 2131099766),
                        ContextCompat.getColor(context, 2131099767),
                        ContextCompat.getColor(context, 2131099768),
                        ContextCompat.getColor(context, 2131099769),
                        ContextCompat.getColor(context, 2131099770),
                        ContextCompat.getColor(context, 2131099771),
                        ContextCompat.getColor(context, 2131099772),
                        ContextCompat.getColor(context, 2131099773),
                        ContextCompat.getColor(context, 2131099774),
                        ContextCompat.getColor(context, 2131099775),
                        ContextCompat.getColor(context, 2131099777)
                )
        ;
        pickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog dialog, int color) {
                Toast.makeText(context, context.getResources().getString(R.string.bg_color_keyboard_text), Toast.LENGTH_SHORT).show();
                KeyboardBackgrounds.isInitialized = true;
                selectedColor = color;
                IOSDiyActivity activity = (IOSDiyActivity) context;
                activity.onColorSelected(selectedColor);
                if (!IOSDiyActivity.soundLoaded) {
                    if (!IOSDiyActivity.adsEnabled) {
                        // A picker has no bar position, so the saved text bar position, or 15 if
                        // none was saved, is copied instead; this position need not match the
                        // picked color.
                        prefsEditor.putInt("colorBarPopTextPosition", prefs.getInt("colorBarTextPosition", 15));
                        activity.setPopupTextColor(selectedColor);
                    }
                    if (!IOSDiyActivity.premiumEnabled) {
                        prefsEditor.putInt("colorBarHintPosition", prefs.getInt("colorBarTextPosition", 15));
                        activity.setPreviewColor2(selectedColor);
                    }
                    // Writes the position puts made in the branches above; unlike the bar
                    // listener, nothing is saved for the text position itself.
                    prefsEditor.commit();
                }
            }
        });
        pickerDialog.show(IOSDiyActivity.instance.getSupportFragmentManager(), "Text Color");
    }

    /**
     * Same dialog setup as the other pickers; a pick is stored through saveMenuColor and applied
     * with setMenuColor.
     */
    @SuppressLint("ResourceType")
    public void showMenuColorPicker() {
        ColorPickerDialog pickerDialog = new ColorPickerDialog();
        pickerDialog.withColor(Color.GREEN)
                .withAlphaEnabled(false)
                .withPresets(
                        ContextCompat.getColor(context, 2131099732),
                        ContextCompat.getColor(context, 2131099743),
                        ContextCompat.getColor(context, 2131099754),
                        ContextCompat.getColor(context, 2131099765),
                        ContextCompat.getColor(context, 2131099776),
                        ContextCompat.getColor(context, 2131099778),
                        ContextCompat.getColor(context, 2131099779),
                        ContextCompat.getColor(context, 2131099780),
                        ContextCompat.getColor(context, 2131099781),
                        ContextCompat.getColor(context, 2131099733),
                        ContextCompat.getColor(context, 2131099734),
                        ContextCompat.getColor(context, 2131099735),
                        ContextCompat.getColor(context, 2131099736),
                        ContextCompat.getColor(context, 2131099737),
                        ContextCompat.getColor(context, 2131099738),
                        ContextCompat.getColor(context, 2131099739),
                        ContextCompat.getColor(context, 2131099740),
                        ContextCompat.getColor(context, 2131099741),
                        ContextCompat.getColor(context, 2131099742),
                        ContextCompat.getColor(context, 2131099744),
                        ContextCompat.getColor(context, 2131099745),
                        ContextCompat.getColor(context, 2131099746),
                        ContextCompat.getColor(context, 2131099747),
                        ContextCompat.getColor(context, 2131099748),
                        ContextCompat.getColor(context, 2131099749),
                        ContextCompat.getColor(context, 2131099750),
                        ContextCompat.getColor(context, 2131099751),
                        ContextCompat.getColor(context, 2131099752),
                        ContextCompat.getColor(context, 2131099753),
                        ContextCompat.getColor(context, 2131099755),
                        ContextCompat.getColor(context, 2131099756),
                        ContextCompat.getColor(context, 2131099757),
                        ContextCompat.getColor(context, 2131099758),
                        ContextCompat.getColor(context, 2131099759),
                        ContextCompat.getColor(context, 2131099760),
                        ContextCompat.getColor(context, 2131099761),
                        ContextCompat.getColor(context, 2131099762),
                        ContextCompat.getColor(context, 2131099763),
                        ContextCompat.getColor(context, 2131099764),
                        ContextCompat.getColor(context, 2131099766),
                        ContextCompat.getColor(context, 2131099767),
                        ContextCompat.getColor(context, 2131099768),
                        ContextCompat.getColor(context, 2131099769),
                        ContextCompat.getColor(context, 2131099770),
                        ContextCompat.getColor(context, 2131099771),
                        ContextCompat.getColor(context, 2131099772),
                        ContextCompat.getColor(context, 2131099773),
                        ContextCompat.getColor(context, 2131099774),
                        ContextCompat.getColor(context, 2131099775),
                        ContextCompat.getColor(context, 2131099777)
                )
        ;
        pickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@Nullable ColorPickerDialog dialog, int color) {
                Toast.makeText(context, context.getResources().getString(R.string.bg_color_keyboard_text), Toast.LENGTH_SHORT).show();
                KeyboardBackgrounds.isInitialized = true;
                selectedColor = color;
                // Persisting before applying means the stored menu color is written even if the
                // activity call fails.
                saveMenuColor(selectedColor);
                IOSDiyActivity ime = (IOSDiyActivity) context;
                ime.setMenuColor(selectedColor);
            }
        });
        pickerDialog.show(IOSDiyActivity.instance.getSupportFragmentManager(), "Menu Color");
    }

    /**
     * Opens the hint color picker when the suggestion icon is tapped.
     */
    public class SuggestColorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showHintColorPicker();
        }
    }

    /**
     * Handles the suggestion bar; after the skipped first event it marks the hint color as set on
     * its own, saves the position and applies the color.
     */
    public class HintColorChangeListener implements IOSColorSeekBar.OnColorChangeListener {
        @Override
        public void onColorChanged(int position, int uniqueId, int color) {
            selectedColor = color;
            if (colorInitialized) {
                // From now on the text bar and text picker no longer copy their color into the
                // hint color.
                IOSDiyActivity.premiumEnabled = true;
                KeyboardBackgrounds.isInitialized = true;
                prefsEditor.putInt("colorBarHintPosition", position);
                prefsEditor.commit();
                IOSDiyActivity activity = (IOSDiyActivity) context;
                activity.setPreviewColor2(selectedColor);
            } else {
                colorInitialized = true;
            }
        }
    }

    /**
     * Opens the popup color picker when the popup icon is tapped.
     */
    public class PopupColorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showPopupColorPicker();
        }
    }

    /**
     * Handles the popup text bar; after the skipped first event it marks the popup color as set on
     * its own, saves the position and applies the color.
     */
    public class PopupColorChangeListener implements IOSColorSeekBar.OnColorChangeListener {
        @Override
        public void onColorChanged(int position, int uniqueId, int color) {
            selectedColor = color;
            if (colorInitialized) {
                // From now on the text bar and text picker no longer copy their color into the
                // popup color.
                IOSDiyActivity.adsEnabled = true;
                KeyboardBackgrounds.isInitialized = true;
                prefsEditor.putInt("colorBarPopTextPosition", position);
                prefsEditor.commit();
                IOSDiyActivity activity = (IOSDiyActivity) context;
                activity.setPopupTextColor(selectedColor);
            } else {
                colorInitialized = true;
            }
        }
    }

    /**
     * The list always has one row, so getView is called only with position 0 however many entries
     * items holds; that row's section comes from the item keys.
     */
    @Override
    public int getCount() {
        return 1;
    }

    /**
     * Looks up items directly, so a position past the end of items throws
     * IndexOutOfBoundsException.
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The row id is just its position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses or inflates the row, then shows exactly one of seven sections based on an item key
     * and attaches fresh listeners for that section.
     */
    @SuppressLint({"WrongConstant"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // holder saved in the tag; otherwise the holder from the earlier inflate is reused.
        if (convertView == null) {
            // Inflating with a null parent means the layout is not attached here; the list
            // attaches the returned view itself.
            convertView = inflater.inflate(R.layout.fragment_color, null);
            holder = new ColorViewHolder(convertView);
            convertView.setTag(holder);
        }  else {
            holder = (ColorViewHolder) convertView.getTag();
        }

        // The section is chosen by the key of the item at the index that the item at position
        // points to; for example if items.get(0).getIndex() is 2 and items.get(2) has key
        // "bg_color", the background section is shown. The first five keys must match exactly.
        if (items.get(items.get(position).getIndex()).getKey().equals("text_color")) {
            // Every branch sets all seven layouts, because a recycled row may still show the
            // section from an earlier call; a key that matches no branch leaves the visibility as
            // it was.
            holder.textColorLayout.setVisibility(View.VISIBLE);
            holder.menuColorLayout.setVisibility(View.GONE);
            holder.bgColorLayout.setVisibility(View.GONE);
            holder.suggestColorLayout.setVisibility(View.GONE);
            holder.popupColorLayout.setVisibility(View.GONE);
            holder.keyTransLayout.setVisibility(View.GONE);
            holder.topTransLayout.setVisibility(View.GONE);
            // New listener objects replace any earlier ones on each call, so a recycled row never
            // keeps listeners from another section.
            holder.textColorIcon.setOnClickListener(new TextColorClickListener());
            holder.textColorBar.setOnColorChangeListener(new TextColorChangeListener());
        } else if (items.get(items.get(position).getIndex()).getKey().equals("menu_color")) {
            // Records in the static AppPaths.menuColorShown that the menu section has been
            // displayed; no other branch changes it.
            AppPaths.menuColorShown = true;
            holder.textColorLayout.setVisibility(View.GONE);
            holder.menuColorLayout.setVisibility(View.VISIBLE);
            holder.bgColorLayout.setVisibility(View.GONE);
            holder.suggestColorLayout.setVisibility(View.GONE);
            holder.popupColorLayout.setVisibility(View.GONE);
            holder.keyTransLayout.setVisibility(View.GONE);
            holder.topTransLayout.setVisibility(View.GONE);
            holder.menuColorIcon.setOnClickListener(new MenuColorClickListener());
            holder.menuColorBar.setOnColorChangeListener(new MenuColorChangeListener());
        } else  if (items.get(items.get(position).getIndex()).getKey().equals("bg_color")) {
            holder.textColorLayout.setVisibility(View.GONE);
            holder.menuColorLayout.setVisibility(View.GONE);
            holder.bgColorLayout.setVisibility(View.VISIBLE);
            holder.suggestColorLayout.setVisibility(View.GONE);
            holder.popupColorLayout.setVisibility(View.GONE);
            holder.keyTransLayout.setVisibility(View.GONE);
            holder.topTransLayout.setVisibility(View.GONE);
            // The background icon uses an anonymous listener that opens showBgColorPicker, unlike
            // the named click listener classes used by the other sections.
            holder.bgColorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBgColorPicker();
                }
            });
            // BgColorChangeListener relies on bgInitialized, so this bar skips its first event
            // even if another bar has already set colorInitialized.
            holder.bgColorBar.setOnColorChangeListener(new BgColorChangeListener());
        } else  if (items.get(items.get(position).getIndex()).getKey().equals("suggest_text_color")) {
            holder.textColorLayout.setVisibility(View.GONE);
            holder.menuColorLayout.setVisibility(View.GONE);
            holder.bgColorLayout.setVisibility(View.GONE);
            holder.suggestColorLayout.setVisibility(View.VISIBLE);
            holder.popupColorLayout.setVisibility(View.GONE);
            holder.keyTransLayout.setVisibility(View.GONE);
            holder.topTransLayout.setVisibility(View.GONE);
            holder.suggestColorIcon.setOnClickListener(new SuggestColorClickListener());
            // The suggestion section pairs SuggestColorClickListener with HintColorChangeListener;
            // both end in setPreviewColor2.
            holder.suggestColorBar.setOnColorChangeListener(new HintColorChangeListener());
        }  else  if (items.get(items.get(position).getIndex()).getKey().equals("popup_text_color")) {
            holder.textColorLayout.setVisibility(View.GONE);
            holder.menuColorLayout.setVisibility(View.GONE);
            holder.bgColorLayout.setVisibility(View.GONE);
            holder.suggestColorLayout.setVisibility(View.GONE);
            holder.popupColorLayout.setVisibility(View.VISIBLE);
            holder.keyTransLayout.setVisibility(View.GONE);
            holder.topTransLayout.setVisibility(View.GONE);
            holder.popupColorIcon.setOnClickListener(new PopupColorClickListener());
            // The popup section opens showPopupColorPicker from the icon and saves
            // colorBarPopTextPosition from the bar.
            holder.popupColorBar.setOnColorChangeListener(new PopupColorChangeListener());
        }  else if (items.get(items.get(position).getIndex()).getKey().contains("key_trans")) {
            holder.textColorLayout.setVisibility(View.GONE);
            holder.menuColorLayout.setVisibility(View.GONE);
            holder.bgColorLayout.setVisibility(View.GONE);
            holder.suggestColorLayout.setVisibility(View.GONE);
            holder.popupColorLayout.setVisibility(View.GONE);
            holder.keyTransLayout.setVisibility(View.VISIBLE);
            holder.topTransLayout.setVisibility(View.GONE);
            // keyboard transparency
            int keyboardTransLevel = KeyboardBackgrounds.contrastLevel * 100 / 255;
            // The label shows contrastLevel as a whole percent of 255 with integer division; for
            // example 128 gives 12800 / 255 = 50, shown as "50%", and 255 gives "100%".
            holder.keyTransLabel.setText(keyboardTransLevel + "%");
            // Progress is set before the new listener is attached, so restoring the stored level
            // does not reach the new listener.
            holder.keyTransSeekBar.setProgress(KeyboardBackgrounds.contrastLevel);
            holder.keyTransSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The static contrastLevel is updated first so the label and applyAlpha below
                    // both use the new value.
                    KeyboardBackgrounds.isInitialized = true;
                    KeyboardBackgrounds.contrastLevel = progress;
                    // Same conversion as the initial label; for example progress 64 gives 6400 /
                    // 255 = 25, shown as "25%".
                    int trans = progress * 100 / 255;
                    holder.keyTransLabel.setText(trans + "%");
                    // Marks key_trans as true on every change; the level itself lives only in
                    // KeyboardBackgrounds.contrastLevel here.
                    prefsEditor.putBoolean("key_trans", true);
                    prefsEditor.commit();
                    ((IOSDiyActivity) context).applyAlpha(KeyboardBackgrounds.contrastLevel);
                    // Runs after applyAlpha, so it writes any edit queued on the shared editor
                    // since the commit above.
                    prefsEditor.commit();
                }
            });
        }  else if (items.get(items.get(position).getIndex()).getKey().contains("top_trans")) {
            // Top bar transparency section, built the same way as the key transparency one but
            // driven by KeyboardBackgrounds.saturationLevel.
            holder.textColorLayout.setVisibility(View.GONE);
            holder.menuColorLayout.setVisibility(View.GONE);
            holder.bgColorLayout.setVisibility(View.GONE);
            holder.suggestColorLayout.setVisibility(View.GONE);
            holder.popupColorLayout.setVisibility(View.GONE);
            holder.keyTransLayout.setVisibility(View.GONE);
            holder.topTransLayout.setVisibility(View.VISIBLE);
            // top bar transparency
            int saturationLevel = KeyboardBackgrounds.saturationLevel * 100 / 255;
            // Same percent conversion as the key transparency label; for example a saturationLevel
            // of 200 gives 20000 / 255 = 78, shown as "78%".
            holder.topTransLabel.setText(saturationLevel + "%");
            // Progress is restored before the listener is attached, as in the key transparency
            // section.
            holder.topTransSeekBar.setProgress(KeyboardBackgrounds.saturationLevel);
            holder.topTransSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

               @Override
               public void onStopTrackingTouch(SeekBar seekBar) {
               }

               @Override
               public void onStartTrackingTouch(SeekBar seekBar) {
               }

               @Override
               public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                   KeyboardBackgrounds.isInitialized = true;
                   // The static saturationLevel is set before the label and setBackgroundAlpha use
                   // it.
                   KeyboardBackgrounds.saturationLevel = progress;
                   int trans = progress * 100 / 255;
                   holder.topTransLabel.setText(trans + "%");
                   // Marks top_trans as true on every change; the level itself is passed to the
                   // activity, not written here.
                   prefsEditor.putBoolean("top_trans", true);
                   prefsEditor.commit();
                   ((IOSDiyActivity) context).setBackgroundAlpha(KeyboardBackgrounds.saturationLevel);
                   // Second commit after setBackgroundAlpha, writing any edit queued on the shared
                   // editor since the first.
                   prefsEditor.commit();
               }
            });
        }
        // Returns the inflated or recycled row, with the chosen section visible and its listeners
        // attached.
        return convertView;
    }
}
