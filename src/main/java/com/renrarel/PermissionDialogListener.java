/*
 * Handles the positive button of the dialog built by PermissionHelper.requestWithDialogListener:
 * it closes the dialog, sets the shared permissionRequested flag and starts the permission check.
 * The outcome arrives in PermissionResultCallback, which reads this object's permissions and
 * callback.
 */
package com.renrarel;

import android.content.Context;

import com.nabinbhandari.android.permissions.Permissions;

import com.solvirex.ioskeyboard.iphonekeyboard.dialog.CustomDialog;

public class PermissionDialogListener implements CustomDialog.OnPositiveListener {
    public final Context context;
    public final String[] permissions;
    public final PermissionHelper.PermissionDialogCallback callback;

    public PermissionDialogListener(Context context, String[] permissions, PermissionHelper.PermissionDialogCallback callback) {
        this.context = context;
        this.permissions = permissions;
        this.callback = callback;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        dialog.dismiss();
        // Set before the check starts, to record that the user accepted the prompt.
        PermissionHelper.permissionRequested = true;
        Permissions.check(context, permissions, null, null, new PermissionResultCallback(this));
    }
}
