/*
 * Shows a language's layout names as a single-choice list with the PickItem's selectedIndex
 * checked. A tap writes the chosen index and name back into that same PickItem, notifies the
 * listener and closes the dialog. Cancel closes it and leaves the PickItem unchanged.
 */
package app.zallerio;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/**
 * Single-choice dialog of the keyboard layouts (QWERTY, AZERTY, ...) a language offers. Picking one
 * stores it in the PickItem and reports it to the listener.
 */
public class LayoutPickerDialog {

    public interface OnLayoutPickedListener {
        void onLayoutPicked(PickItem pickItem);
    }

    /** The layouts to offer, which one is selected, and the list row it belongs to. */
    public static class PickItem {
        public final List<String> layouts;
        public final int position;
        /**
         * Starts at the first layout. selectedLayout stays null until a tap sets it, even though
         * index 0 is shown as checked.
         */
        public int selectedIndex = 0;
        public String selectedLayout;

        public PickItem(List<String> layouts, int position) {
            this.layouts = layouts;
            this.position = position;
        }
    }

    public static AlertDialog show(Activity activity, final PickItem pickItem, final OnLayoutPickedListener listener) {
        // The names keep the list's order, so the index the dialog reports is also an index into
        // layouts.
        CharSequence[] names = pickItem.layouts.toArray(new CharSequence[0]);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names, pickItem.selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The PickItem is updated before the listener runs, so the listener sees
                        // the new choice, and reopening the dialog with the same PickItem checks
                        // it.
                        pickItem.selectedIndex = which;
                        pickItem.selectedLayout = pickItem.layouts.get(which);
                        if (listener != null) {
                            listener.onLayoutPicked(pickItem);
                        }
                        d.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        return dialog;
    }
}
