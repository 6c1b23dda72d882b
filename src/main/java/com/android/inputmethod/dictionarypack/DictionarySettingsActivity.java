/*
 * Lists one row per locale of this app's own input methods, each with its dictionary status, and
 * starts a download when a missing row is tapped. onResume calls refresh, which rebuilds the
 * locales field and the adapter rows in the same order. Because of that, a click's list position
 * indexes locales directly. The download callback calls refresh again unless the activity has been
 * destroyed by then.
 */
package com.android.inputmethod.dictionarypack;

import android.os.Bundle;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.zallerio.DictionaryHelper;

/**
 * The keyboard's word dictionaries, one row per language of this input method (its enabled
 * subtypes, or all of them while it is not enabled): whether the dictionary is on the device;
 * tapping a missing one downloads it, and its row shows the result when the download ends.
 */
public class DictionarySettingsActivity extends AppCompatActivity {
    /**
     * Holds the locale strings in row order, so position i of the list is locales.get(i). It must
     * be rebuilt together with the adapter or taps would hit the wrong locale.
     */
    private final List<String> locales = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.dictionary_settings_title);
        ListView list = new ListView(this);
        // Starts empty; refresh fills it on every resume.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            String locale = locales.get(position);
            // A tap on an installed row does nothing.
            if (DictionaryHelper.isDictionaryDownloaded(this, locale)) {
                return;
            }
            if (!DictionaryHelper.isDictionarySupported(this, locale)) {
                Toast.makeText(this, R.string.dictionary_unavailable, Toast.LENGTH_SHORT).show();
                return;
            }
            // The callback may arrive after the activity is gone, so refresh is skipped then to
            // avoid touching a destroyed activity's views.
            DictionaryHelper.downloadDictionary(this, locale, () -> {
                if (!isDestroyed()) {
                    refresh();
                }
            });
            // This toast shows as soon as the download is started, not when it finishes.
            Toast.makeText(this, R.string.dictionary_downloading, Toast.LENGTH_SHORT).show();
        });
        setContentView(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        locales.clear();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            for (InputMethodInfo imi : imm.getInputMethodList()) {
                // Only input methods from this app's package count.
                if (!getPackageName().equals(imi.getPackageName())) {
                    continue;
                }
                // Passing true also returns implicitly enabled subtypes. A null or empty result
                // falls back to every declared subtype.
                List<InputMethodSubtype> enabled = imm.getEnabledInputMethodSubtypeList(imi, true);
                List<InputMethodSubtype> subtypes = enabled == null ? new ArrayList<>() : new ArrayList<>(enabled);
                if (subtypes.isEmpty()) {
                    for (int i = 0; i < imi.getSubtypeCount(); i++) {
                        subtypes.add(imi.getSubtypeAt(i));
                    }
                }
                for (InputMethodSubtype subtype : subtypes) {
                    String locale = subtype.getLocale();
                    // Skips subtypes with no locale and keeps only the first of duplicate locales.
                    // For example, en_US from two subtypes gives a single row.
                    if (locale != null && !locale.isEmpty() && !locales.contains(locale)) {
                        locales.add(locale);
                    }
                }
            }
        }
        List<String> rows = new ArrayList<>();
        for (String locale : locales) {
            // Splits a string like en_US into language and country for the display name. A bare fr
            // gives a language-only Locale, and any part after a second underscore is dropped.
            String[] parts = locale.split("_");
            Locale l = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
            rows.add(l.getDisplayName() + " - " + getString(DictionaryHelper.isDictionaryDownloaded(this, locale)
                    ? R.string.dictionary_installed : R.string.dictionary_not_installed));
        }
        // Replaces every row at once so the adapter stays aligned with locales.
        adapter.clear();
        adapter.addAll(rows);
    }
}
