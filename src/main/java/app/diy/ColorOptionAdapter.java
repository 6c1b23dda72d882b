/*
 * Runs the color and blur editing panel hosted by IOSDiyActivity. It is a list adapter whose row
 * shows one of six sections: text, menu, background, hint, popup text color, or blur. The key of
 * the row item's parent entry decides which. Each color section has a gradient seek bar and an
 * icon that opens a preset color dialog; both paths store the color in currentColor, save settings
 * through one shared SharedPreferences editor and push the color to the activity. Text color
 * changes also flow to the popup and hint colors until static flags on IOSDiyActivity show those
 * were set on their own. The constructor's context must be an IOSDiyActivity, and
 * IOSDiyActivity.instance must be set before any dialog opens.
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

import androidx.annotation.NonNull;

import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSColorSeekBar;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewSubTitle;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorOption;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import app.zallerio.KeyboardBackgrounds;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

/**
 * Adapter backing the panel list. getView binds the row, the nested listener classes react to user
 * input, and the show*ColorPicker methods open the dialogs. All of them share the prefs editor and
 * the currentColor field.
 */
public class ColorOptionAdapter extends BaseAdapter {
    /**
     * Arming flag for the background seek bar. While it is false, the next background bar callback
     * only sets it to true and does not save or apply anything. It starts false for each adapter
     * instance.
     */
    public boolean bgListening = false;
    public Context context;
    /**
     * Last color chosen by any bar or dialog in this adapter. Every listener writes it before
     * deciding whether to apply it, so it can hold a color that an arming callback did not apply.
     */
    public int currentColor;
    public final LayoutInflater inflater;
    public ArrayList<ColorOption> items;
    /**
     * One arming flag shared by the text, hint and popup bar listeners. Whichever of the three
     * fires first flips it, and after that all three apply their changes at once, without a
     * further arming step.
     */
    public boolean popupListening = false;
    public SharedPreferences prefs;
    /**
     * Single editor reused by every method. Staged puts from one path get written by whichever
     * commit runs next. For example, the cascade puts in the text listener share one commit at the
     * end.
     */
    public SharedPreferences.Editor prefsEditor;
    public int lastPosition = -1;

    /**
     * Captures the context, item list and preference handles that every later method uses. The
     * boolean argument is not read here.
     */
    public ColorOptionAdapter(Context context, ArrayList<ColorOption> arrayList, boolean z) {
        this.context = context;
        this.items = arrayList;
        // Resets the menu bar's static arming flag, so that the first menu bar callback after a
        // new adapter is built only re-arms and does not save.
        AppPaths.menuListening = false;
        // The inflater comes from the context's system service and is reused for every row that
        // getView has to create.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.prefsEditor = this.prefs.edit();
    }

    /**
     * Marks the menu color as user-set and stores it. The two keys are written and committed
     * together, so a reader never sees the flag without the color.
     */
    public void saveMenuColor(int i) {
        this.prefsEditor.putBoolean("menu_color_check", true);
        this.prefsEditor.putInt("menu_color", i);
        // commit writes to disk synchronously before returning, so readers that run right after
        // this see the new values.
        this.prefsEditor.commit();
    }

    @SuppressLint({"ResourceType"})
    public void showBgColorPicker() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        // Every dialog starts on green whatever the current color is. Alpha is turned off, so
        // picked colors are fully opaque.
        colorPickerDialog.withColor(Color.GREEN);
        colorPickerDialog.withAlphaEnabled(false);
        // The preset swatches are resolved from color resources through the context on every call.
        // All five pickers pass the same list in the same order.
        colorPickerDialog.withPresets(ContextCompat.getColor(this.context, 2131099732), ContextCompat.getColor(this.context, 2131099743), ContextCompat.getColor(this.context, 2131099754), ContextCompat.getColor(this.context, 2131099765), ContextCompat.getColor(this.context, 2131099776), ContextCompat.getColor(this.context, 2131099778), ContextCompat.getColor(this.context, 2131099779), ContextCompat.getColor(this.context, 2131099780), ContextCompat.getColor(this.context, 2131099781), ContextCompat.getColor(this.context, 2131099733), ContextCompat.getColor(this.context, 2131099734), ContextCompat.getColor(this.context, 2131099735), ContextCompat.getColor(this.context, 2131099736), ContextCompat.getColor(this.context, 2131099737), ContextCompat.getColor(this.context, 2131099738), ContextCompat.getColor(this.context, 2131099739), ContextCompat.getColor(this.context, 2131099740), ContextCompat.getColor(this.context, 2131099741), ContextCompat.getColor(this.context, 2131099742), ContextCompat.getColor(this.context, 2131099744), ContextCompat.getColor(this.context, 2131099745), ContextCompat.getColor(this.context, 2131099746), ContextCompat.getColor(this.context, 2131099747), ContextCompat.getColor(this.context, 2131099748), ContextCompat.getColor(this.context, 2131099749), ContextCompat.getColor(this.context, 2131099750), ContextCompat.getColor(this.context, 2131099751), ContextCompat.getColor(this.context, 2131099752), ContextCompat.getColor(this.context, 2131099753), ContextCompat.getColor(this.context, 2131099755), ContextCompat.getColor(this.context, 2131099756), ContextCompat.getColor(this.context, 2131099757), ContextCompat.getColor(this.context, 2131099758), ContextCompat.getColor(this.context, 2131099759), ContextCompat.getColor(this.context, 2131099760), ContextCompat.getColor(this.context, 2131099761), ContextCompat.getColor(this.context, 2131099762), ContextCompat.getColor(this.context, 2131099763), ContextCompat.getColor(this.context, 2131099764), ContextCompat.getColor(this.context, 2131099766), ContextCompat.getColor(this.context, 2131099767), ContextCompat.getColor(this.context, 2131099768), ContextCompat.getColor(this.context, 2131099769), ContextCompat.getColor(this.context, 2131099770), ContextCompat.getColor(this.context, 2131099771), ContextCompat.getColor(this.context, 2131099772), ContextCompat.getColor(this.context, 2131099773), ContextCompat.getColor(this.context, 2131099774), ContextCompat.getColor(this.context, 2131099775), ContextCompat.getColor(this.context, 2131099777));
        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@NonNull ColorPickerDialog dialog, int color) {
                Context context = ColorOptionAdapter.this.context;
                // The toast runs before any state change, so it appears even if a later step
                // throws.
                Toast.makeText(context, context.getResources().getString(2131886130), Toast.LENGTH_SHORT).show();
                // Sets the shared KeyboardBackgrounds.isInitialized flag. Every path in this
                // adapter that applies a change does the same.
                KeyboardBackgrounds.isInitialized = true;
                ColorOptionAdapter.this.currentColor = color;
                // Only the background paths clear gif_select. It is committed on its own here
                // because the other pickers do not write this key.
                ColorOptionAdapter.this.prefsEditor.putBoolean("gif_select", false);
                ColorOptionAdapter.this.prefsEditor.commit();
                // The background is applied through a static method on IOSDiyActivity. The other
                // pickers go through the context cast to the activity instead.
                IOSDiyActivity.applyBackgroundColor(ColorOptionAdapter.this.currentColor);
            }
        });
        // The dialog is attached to the fragment manager of the static IOSDiyActivity.instance,
        // not to this adapter's context. That instance must be non-null when the icon is tapped.
        // The tag string labels the dialog fragment.
        colorPickerDialog.show(IOSDiyActivity.instance.getSupportFragmentManager(), "Bg Color");
    }

    @SuppressLint({"ResourceType"})
    public void showPopupColorPicker() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        colorPickerDialog.withColor(Color.GREEN);
        colorPickerDialog.withAlphaEnabled(false);
        colorPickerDialog.withPresets(ContextCompat.getColor(this.context, 2131099732), ContextCompat.getColor(this.context, 2131099743), ContextCompat.getColor(this.context, 2131099754), ContextCompat.getColor(this.context, 2131099765), ContextCompat.getColor(this.context, 2131099776), ContextCompat.getColor(this.context, 2131099778), ContextCompat.getColor(this.context, 2131099779), ContextCompat.getColor(this.context, 2131099780), ContextCompat.getColor(this.context, 2131099781), ContextCompat.getColor(this.context, 2131099733), ContextCompat.getColor(this.context, 2131099734), ContextCompat.getColor(this.context, 2131099735), ContextCompat.getColor(this.context, 2131099736), ContextCompat.getColor(this.context, 2131099737), ContextCompat.getColor(this.context, 2131099738), ContextCompat.getColor(this.context, 2131099739), ContextCompat.getColor(this.context, 2131099740), ContextCompat.getColor(this.context, 2131099741), ContextCompat.getColor(this.context, 2131099742), ContextCompat.getColor(this.context, 2131099744), ContextCompat.getColor(this.context, 2131099745), ContextCompat.getColor(this.context, 2131099746), ContextCompat.getColor(this.context, 2131099747), ContextCompat.getColor(this.context, 2131099748), ContextCompat.getColor(this.context, 2131099749), ContextCompat.getColor(this.context, 2131099750), ContextCompat.getColor(this.context, 2131099751), ContextCompat.getColor(this.context, 2131099752), ContextCompat.getColor(this.context, 2131099753), ContextCompat.getColor(this.context, 2131099755), ContextCompat.getColor(this.context, 2131099756), ContextCompat.getColor(this.context, 2131099757), ContextCompat.getColor(this.context, 2131099758), ContextCompat.getColor(this.context, 2131099759), ContextCompat.getColor(this.context, 2131099760), ContextCompat.getColor(this.context, 2131099761), ContextCompat.getColor(this.context, 2131099762), ContextCompat.getColor(this.context, 2131099763), ContextCompat.getColor(this.context, 2131099764), ContextCompat.getColor(this.context, 2131099766), ContextCompat.getColor(this.context, 2131099767), ContextCompat.getColor(this.context, 2131099768), ContextCompat.getColor(this.context, 2131099769), ContextCompat.getColor(this.context, 2131099770), ContextCompat.getColor(this.context, 2131099771), ContextCompat.getColor(this.context, 2131099772), ContextCompat.getColor(this.context, 2131099773), ContextCompat.getColor(this.context, 2131099774), ContextCompat.getColor(this.context, 2131099775), ContextCompat.getColor(this.context, 2131099777));
        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@NonNull ColorPickerDialog dialog, int color) {
                Context context = ColorOptionAdapter.this.context;
                Toast.makeText(context, context.getResources().getString(2131886130), Toast.LENGTH_SHORT).show();
                KeyboardBackgrounds.isInitialized = true;
                ColorOptionAdapter.this.currentColor = color;
                // Once adsEnabled is true, later text color changes from either the text bar or
                // the text dialog stop overwriting the popup color. Nothing shown in this adapter
                // sets it back to false.
                IOSDiyActivity.adsEnabled = true;
                ((IOSDiyActivity) ColorOptionAdapter.this.context).setPopupTextColor(ColorOptionAdapter.this.currentColor);
            }
        });
        colorPickerDialog.show(IOSDiyActivity.instance.getSupportFragmentManager(), "Popup Color");
    }

    @SuppressLint({"ResourceType"})
    public void showHintColorPicker() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        colorPickerDialog.withColor(Color.GREEN);
        colorPickerDialog.withAlphaEnabled(false);
        colorPickerDialog.withPresets(ContextCompat.getColor(this.context, 2131099732), ContextCompat.getColor(this.context, 2131099743), ContextCompat.getColor(this.context, 2131099754), ContextCompat.getColor(this.context, 2131099765), ContextCompat.getColor(this.context, 2131099776), ContextCompat.getColor(this.context, 2131099778), ContextCompat.getColor(this.context, 2131099779), ContextCompat.getColor(this.context, 2131099780), ContextCompat.getColor(this.context, 2131099781), ContextCompat.getColor(this.context, 2131099733), ContextCompat.getColor(this.context, 2131099734), ContextCompat.getColor(this.context, 2131099735), ContextCompat.getColor(this.context, 2131099736), ContextCompat.getColor(this.context, 2131099737), ContextCompat.getColor(this.context, 2131099738), ContextCompat.getColor(this.context, 2131099739), ContextCompat.getColor(this.context, 2131099740), ContextCompat.getColor(this.context, 2131099741), ContextCompat.getColor(this.context, 2131099742), ContextCompat.getColor(this.context, 2131099744), ContextCompat.getColor(this.context, 2131099745), ContextCompat.getColor(this.context, 2131099746), ContextCompat.getColor(this.context, 2131099747), ContextCompat.getColor(this.context, 2131099748), ContextCompat.getColor(this.context, 2131099749), ContextCompat.getColor(this.context, 2131099750), ContextCompat.getColor(this.context, 2131099751), ContextCompat.getColor(this.context, 2131099752), ContextCompat.getColor(this.context, 2131099753), ContextCompat.getColor(this.context, 2131099755), ContextCompat.getColor(this.context, 2131099756), ContextCompat.getColor(this.context, 2131099757), ContextCompat.getColor(this.context, 2131099758), ContextCompat.getColor(this.context, 2131099759), ContextCompat.getColor(this.context, 2131099760), ContextCompat.getColor(this.context, 2131099761), ContextCompat.getColor(this.context, 2131099762), ContextCompat.getColor(this.context, 2131099763), ContextCompat.getColor(this.context, 2131099764), ContextCompat.getColor(this.context, 2131099766), ContextCompat.getColor(this.context, 2131099767), ContextCompat.getColor(this.context, 2131099768), ContextCompat.getColor(this.context, 2131099769), ContextCompat.getColor(this.context, 2131099770), ContextCompat.getColor(this.context, 2131099771), ContextCompat.getColor(this.context, 2131099772), ContextCompat.getColor(this.context, 2131099773), ContextCompat.getColor(this.context, 2131099774), ContextCompat.getColor(this.context, 2131099775), ContextCompat.getColor(this.context, 2131099777));
        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@NonNull ColorPickerDialog dialog, int color) {
                Context context = ColorOptionAdapter.this.context;
                Toast.makeText(context, context.getResources().getString(2131886130), Toast.LENGTH_SHORT).show();
                KeyboardBackgrounds.isInitialized = true;
                ColorOptionAdapter.this.currentColor = color;
                // Setting premiumEnabled to true blocks the hint part of the text color cascade in
                // showTextColorPicker and TextColorChangeListener.
                IOSDiyActivity.premiumEnabled = true;
                ((IOSDiyActivity) ColorOptionAdapter.this.context).setPreviewColor2(ColorOptionAdapter.this.currentColor);
            }
        });
        colorPickerDialog.show(IOSDiyActivity.instance.getSupportFragmentManager(), "Hint Color");
    }

    @SuppressLint({"ResourceType"})
    public void showTextColorPicker() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        colorPickerDialog.withColor(Color.GREEN);
        colorPickerDialog.withAlphaEnabled(false);
        colorPickerDialog.withPresets(ContextCompat.getColor(this.context, 2131099732), ContextCompat.getColor(this.context, 2131099743), ContextCompat.getColor(this.context, 2131099754), ContextCompat.getColor(this.context, 2131099765), ContextCompat.getColor(this.context, 2131099776), ContextCompat.getColor(this.context, 2131099778), ContextCompat.getColor(this.context, 2131099779), ContextCompat.getColor(this.context, 2131099780), ContextCompat.getColor(this.context, 2131099781), ContextCompat.getColor(this.context, 2131099733), ContextCompat.getColor(this.context, 2131099734), ContextCompat.getColor(this.context, 2131099735), ContextCompat.getColor(this.context, 2131099736), ContextCompat.getColor(this.context, 2131099737), ContextCompat.getColor(this.context, 2131099738), ContextCompat.getColor(this.context, 2131099739), ContextCompat.getColor(this.context, 2131099740), ContextCompat.getColor(this.context, 2131099741), ContextCompat.getColor(this.context, 2131099742), ContextCompat.getColor(this.context, 2131099744), ContextCompat.getColor(this.context, 2131099745), ContextCompat.getColor(this.context, 2131099746), ContextCompat.getColor(this.context, 2131099747), ContextCompat.getColor(this.context, 2131099748), ContextCompat.getColor(this.context, 2131099749), ContextCompat.getColor(this.context, 2131099750), ContextCompat.getColor(this.context, 2131099751), ContextCompat.getColor(this.context, 2131099752), ContextCompat.getColor(this.context, 2131099753), ContextCompat.getColor(this.context, 2131099755), ContextCompat.getColor(this.context, 2131099756), ContextCompat.getColor(this.context, 2131099757), ContextCompat.getColor(this.context, 2131099758), ContextCompat.getColor(this.context, 2131099759), ContextCompat.getColor(this.context, 2131099760), ContextCompat.getColor(this.context, 2131099761), ContextCompat.getColor(this.context, 2131099762), ContextCompat.getColor(this.context, 2131099763), ContextCompat.getColor(this.context, 2131099764), ContextCompat.getColor(this.context, 2131099766), ContextCompat.getColor(this.context, 2131099767), ContextCompat.getColor(this.context, 2131099768), ContextCompat.getColor(this.context, 2131099769), ContextCompat.getColor(this.context, 2131099770), ContextCompat.getColor(this.context, 2131099771), ContextCompat.getColor(this.context, 2131099772), ContextCompat.getColor(this.context, 2131099773), ContextCompat.getColor(this.context, 2131099774), ContextCompat.getColor(this.context, 2131099775), ContextCompat.getColor(this.context, 2131099777));
        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@NonNull ColorPickerDialog dialog, int color) {
                Context context = ColorOptionAdapter.this.context;
                Toast.makeText(context, context.getResources().getString(2131886130), Toast.LENGTH_SHORT).show();
                KeyboardBackgrounds.isInitialized = true;
                ColorOptionAdapter.this.currentColor = color;
                ((IOSDiyActivity) ColorOptionAdapter.this.context).onColorSelected(ColorOptionAdapter.this.currentColor);
                // When soundLoaded is true the cascade is skipped completely, and nothing is
                // staged or committed here.
                if (!IOSDiyActivity.soundLoaded) {
                    if (!IOSDiyActivity.adsEnabled) {
                        // The dialog has no bar position, so the popup bar's saved position is
                        // copied from the text bar's saved one. For example, if
                        // colorBarTextPosition was never saved, colorBarPopTextPosition becomes
                        // the default 15. The saved position can therefore disagree with the color
                        // just applied.
                        ColorOptionAdapter.this.prefsEditor.putInt("colorBarPopTextPosition", ColorOptionAdapter.this.prefs.getInt("colorBarTextPosition", 15));
                        ((IOSDiyActivity) ColorOptionAdapter.this.context).setPopupTextColor(ColorOptionAdapter.this.currentColor);
                    }
                    // Same cascade for the hint color, using the same copied text bar position,
                    // gated separately by premiumEnabled.
                    if (!IOSDiyActivity.premiumEnabled) {
                        ColorOptionAdapter.this.prefsEditor.putInt("colorBarHintPosition", ColorOptionAdapter.this.prefs.getInt("colorBarTextPosition", 15));
                        ((IOSDiyActivity) ColorOptionAdapter.this.context).setPreviewColor2(ColorOptionAdapter.this.currentColor);
                    }
                    // One commit writes whichever of the two position puts were staged. If both
                    // branches were skipped, it commits nothing new from this path.
                    ColorOptionAdapter.this.prefsEditor.commit();
                }
            }
        });
        colorPickerDialog.show(IOSDiyActivity.instance.getSupportFragmentManager(), "Text Color");
    }

    @SuppressLint({"ResourceType"})
    public void showMenuColorPicker() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        colorPickerDialog.withColor(Color.GREEN);
        colorPickerDialog.withAlphaEnabled(false);
        colorPickerDialog.withPresets(ContextCompat.getColor(this.context, 2131099732), ContextCompat.getColor(this.context, 2131099743), ContextCompat.getColor(this.context, 2131099754), ContextCompat.getColor(this.context, 2131099765), ContextCompat.getColor(this.context, 2131099776), ContextCompat.getColor(this.context, 2131099778), ContextCompat.getColor(this.context, 2131099779), ContextCompat.getColor(this.context, 2131099780), ContextCompat.getColor(this.context, 2131099781), ContextCompat.getColor(this.context, 2131099733), ContextCompat.getColor(this.context, 2131099734), ContextCompat.getColor(this.context, 2131099735), ContextCompat.getColor(this.context, 2131099736), ContextCompat.getColor(this.context, 2131099737), ContextCompat.getColor(this.context, 2131099738), ContextCompat.getColor(this.context, 2131099739), ContextCompat.getColor(this.context, 2131099740), ContextCompat.getColor(this.context, 2131099741), ContextCompat.getColor(this.context, 2131099742), ContextCompat.getColor(this.context, 2131099744), ContextCompat.getColor(this.context, 2131099745), ContextCompat.getColor(this.context, 2131099746), ContextCompat.getColor(this.context, 2131099747), ContextCompat.getColor(this.context, 2131099748), ContextCompat.getColor(this.context, 2131099749), ContextCompat.getColor(this.context, 2131099750), ContextCompat.getColor(this.context, 2131099751), ContextCompat.getColor(this.context, 2131099752), ContextCompat.getColor(this.context, 2131099753), ContextCompat.getColor(this.context, 2131099755), ContextCompat.getColor(this.context, 2131099756), ContextCompat.getColor(this.context, 2131099757), ContextCompat.getColor(this.context, 2131099758), ContextCompat.getColor(this.context, 2131099759), ContextCompat.getColor(this.context, 2131099760), ContextCompat.getColor(this.context, 2131099761), ContextCompat.getColor(this.context, 2131099762), ContextCompat.getColor(this.context, 2131099763), ContextCompat.getColor(this.context, 2131099764), ContextCompat.getColor(this.context, 2131099766), ContextCompat.getColor(this.context, 2131099767), ContextCompat.getColor(this.context, 2131099768), ContextCompat.getColor(this.context, 2131099769), ContextCompat.getColor(this.context, 2131099770), ContextCompat.getColor(this.context, 2131099771), ContextCompat.getColor(this.context, 2131099772), ContextCompat.getColor(this.context, 2131099773), ContextCompat.getColor(this.context, 2131099774), ContextCompat.getColor(this.context, 2131099775), ContextCompat.getColor(this.context, 2131099777));
        colorPickerDialog.withListener(new OnColorPickedListener<ColorPickerDialog>() {
            @Override
            public void onColorPicked(@NonNull ColorPickerDialog dialog, int color) {
                Context context = ColorOptionAdapter.this.context;
                Toast.makeText(context, context.getResources().getString(2131886130), Toast.LENGTH_SHORT).show();
                KeyboardBackgrounds.isInitialized = true;
                ColorOptionAdapter.this.currentColor = color;
                ColorOptionAdapter colorOptionAdapter = ColorOptionAdapter.this;
                // Unlike the menu bar listener, this path saves the color but not a bar position,
                // so colorBarMenuPosition keeps its earlier value.
                colorOptionAdapter.saveMenuColor(colorOptionAdapter.currentColor);
                ((IOSDiyActivity) ColorOptionAdapter.this.context).setMenuColor(ColorOptionAdapter.this.currentColor);
            }
        });
        // Uses the same static activity instance as the other pickers. The tag only names the
        // dialog fragment.
        colorPickerDialog.show(IOSDiyActivity.instance.getSupportFragmentManager(), "Menu Color");
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return 1;
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        // Returns the entry at the given index. An index past the end of items throws
        // IndexOutOfBoundsException.
        return this.items.get(i);
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        // The row id is just its position.
        return i;
    }

    @SuppressLint({"WrongConstant"})
    @Override // android.widget.Adapter
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View rowView;
        ViewHolder viewHolder;
        // A new row is inflated without a parent, and its holder is stored as the view tag. A
        // recycled row gets its holder back from that tag, which is why the tag must hold a
        // ViewHolder.
        if (view == null) {
            rowView = this.inflater.inflate(2131624062, (ViewGroup) null);
            viewHolder = new ViewHolder(rowView);
            rowView.setTag(viewHolder);
        } else {
            ViewHolder viewHolder2 = (ViewHolder) view.getTag();
            rowView = view;
            viewHolder = viewHolder2;
        }
        // Only the text and menu icons take the item's icon. The other sections keep whatever
        // icons the layout provides.
        viewHolder.menuColorIcon.setImageResource(this.items.get(i).getIconRes());
        viewHolder.textColorIcon.setImageResource(this.items.get(i).getIconRes());
        // The parent lookup is repeated in every branch condition. A parent index outside items
        // throws before any section is chosen.
        if (this.items.get(this.items.get(i).getParentIndex()).getKey().equals("text_color")) {
            // Every branch sets all six sections because a
            // recycled view keeps whatever was visible before.
            viewHolder.textColorLayout.setVisibility(View.VISIBLE);
            viewHolder.menuColorLayout.setVisibility(View.GONE);
            viewHolder.bgColorLayout.setVisibility(View.GONE);
            viewHolder.hintColorLayout.setVisibility(View.GONE);
            viewHolder.popupColorLayout.setVisibility(View.GONE);
            viewHolder.blurLayout.setVisibility(View.GONE);
            viewHolder.textColorIcon.setOnClickListener(new TextColorClickListener());
            viewHolder.textColorBar.setOnColorChangeListener(new TextColorChangeListener());
        } else if (this.items.get(this.items.get(i).getParentIndex()).getKey().equals("menu_color")) {
            // Sets the static AppPaths.menuPending flag whenever the menu section is bound. This
            // adapter never clears it.
            AppPaths.menuPending = true;
            viewHolder.textColorLayout.setVisibility(View.GONE);
            viewHolder.menuColorLayout.setVisibility(View.VISIBLE);
            viewHolder.bgColorLayout.setVisibility(View.GONE);
            viewHolder.hintColorLayout.setVisibility(View.GONE);
            viewHolder.popupColorLayout.setVisibility(View.GONE);
            viewHolder.blurLayout.setVisibility(View.GONE);
            // Each bind attaches new listener objects. They replace the ones from an earlier bind,
            // but the arming flags live on the adapter, not on the listeners.
            viewHolder.menuColorIcon.setOnClickListener(new MenuColorClickListener());
            viewHolder.menuColorBar.setOnColorChangeListener(new MenuColorChangeListener());
        } else if (this.items.get(this.items.get(i).getParentIndex()).getKey().equals("bg_color")) {
            viewHolder.textColorLayout.setVisibility(View.GONE);
            viewHolder.menuColorLayout.setVisibility(View.GONE);
            viewHolder.bgColorLayout.setVisibility(View.VISIBLE);
            viewHolder.hintColorLayout.setVisibility(View.GONE);
            viewHolder.popupColorLayout.setVisibility(View.GONE);
            viewHolder.blurLayout.setVisibility(View.GONE);
            // The background icon opens its dialog inline. The other icons use named listener
            // classes with the same effect.
            viewHolder.bgColorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorOptionAdapter.this.showBgColorPicker();
                }
            });
            // The background bar listener is gated by bgListening rather than the shared
            // popupListening flag.
            viewHolder.bgColorBar.setOnColorChangeListener(new BgColorChangeListener());
        } else if (this.items.get(this.items.get(i).getParentIndex()).getKey().equals("suggest_text_color")) {
            viewHolder.textColorLayout.setVisibility(View.GONE);
            viewHolder.menuColorLayout.setVisibility(View.GONE);
            viewHolder.bgColorLayout.setVisibility(View.GONE);
            viewHolder.hintColorLayout.setVisibility(View.VISIBLE);
            viewHolder.popupColorLayout.setVisibility(View.GONE);
            viewHolder.blurLayout.setVisibility(View.GONE);
            viewHolder.hintColorIcon.setOnClickListener(new SuggestTextColorClickListener());
            viewHolder.hintColorBar.setOnColorChangeListener(new HintColorChangeListener());
        } else if (this.items.get(this.items.get(i).getParentIndex()).getKey().equals("popup_text_color")) {
            viewHolder.textColorLayout.setVisibility(View.GONE);
            viewHolder.menuColorLayout.setVisibility(View.GONE);
            viewHolder.bgColorLayout.setVisibility(View.GONE);
            viewHolder.hintColorLayout.setVisibility(View.GONE);
            viewHolder.popupColorLayout.setVisibility(View.VISIBLE);
            viewHolder.blurLayout.setVisibility(View.GONE);
            viewHolder.popupColorIcon.setOnClickListener(new PopupTextColorClickListener());
            viewHolder.popupColorBar.setOnColorChangeListener(new PopupColorChangeListener());
        } else if (this.items.get(this.items.get(i).getParentIndex()).getKey().equals("blur")) {
            viewHolder.textColorLayout.setVisibility(View.GONE);
            viewHolder.menuColorLayout.setVisibility(View.GONE);
            viewHolder.bgColorLayout.setVisibility(View.GONE);
            viewHolder.hintColorLayout.setVisibility(View.GONE);
            viewHolder.popupColorLayout.setVisibility(View.GONE);
            viewHolder.blurLayout.setVisibility(View.VISIBLE);
            // The blur section is restored from saved preferences each time it is bound, with 0 as
            // the default for both values. Setting the progress here can fire the blur listener
            // attached on a previous bind.
            viewHolder.blurSeekBar.setProgress(this.prefs.getInt("blur_progress", 0));
            viewHolder.blurPercentText.setText(this.prefs.getInt("blur_progress_per", 0) + "%");
            // The blur listener is given this row's percent label, so that it can update the label
            // directly without looking up the holder again.
            viewHolder.blurSeekBar.setOnSeekBarChangeListener(new BlurSeekBarListener(viewHolder.blurPercentText));
        }
        return rowView;
    }

    /**
     * Caches the child views of the inflated row in the row tag, so rebinding skips findViewById.
     * It extends RecyclerView.ViewHolder, but here it is used only inside the BaseAdapter's
     * getView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public LinearLayout textColorLayout;
        public ImageView textColorIcon;
        public IOSColorSeekBar textColorBar;
        public LinearLayout menuColorLayout;
        public ImageView menuColorIcon;
        public IOSColorSeekBar menuColorBar;
        public LinearLayout bgColorLayout;
        public ImageView bgColorIcon;
        public IOSColorSeekBar bgColorBar;
        public LinearLayout hintColorLayout;
        public ImageView hintColorIcon;
        public IOSColorSeekBar hintColorBar;
        public LinearLayout popupColorLayout;
        public ImageView popupColorIcon;
        public IOSColorSeekBar popupColorBar;
        public LinearLayout blurLayout;
        public SeekBar blurSeekBar;
        public IOSCustomTextViewSubTitle blurPercentText;

        /**
         * Looks up the section containers, icons, color bars and blur controls by resource id. It
         * then gives all five color bars the same range, color seeds and sizes, plus a starting
         * position read from preferences.
         */
        public ViewHolder(View view) {
            super(view);
            this.view = view;
            this.textColorLayout = view.findViewById(2131428477);
            this.textColorIcon = this.view.findViewById(2131429222);
            this.textColorBar = this.view.findViewById(2131429224);
            this.menuColorLayout = this.view.findViewById(2131428458);
            this.menuColorIcon = this.view.findViewById(2131428573);
            this.menuColorBar = this.view.findViewById(2131428576);
            this.bgColorLayout = this.view.findViewById(2131428439);
            this.bgColorIcon = this.view.findViewById(2131427526);
            this.bgColorBar = this.view.findViewById(2131427528);
            this.hintColorLayout = this.view.findViewById(2131428472);
            this.hintColorIcon = this.view.findViewById(2131429129);
            this.hintColorBar = this.view.findViewById(2131429131);
            this.popupColorLayout = this.view.findViewById(2131428462);
            this.popupColorIcon = this.view.findViewById(2131428689);
            this.popupColorBar = this.view.findViewById(2131428692);
            this.blurLayout = this.view.findViewById(2131428442);
            this.blurSeekBar = this.view.findViewById(2131428961);
            this.blurPercentText = this.view.findViewById(2131427538);
            // Each color bar runs from 0 to 100 over a gradient built from the same seed color
            // array resource. The saved bar positions are read against that range.
            this.textColorBar.setMaxPosition(100);
            this.textColorBar.setColorSeeds(2130903075);
            IOSDiyActivity activity = (IOSDiyActivity) ColorOptionAdapter.this.context;
            // When soundLoaded is true, the text bar starts at the color parsed from the
            // activity's themeConfig.keyTextColor string. parseColor throws
            // IllegalArgumentException on an unknown format. Otherwise the text bar starts from
            // the saved text position, which defaults to 15.
            if (IOSDiyActivity.soundLoaded) {
                this.textColorBar.setColor(android.graphics.Color.parseColor(((IOSDiyActivity) ColorOptionAdapter.this.context).themeConfig.keyTextColor));
            } else {
                this.textColorBar.setColorBarPosition(ColorOptionAdapter.this.prefs.getInt("colorBarTextPosition", 15));
            }
            // Bar height, thumb height and margin are the same across all five bars.
            this.textColorBar.setBarHeight(3.0f);
            this.textColorBar.setThumbHeight(20.0f);
            this.textColorBar.setBarMargin(10.0f);
            this.menuColorBar.setMaxPosition(100);
            this.menuColorBar.setColorSeeds(2130903075);
            // Each bar reads the position key that its own change listener writes, with 15 when
            // that key was never saved.
            this.menuColorBar.setColorBarPosition(ColorOptionAdapter.this.prefs.getInt("colorBarMenuPosition", 15));
            this.menuColorBar.setBarHeight(3.0f);
            this.menuColorBar.setThumbHeight(20.0f);
            this.menuColorBar.setBarMargin(10.0f);
            this.bgColorBar.setMaxPosition(100);
            this.bgColorBar.setColorSeeds(2130903075);
            this.bgColorBar.setColorBarPosition(ColorOptionAdapter.this.prefs.getInt("colorBarBgPosition", 15));
            this.bgColorBar.setBarHeight(3.0f);
            this.bgColorBar.setThumbHeight(20.0f);
            this.bgColorBar.setBarMargin(10.0f);
            this.hintColorBar.setMaxPosition(100);
            this.hintColorBar.setColorSeeds(2130903075);
            this.hintColorBar.setColorBarPosition(ColorOptionAdapter.this.prefs.getInt("colorBarHintPosition", 15));
            this.hintColorBar.setBarHeight(3.0f);
            this.hintColorBar.setThumbHeight(20.0f);
            this.hintColorBar.setBarMargin(10.0f);
            this.popupColorBar.setMaxPosition(100);
            this.popupColorBar.setColorSeeds(2130903075);
            this.popupColorBar.setColorBarPosition(ColorOptionAdapter.this.prefs.getInt("colorBarPopTextPosition", 15));
            this.popupColorBar.setBarHeight(3.0f);
            this.popupColorBar.setThumbHeight(20.0f);
            this.popupColorBar.setBarMargin(10.0f);
        }
    }

    /**
     * Opens the text color dialog when the text icon is tapped.
     */
    public class TextColorClickListener implements View.OnClickListener {
        public TextColorClickListener() {
        }

        @Override
        public void onClick(View view) {
            ColorOptionAdapter.this.showTextColorPicker();
        }
    }

    /**
     * Applies text bar changes once popupListening is armed. It saves the bar position, sends the
     * color to onColorSelected and, unless soundLoaded is set, copies it to the popup and hint
     * colors that are not yet locked.
     */
    public class TextColorChangeListener implements IOSColorSeekBar.OnColorChangeListener {
        public TextColorChangeListener() {
        }

        @Override
        public void onColorChanged(int colorBarPosition, int alphaBarPosition, int color) {
            // currentColor is updated even on the arming call, before the flag check.
            ColorOptionAdapter.this.currentColor = color;
            if (ColorOptionAdapter.this.popupListening) {
                KeyboardBackgrounds.isInitialized = true;
                // The text position is committed at once, before the cascade. Later puts go into
                // the second commit.
                ColorOptionAdapter.this.prefsEditor.putInt("colorBarTextPosition", colorBarPosition);
                ColorOptionAdapter.this.prefsEditor.commit();
                ((IOSDiyActivity) ColorOptionAdapter.this.context).onColorSelected(ColorOptionAdapter.this.currentColor);
                // Unlike the dialog path, the cascade copies the bar's actual position. For
                // example, dragging the text bar to 40 with both flags false stores 40 in all
                // three position keys.
                if (!IOSDiyActivity.soundLoaded) {
                    if (!IOSDiyActivity.adsEnabled) {
                        ColorOptionAdapter.this.prefsEditor.putInt("colorBarPopTextPosition", colorBarPosition);
                        ((IOSDiyActivity) ColorOptionAdapter.this.context).setPopupTextColor(ColorOptionAdapter.this.currentColor);
                    }
                    if (!IOSDiyActivity.premiumEnabled) {
                        ColorOptionAdapter.this.prefsEditor.putInt("colorBarHintPosition", colorBarPosition);
                        ((IOSDiyActivity) ColorOptionAdapter.this.context).setPreviewColor2(ColorOptionAdapter.this.currentColor);
                    }
                    ColorOptionAdapter.this.prefsEditor.commit();
                    // Both returns end the callback after a change has been applied. Only a
                    // callback that arrives while popupListening is false falls through to arming.
                    return;
                }
                return;
            }
            // The first callback while the shared flag is false applies nothing and only arms it.
            // After this, the text, hint and popup bars all apply changes.
            ColorOptionAdapter.this.popupListening = true;
        }
    }

    /**
     * Opens the menu color dialog when the menu icon is tapped.
     */
    public class MenuColorClickListener implements View.OnClickListener {
        public MenuColorClickListener() {
        }

        @Override
        public void onClick(View view) {
            ColorOptionAdapter.this.showMenuColorPicker();
        }
    }

    /**
     * Applies menu bar changes once the static AppPaths.menuListening flag is armed. It saves the
     * bar position and the menu color, then pushes the color to the activity.
     */
    public class MenuColorChangeListener implements IOSColorSeekBar.OnColorChangeListener {
        public MenuColorChangeListener() {
        }

        @Override
        public void onColorChanged(int colorBarPosition, int alphaBarPosition, int color) {
            ColorOptionAdapter.this.currentColor = color;
            // The flag is static and is reset by the adapter constructor. It is therefore shared
            // by every adapter instance, and creating a new adapter disarms it again.
            if (AppPaths.menuListening) {
                KeyboardBackgrounds.isInitialized = true;
                ColorOptionAdapter.this.prefsEditor.putInt("colorBarMenuPosition", colorBarPosition);
                ColorOptionAdapter.this.prefsEditor.commit();
                ColorOptionAdapter colorOptionAdapter = ColorOptionAdapter.this;
                // saveMenuColor commits again, so one menu bar change causes two commits.
                colorOptionAdapter.saveMenuColor(colorOptionAdapter.currentColor);
                ((IOSDiyActivity) ColorOptionAdapter.this.context).setMenuColor(ColorOptionAdapter.this.currentColor);
                return;
            }
            // The first callback after a reset only arms the flag. That change is neither saved
            // nor applied.
            AppPaths.menuListening = true;
        }
    }

    /**
     * Applies background bar changes once bgListening is armed. It saves the position, clears
     * gif_select and applies the background color.
     */
    public class BgColorChangeListener implements IOSColorSeekBar.OnColorChangeListener {
        public BgColorChangeListener() {
        }

        @Override
        public void onColorChanged(int colorBarPosition, int alphaBarPosition, int color) {
            ColorOptionAdapter.this.currentColor = color;
            if (ColorOptionAdapter.this.bgListening) {
                KeyboardBackgrounds.isInitialized = true;
                ColorOptionAdapter.this.prefsEditor.putInt("colorBarBgPosition", colorBarPosition);
                // gif_select is staged together with the bar position, so both keys land in the
                // same commit.
                ColorOptionAdapter.this.prefsEditor.putBoolean("gif_select", false);
                ColorOptionAdapter.this.prefsEditor.commit();
                ((IOSDiyActivity) ColorOptionAdapter.this.context).applyBackgroundColor(ColorOptionAdapter.this.currentColor);
                return;
            }
            // Arms the background bar on its first callback, separately from the shared
            // popupListening flag.
            ColorOptionAdapter.this.bgListening = true;
        }
    }

    /**
     * Opens the hint color dialog when the hint icon is tapped.
     */
    public class SuggestTextColorClickListener implements View.OnClickListener {
        public SuggestTextColorClickListener() {
        }

        @Override
        public void onClick(View view) {
            ColorOptionAdapter.this.showHintColorPicker();
        }
    }

    /**
     * Applies hint bar changes once popupListening is armed, and marks the hint color as set on
     * its own.
     */
    public class HintColorChangeListener implements IOSColorSeekBar.OnColorChangeListener {
        public HintColorChangeListener() {
        }

        @Override
        public void onColorChanged(int colorBarPosition, int alphaBarPosition, int color) {
            ColorOptionAdapter.this.currentColor = color;
            if (ColorOptionAdapter.this.popupListening) {
                // Setting premiumEnabled here stops later text color changes from overwriting the
                // hint color.
                IOSDiyActivity.premiumEnabled = true;
                KeyboardBackgrounds.isInitialized = true;
                ColorOptionAdapter.this.prefsEditor.putInt("colorBarHintPosition", colorBarPosition);
                ColorOptionAdapter.this.prefsEditor.commit();
                ((IOSDiyActivity) ColorOptionAdapter.this.context).setPreviewColor2(ColorOptionAdapter.this.currentColor);
                return;
            }
            // The first callback arms the shared flag, which also arms the text and popup bars.
            ColorOptionAdapter.this.popupListening = true;
        }
    }

    /**
     * Opens the popup text color dialog when the popup icon is tapped.
     */
    public class PopupTextColorClickListener implements View.OnClickListener {
        public PopupTextColorClickListener() {
        }

        @Override
        public void onClick(View view) {
            ColorOptionAdapter.this.showPopupColorPicker();
        }
    }

    /**
     * Applies popup bar changes once popupListening is armed, and marks the popup color as set on
     * its own.
     */
    public class PopupColorChangeListener implements IOSColorSeekBar.OnColorChangeListener {
        public PopupColorChangeListener() {
        }

        @Override
        public void onColorChanged(int colorBarPosition, int alphaBarPosition, int color) {
            ColorOptionAdapter.this.currentColor = color;
            if (ColorOptionAdapter.this.popupListening) {
                // Setting adsEnabled here stops later text color changes from overwriting the
                // popup color.
                IOSDiyActivity.adsEnabled = true;
                KeyboardBackgrounds.isInitialized = true;
                ColorOptionAdapter.this.prefsEditor.putInt("colorBarPopTextPosition", colorBarPosition);
                ColorOptionAdapter.this.prefsEditor.commit();
                ((IOSDiyActivity) ColorOptionAdapter.this.context).setPopupTextColor(ColorOptionAdapter.this.currentColor);
                return;
            }
            // Like the hint and text listeners, this arms the one shared flag rather than a
            // popup-only flag.
            ColorOptionAdapter.this.popupListening = true;
        }
    }

    /**
     * Saves blur progress and its percentage, and keeps the row's percent label in step with the
     * bar.
     */
    public class BlurSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        public IOSCustomTextViewSubTitle percentLabel;

        /**
         * Holds the label of the row it was attached to in getView, so the label text follows this
         * bar.
         */
        public BlurSeekBarListener(IOSCustomTextViewSubTitle iOSCustomTextViewSubTitle) {
            this.percentLabel = iOSCustomTextViewSubTitle;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
            // Runs for every progress change, including ones set in code such as the restore in
            // getView. The restored value is then written back unchanged.
            KeyboardBackgrounds.isInitialized = true;
            // Takes progress from the bar itself instead of the callback argument. The same value
            // is also sent to the activity's updateProgress.
            int progress = seekBar.getProgress();
            ((IOSDiyActivity) ColorOptionAdapter.this.context).updateProgress(progress);
            // Integer percentage that treats 25 as 100 percent, truncating any fraction. For
            // example, 10 gives 40, 3 gives 12 and 25 gives 100. Progress above 25 gives more than
            // 100.
            int percent = (progress * 100) / 25;
            ColorOptionAdapter.this.prefsEditor.putInt("blur_progress", progress);
            // Both values are saved so that getView can restore the bar and its label without
            // redoing this math.
            ColorOptionAdapter.this.prefsEditor.putInt("blur_progress_per", percent);
            this.percentLabel.setText(percent + "%");
            ColorOptionAdapter.this.prefsEditor.commit();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
