package com.solvirex.ioskeyboard.iphonekeyboard.other;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick-text (emoji) tabs that come on top of the keyboard's built-in one. They would come from
 * quick-text add-on packages; the app knows of none, so the enabled list holds no extra tab and the
 * package context is the app's own. The lists are fresh copies, in the same order (tab i has item list i).
 */
public class QuickTextKeyFactory {
    private final Context context;
    private final List<QuickTextDrawerTab> tabs = new ArrayList<>();
    private final List<List<EmojiItem>> itemLists = new ArrayList<>();

    public QuickTextKeyFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getPackageContext() {
        return context;
    }

    public List<QuickTextDrawerTab> getEnabledTabs() {
        return new ArrayList<>(tabs);
    }

    public List<List<EmojiItem>> getEnabledItemLists() {
        return new ArrayList<>(itemLists);
    }
}
