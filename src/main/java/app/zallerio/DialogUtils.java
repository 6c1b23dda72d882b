package app.zallerio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

/**
 * The small alert dialogs of the sticker screens and the main screen: confirm a delete or an add,
 * the one-time sort guide and the permission explanation.
 */
public class DialogUtils {

    /** Asks to confirm; the positive button runs the listener, the negative one only closes. */
    public static AlertDialog showConfirmDialog(Activity activity, DialogInterface.OnClickListener onConfirm) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_confirm_title)
                .setMessage(R.string.dialog_confirm_message)
                .setPositiveButton(R.string.dialog_confirm_yes, onConfirm)
                .setNegativeButton(R.string.dialog_confirm_no, null)
                .show();
    }

    /** Explains that the installed packs are reordered by dragging their handles. */
    public static AlertDialog showSortGuideDialog(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_sort_guide_title)
                .setMessage(R.string.dialog_sort_guide_message)
                .setPositiveButton(R.string.dialog_confirm_ok, null)
                .show();
    }

    /**
     * Explains why the app asks for permissions. OK runs onOk; closing the dialog in any way runs
     * onDismiss, where the caller asks for the permissions.
     */
    public static AlertDialog showPermissionDialog(Context context, DialogInterface.OnDismissListener onDismiss,
                                                   DialogInterface.OnClickListener onOk) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_permission_title)
                .setMessage(R.string.dialog_permission_message)
                .setPositiveButton(R.string.dialog_confirm_ok, onOk)
                .create();
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }
}
