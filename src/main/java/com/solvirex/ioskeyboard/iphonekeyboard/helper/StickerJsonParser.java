/*
 * Converts the sticker JSON array into StickerItem objects, keeping the order of the array.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server's message-sticker list (json/Msg_Stickers.json): an array of objects with "id",
 * "description" (search keywords joined by "&&") and "url". Entries without a url are skipped.
 */
public final class StickerJsonParser {
    private StickerJsonParser() {
    }

    public static List<StickerItem> parseStickerItems(JSONArray array) {
        List<StickerItem> items = new ArrayList<>();
        // A null array gives an empty, modifiable list.
        if (array == null) {
            return items;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Non-object elements and entries with a missing or empty url are skipped.
            if (o == null || o.optString("url", "").isEmpty()) {
                continue;
            }
            StickerItem item = new StickerItem();
            // A missing id falls back to the entry's position in the array.
            item.setId(o.optInt("id", i));
            item.setDescription(o.optString("description", ""));
            item.setUrl(o.optString("url"));
            String url = item.getUrl();
            // The name is the url's last path segment: ".../a/b.png" gives "b.png". A url without
            // a slash is used whole.
            item.setName(url.substring(url.lastIndexOf('/') + 1));
            // The index is the position in the source array, so skipped entries leave gaps.
            item.setIndex(i);
            items.add(item);
        }
        return items;
    }
}
