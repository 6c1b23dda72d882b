/*
 * Keeps a short most-recent-first list of typed emoji in a single preference string. insert always
 * reads the current list through getHistory, edits a copy and rewrites the whole JSON array.
 * Entries are identified by their text alone.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The emoji pager's history: the emoji last typed from its tabs, newest first, at most
 * {@link #MAX_ENTRIES}, each kept once. Stored in the given preferences as a JSON array of
 * [name, text, icon] triples; the icon is a drawable name, or blank for a text emoji.
 */
public class QuickTextPrefs {
    /**
     * The preference key under which the JSON array is stored.
     */
    public static final String KEY = "quick_text_history";
    public static final int MAX_ENTRIES = 30;

    /** One remembered emoji. */
    public static class Entry {
        public final String name;
        public final String text;
        public final String icon;

        public Entry(String name, String text, String icon) {
            this.name = name;
            this.text = text;
            this.icon = icon;
        }
    }

    private final SharedPreferences prefs;

    public QuickTextPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Puts the emoji at the front of the history, dropping an older copy of the same text. */
    public void insert(String name, String text, String icon) {
        // Copied because getHistory may return the immutable empty list.
        List<Entry> entries = new ArrayList<>(getHistory());
        // Walks backwards so that removing an element does not skip the next one. A match on text
        // alone drops the old entry even if its name or icon differs.
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).text.equals(text)) {
                entries.remove(i);
            }
        }
        entries.add(0, new Entry(name, text, icon));
        // Drops the oldest entries beyond the limit.
        while (entries.size() > MAX_ENTRIES) {
            entries.remove(entries.size() - 1);
        }
        JSONArray array = new JSONArray();
        for (Entry entry : entries) {
            JSONArray triple = new JSONArray();
            triple.put(entry.name);
            triple.put(entry.text);
            // A null icon is stored as an empty string, so it reads back as blank.
            triple.put(entry.icon == null ? "" : entry.icon);
            array.put(triple);
        }
        prefs.edit().putString(KEY, array.toString()).apply();
    }

    /** The stored history, newest first; an unreadable value counts as empty. */
    public List<Entry> getHistory() {
        String stored = prefs.getString(KEY, "");
        // A missing key reads as the empty default, giving an empty history.
        if (stored == null || stored.isEmpty()) {
            return Collections.emptyList();
        }
        List<Entry> entries = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                JSONArray triple = array.getJSONArray(i);
                // Name and text are required; if either is missing, a JSONException is thrown. The
                // icon may be absent and reads as blank.
                entries.add(new Entry(triple.getString(0), triple.getString(1), triple.optString(2, "")));
            }
        } catch (JSONException e) {
            // A single malformed entry makes the whole stored history read as empty.
            return Collections.emptyList();
        }
        return entries;
    }
}
