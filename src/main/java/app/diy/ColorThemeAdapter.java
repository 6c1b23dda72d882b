/*
 * Builds the one row that the theme editor shows for color settings. The row shows one of five
 * controls: key text color, menu color, hint text color, popup text color, or background blur.
 * Which one is chosen from the type of an entry in the ColorOption list. Each color control has a
 * color seek bar and an icon that opens a color picker dialog. Both routes push the new color into
 * IOSUserThemeActivity and save positions or colors to the default SharedPreferences through one
 * shared editor. The static flags IOSUserThemeActivity.isEdited and themeChanged record whether
 * the popup and hint colors were set directly; until they are, a key text color change is copied
 * onto them too.
 */
package app.diy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSUserThemeActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSColorSeekBar;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewSubTitle;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorOption;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;
import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

public class ColorThemeAdapter extends BaseAdapter {
    public boolean loaded = false;
    // The first color change callback of a bar only reports its initial position and is skipped.
    public boolean seekReady = false;
    /**
     * Taken from the activity's system services in the constructor and used only by getView to
     * inflate the row layout.
     */
    public final LayoutInflater inflater;
    /**
     * getView takes the icon from items[i] but picks the control from the entry at
     * items[i].getIndex(), so the index values must point inside this list.
     */
    public ArrayList<ColorOption> items;
    /**
     * Receives every color change, supplies the Context for preferences and color lookups, and
     * hosts the picker dialogs through its support fragment manager.
     */
    public IOSUserThemeActivity themeActivity;
    public int lastIndex = -1;
    /**
     * Last color reported by any bar or dialog; all listeners write to this one field before using
     * it.
     */
    public int pickedColor;
    /**
     * A single editor made in the constructor and reused by every listener; each write path ends
     * with a synchronous commit, so saved values are on disk before the callback returns.
     */
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;

    /**
     * Holds the views of one inflated color_bar_row layout and is stored as that view's tag, so a
     * recycled view skips the findViewById lookups. As an inner class it reads the adapter's
     * prefs, so prefs must be assigned before any holder is built; the adapter constructor does
     * that.
     */
    public class ColorHolder extends RecyclerView.ViewHolder {

         public View itemView;
         public LinearLayout textRow;
         public ImageView textIcon;
         public IOSColorSeekBar textSeekBar;
         public LinearLayout menuRow;
         public ImageView menuIcon;
         public IOSColorSeekBar menuSeekBar;
         public LinearLayout suggestRow;
         public ImageView hintIcon;
         public IOSColorSeekBar hintSeekBar;
         public LinearLayout popupRow;
         public ImageView popupIcon;
         public IOSColorSeekBar popupSeekBar;
         public LinearLayout blurRow;
         public SeekBar blurSeekBar;
         public IOSCustomTextViewSubTitle blurPercentText;

        public ColorHolder(View view) {
            super(view);
            this.itemView = view;
            this.textRow = itemView.findViewById(R.id.color_text_row);
            this.textIcon = itemView.findViewById(R.id.colorbar_text_icon);
            this.textSeekBar = itemView.findViewById(R.id.color_seek_bar_text);
            this.menuRow = itemView.findViewById(R.id.menu_color_row);
            this.menuIcon = itemView.findViewById(R.id.colorbar_menu_icon);
            this.menuSeekBar = itemView.findViewById(R.id.color_seek_bar_menu);
            this.suggestRow = itemView.findViewById(R.id.color_sug_text_row);
            this.hintIcon = itemView.findViewById(R.id.colorbar_sug_text_icon);
            this.hintSeekBar = itemView.findViewById(R.id.color_seek_bar_sug_text);
            this.popupRow = itemView.findViewById(R.id.color_popup_row);
            this.popupIcon = itemView.findViewById(R.id.colorbar_popup_icon);
            this.popupSeekBar = itemView.findViewById(R.id.color_seek_bar_popup);
            this.blurRow = itemView.findViewById(R.id.color_blur_row);
            this.blurSeekBar = itemView.findViewById(R.id.blur_seekbar);
            this.blurPercentText = itemView.findViewById(R.id.blur_percent_text);
            // The four color bars get the same range (0 to 100), color seeds and sizes; each
            // restores its own saved position, falling back to 15 when nothing is stored. The blur
            // SeekBar is left alone here because getView restores it.
            textSeekBar.setMaxPosition(100);
            textSeekBar.setColorSeeds(R.array.material_colors);
            textSeekBar.setColorBarPosition(prefs.getInt("colorBarTextPosition", 15));
            textSeekBar.setBarHeight(3.0f);
            textSeekBar.setThumbHeight(20.0f);
            textSeekBar.setBarMargin(10.0f);
            menuSeekBar.setMaxPosition(100);
            menuSeekBar.setColorSeeds(R.array.material_colors);
            menuSeekBar.setColorBarPosition(prefs.getInt("colorBarMenuPosition", 15));
            menuSeekBar.setBarHeight(3.0f);
            menuSeekBar.setThumbHeight(20.0f);
            menuSeekBar.setBarMargin(10.0f);
            hintSeekBar.setMaxPosition(100);
            hintSeekBar.setColorSeeds(R.array.material_colors);
            hintSeekBar.setColorBarPosition(prefs.getInt("colorBarHintPosition", 15));
            hintSeekBar.setBarHeight(3.0f);
            hintSeekBar.setThumbHeight(20.0f);
            hintSeekBar.setBarMargin(10.0f);
            popupSeekBar.setMaxPosition(100);
            popupSeekBar.setColorSeeds(R.array.material_colors);
            popupSeekBar.setColorBarPosition(prefs.getInt("colorBarPopTextPosition", 15));
            popupSeekBar.setBarHeight(3.0f);
            popupSeekBar.setThumbHeight(20.0f);
            popupSeekBar.setBarMargin(10.0f);
        }
    }

    /**
     * Clears AppPaths.menuSeekReady so that the menu bar's first callback after a new adapter is
     * built is skipped again. The preferences and their editor are created here because the
     * holders and listeners read them later.
     */
    public ColorThemeAdapter(IOSUserThemeActivity themeActivity, ArrayList<ColorOption> items, boolean loaded) {
        this.themeActivity = themeActivity;
        this.items = items;
        AppPaths.menuSeekReady = false;
        inflater = (LayoutInflater) themeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(this.themeActivity);
        prefsEditor = prefs.edit();
    }

    /**
     * Tapping the key text icon opens the key text color dialog instead of using the bar.
     */
    private class TextColorClickListener implements View.OnClickListener {
        private TextColorClickListener() {
        }

        public void onClick(View view) {
            showTextColorPicker();
        }
    }

    /**
     * Shares the seekReady flag with the hint and popup listeners, so the first callback from
     * whichever of those bars reports first is the one that gets skipped.
     */
    private class TextColorChangeListener implements IOSColorSeekBar.OnColorChangeListener {
        private TextColorChangeListener() {
        }

        @Override public void onColorChange(int position, int id, int color) {
            pickedColor = color;
            // Saves this bar's position and applies the key color. Popup and hint follow it only
            // while they have not been set directly. Example: sliding to 40 with neither flag set
            // writes 40 to colorBarTextPosition, colorBarPopTextPosition and colorBarHintPosition
            // and gives all three the same color. The text position is committed before the
            // optional copies, which get their own commit.
            if (seekReady) {
                prefsEditor.putInt("colorBarTextPosition", position);
                prefsEditor.commit();
                themeActivity.setKeyColor(pickedColor);
                if (!IOSUserThemeActivity.isEdited) {
                    prefsEditor.putInt("colorBarPopTextPosition", position);
                    themeActivity.setPopupTextColor(pickedColor);
                }
                if (!IOSUserThemeActivity.themeChanged) {
                    prefsEditor.putInt("colorBarHintPosition", position);
                    themeActivity.setPreviewTextColor(pickedColor);
                }
                prefsEditor.commit();
                return;
            }
            // Even the skipped first callback has already updated pickedColor above; it only arms
            // the flag for the next change.
            seekReady = true;
        }
    }

    private class MenuColorClickListener implements View.OnClickListener {
        private MenuColorClickListener() {
        }

        public void onClick(View view) {
            showMenuColorPicker();
        }
    }

    /**
     * Uses the static AppPaths.menuSeekReady rather than seekReady, so skipping its first callback
     * does not depend on the other three bars.
     */
    private class MenuColorChangeListener implements IOSColorSeekBar.OnColorChangeListener {
        private MenuColorChangeListener() {
        }

        @Override public void onColorChange(int position, int id, int color) {
            pickedColor = color;
            // Besides the bar position, saves the color itself through saveMenuColor, so the menu
            // color is stored as a value and not only as a bar position.
            if (AppPaths.menuSeekReady) {
                prefsEditor.putInt("colorBarMenuPosition", position);
                prefsEditor.commit();
                saveMenuColor(pickedColor);
                themeActivity.setMenuColor(pickedColor);
                return;
            }
            AppPaths.menuSeekReady = true;
        }
    }

    /**
     * Tapping the hint icon opens the hint text color dialog.
     */
    private class HintColorClickListener implements View.OnClickListener {
        private HintColorClickListener() {
        }

        public void onClick(View view) {
            showHintColorPicker();
        }
    }

    private class HintColorChangeListener implements IOSColorSeekBar.OnColorChangeListener {
        private HintColorChangeListener() {
        }

        @Override public void onColorChange(int position, int id, int color) {
            pickedColor = color;
            if (seekReady) {
                // Marks the hint color as set directly, so later key text changes from the text
                // bar or its dialog no longer overwrite it.
                IOSUserThemeActivity.themeChanged = true;
                prefsEditor.putInt("colorBarHintPosition", position);
                prefsEditor.commit();
                themeActivity.setPreviewTextColor(pickedColor);
                return;
            }
            seekReady = true;
        }
    }

    /**
     * Tapping the popup icon opens the popup text color dialog.
     */
    private class PopupColorClickListener implements View.OnClickListener {
        private PopupColorClickListener() {
        }

        public void onClick(View view) {
            showPopupColorPicker();
        }
    }

    private class PopupColorChangeListener implements IOSColorSeekBar.OnColorChangeListener {
        private PopupColorChangeListener() {
        }

        @Override public void onColorChange(int position, int id, int color) {
            pickedColor = color;
            if (seekReady) {
                // Marks the popup color as set directly, which stops key text changes from copying
                // onto it from now on.
                IOSUserThemeActivity.isEdited = true;
                prefsEditor.putInt("colorBarPopTextPosition", position);
                prefsEditor.commit();
                themeActivity.setPopupTextColor(pickedColor);
                return;
            }
            seekReady = true;
        }
    }

    /**
     * Handles the blur bar. fromUser is not checked, so every progress change, whether from the
     * user or from code, reloads the background and saves both values.
     */
    private class BlurSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        public IOSCustomTextViewSubTitle percentLabel;

        public BlurSeekBarListener(IOSCustomTextViewSubTitle percent) {
            percentLabel = percent;
        }

        @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Reads the progress from the bar itself, which gives the same value as the progress
            // argument.
            int barProgress = seekBar.getProgress();
            themeActivity.loadBackground(barProgress);
            // Integer math that maps a progress of 25 to 100 percent. Examples: 10 gives 1000 / 25
            // = 40, shown as "40%"; 3 gives 300 / 25 = 12, since the remainder is dropped.
            int percent  = (barProgress * 100) / 25;
            // Both the raw progress and the derived percent are stored, because getView restores
            // the bar from the first and the label from the second.
            prefsEditor.putInt("blur_progress", barProgress);
            prefsEditor.putInt("blur_progress_per", percent);
            percentLabel.setText(percent + "%");
            prefsEditor.commit();
        }

        @Override public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Shared by the menu bar and the menu dialog. Sets menu_color_check along with the color, so
     * the stored color always comes with a flag marking it as set.
     */
    public void saveMenuColor(int color) {
        prefsEditor.putBoolean("menu_color_check", true);
        prefsEditor.putInt("menu_color", color);
        prefsEditor.commit();
    }

    /**
     * Opens the popup text picker. It starts on green, has no alpha slider, and offers preset
     * swatches loaded from color resources. A pick shows the confirmation toast, marks the popup
     * color as set directly and applies it. Unlike the popup bar, it writes no preference.
     */
    @SuppressLint("ResourceType")
    public void showPopupColorPicker() {
        ColorPickerDialog p = new ColorPickerDialog();
        p.withColor(Color.GREEN);
        p.withAlphaEnabled(false);
        // This preset list is copied unchanged into all four picker methods, so changing the
        // swatches means editing each copy. The lint suppression covers these plain integer
        // resource ids.
        p.withPresets(ContextCompat.getColor(themeActivity, 2131099732), ContextCompat.getColor(themeActivity, 2131099743), ContextCompat.getColor(themeActivity, 2131099754),
                ContextCompat.getColor(themeActivity, 2131099765), ContextCompat.getColor(themeActivity, 2131099776), ContextCompat.getColor(themeActivity, 2131099778),
                ContextCompat.getColor(themeActivity, 2131099779), ContextCompat.getColor(themeActivity, 2131099780), ContextCompat.getColor(themeActivity, 2131099781),
                ContextCompat.getColor(themeActivity, 2131099733), ContextCompat.getColor(themeActivity, 2131099734), ContextCompat.getColor(themeActivity, 2131099735),
                ContextCompat.getColor(themeActivity, 2131099736), ContextCompat.getColor(themeActivity, 2131099737), ContextCompat.getColor(themeActivity, 2131099738),
                ContextCompat.getColor(themeActivity, 2131099739), ContextCompat.getColor(themeActivity, 2131099740), ContextCompat.getColor(themeActivity, 2131099741),
                ContextCompat.getColor(themeActivity, 2131099742), ContextCompat.getColor(themeActivity, 2131099744), ContextCompat.getColor(themeActivity, 2131099745),
                ContextCompat.getColor(themeActivity, 2131099746), ContextCompat.getColor(themeActivity, 2131099747), ContextCompat.getColor(themeActivity, 2131099748),
                ContextCompat.getColor(themeActivity, 2131099749), ContextCompat.getColor(themeActivity, 2131099750), ContextCompat.getColor(themeActivity, 2131099751),
                ContextCompat.getColor(themeActivity, 2131099752), ContextCompat.getColor(themeActivity, 2131099753), ContextCompat.getColor(themeActivity, 2131099755),
                ContextCompat.getColor(themeActivity, 2131099756), ContextCompat.getColor(themeActivity, 2131099757), ContextCompat.getColor(themeActivity, 2131099758),
                ContextCompat.getColor(themeActivity, 2131099759), ContextCompat.getColor(themeActivity, 2131099760), ContextCompat.getColor(themeActivity, 2131099761),
                ContextCompat.getColor(themeActivity, 2131099762), ContextCompat.getColor(themeActivity, 2131099763), ContextCompat.getColor(themeActivity, 2131099764),
                ContextCompat.getColor(themeActivity, 2131099766), ContextCompat.getColor(themeActivity, 2131099767), ContextCompat.getColor(themeActivity, 2131099768),
                ContextCompat.getColor(themeActivity, 2131099769), ContextCompat.getColor(themeActivity, 2131099770), ContextCompat.getColor(themeActivity, 2131099771),
                ContextCompat.getColor(themeActivity, 2131099772), ContextCompat.getColor(themeActivity, 2131099773), ContextCompat.getColor(themeActivity, 2131099774),
                ContextCompat.getColor(themeActivity, 2131099775), ContextCompat.getColor(themeActivity, 2131099777));
        p.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@androidx.annotation.Nullable ColorPickerDialog dialog, int color) {
                Toast.makeText(themeActivity, themeActivity.getResources().getString(R.string.color_set_msg), Toast.LENGTH_SHORT).show();
                pickedColor = color;
                IOSUserThemeActivity.isEdited = true;
                themeActivity.setPopupTextColor(color);
            }
        });
        // The string is the fragment tag used when the dialog is added to the activity's support
        // fragment manager.
        p.show(themeActivity.getSupportFragmentManager(), "Popup Color");
    }

    @SuppressLint("ResourceType")
    public void showHintColorPicker() {
        ColorPickerDialog p = new ColorPickerDialog();
        p.withColor(Color.GREEN);
        p.withAlphaEnabled(false);
        p.withPresets(ContextCompat.getColor(themeActivity, 2131099732), ContextCompat.getColor(themeActivity, 2131099743), ContextCompat.getColor(themeActivity, 2131099754),
                ContextCompat.getColor(themeActivity, 2131099765), ContextCompat.getColor(themeActivity, 2131099776), ContextCompat.getColor(themeActivity, 2131099778),
                ContextCompat.getColor(themeActivity, 2131099779), ContextCompat.getColor(themeActivity, 2131099780), ContextCompat.getColor(themeActivity, 2131099781),
                ContextCompat.getColor(themeActivity, 2131099733), ContextCompat.getColor(themeActivity, 2131099734), ContextCompat.getColor(themeActivity, 2131099735),
                ContextCompat.getColor(themeActivity, 2131099736), ContextCompat.getColor(themeActivity, 2131099737), ContextCompat.getColor(themeActivity, 2131099738),
                ContextCompat.getColor(themeActivity, 2131099739), ContextCompat.getColor(themeActivity, 2131099740), ContextCompat.getColor(themeActivity, 2131099741),
                ContextCompat.getColor(themeActivity, 2131099742), ContextCompat.getColor(themeActivity, 2131099744), ContextCompat.getColor(themeActivity, 2131099745),
                ContextCompat.getColor(themeActivity, 2131099746), ContextCompat.getColor(themeActivity, 2131099747), ContextCompat.getColor(themeActivity, 2131099748),
                ContextCompat.getColor(themeActivity, 2131099749), ContextCompat.getColor(themeActivity, 2131099750), ContextCompat.getColor(themeActivity, 2131099751),
                ContextCompat.getColor(themeActivity, 2131099752), ContextCompat.getColor(themeActivity, 2131099753), ContextCompat.getColor(themeActivity, 2131099755),
                ContextCompat.getColor(themeActivity, 2131099756), ContextCompat.getColor(themeActivity, 2131099757), ContextCompat.getColor(themeActivity, 2131099758),
                ContextCompat.getColor(themeActivity, 2131099759), ContextCompat.getColor(themeActivity, 2131099760), ContextCompat.getColor(themeActivity, 2131099761),
                ContextCompat.getColor(themeActivity, 2131099762), ContextCompat.getColor(themeActivity, 2131099763), ContextCompat.getColor(themeActivity, 2131099764),
                ContextCompat.getColor(themeActivity, 2131099766), ContextCompat.getColor(themeActivity, 2131099767), ContextCompat.getColor(themeActivity, 2131099768),
                ContextCompat.getColor(themeActivity, 2131099769), ContextCompat.getColor(themeActivity, 2131099770), ContextCompat.getColor(themeActivity, 2131099771),
                ContextCompat.getColor(themeActivity, 2131099772), ContextCompat.getColor(themeActivity, 2131099773), ContextCompat.getColor(themeActivity, 2131099774),
                ContextCompat.getColor(themeActivity, 2131099775), ContextCompat.getColor(themeActivity, 2131099777));
        p.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@androidx.annotation.Nullable ColorPickerDialog dialog, int color) {
                Toast.makeText(themeActivity, themeActivity.getResources().getString(R.string.color_set_msg), Toast.LENGTH_SHORT).show();
                pickedColor = color;
                IOSUserThemeActivity.themeChanged = true;
                themeActivity.setPreviewTextColor(color);
            }
        });
        p.show(themeActivity.getSupportFragmentManager(), "Hint Color");
    }

    @SuppressLint("ResourceType")
    public void showTextColorPicker() {
        ColorPickerDialog p = new ColorPickerDialog();
        p.withColor(Color.GREEN);
        p.withAlphaEnabled(false);
        p.withPresets(ContextCompat.getColor(themeActivity, 2131099732), ContextCompat.getColor(themeActivity, 2131099743), ContextCompat.getColor(themeActivity, 2131099754),
                ContextCompat.getColor(themeActivity, 2131099765), ContextCompat.getColor(themeActivity, 2131099776), ContextCompat.getColor(themeActivity, 2131099778),
                ContextCompat.getColor(themeActivity, 2131099779), ContextCompat.getColor(themeActivity, 2131099780), ContextCompat.getColor(themeActivity, 2131099781),
                ContextCompat.getColor(themeActivity, 2131099733), ContextCompat.getColor(themeActivity, 2131099734), ContextCompat.getColor(themeActivity, 2131099735),
                ContextCompat.getColor(themeActivity, 2131099736), ContextCompat.getColor(themeActivity, 2131099737), ContextCompat.getColor(themeActivity, 2131099738),
                ContextCompat.getColor(themeActivity, 2131099739), ContextCompat.getColor(themeActivity, 2131099740), ContextCompat.getColor(themeActivity, 2131099741),
                ContextCompat.getColor(themeActivity, 2131099742), ContextCompat.getColor(themeActivity, 2131099744), ContextCompat.getColor(themeActivity, 2131099745),
                ContextCompat.getColor(themeActivity, 2131099746), ContextCompat.getColor(themeActivity, 2131099747), ContextCompat.getColor(themeActivity, 2131099748),
                ContextCompat.getColor(themeActivity, 2131099749), ContextCompat.getColor(themeActivity, 2131099750), ContextCompat.getColor(themeActivity, 2131099751),
                ContextCompat.getColor(themeActivity, 2131099752), ContextCompat.getColor(themeActivity, 2131099753), ContextCompat.getColor(themeActivity, 2131099755),
                ContextCompat.getColor(themeActivity, 2131099756), ContextCompat.getColor(themeActivity, 2131099757), ContextCompat.getColor(themeActivity, 2131099758),
                ContextCompat.getColor(themeActivity, 2131099759), ContextCompat.getColor(themeActivity, 2131099760), ContextCompat.getColor(themeActivity, 2131099761),
                ContextCompat.getColor(themeActivity, 2131099762), ContextCompat.getColor(themeActivity, 2131099763), ContextCompat.getColor(themeActivity, 2131099764),
                ContextCompat.getColor(themeActivity, 2131099766), ContextCompat.getColor(themeActivity, 2131099767), ContextCompat.getColor(themeActivity, 2131099768),
                ContextCompat.getColor(themeActivity, 2131099769), ContextCompat.getColor(themeActivity, 2131099770), ContextCompat.getColor(themeActivity, 2131099771),
                ContextCompat.getColor(themeActivity, 2131099772), ContextCompat.getColor(themeActivity, 2131099773), ContextCompat.getColor(themeActivity, 2131099774),
                ContextCompat.getColor(themeActivity, 2131099775), ContextCompat.getColor(themeActivity, 2131099777));
        p.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@androidx.annotation.Nullable ColorPickerDialog dialog, int color) {
                Toast.makeText(themeActivity, themeActivity.getResources().getString(R.string.color_set_msg), Toast.LENGTH_SHORT).show();
                pickedColor = color;
                themeActivity.setKeyColor(color);
                if (!IOSUserThemeActivity.isEdited) {
                    // The dialog never updates colorBarTextPosition. The copied position is
                    // therefore whatever the text bar last saved, or 15 if it never saved one, and
                    // the popup and hint bars may not line up with the picked color.
                    prefsEditor.putInt("colorBarPopTextPosition", prefs.getInt("colorBarTextPosition", 15));
                    themeActivity.setPopupTextColor(pickedColor);
                }
                if (!IOSUserThemeActivity.themeChanged) {
                    prefsEditor.putInt("colorBarHintPosition", prefs.getInt("colorBarTextPosition", 15));
                    themeActivity.setPreviewTextColor(pickedColor);
                }
                // One commit covers both optional position copies; if neither flag is clear, it
                // commits nothing new.
                prefsEditor.commit();
            }
        });
        p.show(themeActivity.getSupportFragmentManager(), "Text Color");
    }

    @SuppressLint("ResourceType")
    public void showMenuColorPicker() {
        ColorPickerDialog p = new ColorPickerDialog();
        p.withColor(Color.GREEN);
        p.withAlphaEnabled(false);
        p.withPresets(ContextCompat.getColor(themeActivity, 2131099732), ContextCompat.getColor(themeActivity, 2131099743), ContextCompat.getColor(themeActivity, 2131099754),
                ContextCompat.getColor(themeActivity, 2131099765), ContextCompat.getColor(themeActivity, 2131099776), ContextCompat.getColor(themeActivity, 2131099778),
                ContextCompat.getColor(themeActivity, 2131099779), ContextCompat.getColor(themeActivity, 2131099780), ContextCompat.getColor(themeActivity, 2131099781),
                ContextCompat.getColor(themeActivity, 2131099733), ContextCompat.getColor(themeActivity, 2131099734), ContextCompat.getColor(themeActivity, 2131099735),
                ContextCompat.getColor(themeActivity, 2131099736), ContextCompat.getColor(themeActivity, 2131099737), ContextCompat.getColor(themeActivity, 2131099738),
                ContextCompat.getColor(themeActivity, 2131099739), ContextCompat.getColor(themeActivity, 2131099740), ContextCompat.getColor(themeActivity, 2131099741),
                ContextCompat.getColor(themeActivity, 2131099742), ContextCompat.getColor(themeActivity, 2131099744), ContextCompat.getColor(themeActivity, 2131099745),
                ContextCompat.getColor(themeActivity, 2131099746), ContextCompat.getColor(themeActivity, 2131099747), ContextCompat.getColor(themeActivity, 2131099748),
                ContextCompat.getColor(themeActivity, 2131099749), ContextCompat.getColor(themeActivity, 2131099750), ContextCompat.getColor(themeActivity, 2131099751),
                ContextCompat.getColor(themeActivity, 2131099752), ContextCompat.getColor(themeActivity, 2131099753), ContextCompat.getColor(themeActivity, 2131099755),
                ContextCompat.getColor(themeActivity, 2131099756), ContextCompat.getColor(themeActivity, 2131099757), ContextCompat.getColor(themeActivity, 2131099758),
                ContextCompat.getColor(themeActivity, 2131099759), ContextCompat.getColor(themeActivity, 2131099760), ContextCompat.getColor(themeActivity, 2131099761),
                ContextCompat.getColor(themeActivity, 2131099762), ContextCompat.getColor(themeActivity, 2131099763), ContextCompat.getColor(themeActivity, 2131099764),
                ContextCompat.getColor(themeActivity, 2131099766), ContextCompat.getColor(themeActivity, 2131099767), ContextCompat.getColor(themeActivity, 2131099768),
                ContextCompat.getColor(themeActivity, 2131099769), ContextCompat.getColor(themeActivity, 2131099770), ContextCompat.getColor(themeActivity, 2131099771),
                ContextCompat.getColor(themeActivity, 2131099772), ContextCompat.getColor(themeActivity, 2131099773), ContextCompat.getColor(themeActivity, 2131099774),
                ContextCompat.getColor(themeActivity, 2131099775), ContextCompat.getColor(themeActivity, 2131099777));
        p.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@androidx.annotation.Nullable ColorPickerDialog dialog, int color) {
                Toast.makeText(themeActivity, themeActivity.getResources().getString(R.string.color_set_msg), Toast.LENGTH_SHORT).show();
                pickedColor = color;
                saveMenuColor(pickedColor);
                themeActivity.setMenuColor(pickedColor);
            }
        });
        p.show(themeActivity.getSupportFragmentManager(), "Menu Color");
    }

    /**
     * Only one row is reported, so the list calls getView and getItem with position 0 only,
     * whatever the size of items.
     */
    @Override public int getCount() {
        return 1;
    }

    /**
     * Reads the list directly; with an empty list this throws instead of returning null.
     */
    @Override public Object getItem(int i) {
        return items.get(i);
    }

    @Override public long getItemId(int i) {
        return i;
    }

    /**
     * The first call inflates the layout and stores a new holder as its tag; later calls with a
     * recycled view reuse that holder. Each bind attaches new listener objects, which replace the
     * ones from the previous bind.
     */
    @SuppressLint("WrongConstant")
    @Override public View getView(int i, View view, ViewGroup parent) {
        ColorHolder colorHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.color_bar_row, null);
            colorHolder = new ColorHolder(view);
            view.setTag(colorHolder);
        } else {
            colorHolder = (ColorHolder) view.getTag();
        }
        // Only the menu and text icons take the entry's icon; the hint and popup icons keep
        // whatever the layout gives them.
        colorHolder.menuIcon.setImageResource(items.get(i).getIcon());
        colorHolder.textIcon.setImageResource(items.get(i).getIcon());
        // The control is chosen by the type of the entry that items[i].getIndex() points to.
        // Example: if items[0].getIndex() is 2, the type of items[2] decides the row, while the
        // icon still comes from items[0]. A type matching none of the five strings leaves every
        // row's visibility as it was.
        if (items.get(items.get(i).getIndex()).getType().equals("text_color")) {
            colorHolder.textRow.setVisibility(View.VISIBLE);
            colorHolder.menuRow.setVisibility(View.GONE);
            colorHolder.suggestRow.setVisibility(View.GONE);
            colorHolder.popupRow.setVisibility(View.GONE);
            colorHolder.blurRow.setVisibility(View.GONE);
            colorHolder.textIcon.setOnClickListener(new TextColorClickListener());
            colorHolder.textSeekBar.setOnColorChangeListener(new TextColorChangeListener());
        } else if (items.get(items.get(i).getIndex()).getType().equals("menu_color")) {
            // Records in the shared AppPaths state that the menu color control has been shown.
            AppPaths.menuColorShown = true;
            colorHolder.textRow.setVisibility(View.GONE);
            colorHolder.menuRow.setVisibility(View.VISIBLE);
            colorHolder.suggestRow.setVisibility(View.GONE);
            colorHolder.popupRow.setVisibility(View.GONE);
            colorHolder.blurRow.setVisibility(View.GONE);
            colorHolder.menuIcon.setOnClickListener(new MenuColorClickListener());
            colorHolder.menuSeekBar.setOnColorChangeListener(new MenuColorChangeListener());
        } else if (items.get(items.get(i).getIndex()).getType().equals("suggest_text_color")) {
            colorHolder.textRow.setVisibility(View.GONE);
            colorHolder.menuRow.setVisibility(View.GONE);
            colorHolder.suggestRow.setVisibility(View.VISIBLE);
            colorHolder.popupRow.setVisibility(View.GONE);
            colorHolder.blurRow.setVisibility(View.GONE);
            colorHolder.hintIcon.setOnClickListener(new HintColorClickListener());
            colorHolder.hintSeekBar.setOnColorChangeListener(new HintColorChangeListener());
        } else if (items.get(items.get(i).getIndex()).getType().equals("popup_text_color")) {
            colorHolder.textRow.setVisibility(View.GONE);
            colorHolder.menuRow.setVisibility(View.GONE);
            colorHolder.suggestRow.setVisibility(View.GONE);
            colorHolder.popupRow.setVisibility(View.VISIBLE);
            colorHolder.blurRow.setVisibility(View.GONE);
            colorHolder.popupIcon.setOnClickListener(new PopupColorClickListener());
            colorHolder.popupSeekBar.setOnColorChangeListener(new PopupColorChangeListener());
        } else if (items.get(items.get(i).getIndex()).getType().equals("blur")) {
            colorHolder.textRow.setVisibility(View.GONE);
            colorHolder.menuRow.setVisibility(View.GONE);
            colorHolder.suggestRow.setVisibility(View.GONE);
            colorHolder.popupRow.setVisibility(View.GONE);
            colorHolder.blurRow.setVisibility(View.VISIBLE);
            // Restores the blur bar from the saved raw progress and the label from the saved
            // percent, both defaulting to 0. The new listener is attached after the progress is
            // set, so this restore does not reach the listener created just below.
            colorHolder.blurSeekBar.setProgress(prefs.getInt("blur_progress", 0));
            colorHolder.blurPercentText.setText(prefs.getInt("blur_progress_per", 0) + "%");
            colorHolder.blurSeekBar.setOnSeekBarChangeListener(new BlurSeekBarListener(colorHolder.blurPercentText));
        }
        return view;
    }
}
