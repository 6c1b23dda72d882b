/*
 * Builds the app's small AlertDialogs. Each is shown at once and returned, so the caller can
 * dismiss it later. The confirm, sort-guide and permission dialogs are ordinary dialogs of the
 * given context. createOptionsDialog is built from the keyboard's context and tied to the anchor
 * view's window token before it is shown, so it can appear over the keyboard window.
 */
package app.zallerio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;

/**
 * The small alert dialogs of the sticker screens and the main screen: confirm a delete or an add,
 * the one-time sort guide and the permission explanation; and the keyboard's options dialog.
 */
public class DialogUtils {

    /** Asks to confirm; the positive button runs the listener, the negative one only closes. */
    public static AlertDialog showConfirmDialog(Activity activity, DialogInterface.OnClickListener onConfirm) {
        // show() returns the same dialog already on screen, so callers need no separate show call.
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
        // create() is used instead of show() so the dismiss listener is attached before the dialog
        // appears. OK also closes the dialog, so onDismiss runs after OK as well as after Back.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_permission_title)
                .setMessage(R.string.dialog_permission_message)
                .setPositiveButton(R.string.dialog_confirm_ok, onOk)
                .create();
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }

    /**
     * The keyboard's options: pick another keyboard (the system's picker) or open the keyboard's
     * settings page. Shown over the keyboard window, attached to the anchor's window.
     */
    public static android.app.Dialog createOptionsDialog(final Context context, View anchor, final IOSKeyboardSwitcher2 switcher) {
        // Item order matters: the click handler sends index 0 to the system picker and any other
        // index to the settings page.
        CharSequence[] items = {
                context.getString(R.string.options_change_keyboard),
                context.getString(R.string.options_keyboard_settings)};
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(items, (d, which) -> {
                    if (which == 0) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showInputMethodPicker();
                    } else {
                        switcher.showSettingsPage();
                    }
                })
                .create();
        Window window = dialog.getWindow();
        // The window is changed only when the dialog has a window and the anchor is attached to
        // one. Otherwise the dialog keeps its default window type.
        if (window != null && anchor != null && anchor.getWindowToken() != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The anchor's token makes the dialog a child of the keyboard's window.
            // TYPE_APPLICATION_ATTACHED_DIALOG is the type that takes such a parent token.
            lp.token = anchor.getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(lp);
            // FLAG_ALT_FOCUSABLE_IM inverts the window's input-method focusability, so this
            // focusable dialog does not become an input method target.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        // The attributes are set before show(), which adds the window with them.
        dialog.show();
        return dialog;
    }
}
