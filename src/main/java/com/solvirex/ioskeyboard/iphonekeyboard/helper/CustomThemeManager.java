/*
 * Keeps the list of custom theme slots and the index of the selected one, both stored in the
 * default SharedPreferences. The slot list is a serialized LinkedList string under the
 * preset_slots key, and the index is an int under selected_theme_index. The constructor reads the
 * index first and then loads the slots, giving each slot a fresh description that points at its
 * preview path under /themes/custom/<index>/. updateSlot, addSlot, addSlotsRange and deleteSlot
 * change the in-memory list and then write it back with saveSlots. The getters read fields of the
 * selected slot and fall back to fixed defaults when the index is outside the list, and one shared
 * instance is created by init and fetched by getInstance.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Shader;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomSlot;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSCustomThemeScheme;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSInstalledThemeDescription;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSCustomInstalledThemeDescription;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import app.zallerio.ColorUtils;
import app.zallerio.SerializationUtils;
import app.zallerio.ViewImageSaver;

public class CustomThemeManager
    {
    /**
     * Set once by init; getInstance throws IllegalStateException until then.
     */
    public static CustomThemeManager instance;
		/**
		 * Slot files are addressed as this directory plus the slot index plus a file name, e.g.
		 * /themes/custom/2/preview.jpg for slot 2.
		 */
		public static final String CUSTOM_THEME_DIR = "/themes/custom/";
		public static final String CUSTOM_THEME_IMAGE_NAME = "/custom_theme_image.png";
		public static final String PREVIEW_IMAGE_NAME = "/preview.jpg";
    public Set<ThemeChangeListener> listeners = new HashSet<>();
    public List<IOSCustomSlot> slots;
    public Context context;
    /**
     * -1 makes getSelectedIndex reload from preferences; the slot getters treat any value outside
     * 0..slots.size()-1 as no selection and return their defaults.
     */
    public int selectedIndex = -1;

    public CustomThemeManager(Context context)
        {
        this.context = context;
        // The index is read before the slots exist, so it can point past the end of the list; this
        // is why every getter checks it against slots.size().
        this.selectedIndex = loadSelectedIndex();
        loadSlots();
        }

    public static void init(Context context)
        {
        // A second init is rejected, so the shared instance and its context are never replaced.
        if (instance != null) throw new IllegalStateException();
        instance = new CustomThemeManager(context);
        }

    public static CustomThemeManager getInstance()
        {
        if (instance == null) throw new IllegalStateException();
        return instance;
        }

    /**
     * Returns the selected slot's own colour list, not a copy, so changes made by the caller reach
     * the slot; with no valid selection the ColorUtils defaults are returned.
     */
    public ArrayList<Integer> getLedRgbColors() {
		if (selectedIndex >= 0 && selectedIndex < slots.size()) {
			return slots.get(selectedIndex).al_rbg_colors;
        }else{
            return  ColorUtils.getDefaultLedColors(context);
        }
    }

    public int getSelectedIndex()
        {
        // Restores the persisted index when the field is -1; the returned index is not checked
        // against the slot count.
        if (selectedIndex == -1)
            selectedIndex = loadSelectedIndex();
        return resolveIndex(selectedIndex);
        }

    public final int loadSelectedIndex()
        {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 0 when nothing has been saved yet, so a fresh install selects the first
        // slot.
        return preferences.getInt(context.getResources().getString(R.string.selected_theme_index), 0);
        }

    /**
     * Returns the index unchanged; every slot method passes its number through here before using
     * it.
     */
    public final int resolveIndex(int index)
        {
        return index;
        }

    public IOSCustomSlot getSlot(int slotNumber)
        {
        slotNumber = resolveIndex(slotNumber);
        
        // An out-of-range number gives null instead of an exception.
        if (slotNumber >= 0 && slotNumber < slots.size())
            {
            return slots.get(slotNumber);
            }
        return null;
        }

    public boolean isEnabled()
        {
        return true;
        }

    public void notifyListeners()
        {
        for (ThemeChangeListener listener : listeners)
            {
                // getInstalledDescriptions builds a new list for each listener, so listeners do
                // not share one list.
                listener.onSlotsChanged(getInstalledDescriptions());
            }
        }

    public void removeListener(ThemeChangeListener listener)
        {
        listeners.remove(listener);
        }

    public void deleteSlot(int slotNumber)
        {
        slotNumber = resolveIndex(slotNumber);
        
        // The theme factory is only told to drop the slot's add-on when it exists; the slot is
        // cleared and the list saved either way, and slots.get throws for an out-of-range number.
        if (com.solvirex.ioskeyboard.iphonekeyboard.KeyboardAddOns.themeFactory != null)
            com.solvirex.ioskeyboard.iphonekeyboard.KeyboardAddOns.themeFactory.removeAddOn(slots.get(slotNumber).description.simple_id);
            
        slots.get(slotNumber).removeTheme();

        saveSlots();

        for (IOSCustomSlot slot : slots)
            {
            if (!slot.isDeleted())
                {
                break;
                }
            }
        }

    public final void saveSlots()
        {
        // Nothing is written before the slots have been loaded.
        if (slots != null)
            {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Wrapped in a LinkedList because readSlots only accepts a deserialized LinkedList;
            // any other list type written here would read back as an empty list.
            preferences.edit().putString(context.getResources().getString(R.string.preset_slots), SerializationUtils.serialize(new LinkedList<IOSCustomSlot>(slots))).apply();
            }
        }

    public void updateSlot(int slotNumber, IOSCustomSlot slot, View infoView, IOSCustomThemeScheme cts)
        {
        slotNumber = resolveIndex(slotNumber);
        
        // The scheme is attached before the slot is stored, so the saved list carries it.
        slot.cts = cts;

        // set only replaces an existing entry, so slotNumber must already be inside the list.
        slots.set(slotNumber, slot);
        saveSlots();

        // store a preview image of the slot's keyboard
        ViewImageSaver.saveViewImage(context, infoView, getPreviewPathFor(slotNumber));

        // The updated slot becomes selected in memory only; saveSelectedIndex is not called, so
        // the stored index stays as it was.
        selectedIndex = slotNumber;
        slot.description = createInstalledDescription(slotNumber);
        }

    public void selectSlot(int slotNumber)
        {
        // Any out-of-range number falls back to slot 0, e.g. selectSlot(7) with three slots
        // selects slot 0.
        if ((slotNumber < 0) || (slotNumber >= slots.size()))
            slotNumber = 0;

        int index = resolveIndex(slotNumber);
    
        selectedIndex = index;
        // Written at once so the choice is still there after a restart.
        saveSelectedIndex(selectedIndex);

        }

    public final void saveSelectedIndex(int index)
        {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putInt(context.getResources().getString(R.string.selected_theme_index), index).apply();
        }


    public void addListener(ThemeChangeListener listener)
        {
        listeners.add(listener);
        }

    public int addSlot()
        {
        IOSCustomSlot slot = new IOSCustomSlot();
        // The current size is the position the slot will take after the add, so its preview path
        // matches that position.
        slot.description = createInstalledDescription(slots.size());
        slots.add(slot);
        saveSlots();
        // Returns 0 whatever position the new slot took; getLastIndex gives its real index.
        return 0;
        }

    public void addSlotsRange(int min, int max)
        {
        // Appends max - min empty slots, e.g. (2, 5) adds three; min and max set only the count,
        // not the positions, and the list is saved once after the loop.
        for (int i = min; i < max; i++)
            {
            IOSCustomSlot slot = new IOSCustomSlot();
            slot.description = createInstalledDescription(slots.size());
            slots.add(slots.size(), slot);
            }

        saveSlots();
        }

    public final IOSInstalledThemeDescription createInstalledDescription(int index)
        {
            // Only builds a file reference from the preview path; nothing checks that the file
            // exists, so the log line is always written.
            File file = ViewImageSaver.stickerFile(context, getPreviewPathFor(index));
            Log.d("TAG", "file is oke, adding to installed theme");
            return new IOSCustomInstalledThemeDescription(Uri.fromFile(file), context.getString(R.string.scheme), index);
        }

    public String getCurrentBackgroundPath()
        {
        // Passes the raw field, so when slots exist this relies on selectedIndex being inside the
        // list.
        return getBackgroundPath(selectedIndex);
        }

    public String getBackgroundPath(int selectedIndex)
        {
        StringBuilder shb = new StringBuilder();

        // An empty gif_bg_path means the slot uses its stored image, e.g.
        // /themes/custom/1/custom_theme_image.png for slot 1; otherwise the GIF path is returned
        // as it is.
        if (slots != null && slots.size() >= 1)
            {
            if (slots.get(selectedIndex).gif_bg_path.equals(""))
                {
                shb.append(CUSTOM_THEME_DIR)
                            .append(selectedIndex)
                            .append(CUSTOM_THEME_IMAGE_NAME);
                }
            else
                {
                    shb.append(slots.get(selectedIndex).gif_bg_path);
                }
            }
        else
            {

            // With no slots, the default image path for the index is still built.
            shb.append(CUSTOM_THEME_DIR)
                    .append(selectedIndex)
                    .append(CUSTOM_THEME_IMAGE_NAME);
            }
        return shb.toString();
        }

    public int getBackgroundIndex()
        {
        if (selectedIndex >= 0 && selectedIndex < slots.size())
            {
            return slots.get(selectedIndex).indexBackground;
            }
        return 0;
        }




    /**
     * The label colour getters default to index 1 when nothing is selected, while the background
     * and key colour getters default to 0.
     */
    public int getFuncKeyLabelColorIndex()
        {
        if (selectedIndex >= 0 && selectedIndex < slots.size())
            {
            return slots.get(selectedIndex).indexFuncKeyLabelColor;
            }
        return 1;
        }


    public int getKeyColorIndex()
        {
        if (selectedIndex >= 0 && selectedIndex < slots.size())
            {
            return slots.get(selectedIndex).indexKeyColor;
            }
        return 0;
        }

    public int getKeyLabelColorIndex()
        {
        if (selectedIndex >= 0 && selectedIndex < slots.size())
            {
            return slots.get(selectedIndex).indexKeyLabelColor;
            }
        return 1;
        }

    public int getKeyShapeIndex()
        {
        if (selectedIndex >= 0 && selectedIndex < slots.size())
            {
            int keyShape = slots.get(selectedIndex).indexKeyShape;
            // A negative stored shape is clamped to 0.
            return keyShape >= 0 ? keyShape : 0;
            }
        return 0;
        }


    public String getPreviewPath()
        {
        // The path is built even for an index that has no slot, such as -1.
        return getPreviewPathFor(selectedIndex);
        }

    public String getPreviewPathFor(int idx)
        {
        StringBuilder shb = new StringBuilder();
        shb.append(CUSTOM_THEME_DIR)
                .append(idx)
                .append(PREVIEW_IMAGE_NAME);
        return shb.toString();
        }

    public IOSCustomSlot getSelectedSlot()
        {
        if (selectedIndex >= 0 && selectedIndex < slots.size()) return slots.get(selectedIndex);
        return null;
        }


    public int getTopTransparency()
        {
        if (selectedIndex >= 0 && selectedIndex < slots.size()) return slots.get(selectedIndex).top_transparancy;
        return 0;
        }

    public int getTransparency()
        {
        if (selectedIndex >= 0 && selectedIndex < slots.size()) return slots.get(selectedIndex).transparency;
        return 0;
        }

    public List<IOSCustomSlot> loadSlots()
        {
        // Reads from preferences only once; later calls return the cached list.
        if (slots == null)
            {
            slots = readSlots();
            // Descriptions are rebuilt from each slot's position, not taken from storage.
            for (int i = 0; i < slots.size(); i++)
                {
                slots.get(i).description = createInstalledDescription(i);
                }
            }

        return slots;
        }


    public final List<IOSCustomSlot> readSlots()
        {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultPresets = preferences.getString(context.getResources().getString(R.string.preset_slots), null);
        List<IOSCustomSlot> list = new ArrayList<>();

        // Never returns null: a missing preference or a stored object of another type gives an
        // empty list.
        if (defaultPresets == null) return list;

        Object object = SerializationUtils.deserialize(defaultPresets);

        if (object instanceof LinkedList) list = (LinkedList<IOSCustomSlot>) object;

        return list;
        }


    public List<IOSInstalledThemeDescription> getInstalledDescriptions()
        {
        List<IOSInstalledThemeDescription> result = new ArrayList<>();
        // Order follows the slot list, so position i holds the description of slot i.
        for (IOSCustomSlot slot : slots) result.add(slot.description);
        return result;
        }

    public int getLastIndex()
        {
        int count = slots.size();
        // Gives -1 when there are no slots.
        return count - 1;
        }

    /**
     * Receives the full description list rather than only the slot that changed.
     */
    public interface ThemeChangeListener
        {
        void onSlotsChanged(List<IOSInstalledThemeDescription> theme);

        }

    public int getLedEffectAngle(){
            if (selectedIndex >= 0 && selectedIndex < slots.size())
                return slots.get(selectedIndex).led_effect_angle;
            return  0;

        }
    public int getLedColorRange(){
            if (selectedIndex >= 0 && selectedIndex < slots.size())
            return slots.get(selectedIndex).led_effect_color_range;
            return 0;
            }

    /**
     * With no valid selection the default tile mode is MIRROR, while the other LED getters default
     * to 0.
     */
    public Shader.TileMode getLedEffectMode() {
				if (selectedIndex >= 0 && selectedIndex < slots.size())
					return slots.get(selectedIndex).led_effect_mode;
				return Shader.TileMode.MIRROR;
			}

			public int getLedEffectSpeed()
        {
        if (selectedIndex >= 0 && selectedIndex < slots.size())
            return slots.get(selectedIndex).led_effect_speed;
        return 0;
        }

			public int getLedEffectType()
        {
        if (selectedIndex >= 0 && selectedIndex < slots.size())
            return slots.get(selectedIndex).led_effect_type;
        return 0;
        }

    }
