/*
 * Holds a theme's settings: keys and labels, sizes, ordering values and flags, a color, a range
 * with start, end and step, an integer sequence, and a Context. The full constructor copies its
 * arguments into fields. The empty constructor leaves everything at Java defaults: null, 0 or
 * false. Only a subset of the fields has getters and setters, and no method validates or derives
 * anything.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import android.content.Context;

import java.util.ArrayList;

public class ThemeConfig
{
    public boolean active;
    public String alias;
    public int color;
    /**
     * Keeps the passed Context for as long as this object is referenced.
     */
    public Context context;
    public String description;
    public int depth;
    public boolean enabled;
    public int end;
    public String extra;
    public boolean favorite;
    public int flags;
    public int height;
    public int index;
    public int limit;
    public int level;
    public boolean loaded;
    public int mode;
    public String name;
    public int offset;
    public int priority;
    public int rank;
    public float scale;
    public boolean selected;
    public ArrayList<Integer> sequence;
    public int size;
    public int sortOrder;
    public int start;
    public int step;
    public String subtitle;
    public int total;
    public boolean visible;
    public int width;
    
    public ThemeConfig() {}
    
    /**
     * Most parameters go to the field of the same name, but width2 goes to width and width3 goes
     * to flags. name is not a parameter and stays null until setName is called. Arguments are
     * positional and many share a type, so a mistake in their order compiles without error.
     */
    public ThemeConfig(Context context, String key, String code, String prefix, int width2, int width3, String url, boolean visible, boolean selected, boolean loaded, boolean favorite, boolean enabled, int priority, int total, int depth, String description, int rank, int height, float scale, String alias, String extra, String source, String note, int index, String category, String tooltip, String subtitle, int offset, int limit, int size, int sortOrder, int mode, boolean active, int color, int start, int end, int step, int level, ArrayList<Integer> sequence) {
        this.context = context;
        this.key = key;
        this.code = code;
        this.prefix = prefix;
        this.width = width2;
        this.flags = width3;
        this.url = url;
        this.visible = visible;
        this.selected = selected;
        this.loaded = loaded;
        this.favorite = favorite;
        this.enabled = enabled;
        this.priority = priority;
        this.total = total;
        this.depth = depth;
        this.description = description;
        this.rank = rank;
        this.height = height;
        this.scale = scale;
        this.alias = alias;
        this.extra = extra;
        this.source = source;
        this.note = note;
        this.index = index;
        this.category = category;
        this.tooltip = tooltip;
        this.subtitle = subtitle;
        this.offset = offset;
        this.limit = limit;
        this.size = size;
        this.sortOrder = sortOrder;
        this.mode = mode;
        this.active = active;
        this.color = color;
        this.start = start;
        this.end = end;
        this.step = step;
        this.level = level;
        // Stores the caller's list itself, so later changes the caller makes to it show up here.
        this.sequence = sequence;
    }
    
    public String code;
    public String key;
    public String prefix;
    public String source;
    public String tooltip;
    public String url;
    public String getTooltip() {
        return this.tooltip;
    }
    
    public String getNote() {
        return this.note;
    }
    
    public int getRank() {
        return this.rank;
    }
    
    public String getSubtitle() {
        return this.subtitle;
    }
    
    public int getIndex() {
        return this.index;
    }
    
    public String getPrefix() {
        return this.prefix;
    }
    
    public String getName() {
        return this.name;
    }
    
    public String getDescription() {
        return this.description;
    }
    
    public String getCategory() {
        return this.category;
    }
    
    /**
     * Reads the field that the constructor fills from its width2 parameter.
     */
    public int getWidth() {
        return this.width;
    }
    
    public int getHeight() {
        return this.height;
    }
    
    public float getScale() {
        return this.scale;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public void setTooltip(final String tooltip) {
        this.tooltip = tooltip;
    }
    
    public void setNote(final String note) {
        this.note = note;
    }
    
    public void setRank(final int rank) {
        this.rank = rank;
    }
    
    public void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }
    
    public void setIndex(final int index) {
        this.index = index;
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
    
    public void setDescription(final String description) {
        this.description = description;
    }
    
    public void setCategory(final String category) {
        this.category = category;
    }
    
    public void setWidth(final int width) {
        this.width = width;
    }
    
    public void setHeight(final int height) {
        this.height = height;
    }
    
    /**
     * Accepts only whole numbers, widened to float; a fractional scale needs the constructor or
     * direct field access.
     */
    public void setScale(final int n) {
        this.scale = (float)n;
    }
    
    /**
     * Declared after the methods but ordinary instance fields; the constructor sets both.
     */
    public String category;
    public String note;
}
