/*
 * Holds the selected theme name on one shared instance and a static loader hook;
 * setCustomThemeType stores the name and notifySelectThemeFinish hands it to every registered
 * listener.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Which custom (simple/LED) keyboard theme is selected, shared between the theme editor and the keyboard.
 * The editor saves a slot, has themeLoader load it (off the main thread), then sets it as the selected
 * custom theme type and notifies the listeners (the keyboard builds its input view again). The keyboard's
 * theme factory (helper.ThemeFactory) installs the loader when it is made: it selects the slot's theme,
 * the one the keyboard draws, and it sets the selected custom theme type again after a restart.
 */
public final class KeyboardThemeManager {
    public interface ThemeLoader {
        void loadTheme(String themeName);
    }

    public interface OnThemeSelectedListener {
        void onThemeSelected(CharSequence selectedTheme);
    }

    private static final KeyboardThemeManager INSTANCE = new KeyboardThemeManager();

    /**
     * Starts as a no-op so calls made before the factory installs a loader do nothing; volatile so
     * a loader installed on one thread is seen by the others.
     */
    public static volatile ThemeLoader themeLoader = themeName -> {
    };

    /** The selected custom theme type, e.g. "simple_3" for the fourth slot; empty when none is selected. */
    public CharSequence selectedTheme = "";

    private final CopyOnWriteArrayList<OnThemeSelectedListener> listeners = new CopyOnWriteArrayList<>();

    private KeyboardThemeManager() {
    }

    public static KeyboardThemeManager getInstance() {
        return INSTANCE;
    }

    public void setCustomThemeType(String themeName) {
        // Null is stored as the empty string, the value meaning no selection.
        selectedTheme = themeName == null ? "" : themeName;
    }

    public void addListener(OnThemeSelectedListener listener) {
        // addIfAbsent keeps a listener from being registered and notified twice.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(OnThemeSelectedListener listener) {
        listeners.remove(listener);
    }

    public void notifySelectThemeFinish() {
        // The copy-on-write list lets listeners be added or removed during this loop without
        // disturbing it; each gets the same value.
        for (OnThemeSelectedListener listener : listeners) {
            listener.onThemeSelected(selectedTheme);
        }
    }
}
