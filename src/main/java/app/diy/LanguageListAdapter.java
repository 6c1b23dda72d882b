/*
 * Backs a single-choice list of language tags. The chosen tag lives in selectedLanguage and in the
 * default shared preferences under "lang_pos". A tap updates both, then notifyDataSetChanged
 * redraws every visible row, so only the row whose tag equals the choice stays checked.
 */
package app.diy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the voice-typing language list: one language tag (e.g. "en-IN") per row, shown by its
 * display name, the stored one checked. A tap stores the tag under "lang_pos" and checks that row.
 */
public class LanguageListAdapter extends BaseAdapter {
    public Activity activity;
    public ArrayList<String> languages;
    public int defaultPosition;
    public String selectedLanguage;
    public SharedPreferences prefs;

    public LanguageListAdapter(Activity activity, ArrayList<String> languages, int defaultPosition, String selectedLanguage) {
        this.activity = activity;
        this.languages = languages;
        this.defaultPosition = defaultPosition;
        this.selectedLanguage = selectedLanguage;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Only replaces the list; the caller must call notifyDataSetChanged for the rows to change.
     */
    public void setLanguages(ArrayList<String> languages) {
        this.languages = languages;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, though getItem and getView still expect a non-null list
        // whenever they are called.
        return languages == null ? 0 : languages.size();
    }

    @Override
    public Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. The cast below relies on the framework's single-choice layout
        // having a CheckedTextView as its root.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        final String tag = languages.get(position);
        CheckedTextView row = (CheckedTextView) convertView;
        // The name is shown in the language itself, e.g. "en-IN" reads "English (India)" and
        // "fr-FR" reads "français (France)".
        Locale locale = Locale.forLanguageTag(tag);
        row.setText(locale.getDisplayName(locale));
        // When selectedLanguage is null, no row is checked.
        row.setChecked(tag.equals(selectedLanguage));
        // The listener is set on every bind because recycled rows would otherwise keep the tag of
        // the position they showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLanguage = tag;
                // apply writes the preference in the background; the in-memory selectedLanguage is
                // already updated for the redraw that follows.
                prefs.edit().putString("lang_pos", tag).apply();
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
