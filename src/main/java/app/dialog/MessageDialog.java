/*
 * Each show call builds a new long toast and returns it, so the caller can cancel it; showMessage
 * makes the same call.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Hint message shown while the user is on a system screen (input method picker or settings), so it
 * is a toast, which also shows over other apps' windows and works from the application context.
 * overPicker = true places it near the top of the screen, clear of the picker dialog in the middle.
 */
public class MessageDialog {
    private final Context context;

    public MessageDialog(Context context) {
        // The application context is preferred so that a toast shown while the user is away does
        // not hold the activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Toast show(boolean overPicker, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        if (overPicker) {
            // When overPicker is false the toast keeps its default position.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        toast.show();
        return toast;
    }

    public Toast showMessage(boolean overPicker, String message) {
        return show(overPicker, message);
    }
}
