/*
 * Delete-button handler for one installed theme row. It refuses the slot that ThemeManager reports
 * through isSimpleTheme, which is the applied slot shown with the check mark, and shows a toast.
 * For any other slot it asks through a ConfirmDialog. The deletion runs from the dialog's cancel
 * listener, DeleteThemeListener; the confirm listener has an empty body.
 */
package app.diy;

import android.view.View;

import app.dialog.ConfirmDialog;
import app.zallerio.ToastUtils;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSInstalledThemeDescription;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ThemeViewHolder;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeManager;

public class DeleteThemeClickListener implements View.OnClickListener {
    final InstalledThemeAdapter adapter;
    /**
     * This bind-time position is used only for the applied-slot test; the deletion uses the
     * holder's position at the time the dialog answers.
     */
    final int position;
    final IOSInstalledThemeDescription description;
    final ThemeViewHolder holder;

    public DeleteThemeClickListener(InstalledThemeAdapter adapter, int position, IOSInstalledThemeDescription description, ThemeViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.description = description;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        if (ThemeManager.getInstance().isSimpleTheme(position)) {
            ToastUtils.showToast(adapter.activity, adapter.activity.getString(R.string.cant_delete_set_theme));
        } else {
            // The dialog is built on activity2 and shows the theme thumbnail. getThumbnailUri()
            // must be non-null here, or getPath() throws NullPointerException.
            ConfirmDialog dialog = new ConfirmDialog(adapter.activity2, description.getThumbnailUri().getPath(), "", false,
                    R.color.color_placeholder, null);
            dialog.setMessage(adapter.activity.getResources().getString(R.string.watch_ad_title));
            dialog.setCancelListener(new DeleteThemeListener(this));
            dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onResult(ConfirmDialog dialog) {

                }
            });
            dialog.showDialog();

        }
    }
}
