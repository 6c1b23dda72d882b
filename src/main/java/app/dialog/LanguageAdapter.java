/*
 * Keeps at most one popup: show dismisses any earlier one first. The caller's listener receives
 * only the tapped view, so it must read the picked name from the given preferences under
 * KEY_LAST_SELECTED. "English" is the checked default when the side has no stored choice.
 */
package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The translator's language picker: a list of language names shown over the keyboard. A tap
 * stores the name under "lastSel" and then runs the caller's listener, which reads it from there.
 */
public class LanguageAdapter {
    public static final String KEY_LAST_SELECTED = "lastSel";

    private final Context context;
    private final ArrayList<String> languages;
    private PopupWindow popup;

    public LanguageAdapter(Context context, ArrayList<String> languages) {
        this.context = context;
        this.languages = languages;
    }

    /**
     * Shows the list over the anchor's window. side is "in" (source) or "out" (target); the
     * language already chosen for that side ("transInLang" / "transOutLang") is checked.
     */
    public void show(TextView anchor, String side, final View.OnClickListener onPicked, final SharedPreferences prefs) {
        // Closing the previous popup first keeps a second show from stacking a new list on top of
        // an open one.
        dismiss();
        final ListView list = new ListView(context);
        list.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, languages));
        // Any side other than "in" reads the target key.
        String current = prefs.getString("in".equals(side) ? "transInLang" : "transOutLang", "English");
        int index = languages.indexOf(current);
        // A stored name that is not in the list leaves nothing checked.
        if (index >= 0) {
            list.setItemChecked(index, true);
            list.setSelection(index);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            // commit has finished before the listener runs, so the listener reads the new name.
            // The popup stays open until the caller calls dismiss.
            prefs.edit().putString(KEY_LAST_SELECTED, languages.get(position)).commit();
            onPicked.onClick(view);
        });
        View root = anchor.getRootView();
        // Before layout the root view's height is 0, so the popup falls back to wrapping its
        // content.
        int height = root.getHeight() > 0 ? root.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
        // The popup is created focusable, so it takes key input, including back.
        popup = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        popup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    /**
     * May be called when no popup is showing; in every case it drops the reference.
     */
    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        popup = null;
    }
}
