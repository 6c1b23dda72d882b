/*
 * Reads emoji cells from two sources: the typed-emoji history kept in preferences, and the
 * per-emoji variant lists in a tab package's xml resources. Both methods return new lists and turn
 * missing data into fewer or plainer items rather than errors. Items built here carry no category
 * and a variant count of 0.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.solvirex.ioskeyboard.iphonekeyboard.helper.QuickTextPrefs;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.ThemeItem;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the emoji pager's cells: the history tab from {@link QuickTextPrefs}, and the variants of
 * an emoji from the xml resource its category names in the tab's package.
 */
public class EmojiLoader {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * The history tab, newest first. An entry's icon is kept when packageContext has a drawable of
     * that name; otherwise (or with a blank icon) the entry shows as text. packageName is the app's
     * own package, which stores the history.
     */
    public static List<EmojiItem> loadEmojis(Context packageContext, QuickTextPrefs prefs, String packageName) {
        List<EmojiItem> items = new ArrayList<>();
        for (QuickTextPrefs.Entry entry : prefs.getHistory()) {
            List<String> icons = null;
            // A null icon counts as blank, and trim also makes an icon made only of spaces blank,
            // so such an entry shows as text.
            String icon = entry.icon == null ? "" : entry.icon.trim();
            if (!icon.isEmpty() && packageContext != null
                    && packageContext.getResources().getIdentifier(icon, "drawable", packageContext.getPackageName()) != 0) {
                icons = Collections.singletonList(icon);
            }
            items.add(new EmojiItem(entry.text, icons, null, 0));
        }
        return items;
    }

    /** The history tab again, after an emoji was typed from another tab. */
    public static List<EmojiItem> loadItems(Context packageContext, QuickTextPrefs prefs, String packageName) {
        return loadEmojis(packageContext, prefs, packageName);
    }

    /**
     * The variants listed in res/xml/&lt;category&gt;.xml of resourceContext, the tab's package: one
     * per &lt;Key&gt; element, its android:keyIcon (a drawable) as icon, else its android:keyLabel
     * (text or a string resource) as text. No such resource, or an unreadable one, gives no
     * variants. The values are read straight from the package's own xml, so the tab's attribute
     * mapper is not needed for them.
     */
    public static List<EmojiItem> loadVariants(Context resourceContext, String category, ThemeItem.ColorMapper mapper) {
        List<EmojiItem> variants = new ArrayList<>();
        if (resourceContext == null || category == null || category.isEmpty()) {
            return variants;
        }
        Resources res = resourceContext.getResources();
        int xmlId = res.getIdentifier(category, "xml", resourceContext.getPackageName());
        if (xmlId == 0) {
            return variants;
        }
        try (XmlResourceParser parser = res.getXml(xmlId)) {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                // Only start tags named Key count, at any depth; other tags, text and end tags are
                // passed over.
                if (event != XmlPullParser.START_TAG || !"Key".equals(parser.getName())) {
                    continue;
                }
                // getAttributeResourceValue gives 0 when the attribute is absent or is not a
                // resource reference, and that is how a literal label is told apart from an
                // @string reference.
                int iconId = parser.getAttributeResourceValue(ANDROID_NS, "keyIcon", 0);
                int labelId = parser.getAttributeResourceValue(ANDROID_NS, "keyLabel", 0);
                // Example: keyLabel="@string/wave" is resolved through res.getText, while
                // keyLabel="hi" is read as its raw value.
                CharSequence label = labelId != 0 ? res.getText(labelId) : parser.getAttributeValue(ANDROID_NS, "keyLabel");
                if (iconId != 0) {
                    // An icon key stores the bare entry name (for @drawable/thumb, "thumb") and
                    // keeps its label, which may be null; a key with neither an icon nor a label
                    // is skipped.
                    variants.add(new EmojiItem(label, Collections.singletonList(res.getResourceEntryName(iconId)), null, 0));
                } else if (label != null) {
                    variants.add(new EmojiItem(label, null, null, 0));
                }
            }
        } catch (Exception e) {
            // Variants read before the failure stay in the list and are returned.
            Log.w("EmojiLoader", "variants of " + category + " not read", e);
        }
        return variants;
    }
}
