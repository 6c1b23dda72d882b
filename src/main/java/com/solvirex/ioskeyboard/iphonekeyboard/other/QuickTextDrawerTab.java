/*
 * Holds a tab's fixed identity and resources, all final and set once in the constructor. Every
 * instance, including subclasses that do not override getType, shares one identity mapper.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import android.content.Context;

import com.solvirex.ioskeyboard.iphonekeyboard.listener.ThemeItem;

/**
 * A tab of the emoji pager: an id (kept by QuickTextSelectionHelper to reopen the same tab), a
 * title, the icon drawable shown on the tab and the package that holds its icon and variant
 * resources. The app's own tabs read the app's attributes as they are, so getType maps them
 * unchanged.
 */
public class QuickTextDrawerTab implements EmojiCategory {
    /**
     * One shared instance that returns the very array it is given, so loaders see the app's
     * attribute ids unchanged and nothing is allocated per call.
     */
    private static final ThemeItem.ColorMapper SAME_PACKAGE = new ThemeItem.ColorMapper() {
        @Override
        public int[] remap(int[] attrs) {
            return attrs;
        }
    };

    private final String id;
    private final CharSequence name;
    private final int iconResId;
    private final Context packageContext;

    public QuickTextDrawerTab(String id, CharSequence name, int iconResId, Context packageContext) {
        this.id = id;
        this.name = name;
        this.iconResId = iconResId;
        this.packageContext = packageContext;
    }

    public String getId() {
        return id;
    }

    public CharSequence getName() {
        return name;
    }

    /**
     * This is 0 when no drawable was found for the tab, because QuickTextKeyFactory passes
     * getIdentifier's result straight through.
     */
    public int getIconResId() {
        return iconResId;
    }

    public Context getPackageContext() {
        return packageContext;
    }

    @Override
    public ThemeItem.ColorMapper getType() {
        return SAME_PACKAGE;
    }
}
