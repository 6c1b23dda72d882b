/*
 * Keeps a list of up to 30 kaomoji entries, newest last, as one comma-joined string under
 * Kaomoji_history_key in SharedPreferences. The in-memory items list is filled at construction,
 * refilled by getHistory, and rewritten to preferences by addEntry.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.core.content.SharedPreferencesCompat;

public class KaomojiHistory {

    public static final String RECORDS_NAME = "KaomojiHistoryRecords";

    public final SharedPreferences prefs;
    public final List<String> items = new ArrayList<>(30);

    public KaomojiHistory(SharedPreferences prefs) {
        this.prefs = prefs;

        // A null or empty stored value leaves items empty.
        String list = this.prefs.getString("Kaomoji_history_key", null);
        if (!TextUtils.isEmpty(list)) {
            KaomojiHistory.splitInto(list, items);
        }
    }

    // entries are stored as one comma-separated string
    public static void splitInto(String input, List<String> out) {
        // The trailing comma left by join produces no empty entry, because split drops trailing
        // empty strings. A kaomoji containing a comma would be stored fine but read back as
        // separate pieces.
        out.addAll(Arrays.asList(input.split(",")));
    }

    public static String join(List<String> list) {
        StringBuilder builder = new StringBuilder();
        for (int I = 0; I < list.size(); I++)
            builder.append(list.get(I)).append(",");

        return builder.toString();
    }

    public List<String> getHistory() {
        // items is cleared and refilled from storage, and the returned read-only view shares that
        // list, so it changes with later calls.
        items.clear();
        String list = this.prefs.getString("Kaomoji_history_key", null);
        if (!TextUtils.isEmpty(list)) {
            KaomojiHistory.splitInto(list, items);
        }
        return Collections.unmodifiableList(items);
    }

    public void addEntry(String emoji) {
        // A repeat is moved to the end rather than stored twice. With 31 entries after the add,
        // the loop removes index 0 until 30 remain.
        items.remove(emoji);
        items.add(emoji);

        // clip down to top 30 entries if we have more than 30 entries.
        while (items.size() > 30)
            items.remove(0);

        String text = join(items);

        SharedPreferences.Editor sharedPrefsWriter = this.prefs.edit();
        sharedPrefsWriter.putString("Kaomoji_history_key", text);
        // apply makes the change visible through this SharedPreferences at once, while the disk
        // write happens in the background.
        SharedPreferencesCompat.EditorCompat.getInstance().apply(sharedPrefsWriter);
    }
}
