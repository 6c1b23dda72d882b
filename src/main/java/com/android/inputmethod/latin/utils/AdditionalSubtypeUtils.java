/*
 * Converts between the saved string of user-added subtypes and InputMethodSubtype objects.
 * getLayoutMap parses the string, createAdditionalSubtypesArray builds one subtype per parsed
 * entry, and createPrefSubtypes writes an array back in the same "locale:layout;..." form. Every
 * subtype built here is marked ASCII- and emoji-capable. Each one carries its layout name in the
 * extra value under RichInputMethodSubtype.KEYBOARD_LAYOUT_SET.
 */
package com.android.inputmethod.latin.utils;

import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.RichInputMethodSubtype;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Subtypes the user adds in the language screen, kept in preferences as "locale:layout" entries
 * joined by ';', e.g. "en_US:qwerty;fr:azerty".
 */
public final class AdditionalSubtypeUtils {
    private static final String PREF_SUBTYPE_SEPARATOR = ";";
    private static final String LOCALE_AND_LAYOUT_SEPARATOR = ":";

    private AdditionalSubtypeUtils() {
    }

    public static InputMethodSubtype createAsciiEmojiCapableAdditionalSubtype(String localeString, String keyboardLayoutSetName) {
        // For example, layout "azerty" gives "AsciiCapable,EmojiCapable,", then the
        // KEYBOARD_LAYOUT_SET key, then "=azerty".
        String extraValue = "AsciiCapable,EmojiCapable," + RichInputMethodSubtype.KEYBOARD_LAYOUT_SET + "=" + keyboardLayoutSetName;
        return new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeNameResId(0)
                .setSubtypeLocale(localeString)
                .setSubtypeMode("keyboard")
                .setSubtypeExtraValue(extraValue)
                .setIsAsciiCapable(true)
                .setIsAuxiliary(false)
                .setOverridesImplicitlyEnabledSubtype(false)
                .build();
    }

    /** The saved entries as subtypes; empty for an empty string, and malformed entries are skipped. */
    public static InputMethodSubtype[] createAdditionalSubtypesArray(String prefSubtypes) {
        ArrayList<InputMethodSubtype> subtypes = new ArrayList<>();
        for (Map.Entry<String, String> entry : getLayoutMap(prefSubtypes).entrySet()) {
            subtypes.add(createAsciiEmojiCapableAdditionalSubtype(entry.getKey(), entry.getValue()));
        }
        return subtypes.toArray(new InputMethodSubtype[0]);
    }

    /** locale -> layout name, in saved order. */
    public static Map<String, String> getLayoutMap(String prefSubtypes) {
        // LinkedHashMap keeps the saved order. A locale saved twice keeps its first position but
        // takes the later layout, so only one subtype is built per locale.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(prefSubtypes)) {
            return map;
        }
        for (String entry : prefSubtypes.split(PREF_SUBTYPE_SEPARATOR)) {
            // An entry without ':' such as "en_US", or one with two colons such as "a:b:c", does
            // not split into exactly two parts and is dropped. "en_US:" also splits into one part,
            // since split discards trailing empty strings, and ";;" yields empty entries that are
            // skipped the same way.
            String[] parts = entry.split(LOCALE_AND_LAYOUT_SEPARATOR);
            if (parts.length == 2 && !parts[0].isEmpty() && !parts[1].isEmpty()) {
                map.put(parts[0], parts[1]);
            }
        }
        return map;
    }

    public static String createPrefSubtypes(InputMethodSubtype[] subtypes) {
        if (subtypes == null || subtypes.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (InputMethodSubtype subtype : subtypes) {
            if (sb.length() > 0) {
                sb.append(PREF_SUBTYPE_SEPARATOR);
            }
            // A subtype whose layout name is null is written as qwerty, so it reads back as a
            // qwerty subtype.
            String layout = new RichInputMethodSubtype(subtype).getKeyboardLayoutSetName();
            sb.append(subtype.getLocale()).append(LOCALE_AND_LAYOUT_SEPARATOR).append(layout != null ? layout : "qwerty");
        }
        return sb.toString();
    }
}
