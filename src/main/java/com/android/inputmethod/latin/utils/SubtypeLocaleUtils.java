/*
 * Turns a locale string into a Locale by splitting on underscores. It returns that locale's
 * display name in the default locale with its first letter upper-cased, and falls back to the raw
 * string when no name is produced.
 */
package com.android.inputmethod.latin.utils;

import java.util.Locale;

/**
 * Display names of subtype locale strings ("en_US", "fr", "sr_ZZ"...).
 */
public final class SubtypeLocaleUtils {
    private SubtypeLocaleUtils() {
    }

    /** The locale's name in the system's language, e.g. "English (United States)" for "en_US". */
    public static String getSubtypeLocaleDisplayNameInSystemLocale(String localeString) {
        Locale locale = toLocale(localeString);
        String name = locale.getDisplayName(Locale.getDefault());
        // An empty input splits to one empty part, gives an empty name, and is returned as the
        // empty string itself.
        if (name == null || name.isEmpty()) {
            return localeString;
        }
        // Only the first character is upper-cased; some display languages write language names in
        // lower case.
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    private static Locale toLocale(String localeString) {
        // The limit of 3 keeps any further underscores inside the variant. For example, "a_b_c_d"
        // gives language "a", country "b" and variant "c_d".
        String[] parts = localeString.split("_", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        } else if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }
}
