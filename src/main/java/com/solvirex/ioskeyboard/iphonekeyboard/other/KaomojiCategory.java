/*
 * Holds a kaomoji tab's title and list. setItems and setValues store the given list itself, not a
 * copy, so later changes the caller makes to it show in the tab.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import java.util.ArrayList;
import java.util.List;

/** A tab of the kaomoji pager: its title and the kaomoji it lists, in order. */
public class KaomojiCategory {
    public String name;
    public List<String> items = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setValues(ArrayList<String> values) {
        setItems(values);
    }
}
