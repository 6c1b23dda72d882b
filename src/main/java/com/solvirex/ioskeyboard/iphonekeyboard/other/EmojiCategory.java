/*
 * Gives each emoji tab one hook, getType, through which loaders get the attribute-id mapper for
 * that tab's package.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import com.solvirex.ioskeyboard.iphonekeyboard.listener.ThemeItem;

/**
 * A tab of the emoji pager (the built-in recents tab or a quick-text tab). Its items and their
 * variant resources come from the tab's package; getType gives the mapping from the app's
 * attribute ids to that package's own, used when the variants are read (EmojiLoader.loadVariants).
 */
public interface EmojiCategory {
    ThemeItem.ColorMapper getType();
}
