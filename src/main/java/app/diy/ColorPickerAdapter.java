/*
 * Binds one settings row of the DIY keyboard editor into a list. The item's type string decides
 * which row shows: text, menu, hint or popup-text colour bar, text shadow, key transparency or top
 * transparency. Colour bars and picker dialogs pass the chosen colour to the host IOSDiyActivity
 * through its setters and save bar positions and values in default SharedPreferences through one
 * shared editor. Transparency sliders also write static levels in KeyboardBackgrounds, and every
 * change sets KeyboardBackgrounds.isInitialized. Text colour changes also copy into the popup-text
 * and hint settings unless IOSDiyActivity.soundLoaded is set or the flags the hint and popup paths
 * set are already true.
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

import app.zallerio.KeyboardBackgrounds;

import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSColorSeekBar;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewSubTitle;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorOption;

import java.util.ArrayList;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;
import androidx.core.content.ContextCompat;

/**
 * ColorPickerAdapter - shows the colour, shadow and transparency settings of the DIY keyboard screen.
 */
public class ColorPickerAdapter extends BaseAdapter { 
    /**
     * The host screen. Every bar, slider and dialog callback casts it to IOSDiyActivity, so a
     * different Context makes those callbacks throw ClassCastException.
     */
    public Context context;
    /**
     * Shared by HintColorBarListener and the branch of TextColorBarListener that runs when
     * AppPaths.editingTextColor is false. While it is false, the next colour change only sets it
     * to true and saves nothing. Nothing here sets it back to false, so only the first such call
     * after construction is skipped.
     */
    public boolean hintBarTouched = false;
    public final LayoutInflater inflater;
    /**
     * Read by getItem and getView. getView also uses an item's page index as a second index into
     * this same list.
     */
    public ArrayList<ColorOption> items;
    public SharedPreferences prefs;
    /**
     * One editor is made in the constructor and reused by every callback. Each write path ends in
     * commit(), which writes synchronously on the thread that delivered the event.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * The last colour from any bar or dialog. Every path overwrites it before handing it to the
     * activity, so it holds whichever control fired last.
     */
    public int selectedColor;
    /**
     * Shared by the text, menu and popup-text bar listeners. Whichever of them runs first flips it
     * to true, and from then on calls from any of the three persist their change.
     */
    public boolean textBarTouched = false;

    /**
     * Caches the rows, icons, bars and labels of the inflated layout and is kept as the view's
     * tag, so a recycled view skips the lookups. It is an inner class because its constructor
     * reads the adapter's prefs to restore the four colour bar positions.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout extraRow;
        public IOSCustomTextViewSubTitle extraValueLabel;
        public SeekBar extraSeekBar;
        public LinearLayout fontShadowRow;
        public ImageView hintColorIcon;
        public IOSColorSeekBar hintColorBar;
        public LinearLayout hintColorRow;
        public View itemView;
        public LinearLayout keyTransRow;
        public IOSCustomTextViewSubTitle keyTransLabel;
        public SeekBar keyTransSeekBar;
        public ImageView menuColorIcon;
        public IOSColorSeekBar menuColorBar;
        public LinearLayout menuColorRow;
        public ImageView popupTextColorIcon;
        public IOSColorSeekBar popupTextColorBar;
        public LinearLayout popupTextColorRow;
        public SeekBar shadowSeekBar;
        public IOSCustomTextViewSubTitle shadowValueLabel;
        public ImageView textColorIcon;
        public IOSColorSeekBar textColorBar;
        public LinearLayout textColorRow;
        public LinearLayout topTransRow;
        public IOSCustomTextViewSubTitle topTransLabel;
        public SeekBar topTransSeekBar;

        @SuppressLint("ResourceType")
        public ViewHolder(View view) {
            // The itemView field declared above hides the one the superclass keeps, so code in
            // this class reads its own copy.
            super(view);
            this.itemView = view;
            // Views are looked up by resource id in the inflated layout. A layout without one of
            // the colour bars makes findViewById return null, and the bar setup below then throws
            // NullPointerException.
            this.textColorRow = view.findViewById(2131428452);
            this.textColorIcon = this.itemView.findViewById(2131428194);
			this.textColorBar = this.itemView.findViewById(2131428964);
			
            this.menuColorRow = this.itemView.findViewById(2131428460);
            this.menuColorIcon = this.itemView.findViewById(2131428575);
			this.menuColorBar = this.itemView.findViewById(2131428578);
			
            this.hintColorRow = this.itemView.findViewById(2131428474);
			this.hintColorIcon = this.itemView.findViewById(2131428275);
            this.hintColorBar = this.itemView.findViewById(2131428967);
			
            this.popupTextColorRow = this.itemView.findViewById(2131428464);
            this.popupTextColorIcon = this.itemView.findViewById(2131428691);
            this.popupTextColorBar = this.itemView.findViewById(2131428694);

			this.fontShadowRow = this.itemView.findViewById(2131428479);
			this.shadowValueLabel = this.itemView.findViewById(2131429023);
			this.shadowSeekBar = this.itemView.findViewById(2131428965);
			
			this.extraRow = this.itemView.findViewById(2131428475);
			this.extraValueLabel = this.itemView.findViewById(2131429133);
			this.extraSeekBar = this.itemView.findViewById(2131428971);
			
			this.keyTransRow  = this.itemView.findViewById(2131428457);
			this.keyTransLabel = this.itemView.findViewById(2131428309);
			this.keyTransSeekBar = this.itemView.findViewById(2131428311);

			this.topTransRow = this.itemView.findViewById(2131428484);
			this.topTransLabel = this.itemView.findViewById(2131429294);
			this.topTransSeekBar = this.itemView.findViewById(2131429298);
			
            // TEXT BAR.
            this.textColorBar.setMaxPosition(100);
            // The bar spans positions 0 to 100. Its position is restored from
            // colorBarTextPosition, or 15 if nothing was saved, and TextColorBarListener saves
            // under that same key.
            this.textColorBar.setColorSeeds(2130903075);
            this.textColorBar.setColorBarPosition(ColorPickerAdapter.this.prefs.getInt("colorBarTextPosition", 15));
            this.textColorBar.setBarHeight(3.0f);
            this.textColorBar.setThumbHeight(20.0f);
            this.textColorBar.setBarMargin(10.0f);
			
            // MENU BAR.
            this.menuColorBar.setMaxPosition(100);
            this.menuColorBar.setColorSeeds(2130903075);
            // colorBarMenuPosition is written only by MenuColorBarListener. The menu picker dialog
            // saves the colour but not this position.
            this.menuColorBar.setColorBarPosition(ColorPickerAdapter.this.prefs.getInt("colorBarMenuPosition", 15));
            this.menuColorBar.setBarHeight(3.0f);
            this.menuColorBar.setThumbHeight(20.0f);
            this.menuColorBar.setBarMargin(10.0f);
			
            // HINT BAR.
            this.hintColorBar.setMaxPosition(100);
            this.hintColorBar.setColorSeeds(2130903075);
            // colorBarHintPosition is written by the hint bar and by the text bar when not editing
            // text colour. Text colour changes also copy into it while
            // IOSDiyActivity.premiumEnabled is false.
            this.hintColorBar.setColorBarPosition(ColorPickerAdapter.this.prefs.getInt("colorBarHintPosition", 15));
            this.hintColorBar.setBarHeight(3.0f);
            this.hintColorBar.setThumbHeight(20.0f);
            this.hintColorBar.setBarMargin(10.0f);

            // POPUP TEXT BAR.
            this.popupTextColorBar.setMaxPosition(100);
            this.popupTextColorBar.setColorSeeds(2130903075);
            // colorBarPopTextPosition is written by the popup bar. Text colour changes also copy
            // into it while IOSDiyActivity.adsEnabled is false.
            this.popupTextColorBar.setColorBarPosition(ColorPickerAdapter.this.prefs.getInt("colorBarPopTextPosition", 15));
            this.popupTextColorBar.setBarHeight(3.0f);
            this.popupTextColorBar.setThumbHeight(20.0f);
            this.popupTextColorBar.setBarMargin(10.0f);
        }
    }

    /**
     * Handles the hint colour bar. The first call while hintBarTouched is false only sets the
     * flag. Later calls save the bar position, set IOSDiyActivity.premiumEnabled and push the
     * colour to setPreviewColor2. Once that flag is true, text colour changes in this adapter no
     * longer copy into the hint colour.
     */
    public class  HintColorBarListener implements IOSColorSeekBar.OnColorChangeListener {
        @Override 
        public void onColorChange(int position, int alphaPosition, int color) {
            ColorPickerAdapter.this.selectedColor = color;
            if (ColorPickerAdapter.this.hintBarTouched) {
                IOSDiyActivity.premiumEnabled = true;
                KeyboardBackgrounds.isInitialized = true;
                ColorPickerAdapter.this.prefsEditor.putInt("colorBarHintPosition", position);
                ColorPickerAdapter.this.prefsEditor.commit();
                ((IOSDiyActivity) ColorPickerAdapter.this.context).setPreviewColor2(ColorPickerAdapter.this.selectedColor);
                return;
            }
            // Reached only on the first call. The colour is still stored in selectedColor above
            // but is neither saved nor applied.
            ColorPickerAdapter.this.hintBarTouched = true;
        }
    }

    /**
     * Handles the popup-text bar, gated by the shared textBarTouched. A change saves
     * colorBarPopTextPosition and applies the colour. It also sets IOSDiyActivity.adsEnabled,
     * after which text colour changes here stop copying into the popup-text colour.
     */
    public class PopupTextColorBarListener implements IOSColorSeekBar.OnColorChangeListener {
        @Override 
        public void onColorChange(int position, int alphaPosition, int color) {
            ColorPickerAdapter.this.selectedColor = color;
            if (ColorPickerAdapter.this.textBarTouched) {
                IOSDiyActivity.adsEnabled = true;
                KeyboardBackgrounds.isInitialized = true;
                ColorPickerAdapter.this.prefsEditor.putInt("colorBarPopTextPosition", position);
                ColorPickerAdapter.this.prefsEditor.commit();
                ((IOSDiyActivity) ColorPickerAdapter.this.context).setPopupTextColor(ColorPickerAdapter.this.selectedColor);
                return;
            }
            ColorPickerAdapter.this.textBarTouched = true;
        }
    }

    /**
     * Handles the menu bar, gated by the shared textBarTouched. It saves the bar position, then
     * saveMenuColor stores the colour and its check flag in a second commit, and then the activity
     * applies it. Unlike the hint and popup bars, it sets no flag that stops text colour changes.
     */
    public class  MenuColorBarListener implements IOSColorSeekBar.OnColorChangeListener {
        @Override 
        public void onColorChange(int position, int alphaPosition, int color) {
            ColorPickerAdapter.this.selectedColor = color;
            if (ColorPickerAdapter.this.textBarTouched) {
                KeyboardBackgrounds.isInitialized = true;
                ColorPickerAdapter.this.prefsEditor.putInt("colorBarMenuPosition", position);
                ColorPickerAdapter.this.prefsEditor.commit();
                ColorPickerAdapter adapter = ColorPickerAdapter.this;
                adapter.saveMenuColor(adapter.selectedColor);
                ((IOSDiyActivity) ColorPickerAdapter.this.context).setMenuColor(ColorPickerAdapter.this.selectedColor);
                return;
            }
            ColorPickerAdapter.this.textBarTouched = true;
        }
    }

    /**
     * Works in two modes chosen by AppPaths.editingTextColor. When that is set, the bar drives the
     * text colour, gated by textBarTouched, and may mirror into popup text and hint. When it is
     * clear, the same bar acts as the hint bar, gated by hintBarTouched, and saves
     * colorBarHintPosition.
     */
    public class TextColorBarListener implements IOSColorSeekBar.OnColorChangeListener {
        @Override 
        public void onColorChange(int position, int alphaPosition, int color) {
            ColorPickerAdapter.this.selectedColor = color;
            if (AppPaths.editingTextColor) {
                if (ColorPickerAdapter.this.textBarTouched) {
                    KeyboardBackgrounds.isInitialized = true;
                    ColorPickerAdapter.this.prefsEditor.putInt("colorBarTextPosition", position);
                    ColorPickerAdapter.this.prefsEditor.commit();
                    ((IOSDiyActivity) ColorPickerAdapter.this.context).onColorSelected(ColorPickerAdapter.this.selectedColor);
                    if (!IOSDiyActivity.soundLoaded) {
                        // The popup and hint keys get this bar's position so their bars sit where
                        // this one does. Example: position 40 with adsEnabled false and
                        // premiumEnabled true saves colorBarPopTextPosition 40 and calls
                        // setPopupTextColor, while the hint stays as it was.
                        if (!IOSDiyActivity.adsEnabled) {
                            ColorPickerAdapter.this.prefsEditor.putInt("colorBarPopTextPosition", position);
                            ((IOSDiyActivity) ColorPickerAdapter.this.context).setPopupTextColor(ColorPickerAdapter.this.selectedColor);
                        }
                        if (!IOSDiyActivity.premiumEnabled) {
                            ColorPickerAdapter.this.prefsEditor.putInt("colorBarHintPosition", position);
                            ((IOSDiyActivity) ColorPickerAdapter.this.context).setPreviewColor2(ColorPickerAdapter.this.selectedColor);
                        }
                        // One commit covers both optional puts. When both flags are set it has
                        // nothing new to write.
                        ColorPickerAdapter.this.prefsEditor.commit();
                        return;
                    }
                    return;
                }
                ColorPickerAdapter.this.textBarTouched = true;
                return;
            }
            // Non-editing mode behaves like HintColorBarListener but does not set premiumEnabled,
            // so later text colour changes can still overwrite the hint.
            if (ColorPickerAdapter.this.hintBarTouched) {
                KeyboardBackgrounds.isInitialized = true;
                ColorPickerAdapter.this.prefsEditor.putInt("colorBarHintPosition", position);
                ColorPickerAdapter.this.prefsEditor.commit();
                ((IOSDiyActivity) ColorPickerAdapter.this.context).setPreviewColor2(ColorPickerAdapter.this.selectedColor);
                return;
            }
            ColorPickerAdapter.this.hintBarTouched = true;
        }
    }

    /**
     * Opens the popup-text picker dialog. getView attaches a new instance to the popup icon on
     * each bind.
     */
    public class PopupTextColorClickListener implements View.OnClickListener {
        @Override 
        public void onClick(View view) {
            ColorPickerAdapter.this.showPopupColorPicker();
        }
    }

    /**
     * Opens the menu colour picker dialog from the menu row's icon.
     */
    public class  MenuColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ColorPickerAdapter.this.showMenuColorPicker();
        }
    }

    /**
     * Opens the text colour picker dialog from the text row's icon.
     */
    public class TextColorClickListener implements View.OnClickListener {
        @Override 
        public void onClick(View view) {
            ColorPickerAdapter.this.showTextColorPicker();
        }
    }


    /**
     * Creates the inflater, the default preferences and the single shared editor before any
     * ViewHolder exists. The holder's constructor relies on these prefs to read saved bar
     * positions.
     */
    public ColorPickerAdapter(Context context, ArrayList<ColorOption> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.prefsEditor = this.prefs.edit();
    }

    /**
     * Fixed at one, so the list asks getView only for position 0 and shows a single settings row.
     */
    @Override
    public int getCount() {
        return 1;
    }

    /**
     * Throws IndexOutOfBoundsException when position is outside items, including when items is
     * empty. getView reads items the same way.
     */
    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Stores the colour together with a true menu_color_check flag and commits both at once. Both
     * the menu bar and the menu dialog call this.
     */
    public void saveMenuColor(int color) {
        this.prefsEditor.putBoolean("menu_color_check", true);
        this.prefsEditor.putInt("menu_color", color);
        this.prefsEditor.commit();
    }

    /**
     * Reuses convertView and its tagged holder when one is given; otherwise it inflates the layout
     * and tags a new holder. The row comes from the type of the item whose index is the page index
     * held by the item at position. For example, if item 0 holds page index 3, item 3's type
     * decides. Types are tested in order, so the first match wins. A type matching none leaves the
     * rows as the last bind set them.
     */
    @Override
    @SuppressLint("WrongConstant")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the root's layout parameters from the layout are
            // not applied.
            convertView = this.inflater.inflate(2131624065, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (this.items.get(this.items.get(position).getPageIndex()).getType().contains("font_color")) {
            // Every branch sets all of these rows because a
            // recycled convertView still shows the rows of its last binding.
            holder.textColorRow.setVisibility(View.VISIBLE);
            holder.menuColorRow.setVisibility(View.GONE);
            holder.hintColorRow.setVisibility(View.GONE);
            holder.popupTextColorRow.setVisibility(View.GONE);
            holder.fontShadowRow.setVisibility(View.GONE);
            holder.keyTransRow.setVisibility(View.GONE);
            holder.topTransRow.setVisibility(View.GONE);
            // New listener objects replace those from the previous bind, so a recycled view
            // responds according to its current type.
            holder.textColorIcon.setOnClickListener(new ColorPickerAdapter.TextColorClickListener());
            holder.textColorBar.setOnColorChangeListener(new ColorPickerAdapter.TextColorBarListener());
        } else if (this.items.get(this.items.get(position).getPageIndex()).getType().equals("menu_color")) {
            // Set on every bind of the menu row, and nothing in this adapter clears it.
            AppPaths.menuColorShown = true;
            holder.textColorRow.setVisibility(View.GONE);
            holder.menuColorRow.setVisibility(View.VISIBLE);
            holder.hintColorRow.setVisibility(View.GONE);
            holder.popupTextColorRow.setVisibility(View.GONE);
            holder.fontShadowRow.setVisibility(View.GONE);
            holder.keyTransRow.setVisibility(View.GONE);
            holder.topTransRow.setVisibility(View.GONE);
            holder.menuColorIcon.setOnClickListener(new ColorPickerAdapter.MenuColorClickListener());
            holder.menuColorBar.setOnColorChangeListener(new ColorPickerAdapter.MenuColorBarListener());
        } else if (this.items.get(this.items.get(position).getPageIndex()).getType().contains("suggest_text_color")) {
            holder.textColorRow.setVisibility(View.GONE);
            holder.menuColorRow.setVisibility(View.GONE);
            holder.hintColorRow.setVisibility(View.VISIBLE);
            holder.popupTextColorRow.setVisibility(View.GONE);
            holder.fontShadowRow.setVisibility(View.GONE);
            holder.keyTransRow.setVisibility(View.GONE);
            holder.topTransRow.setVisibility(View.GONE);
            // The hint icon opens its dialog through an anonymous listener. It calls the same
            // method a named class would.
            holder.hintColorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHintColorPicker();
                }
            });
            holder.hintColorBar.setOnColorChangeListener(new ColorPickerAdapter.HintColorBarListener());
        } else if (this.items.get(this.items.get(position).getPageIndex()).getType().equals("popup_text_color")) {
            holder.textColorRow.setVisibility(View.GONE);
            holder.menuColorRow.setVisibility(View.GONE);
            holder.hintColorRow.setVisibility(View.GONE);
            holder.popupTextColorRow.setVisibility(View.VISIBLE);
            holder.fontShadowRow.setVisibility(View.GONE);
            holder.keyTransRow.setVisibility(View.GONE);
            holder.topTransRow.setVisibility(View.GONE);
            holder.popupTextColorIcon.setOnClickListener(new ColorPickerAdapter.PopupTextColorClickListener());
            holder.popupTextColorBar.setOnColorChangeListener(new ColorPickerAdapter.PopupTextColorBarListener());
        } else if (this.items.get(this.items.get(position).getPageIndex()).getType().contains("font_shaddow")) {
            holder.textColorRow.setVisibility(View.GONE);
            holder.menuColorRow.setVisibility(View.GONE);
            holder.hintColorRow.setVisibility(View.GONE);
            holder.popupTextColorRow.setVisibility(View.GONE);
            holder.fontShadowRow.setVisibility(View.VISIBLE);
            holder.keyTransRow.setVisibility(View.GONE);
            holder.topTransRow.setVisibility(View.GONE);
            // Progress runs from 0 to 100. The saved value is a float truncated to int, so 42.0
            // shows as 42.
            holder.shadowSeekBar.setMax(100);
            // The bar is restored only when the pager shows this item's page. The label below is
            // set from the saved value either way.
            if (IOSDiyActivity.mainViewPager.getCurrentItem() == this.items.get(position).getPageIndex()) {
                holder.shadowSeekBar.setProgress((int) this.prefs.getFloat("shadow_progress", 0.0f));
            }
            ViewHolder holder2 = holder;
            // A one-element array lets the anonymous listener update the shown value, because
            // locals it captures must be effectively final.
            final int[] i = {(int) this.prefs.getFloat("shadow_progress", 0.0f)};
            holder2.shadowValueLabel.setText(i[0] + "%");
            ViewHolder finalHolder1 = holder2;
            holder2.shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    KeyboardBackgrounds.isInitialized = true;
                    // Each step is saved as a float even though progress is whole. setTextShadow
                    // gets a tenth of it, so progress 35 passes 3.5f and 100 passes 10.0f.
                    ColorPickerAdapter.this.prefsEditor.putFloat("shadow_progress", progress);
                    i[0] = progress;
                    finalHolder1.shadowValueLabel.setText(i[0] + "%");
                    ColorPickerAdapter.this.prefsEditor.commit();
                    ((IOSDiyActivity) ColorPickerAdapter.this.context).setTextShadow(((float) progress) / 10.0f);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } else {
            if (this.items.get(this.items.get(position).getPageIndex()).getType().contains("key_trans")) {
                holder.textColorRow.setVisibility(View.GONE);
                holder.menuColorRow.setVisibility(View.GONE);
                holder.hintColorRow.setVisibility(View.GONE);
                holder.popupTextColorRow.setVisibility(View.GONE);
                holder.fontShadowRow.setVisibility(View.GONE);
                holder.keyTransRow.setVisibility(View.VISIBLE);
                holder.topTransRow.setVisibility(View.GONE);
                // The percentage uses a 0 to 255 scale with integer division. For example, 128
                // gives 12800 / 255 = 50%, and 255 gives 100%.
                holder.keyTransLabel.setText(((KeyboardBackgrounds.contrastLevel * 100) / 255) + "%");
                // The bar starts from the static level, not from preferences. The key_trans
                // preference only records, as a boolean, that the level was changed.
                holder.keyTransSeekBar.setProgress(KeyboardBackgrounds.contrastLevel);
                ViewHolder finalHolder2 = holder;
                holder.keyTransSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        KeyboardBackgrounds.isInitialized = true;
                        // The static level is written before setBackgroundAlpha so the activity
                        // receives and can read the new value.
                        KeyboardBackgrounds.contrastLevel = progress;
                        finalHolder2.keyTransLabel.setText(((progress * 100) / 255) + "%");
                        ColorPickerAdapter.this.prefsEditor.putBoolean("key_trans", true);
                        ColorPickerAdapter.this.prefsEditor.commit();
                        ((IOSDiyActivity) ColorPickerAdapter.this.context).setBackgroundAlpha(KeyboardBackgrounds.contrastLevel);
                        ColorPickerAdapter.this.prefsEditor.commit();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            } else if (this.items.get(this.items.get(position).getPageIndex()).getType().contains("top_trans")) {
                holder.textColorRow.setVisibility(View.GONE);
                holder.menuColorRow.setVisibility(View.GONE);
                holder.hintColorRow.setVisibility(View.GONE);
                holder.popupTextColorRow.setVisibility(View.GONE);
                holder.fontShadowRow.setVisibility(View.GONE);
                // Only this branch hides extraRow. The other branches leave it as the layout or
                // last bind left it.
                holder.extraRow.setVisibility(View.GONE);
                holder.keyTransRow.setVisibility(View.GONE);
                holder.topTransRow.setVisibility(View.VISIBLE);
                // Same 0 to 255 to percent conversion as the key row, based on saturationLevel.
                // For example, 51 gives 5100 / 255 = 20%.
                holder.topTransLabel.setText(((KeyboardBackgrounds.saturationLevel * 100) / 255) + "%");
                holder.topTransSeekBar.setProgress(KeyboardBackgrounds.saturationLevel);
                ViewHolder finalHolder = holder;
                holder.topTransSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        KeyboardBackgrounds.isInitialized = true;
                        // Written before applyAlpha so the activity works from the new level. The
                        // top_trans flag records that it was changed.
                        KeyboardBackgrounds.saturationLevel = progress;
                        finalHolder.topTransLabel.setText(((progress * 100) / 255) + "%");
                        ColorPickerAdapter.this.prefsEditor.putBoolean("top_trans", true);
                        ColorPickerAdapter.this.prefsEditor.commit();
                        ((IOSDiyActivity) ColorPickerAdapter.this.context).applyAlpha(KeyboardBackgrounds.saturationLevel);
                        ColorPickerAdapter.this.prefsEditor.commit();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
            // Both returns give back the same convertView. This one just ends the last branch
            // early.
            return convertView;
        }
		
        return convertView;
    }

    /**
     * Opens a colour dialog that starts at green, has alpha turned off and offers a fixed preset
     * palette read from colour resources. It is shown on IOSDiyActivity.instance's fragment
     * manager, so that static field must point to a live activity.
     */
    @SuppressLint("ResourceType")
    public void showTextColorPicker() {
        ColorPickerDialog blankActivity = new ColorPickerDialog();
        blankActivity.withColor(Color.GREEN);
        blankActivity.withAlphaEnabled(false);
        blankActivity.withPresets(
				ContextCompat.getColor(this.context, 2131099732), 
				ContextCompat.getColor(this.context, 2131099743), 
				ContextCompat.getColor(this.context, 2131099754), 
				ContextCompat.getColor(this.context, 2131099765), 
				ContextCompat.getColor(this.context, 2131099776), 
				ContextCompat.getColor(this.context, 2131099778), 
				ContextCompat.getColor(this.context, 2131099779), 
				ContextCompat.getColor(this.context, 2131099780), 
				ContextCompat.getColor(this.context, 2131099781), 
				ContextCompat.getColor(this.context, 2131099733), 
				ContextCompat.getColor(this.context, 2131099734), 
				ContextCompat.getColor(this.context, 2131099735), 
				ContextCompat.getColor(this.context, 2131099736), 
				ContextCompat.getColor(this.context, 2131099737), 
				ContextCompat.getColor(this.context, 2131099738), 
				ContextCompat.getColor(this.context, 2131099739), 
				ContextCompat.getColor(this.context, 2131099740), 
				ContextCompat.getColor(this.context, 2131099741), 
				ContextCompat.getColor(this.context, 2131099742), 
				ContextCompat.getColor(this.context, 2131099744), 
				ContextCompat.getColor(this.context, 2131099745), 
				ContextCompat.getColor(this.context, 2131099746), 
				ContextCompat.getColor(this.context, 2131099747), 
				ContextCompat.getColor(this.context, 2131099748), 
				ContextCompat.getColor(this.context, 2131099749), 
				ContextCompat.getColor(this.context, 2131099750), 
				ContextCompat.getColor(this.context, 2131099751), 
				ContextCompat.getColor(this.context, 2131099752), 
				ContextCompat.getColor(this.context, 2131099753), 
				ContextCompat.getColor(this.context, 2131099755), 
				ContextCompat.getColor(this.context, 2131099756), 
				ContextCompat.getColor(this.context, 2131099757), 
				ContextCompat.getColor(this.context, 2131099758), 
				ContextCompat.getColor(this.context, 2131099759), 
				ContextCompat.getColor(this.context, 2131099760), 
				ContextCompat.getColor(this.context, 2131099761), 
				ContextCompat.getColor(this.context, 2131099762), 
				ContextCompat.getColor(this.context, 2131099763), 
				ContextCompat.getColor(this.context, 2131099764), 
				ContextCompat.getColor(this.context, 2131099766), 
				ContextCompat.getColor(this.context, 2131099767), 
				ContextCompat.getColor(this.context, 2131099768), 
				ContextCompat.getColor(this.context, 2131099769), 
				ContextCompat.getColor(this.context, 2131099770), 
				ContextCompat.getColor(this.context, 2131099771), 
				ContextCompat.getColor(this.context, 2131099772), 
				ContextCompat.getColor(this.context, 2131099773), 
				ContextCompat.getColor(this.context, 2131099774), 
				ContextCompat.getColor(this.context, 2131099775), 
				ContextCompat.getColor(this.context, 2131099777));

        blankActivity.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@androidx.annotation.Nullable ColorPickerDialog dialog, int color) {
                // The toast, initialized flag and colour hand-off happen on every pick; the
                // mirroring below follows the same flag checks as the text bar.
                Toast.makeText(context, context.getResources().getString(R.string.text_clr_updated), Toast.LENGTH_SHORT).show();
                KeyboardBackgrounds.isInitialized = true;
                selectedColor = color;
                ((IOSDiyActivity) context).onColorSelected(selectedColor);
                if (!IOSDiyActivity.soundLoaded) {
                    if (!IOSDiyActivity.adsEnabled) {
                        // A picked colour has no bar position, so the popup and hint keys get the
                        // text bar's saved position, or 15 if none. Their bars then match the text
                        // bar rather than the picked colour.
                        prefsEditor.putInt("colorBarPopTextPosition", prefs.getInt("colorBarTextPosition", 15));
                        ((IOSDiyActivity) context).setPopupTextColor(selectedColor);
                    }
                    if (!IOSDiyActivity.premiumEnabled) {
                        prefsEditor.putInt("colorBarHintPosition", prefs.getInt("colorBarTextPosition", 15));
                        ((IOSDiyActivity) context).setPreviewColor2(selectedColor);
                    }
                    // Nothing here saves colorBarTextPosition. Only the text bar writes it.
                    prefsEditor.commit();
                }
            }
        });
        // The string is the fragment tag the dialog is added under.
        blankActivity.show(IOSDiyActivity.instance.getSupportFragmentManager(), "Text Color");
    }

    /**
     * Same dialog setup as the text picker. A pick saves the colour through saveMenuColor and
     * applies it, leaving the menu bar position unchanged.
     */
    @SuppressLint("ResourceType")
    public void showMenuColorPicker() {
        ColorPickerDialog blankActivity = new ColorPickerDialog();
        blankActivity.withColor(Color.GREEN);
        blankActivity.withAlphaEnabled(false);
       blankActivity.withPresets(
				ContextCompat.getColor(this.context, 2131099732), 
				ContextCompat.getColor(this.context, 2131099743), 
				ContextCompat.getColor(this.context, 2131099754), 
				ContextCompat.getColor(this.context, 2131099765), 
				ContextCompat.getColor(this.context, 2131099776), 
				ContextCompat.getColor(this.context, 2131099778), 
				ContextCompat.getColor(this.context, 2131099779), 
				ContextCompat.getColor(this.context, 2131099780), 
				ContextCompat.getColor(this.context, 2131099781), 
				ContextCompat.getColor(this.context, 2131099733), 
				ContextCompat.getColor(this.context, 2131099734), 
				ContextCompat.getColor(this.context, 2131099735), 
				ContextCompat.getColor(this.context, 2131099736), 
				ContextCompat.getColor(this.context, 2131099737), 
				ContextCompat.getColor(this.context, 2131099738), 
				ContextCompat.getColor(this.context, 2131099739), 
				ContextCompat.getColor(this.context, 2131099740), 
				ContextCompat.getColor(this.context, 2131099741), 
				ContextCompat.getColor(this.context, 2131099742), 
				ContextCompat.getColor(this.context, 2131099744), 
				ContextCompat.getColor(this.context, 2131099745), 
				ContextCompat.getColor(this.context, 2131099746), 
				ContextCompat.getColor(this.context, 2131099747), 
				ContextCompat.getColor(this.context, 2131099748), 
				ContextCompat.getColor(this.context, 2131099749), 
				ContextCompat.getColor(this.context, 2131099750), 
				ContextCompat.getColor(this.context, 2131099751), 
				ContextCompat.getColor(this.context, 2131099752), 
				ContextCompat.getColor(this.context, 2131099753), 
				ContextCompat.getColor(this.context, 2131099755), 
				ContextCompat.getColor(this.context, 2131099756), 
				ContextCompat.getColor(this.context, 2131099757), 
				ContextCompat.getColor(this.context, 2131099758), 
				ContextCompat.getColor(this.context, 2131099759), 
				ContextCompat.getColor(this.context, 2131099760), 
				ContextCompat.getColor(this.context, 2131099761), 
				ContextCompat.getColor(this.context, 2131099762), 
				ContextCompat.getColor(this.context, 2131099763), 
				ContextCompat.getColor(this.context, 2131099764), 
				ContextCompat.getColor(this.context, 2131099766), 
				ContextCompat.getColor(this.context, 2131099767), 
				ContextCompat.getColor(this.context, 2131099768), 
				ContextCompat.getColor(this.context, 2131099769), 
				ContextCompat.getColor(this.context, 2131099770), 
				ContextCompat.getColor(this.context, 2131099771), 
				ContextCompat.getColor(this.context, 2131099772), 
				ContextCompat.getColor(this.context, 2131099773), 
				ContextCompat.getColor(this.context, 2131099774), 
				ContextCompat.getColor(this.context, 2131099775), 
				ContextCompat.getColor(this.context, 2131099777));

		blankActivity.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@androidx.annotation.Nullable ColorPickerDialog dialog, int color) {
                // Unlike the hint and popup pickers, this sets no flag, because menu colour is not
                // mirrored from text colour here.
                Toast.makeText(context, context.getResources().getString(R.string.text_clr_updated), Toast.LENGTH_SHORT).show();
                KeyboardBackgrounds.isInitialized = true;
                selectedColor = color;
                saveMenuColor(selectedColor);
                ((IOSDiyActivity) context).setMenuColor(selectedColor);
            }
        });
        blankActivity.show(IOSDiyActivity.instance.getSupportFragmentManager(), "Menu Color");
    }

    /**
     * Same dialog setup as the text picker. A pick applies the colour through setPreviewColor2
     * without saving any bar position.
     */
    @SuppressLint("ResourceType")
    public void showHintColorPicker() {
        ColorPickerDialog blankActivity = new ColorPickerDialog();
        blankActivity.withColor(Color.GREEN);
        blankActivity.withAlphaEnabled(false);
       blankActivity.withPresets(
				ContextCompat.getColor(this.context, 2131099732), 
				ContextCompat.getColor(this.context, 2131099743), 
				ContextCompat.getColor(this.context, 2131099754), 
				ContextCompat.getColor(this.context, 2131099765), 
				ContextCompat.getColor(this.context, 2131099776), 
				ContextCompat.getColor(this.context, 2131099778), 
				ContextCompat.getColor(this.context, 2131099779), 
				ContextCompat.getColor(this.context, 2131099780), 
				ContextCompat.getColor(this.context, 2131099781), 
				ContextCompat.getColor(this.context, 2131099733), 
				ContextCompat.getColor(this.context, 2131099734), 
				ContextCompat.getColor(this.context, 2131099735), 
				ContextCompat.getColor(this.context, 2131099736), 
				ContextCompat.getColor(this.context, 2131099737), 
				ContextCompat.getColor(this.context, 2131099738), 
				ContextCompat.getColor(this.context, 2131099739), 
				ContextCompat.getColor(this.context, 2131099740), 
				ContextCompat.getColor(this.context, 2131099741), 
				ContextCompat.getColor(this.context, 2131099742), 
				ContextCompat.getColor(this.context, 2131099744), 
				ContextCompat.getColor(this.context, 2131099745), 
				ContextCompat.getColor(this.context, 2131099746), 
				ContextCompat.getColor(this.context, 2131099747), 
				ContextCompat.getColor(this.context, 2131099748), 
				ContextCompat.getColor(this.context, 2131099749), 
				ContextCompat.getColor(this.context, 2131099750), 
				ContextCompat.getColor(this.context, 2131099751), 
				ContextCompat.getColor(this.context, 2131099752), 
				ContextCompat.getColor(this.context, 2131099753), 
				ContextCompat.getColor(this.context, 2131099755), 
				ContextCompat.getColor(this.context, 2131099756), 
				ContextCompat.getColor(this.context, 2131099757), 
				ContextCompat.getColor(this.context, 2131099758), 
				ContextCompat.getColor(this.context, 2131099759), 
				ContextCompat.getColor(this.context, 2131099760), 
				ContextCompat.getColor(this.context, 2131099761), 
				ContextCompat.getColor(this.context, 2131099762), 
				ContextCompat.getColor(this.context, 2131099763), 
				ContextCompat.getColor(this.context, 2131099764), 
				ContextCompat.getColor(this.context, 2131099766), 
				ContextCompat.getColor(this.context, 2131099767), 
				ContextCompat.getColor(this.context, 2131099768), 
				ContextCompat.getColor(this.context, 2131099769), 
				ContextCompat.getColor(this.context, 2131099770), 
				ContextCompat.getColor(this.context, 2131099771), 
				ContextCompat.getColor(this.context, 2131099772), 
				ContextCompat.getColor(this.context, 2131099773), 
				ContextCompat.getColor(this.context, 2131099774), 
				ContextCompat.getColor(this.context, 2131099775), 
				ContextCompat.getColor(this.context, 2131099777));

		blankActivity.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@androidx.annotation.Nullable ColorPickerDialog dialog, int color) {
                Toast.makeText(context, context.getResources().getString(R.string.text_clr_updated), Toast.LENGTH_SHORT).show();
                KeyboardBackgrounds.isInitialized = true;
                selectedColor = color;
                // Once this is set, later text colour changes in this adapter skip the hint
                // colour.
                IOSDiyActivity.premiumEnabled = true;
                ((IOSDiyActivity) context).setPreviewColor2(selectedColor);
            }
        });
        blankActivity.show(IOSDiyActivity.instance.getSupportFragmentManager(), "Hint Color");
    }

    /**
     * Same dialog setup as the text picker. A pick applies the popup-text colour and saves nothing
     * to preferences.
     */
    @SuppressLint("ResourceType")
    public void showPopupColorPicker() {
        ColorPickerDialog blankActivity = new ColorPickerDialog();
        blankActivity.withColor(Color.GREEN);
        blankActivity.withAlphaEnabled(false);
        blankActivity.withPresets(
				ContextCompat.getColor(this.context, 2131099732), 
				ContextCompat.getColor(this.context, 2131099743), 
				ContextCompat.getColor(this.context, 2131099754), 
				ContextCompat.getColor(this.context, 2131099765), 
				ContextCompat.getColor(this.context, 2131099776), 
				ContextCompat.getColor(this.context, 2131099778), 
				ContextCompat.getColor(this.context, 2131099779), 
				ContextCompat.getColor(this.context, 2131099780), 
				ContextCompat.getColor(this.context, 2131099781), 
				ContextCompat.getColor(this.context, 2131099733), 
				ContextCompat.getColor(this.context, 2131099734), 
				ContextCompat.getColor(this.context, 2131099735), 
				ContextCompat.getColor(this.context, 2131099736), 
				ContextCompat.getColor(this.context, 2131099737), 
				ContextCompat.getColor(this.context, 2131099738), 
				ContextCompat.getColor(this.context, 2131099739), 
				ContextCompat.getColor(this.context, 2131099740), 
				ContextCompat.getColor(this.context, 2131099741), 
				ContextCompat.getColor(this.context, 2131099742), 
				ContextCompat.getColor(this.context, 2131099744), 
				ContextCompat.getColor(this.context, 2131099745), 
				ContextCompat.getColor(this.context, 2131099746), 
				ContextCompat.getColor(this.context, 2131099747), 
				ContextCompat.getColor(this.context, 2131099748), 
				ContextCompat.getColor(this.context, 2131099749), 
				ContextCompat.getColor(this.context, 2131099750), 
				ContextCompat.getColor(this.context, 2131099751), 
				ContextCompat.getColor(this.context, 2131099752), 
				ContextCompat.getColor(this.context, 2131099753), 
				ContextCompat.getColor(this.context, 2131099755), 
				ContextCompat.getColor(this.context, 2131099756), 
				ContextCompat.getColor(this.context, 2131099757), 
				ContextCompat.getColor(this.context, 2131099758), 
				ContextCompat.getColor(this.context, 2131099759), 
				ContextCompat.getColor(this.context, 2131099760), 
				ContextCompat.getColor(this.context, 2131099761), 
				ContextCompat.getColor(this.context, 2131099762), 
				ContextCompat.getColor(this.context, 2131099763), 
				ContextCompat.getColor(this.context, 2131099764), 
				ContextCompat.getColor(this.context, 2131099766), 
				ContextCompat.getColor(this.context, 2131099767), 
				ContextCompat.getColor(this.context, 2131099768), 
				ContextCompat.getColor(this.context, 2131099769), 
				ContextCompat.getColor(this.context, 2131099770), 
				ContextCompat.getColor(this.context, 2131099771), 
				ContextCompat.getColor(this.context, 2131099772), 
				ContextCompat.getColor(this.context, 2131099773), 
				ContextCompat.getColor(this.context, 2131099774), 
				ContextCompat.getColor(this.context, 2131099775), 
				ContextCompat.getColor(this.context, 2131099777));
		
        blankActivity.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@androidx.annotation.Nullable ColorPickerDialog dialog, int color) {
                Toast.makeText(context, context.getResources().getString(R.string.text_clr_updated), Toast.LENGTH_SHORT).show();
                KeyboardBackgrounds.isInitialized = true;
                selectedColor = color;
                // Once this is set, later text colour changes in this adapter skip the popup-text
                // colour.
                IOSDiyActivity.adsEnabled = true;
                ((IOSDiyActivity) context).setPopupTextColor(selectedColor);
            }
        });
        // Each call creates a fresh dialog, so opening it twice shows two dialogs under the same
        // tag.
        blankActivity.show(IOSDiyActivity.instance.getSupportFragmentManager(), "Popup Color");
    }
}
