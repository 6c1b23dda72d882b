/*
 * Keeps one process-wide snapshot of the keyboard themes and the selected theme ids, copied from
 * the theme factory by reload, and tells registered screens when either changes. init or
 * getInstance creates the single instance and always reloads. applyTheme writes the new selection
 * into the in-memory sets and, through store, into the factory. removeTheme drops matching themes
 * and their folders, and notifies only if something was removed. The static themeFactory is shared
 * with SelectionStore, so store does nothing until a reload has fetched a factory.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import android.content.Context;

import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeFactory;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.diy.ThemeListAdapter2;

/**
 * The installed keyboard themes as the theme screens see them: the theme list of the keyboard
 * theme factory, the ids of the selected (applied) theme, and the listeners that redraw when
 * a theme is applied or removed. The selection itself is stored by the factory; store is the
 * name the screens use for it.
 */
public class ThemeManager {
    /** The app's keyboard theme factory (MyKeyboardApplication.getKeyboardThemeFactory). */
    public static ThemeFactory themeFactory;
    /**
     * Static, so it exists before any instance; it reads themeFactory at call time, which stays
     * null until the first reload.
     */
    public static final SelectionStore store = new SelectionStore();
    /** Package-visible so that the tests' Application can forget it as a new process would. */
    static ThemeManager instance;

    /**
     * Filled only by reload and shrunk only by removeTheme; applyTheme never changes it.
     */
    public final List<KeyboardTheme> themes = new ArrayList<>();
    /** Ids of the selected theme, shown as "selected" in the lists. */
    public final Set<CharSequence> selectedIds = new LinkedHashSet<>();
    /** Ids of the applied downloaded theme, shown as "APPLIED" in the store. */
    public final Set<CharSequence> installedThemes = new LinkedHashSet<>();
    /**
     * Holds no nulls and no duplicates, because addListener checks for both.
     */
    private final List<RefreshListener> listeners = new ArrayList<>();
    public Context context;

    /** Told when the theme list or the selection changed. */
    public interface RefreshListener {
        void refreshList();
    }

    private ThemeManager(Context context) {
        // The application context is kept instead of the caller's, so the long-lived singleton
        // does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /** Creates the manager on first use and reloads the themes and the selection. */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ThemeManager(context);
        } else {
            // A repeated init keeps the existing object, and with it the registered listeners, but
            // swaps in the newer context.
            instance.context = context.getApplicationContext();
        }
        // Every init reloads, even for an existing instance, so calling init again refreshes the
        // lists from the factory.
        instance.reload();
    }

    public static void initialize(Context context) {
        init(context);
    }

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            // Lazy creation with the application's context; this method and init lock the same
            // class, so two threads cannot create two instances.
            init(MyKeyboardApplication.getContext());
        }
        return instance;
    }

    /** Reads the themes and the selected ids from the factory. */
    public void reload() {
        // The factory is fetched again on every reload and stored where SelectionStore reads it;
        // when it is null, all three sets stay empty.
        themeFactory = MyKeyboardApplication.getKeyboardThemeFactory(context);
        themes.clear();
        selectedIds.clear();
        installedThemes.clear();
        if (themeFactory != null) {
            themes.addAll(themeFactory.getThemes());
            selectedIds.addAll(store.getSelectedIds());
            installedThemes.addAll(selectedIds);
        }
    }

    public void addListener(RefreshListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RefreshListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (RefreshListener listener : new ArrayList<>(listeners)) {
            listener.refreshList();
        }
    }

    /** Selects the theme, marks it in the list adapter and tells the listeners. */
    public void applyTheme(KeyboardTheme theme, ThemeListAdapter2 adapter, ThemeGroup group) {
        // Single selection: both sets are cleared and afterwards hold only this id. Listeners are
        // told even if the id was already selected.
        CharSequence id = theme.getId();
        selectedIds.clear();
        selectedIds.add(id);
        installedThemes.clear();
        installedThemes.add(id);
        store.setSelected(id, true);
        if (adapter != null) {
            adapter.setSelectedIds(selectedIds);
        }
        notifyListeners();
    }

    /**
     * Drops the theme with this name (its folder was deleted): it leaves the list and the
     * selection, and a folder left on disk is deleted.
     */
    public void removeTheme(String name) {
        boolean changed = false;
        // An explicit iterator lets matches be removed while walking the list. Every theme with
        // this name is dropped, not just the first.
        for (Iterator<KeyboardTheme> it = themes.iterator(); it.hasNext(); ) {
            KeyboardTheme theme = it.next();
            // name itself must not be null because it is dereferenced; themes with a null name
            // never match.
            if (theme.name != null && name.equals(theme.name.toString())) {
                it.remove();
                selectedIds.remove(theme.getId());
                installedThemes.remove(theme.getId());
                if (theme.folderPath != null) {
                    deleteRecursively(new File(theme.folderPath));
                }
                changed = true;
            }
        }
        // Also removes an entry equal to the plain name string; this alone does not set changed,
        // so listeners are not told for it.
        installedThemes.remove(name);
        if (changed) {
            notifyListeners();
        }
    }

    /**
     * Depth-first: children go before their directory, because File.delete only removes empty
     * directories. listFiles gives null for a plain file, which ends the recursion. Failed deletes
     * are ignored.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** The selection as stored by the theme factory. */
    public static class SelectionStore {
        public void setSelected(CharSequence id, boolean selected) {
            if (themeFactory != null) {
                themeFactory.setThemeSelected(id.toString(), selected);
            }
        }

        public void markSelected(CharSequence id, boolean selected) {
            setSelected(id, selected);
        }

        /**
         * A new list on each call, empty when no factory is loaded, so callers may change it
         * freely.
         */
        public Collection<CharSequence> getSelectedIds() {
            List<CharSequence> ids = new ArrayList<>();
            if (themeFactory != null) {
                ids.addAll(themeFactory.getSelectedThemeIds());
            }
            return ids;
        }
    }
}
