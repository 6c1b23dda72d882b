/*
 * Holds one titled list of keyboard themes for the theme list adapter, which reads its children
 * and whether the group can be expanded.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import app.diy.BaseThemeAdapter;

import java.util.ArrayList;
import java.util.List;

/** A titled group of the My Themes list (APK themes, your themes, keyboard themes, ...). */
public class ThemeGroup implements BaseThemeAdapter.ThemeGroupData<KeyboardTheme> {
    public final String name;
    public final List<KeyboardTheme> themes;

    public ThemeGroup(String name, List<KeyboardTheme> themes) {
        this.name = name;
        // A null list becomes an empty one, so getChildren never returns null, and such a group is
        // not expandable.
        this.themes = themes == null ? new ArrayList<>() : themes;
    }

    public String getName() {
        return name;
    }

    @Override
    public List<KeyboardTheme> getChildren() {
        return themes;
    }

    /** A group with themes can be opened and closed. */
    @Override
    public boolean isExpandable() {
        return !themes.isEmpty();
    }
}
