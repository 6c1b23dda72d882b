/*
 * One manager for the whole process watches one EditText at a time: enable detaches any earlier
 * field, sets the language and adds the watcher, and disable undoes all of it. When a space is
 * typed, the run of Latin letters just before it is looked up lower-cased in the word list, which
 * is loaded the first time it is needed. On a match, the swap and the suggestions row are posted
 * to the field's thread. The replacing flag stops the watcher from reacting to the manager's own
 * edits, and a change of language drops the cached list so the next lookup reads the new file.
 */
package com.quamelix.imageeditor.fonts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamelix.imageeditor.utils.CustomFontLanguage;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import app.zallerio.DisplayUtils3;

/**
 * Turns Latin words typed in the text tool into the chosen script. When a word is finished with a
 * space it is looked up in the language's word list ({@code <storage>/} +
 * CustomFontLanguage.getWordsCacheFilePath(): a JSON object of Latin word to an array of spellings);
 * the first spelling replaces the word and all of them are offered as taps in the suggestions row.
 */
public class TransliterationManager {
    @SuppressLint("StaticFieldLeak")
    private static TransliterationManager instance;

    public interface TransliterationListener {
        void onStartTransliterate(String string);

        void onTransliterateSuccessful(String englishString, String localeString, ArrayList<String> localeStringList);

        void onTransliterateError(String englishString, String errorMessage);
    }

    private final Context context;
    /**
     * Starts as ENGLISH, so the first setLanguage with another language clears words.
     */
    private CustomFontLanguage language = CustomFontLanguage.ENGLISH;
    /**
     * Null means the list for the current language is not loaded yet; words() fills it.
     */
    private JSONObject words;
    private EditText editText;
    private LinearLayout suggestionsLayout;
    private TransliterationListener listener;
    /**
     * True only while replace edits the text, so onTextChanged ignores that change.
     */
    private boolean replacing;

    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reacts only when a single inserted character is a space; pastes, deletions (count 0)
            // and multi-character replacements are ignored.
            if (replacing || count != 1 || s.charAt(start) != ' ') {
                return;
            }
            int wordStart = start;
            // Walks back over ASCII letters only. Example: in "hi namaste " the space is at 10,
            // wordStart stops at 3, and the word is "namaste".
            while (wordStart > 0 && isLatin(s.charAt(wordStart - 1))) {
                wordStart--;
            }
            // A space after another space, a digit or non-Latin text leaves an empty run, and no
            // lookup is made.
            if (wordStart < start) {
                transliterate(wordStart, start, s.subSequence(wordStart, start).toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TransliterationManager(Context context) {
        // Keeps the application context because the instance is static.
        this.context = context.getApplicationContext();
    }

    public static synchronized TransliterationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TransliterationManager(context);
        }
        return instance;
    }

    private static boolean isLatin(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /** Starts watching editText; suggestions go into suggestionsLayout. */
    public void enable(EditText editText, LinearLayout suggestionsLayout, TransliterationListener listener, CustomFontLanguage language) {
        // Detaching first means only one EditText is ever watched, and the old suggestions row is
        // cleared.
        disable();
        this.editText = editText;
        this.suggestionsLayout = suggestionsLayout;
        this.listener = listener;
        setLanguage(language);
        editText.addTextChangedListener(watcher);
    }

    public void disable() {
        if (editText != null) {
            editText.removeTextChangedListener(watcher);
        }
        reset();
        editText = null;
        suggestionsLayout = null;
        listener = null;
    }

    public void setLanguage(CustomFontLanguage language) {
        // The same language keeps the loaded list; a different one drops it, so words() reads the
        // new file on the next lookup.
        if (language != this.language) {
            this.language = language;
            words = null;
        }
    }

    /** Clears the suggestions row. */
    public void reset() {
        if (suggestionsLayout != null) {
            suggestionsLayout.removeAllViews();
        }
    }

    private JSONObject words() {
        if (words == null) {
            File file = new File(AppPaths.getStoragePath(), language.getWordsCacheFilePath());
            // A missing file or text that fails to parse gives an empty object, so every lookup
            // then reports an error. The result is cached, so the file is not read again until the
            // language changes.
            String text = file.exists() ? DisplayUtils3.readFile(file) : null;
            try {
                words = text == null ? new JSONObject() : new JSONObject(text);
            } catch (JSONException e) {
                words = new JSONObject();
            }
        }
        return words;
    }

    private void transliterate(final int start, final int end, final String english) {
        if (listener != null) listener.onStartTransliterate(english);
        // Keys are looked up in lower case, so "Namaste" and "NAMASTE" both find "namaste".
        JSONArray spellings = words().optJSONArray(english.toLowerCase());
        if (spellings == null || spellings.length() == 0) {
            // Also reached when the entry is an empty array or is not an array at all.
            if (listener != null) listener.onTransliterateError(english, "No " + language.getLangName() + " spelling for " + english);
            return;
        }
        ArrayList<String> options = new ArrayList<>();
        for (int i = 0; i < spellings.length(); i++) {
            options.add(spellings.optString(i));
        }
        // The range is held in an array so replace can move its end after each swap. Suggestion
        // taps then cover the current word, not the original Latin span.
        final int[] range = {start, end};
        // Posted so the text is edited after onTextChanged has returned, not inside the watcher
        // callback.
        editText.post(() -> {
            replace(range, options.get(0));
            showSuggestions(range, options);
            if (listener != null) listener.onTransliterateSuccessful(english, options.get(0), options);
        });
    }

    /** Puts word into the text over range and moves range to cover it. */
    private void replace(int[] range, String word) {
        // Skips when the field is gone or the text has become too short for the range, e.g. the
        // user deleted text before tapping a suggestion.
        if (editText == null || range[1] > editText.getText().length()) {
            return;
        }
        replacing = true;
        editText.getText().replace(range[0], range[1], word);
        replacing = false;
        // Example: range {3,10} replaced by a 4-character word becomes {3,7}, so a later tap
        // replaces exactly those 4 characters.
        range[1] = range[0] + word.length();
    }

    private void showSuggestions(final int[] range, ArrayList<String> options) {
        if (suggestionsLayout == null) {
            return;
        }
        suggestionsLayout.removeAllViews();
        for (final String option : options) {
            TextView view = new TextView(suggestionsLayout.getContext());
            view.setText(option);
            // The padding values are in pixels.
            view.setPadding(24, 8, 24, 8);
            // Every tap goes through the same shared range, so tapping options one after another
            // keeps swapping the same word.
            view.setOnClickListener(v -> replace(range, option));
            suggestionsLayout.addView(view);
        }
    }
}
