/*
 * Shows a custom prompt before asking for runtime permissions and reports the outcome through
 * callback interfaces. requestWithDialog keeps its callback in a static field and decides on
 * dismissal whether to report. requestWithDialogListener takes a per-call callback and hands the
 * positive button to PermissionDialogListener. Both reset the shared permissionRequested flag and
 * pick an icon by position, and both skip the dialog and call onComplete when
 * areAllPermissionsGranted is already true; the other methods map permission names to labels and
 * rationale text and do the grant checks.
 */
package com.renrarel;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;

import com.solvirex.ioskeyboard.iphonekeyboard.dialog.CustomDialog;

public class PermissionHelper {

    /**
     * Reset to false at the start of each request and set to true once the positive button is
     * pressed; requestWithDialog reports it when the dialog closes without a button press.
     */
    public static boolean permissionRequested = false;
    /**
     * Replaced by every requestWithDialog call, so an older dialog that is still open reports to
     * the newest callback.
     */
    public static PermissionCallback callback;

    public static void requestWithDialog(int position,  Context context, PermissionCallback permissionCallback, String[] permissions) {
        callback = permissionCallback;
        permissionRequested = false;

        // A null context returns before any dialog is shown or callback is called, even though the
        // callback has already been stored.
        if (context == null) {
            return;
        }

        // Positions 0 to 3 each pick an icon; any other value keeps the same icon as position 0.
        int imgPermissionRs=2131231420;
        switch (position){
            case 0:
                imgPermissionRs=2131231420;
                break;
            case 1:
                imgPermissionRs=2131231419;
                break;
            case 2:
                imgPermissionRs=2131231416;
                break;
            case 3:
                imgPermissionRs=2131231417;
                break;
        }

        if (!areAllPermissionsGranted(context, permissions)) {
            // A one-element array lets the anonymous listeners record a button press, because
            // captured locals must be final.
            final boolean[] buttonPressed = {false};
            final Dialog dialog = new CustomDialog(context)
                    .setIconResource(imgPermissionRs)
                    .setBackgroundResource(2131231016)
                    .setType(3)
                    .setCancelableFlag(true)
                    .setPositiveListener(new CustomDialog.OnPositiveListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            buttonPressed[0] = true;
                            dialog.dismiss();
                            permissionRequested = true;
                            Permissions.check(context, permissions, null, null, new PermissionHandler() {
                                @Override
                                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                                    super.onDenied(context, deniedPermissions);
                                    // Reports a fresh check of the whole requested list rather
                                    // than looking at the denied list.
                                    callback.onResult(areAllPermissionsGranted(context, permissions));
                                }

                                @Override
                                public void onGranted() {
                                    callback.onComplete();
                                }
                            });
                        }
                    })
                    .setNegativeButton("Not now", new CustomDialog.OnNegativeListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            buttonPressed[0] = true;
                            dialog.dismiss();
                            callback.onResult(false);
                        }
                    });
            // Both buttons call dismiss, so this listener also runs after a button press. It only
            // reports a result when the dialog was closed without pressing either button.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!buttonPressed[0]) callback.onResult(permissionRequested);
                }
            });
            dialog.show();

        } else {
            // When everything is already granted, onComplete is called at once and no dialog is
            // shown.
            callback.onComplete();
        }
    }

    /**
     * Unlike requestWithDialog, the callback is not stored statically, and onDismiss fires on
     * every close, including after either button.
     */
    public static void requestWithDialogListener(int position,  Context context, PermissionDialogCallback callback, String[] permissions) {
        permissionRequested = false;

        if (context == null) {
            return;
        }

        int imgPermissionRs=2131231420;
        // Only positions 0 and 1 change the icon; any other value keeps the position 0 icon.
        switch (position){
            case 0:
                imgPermissionRs=2131231420;
                break;
            case 1:
                imgPermissionRs=2131231419;
                break;
        }

        if (!areAllPermissionsGranted(context, permissions)) {
            final Dialog dialog = new CustomDialog(context)
                    .setIconResource(imgPermissionRs)
                    .setBackgroundResource(2131231016)
                    .setType(3)
                    .setCancelableFlag(true)
                    .setPositiveListener(new PermissionDialogListener(context, permissions, callback))
                    .setNegativeButton("Not now", new CustomDialog.OnNegativeListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            dialog.dismiss();
                            callback.onResult(false);
                        }
                    });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    callback.onDismiss();
                }
            });
            dialog.show();

        } else {
            callback.onComplete();
        }
    }

    /**
     * String.matches requires the whole string to fit the permission name used as a pattern, so a
     * full permission name maps to its label and anything else returns "Other".
     */
    public static String getPermissionGroupName(String permission) {
        String name = "Other";

        if (permission.matches(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            name = "Media & Storage";
        } else if (permission.matches(Manifest.permission.READ_CONTACTS)) {
            name = "Contacts";
        } else if (permission.matches(Manifest.permission.CAMERA)) {
            name = "Camera";
        } else if (permission.matches(Manifest.permission.RECORD_AUDIO)) {
            name = "Record Audio";
        }
        return name;
    }

    /**
     * Uses the same matching as getPermissionGroupName; names that match nothing get the generic
     * sentence.
     */
    public static String getPermissionRationale(String permission) {
        String text = "Allowing us to access this functionality";

        if (permission.matches(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            text = "Allowing us to access files enables you to save keyboard data.";
        } else if (permission.matches(Manifest.permission.READ_CONTACTS)) {
            text = "Allowing us to access contacts for you show as typing suggestion";
        } else if (permission.matches(Manifest.permission.CAMERA)) {
            text = "Allowing us to access camera functionality";
        } else if (permission.matches(Manifest.permission.RECORD_AUDIO)) {
            text = "Allowing us to access record audio for voice typing";
        }
        return text;
    }

    /**
     * A null context counts as not granted; each check is logged at verbose level with its result.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        if (context == null) {
            return false;
        }
        int result = context.checkCallingOrSelfPermission(permission);
        boolean isGranted = result == PackageManager.PERMISSION_GRANTED;
        Log.v("msg", "permission: " + permission + " = \t\t" + (isGranted ? "GRANTED" : "DENIED"));
        return isGranted;
    }

    /**
     * Starts as true and turns false at the first permission not granted; an empty list returns
     * true. For example, on API 33 with WRITE_EXTERNAL_STORAGE and CAMERA, only CAMERA is checked.
     */
    public static boolean areAllPermissionsGranted(Context context, String... permissions) {
        boolean isGranted = true;
        for (String permission : permissions) {
            // On API 33 (TIRAMISU) and above, storage permissions are skipped; the other
            // permissions in the list are still checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (permission.contains("WRITE_EXTERNAL_STORAGE") || permission.contains("READ_EXTERNAL_STORAGE"))) {
                continue;
            } else if (!isPermissionGranted(context, permission)) {
                isGranted = false;
            }
        }
        return isGranted;
    }

    /**
     * Used by requestWithDialog: onComplete when everything is granted, and onResult with a flag
     * otherwise.
     */
    public interface PermissionCallback {
        void onComplete();

        void onResult(boolean trigger);
    }

    /**
     * Used by requestWithDialogListener; it adds onDismiss, which runs whenever the dialog closes.
     */
    public interface PermissionDialogCallback {
        void onComplete();

        void onResult(boolean trigger);

        void onDismiss();
    }
}
