/*
 * Builds the recents tab with the fixed id "recent", a title from a string resource and a built-in
 * icon. It passes the given context as the tab's package context and holds the prefs that the page
 * reads its history from.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import android.content.Context;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.QuickTextPrefs;

/**
 * The emoji pager's built-in first tab: the emoji last typed, as kept by the given QuickTextPrefs
 * (EmojiLoader.loadEmojis reads them for the page).
 */
public class QuickTextBuiltinItem extends QuickTextDrawerTab {
    public static final String ID = "recent";

    private final QuickTextPrefs prefs;

    public QuickTextBuiltinItem(Context context, QuickTextPrefs prefs) {
        super(ID, context.getString(R.string.emoji_tab_recent), R.drawable.ic_emoji_tab_recent, context);
        this.prefs = prefs;
    }

    public QuickTextPrefs getPrefs() {
        return prefs;
    }
}
