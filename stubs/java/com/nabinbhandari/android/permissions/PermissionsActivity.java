// Stand-in for nabinbhandari Permissions (com.nabinbhandari.android.permissions), not served by the
// registry: a see-through activity that asks Android for the permissions and reports the answer.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Every refusal goes to onDenied: unlike the library, this stub neither singles out permissions
 * the user blocked from being asked again nor offers to open the app's settings.
 */
public class PermissionsActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 6739;
    static PermissionHandler pendingHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(PermissionsResourceIds.StringResourceIds.permissionStringId);
        super.onCreate(savedInstanceState);
        ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.isEmpty()) {
            finish();
        } else if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) return;
        ArrayList<String> denied = new ArrayList<>();
        if (grantResults.length == 0) {
            // An interrupted request answers nothing: count all as refused.
            denied.addAll(getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS));
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
        }
        PermissionHandler handler = pendingHandler;
        pendingHandler = null;
        finish();
        if (handler == null) return;
        if (denied.isEmpty()) handler.onGranted();
        else handler.onDenied(this, denied);
    }
}
