/*
 * Picks one of three format constants for the space bar label from the subtype's locale. A null
 * subtype gives FORMAT_TYPE_NONE. A locale such as "fr" with an empty country gives
 * FORMAT_TYPE_LANGUAGE_ONLY, and "en_US" gives FORMAT_TYPE_FULL_LOCALE.
 */
package com.android.inputmethod.latin.utils;

import com.android.inputmethod.latin.RichInputMethodSubtype;

/**
 * How the space bar names the subtype's language: by the language alone when the subtype has no
 * country, else by the full locale; not at all without a subtype.
 */
public final class LanguageOnSpacebarUtils {
    public static final int FORMAT_TYPE_NONE = 0;
    public static final int FORMAT_TYPE_LANGUAGE_ONLY = 1;
    public static final int FORMAT_TYPE_FULL_LOCALE = 2;

    private LanguageOnSpacebarUtils() {
    }

    public static int getLanguageOnSpacebarFormatType(RichInputMethodSubtype subtype) {
        if (subtype == null) {
            return FORMAT_TYPE_NONE;
        }
        return subtype.getLocale().getCountry().isEmpty() ? FORMAT_TYPE_LANGUAGE_ONLY : FORMAT_TYPE_FULL_LOCALE;
    }
}
