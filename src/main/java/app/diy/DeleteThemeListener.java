/*
 * Cancel callback of the delete dialog. It deletes the slot at the holder's position as of the
 * answer, so it follows any move made since the row was bound.
 */
package app.diy;

import app.dialog.ConfirmDialog;

public class DeleteThemeListener implements ConfirmDialog.CancelListener {
    private final DeleteThemeClickListener parent;

    public DeleteThemeListener(DeleteThemeClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(ConfirmDialog dialog) {
        this.parent.adapter.deleteTheme(this.parent.holder.getAdapterPosition());

    }
}
