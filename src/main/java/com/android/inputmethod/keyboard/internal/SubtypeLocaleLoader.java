/*
 * Works out the language of the current subtype and its name written in that same language, for
 * the space bar. load falls back to the first locale of the device configuration when given null,
 * and getLocale and getLanguageName return what the last load stored.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.Context;

import java.util.Locale;

/**
 * The texts of the current subtype's language the keyboard shows: the language name drawn on the
 * space bar, in that language.
 */
public final class SubtypeLocaleLoader {
    private Locale mLocale = Locale.getDefault();
    private String mLanguageName = "";

    public void load(Locale locale, Context context) {
        mLocale = locale != null ? locale : context.getResources().getConfiguration().getLocales().get(0);
        String name = mLocale.getDisplayLanguage(mLocale);
        // Only the first letter is upper-cased, using the locale's own case rules, so "français"
        // becomes "Français"; an empty display name is kept empty.
        mLanguageName = name.isEmpty() ? name : name.substring(0, 1).toUpperCase(mLocale) + name.substring(1);
    }

    public Locale getLocale() {
        return mLocale;
    }

    public String getLanguageName() {
        return mLanguageName;
    }
}
