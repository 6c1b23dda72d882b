/*
 * Keeps a list of up to 30 GIF entries, newest last, in SharedPreferences under gif_history_key,
 * stored as one comma-joined string. The constructor and getHistory load that string into the
 * in-memory items list. addEntry updates the list and writes it back with apply().
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.core.content.SharedPreferencesCompat;

public class GifHistory {

    public static final String RECORDS_NAME = "GifHistoryRecords";

    public final SharedPreferences prefs;
    public final List<String> items = new ArrayList<>(30);

    public GifHistory(SharedPreferences prefs) {
        this.prefs = prefs;

        // A missing or empty value leaves the history empty.
        String list = this.prefs.getString("gif_history_key", null);
        if (!TextUtils.isEmpty(list)) {
            splitInto(list, items);
        }
    }

    // entries are stored as one comma-separated string
    public static void splitInto(String input, List<String> out) {
        // split drops trailing empty strings, so the trailing comma written by join disappears:
        // "a,b," yields [a, b]. An entry that itself contains a comma comes back as two entries.
        out.addAll(Arrays.asList(input.split(",")));
    }

    public static String join(List<String> list) {
        StringBuilder builder = new StringBuilder();
        for (int I = 0; I < list.size(); I++)
            builder.append(list.get(I)).append(",");

        return builder.toString();
    }

    public List<String> getHistory() {
        // Reloads from preferences on every call. The read-only view it returns wraps items
        // itself, so its contents change on later calls.
        items.clear();
        String list = this.prefs.getString("gif_history_key", null);
        if (!TextUtils.isEmpty(list)) {
            splitInto(list, items);
        }
        return Collections.unmodifiableList(items);
    }

    public void addEntry(String emoji) {
        // Removing first moves a repeated entry to the newest position instead of duplicating it.
        // For example, with 30 entries, adding a new one makes 31, and the loop drops index 0, the
        // oldest.
        items.remove(emoji);
        items.add(emoji);

        // clip down to top 30 entries if we have more than 30 entries.
        while (items.size() > 30)
            items.remove(0);

        String text = join(items);

        SharedPreferences.Editor sharedPrefsWriter = this.prefs.edit();
        sharedPrefsWriter.putString("gif_history_key", text);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        SharedPreferencesCompat.EditorCompat.getInstance().apply(sharedPrefsWriter);
    }
}
