/*
 * Keeps the eight most recent stickers, stored in shared preferences as one comma-joined string of
 * id, url and category triples. The constructor and getHistory reload the list from storage.
 * addRecord moves the item to the end, drops the oldest entries and writes the whole list back.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import androidx.core.content.SharedPreferencesCompat;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerHistory {
    public static final String TAG = "StickerHistoryRecords";

    public final List<RecentItem> records = new ArrayList<>(8);
    public final SharedPreferences prefs;

    public StickerHistory(SharedPreferences prefs) {
        this.prefs = prefs;
        String data = prefs.getString("sticker_history_key", "");
        if (!TextUtils.isEmpty(data)) {
            parseRecords(data, records);
        }
    }

    /**
     * Reads tokens three at a time as id, url, category. "5,a.png,cats," yields one item, because
     * split drops the trailing empty token. A leftover group of fewer than three tokens is
     * ignored, and a non-numeric id throws NumberFormatException. Fields must not contain commas,
     * or every later triple shifts.
     */
    public static void parseRecords(String data, List<RecentItem> out) {
        String[] splitStr = data.split(",");
        for (int i = 0; i < splitStr.length - 2; i += 3) {
            if (out.size() >= 8) {
                break;
            }
            RecentItem recentItem = new RecentItem(splitStr[i + 1],
                    Integer.valueOf(splitStr[i]),
                    splitStr[i + 2]);
            out.add(recentItem);
        }
    }

    /**
     * Each triple ends with a comma, which parseRecords tolerates.
     */
    public static String serializeRecords(List<RecentItem> records) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < records.size(); i++) {
            RecentItem recentItem = records.get(i);
            out.append(recentItem.id);
            out.append(",");
            out.append(recentItem.url);
            out.append(",");
            out.append(recentItem.category);
            out.append(",");
        }
        return out.toString();
    }

    /**
     * Discards the in-memory list and rebuilds it from storage. The returned read-only view shares
     * that list, so later addRecord calls change what callers see.
     */
    public List<RecentItem> getHistory() {
        records.clear();
        final String data = prefs.getString("sticker_history_key", "");
        if (!TextUtils.isEmpty(data)) {
            parseRecords(data, records);
        }
        return Collections.unmodifiableList(records);
    }

    public void addRecord(String category, int id, String url) {
        final RecentItem newItem = new RecentItem(url, id, category);
        //Remove cũ add mới vào last
        records.remove(newItem);
        records.add(newItem);

        // Index 0 is the oldest, so with nine entries the first is dropped.
        while (records.size() > 8) {
            records.remove(0);
        }

        final String data = serializeRecords(records);

        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("sticker_history_key", data);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }
}
