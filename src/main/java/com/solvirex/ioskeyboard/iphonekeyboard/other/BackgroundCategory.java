/*
 * A plain holder filled field by field by the background screens. Both lists start empty, so a
 * category with no rows iterates as empty rather than null unless a caller replaces a list.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import com.solvirex.ioskeyboard.iphonekeyboard.models.BackgroundItem;

import java.util.ArrayList;

/**
 * A named group of served backgrounds (the "cat_name" of the Backgrounds list). The DIY tab keeps
 * its rows in items with a category image in url; the simple-backgrounds screen keeps them in
 * backgrounds with a subtitle.
 */
public class BackgroundCategory {
    public String name;
    public String subtitle;
    public String url;
    public ArrayList<BackgroundItem> items = new ArrayList<>();
    public ArrayList<BackgroundItem> backgrounds = new ArrayList<>();

    public BackgroundCategory() {
    }
}
