package app.zallerio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;

/**
 * Dialogs the app shows.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    /**
     * The keyboard's options: pick another keyboard (the system's picker) or open the keyboard's
     * settings page. Shown over the keyboard window, attached to the anchor's window.
     */
    public static Dialog createOptionsDialog(final Context context, View anchor, final IOSKeyboardSwitcher2 switcher) {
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
        if (window != null && anchor != null && anchor.getWindowToken() != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.token = anchor.getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        dialog.show();
        return dialog;
    }
}
