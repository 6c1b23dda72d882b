/*
 * Handles the dialog's remove-ad result by opening the customizer for the row's current adapter
 * position, which openCustomizer makes the active slot first.
 */
package app.diy;

import app.dialog.UnlockDialog;

public class CustomizeThemeListener implements UnlockDialog.RemoveAdListener {
    private final ThemeItemClickListener parent;

    public CustomizeThemeListener(ThemeItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(UnlockDialog dialog) {
        this.parent.adapter.openCustomizer(this.parent.holder.getAdapterPosition());
    }
}
