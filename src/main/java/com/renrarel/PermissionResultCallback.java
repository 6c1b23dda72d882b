/*
 * Receives the outcome of the permission check started from PermissionDialogListener and passes it
 * to that listener's callback. Granted leads to onComplete; otherwise onResult gets a fresh check
 * of the requested permissions.
 */
package com.renrarel;

import android.content.Context;

import com.nabinbhandari.android.permissions.PermissionHandler;

import java.util.ArrayList;

public class PermissionResultCallback extends PermissionHandler {
    public final PermissionDialogListener dialogListener;

    public PermissionResultCallback(PermissionDialogListener dialogListener) {
        super();
        this.dialogListener = dialogListener;
    }

    @Override
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        // The library's own denial handling runs before the result is reported.
        super.onDenied(context, deniedPermissions);
        dialogListener.callback.onResult(PermissionHelper.areAllPermissionsGranted(context, dialogListener.permissions));
    }

    @Override
    public void onGranted() {
        dialogListener.callback.onComplete();
    }
}
