/*
 * Stores and looks up the id of the last shown emoji tab in the default preferences. setSelectedId
 * writes the id, and getSelectedIndex maps it back to a position in the current tab list.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solvirex.ioskeyboard.iphonekeyboard.other.QuickTextDrawerTab;

import java.util.List;

/**
 * Remembers which emoji tab was shown last, by the tab's id, so the pager reopens on it even after
 * tabs were added or removed.
 */
public class QuickTextSelectionHelper {
    public static final String KEY = "quick_text_selected_tab";

    private final SharedPreferences prefs;

    public QuickTextSelectionHelper(Context context) {
        // Uses the application context, so the helper holds no activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public void setSelectedId(String id) {
        prefs.edit().putString(KEY, id).apply();
    }

    /**
     * Position of the remembered tab in tabs. With none remembered (or one no longer listed) the
     * pager opens on the first emoji tab after the built-in recents tab, if there is one.
     */
    public int getSelectedIndex(List<? extends QuickTextDrawerTab> tabs) {
        // Null when no tab was ever stored.
        String id = prefs.getString(KEY, null);
        if (id != null) {
            for (int i = 0; i < tabs.size(); i++) {
                if (id.equals(tabs.get(i).getId())) {
                    return i;
                }
            }
        }
        // Falls back to position 1 when there are at least two tabs; a list of one tab, or an
        // empty list, gives 0.
        return tabs.size() > 1 ? 1 : 0;
    }
}
