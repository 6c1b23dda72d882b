/*
 * Keeps one switcher for the whole process. It saves the chosen input language under
 * INPUT_LANGUAGE_KEY and passes the language to the TransliterationManager singleton, which drops
 * its loaded word list when the language changes.
 */
package com.quamelix.imageeditor.fonts;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.preference.PreferenceManager;

import com.quamelix.imageeditor.utils.CustomFontLanguage;

/**
 * Switches the text tool's input language: the transliteration follows it and the choice is kept
 * in the default SharedPreferences for the next text.
 */
public class LanguageSwitcher {
    /**
     * Public so other code can read the saved enum name back with the same key.
     */
    public static final String INPUT_LANGUAGE_KEY = "EDITOR_TEXT_INPUT_LANGUAGE";

    @SuppressLint("StaticFieldLeak")
    private static LanguageSwitcher instance;
    private final Context context;

    private LanguageSwitcher(Context context) {
        // Keeps the application context because the instance is held in a static field.
        this.context = context.getApplicationContext();
    }

    public static synchronized LanguageSwitcher getInstance(Context context) {
        if (instance == null) {
            instance = new LanguageSwitcher(context);
        }
        return instance;
    }

    public void switchTo(CustomFontLanguage language) {
        // Saved as the enum name, so CustomFontLanguage.valueOf can turn it back into the
        // language.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(INPUT_LANGUAGE_KEY, language.name()).apply();
        TransliterationManager.getInstance(context).setLanguage(language);
    }
}
