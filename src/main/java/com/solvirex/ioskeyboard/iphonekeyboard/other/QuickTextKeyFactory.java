/*
 * Parses the tab file lazily on the first getter call and caches the result for the factory's
 * life; load is the only method that writes the two lists. Each emoji becomes an EmojiItem whose
 * variant count comes from actually loading the named variant resource. An emoji therefore gets a
 * category only when its resource yields at least one variant.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The emoji tabs that come after the pager's built-in recents tab, read once from the app's emoji
 * data, assets/emoji/emoji_tabs.json: "tabs", each with an "id", a "title" (string resource
 * name), an "icon" (drawable name) and its "emoji" in order; and "variants", which names for an
 * emoji the xml resource listing its variants (EmojiLoader.loadVariants). The tabs' resources are
 * the app's own, so the package context is the app's. The lists are fresh copies, in the same
 * order (tab i has item list i). Unreadable data gives no extra tab.
 */
public class QuickTextKeyFactory {
    public static final String TABS_ASSET = "emoji/emoji_tabs.json";
    private static final String TAG = "QuickTextKeyFactory";

    private final Context context;
    private List<QuickTextDrawerTab> tabs;
    private List<List<EmojiItem>> itemLists;

    public QuickTextKeyFactory(Context context) {
        // Keeps the application context, so the cached tabs do not hold the caller's activity in
        // memory.
        this.context = context.getApplicationContext();
    }

    public Context getPackageContext() {
        return context;
    }

    public List<QuickTextDrawerTab> getEnabledTabs() {
        load();
        // Returns a copy, so a caller that reorders or removes tabs leaves the cache intact; the
        // tab objects themselves are shared.
        return new ArrayList<>(tabs);
    }

    public List<List<EmojiItem>> getEnabledItemLists() {
        load();
        List<List<EmojiItem>> copy = new ArrayList<>();
        for (List<EmojiItem> items : itemLists) {
            // Each inner list is copied too, but the EmojiItems inside are the cached objects.
            copy.add(new ArrayList<>(items));
        }
        return copy;
    }

    private synchronized void load() {
        // A non-null tabs list means the file has been loaded. A failed read also sets it, to an
        // empty list, so the file is never read again.
        if (tabs != null) {
            return;
        }
        List<QuickTextDrawerTab> readTabs = new ArrayList<>();
        List<List<EmojiItem>> readItems = new ArrayList<>();
        try (InputStream in = context.getAssets().open(TABS_ASSET)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            JSONObject root = new JSONObject(bytes.toString("UTF-8"));
            JSONObject variants = root.optJSONObject("variants");
            JSONArray tabArray = root.getJSONArray("tabs");
            Resources res = context.getResources();
            String pkg = context.getPackageName();
            for (int i = 0; i < tabArray.length(); i++) {
                JSONObject tab = tabArray.getJSONObject(i);
                int titleId = res.getIdentifier(tab.optString("title"), "string", pkg);
                int iconId = res.getIdentifier(tab.optString("icon"), "drawable", pkg);
                // A title with no matching string resource falls back to the tab id, and a missing
                // icon leaves iconId at 0.
                CharSequence title = titleId != 0 ? res.getText(titleId) : tab.getString("id");
                List<EmojiItem> items = new ArrayList<>();
                JSONArray emoji = tab.getJSONArray("emoji");
                for (int j = 0; j < emoji.length(); j++) {
                    String text = emoji.getString(j);
                    String variantRes = variants == null ? null : variants.optString(text, null);
                    // Example: an emoji whose variants entry names a resource with three Key
                    // elements gets count 3 and keeps the name. An entry naming a resource with no
                    // Key elements gets count 0 and a null category.
                    int variantCount = variantRes == null ? 0
                            : EmojiLoader.loadVariants(context, variantRes, null).size();
                    items.add(new EmojiItem(text, null, variantCount == 0 ? null : variantRes, variantCount));
                }
                readTabs.add(new QuickTextDrawerTab(tab.getString("id"), title, iconId, context));
                readItems.add(items);
            }
        } catch (Exception e) {
            Log.w(TAG, "emoji tabs not read from " + TABS_ASSET, e);
            // Any error, such as a tab without "id" or "emoji", drops every tab, including the
            // ones already read.
            readTabs.clear();
            readItems.clear();
        }
        tabs = readTabs;
        itemLists = readItems;
    }
}
