// Stand-in for nabinbhandari Permissions (com.nabinbhandari.android.permissions), not served by the
// registry: what Permissions.check reports back.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.widget.Toast;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import java.util.ArrayList;

public abstract class PermissionHandler {
    /** Every asked permission is granted. */
    public abstract void onGranted();

    /** At least one was refused; the default tells the user so. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        Toast.makeText(context, R.string.libstubs_permission_denied, Toast.LENGTH_SHORT).show();
    }
}
