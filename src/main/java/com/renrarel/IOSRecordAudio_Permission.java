/*
 * Asks for microphone access through the shared PermissionHelper dialog and closes as soon as that
 * flow ends. onCreate shows the dialog with the second icon choice. The callback finishes the
 * activity on completion or on any dismissal, and it finishes at once when the permission is
 * already held. requestPermission and onRequestPermissionsResult form a separate path through the
 * system request under REQUEST_CODE, and that path closes the activity whatever the outcome.
 */
package com.renrarel;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IOSRecordAudio_Permission extends Activity {

    /**
     * Only the first element is checked and requested by the direct path.
     */
    public String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * onRequestPermissionsResult ignores results that arrive with any other request code.
     */
    public static final int REQUEST_CODE = 100;

    /**
     * Dismissed in onDestroy when non-null, so a dialog does not outlive the activity window.
     */
    public AlertDialog dialog;

    public final void requestPermission() {
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        } else {
            closeActivity();
        }
    }

    public final void closeActivity(){
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock is skipped only on API 26 exactly; every other version forces
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(2131624033);

        // onResult is empty because every way of closing the dialog, including "Not now",
        // dismisses it and reaches onDismiss, which finishes the activity.
        PermissionHelper.requestWithDialogListener(1, this, new PermissionHelper.PermissionDialogCallback() {
            @Override
            public void onResult(boolean trigger) {
            }

            @Override
            public void onComplete() {
                finish();
            }

            @Override
            public void onDismiss() {
                finish();
            }
        }, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // The current permission state is read again instead of using grantResults. A grant
            // closes silently, and both denial branches close and show the same toast.
            if (ContextCompat.checkSelfPermission(this, this.permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                closeActivity();
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, this.permissions[0])) {
                    closeActivity();
                    Toast.makeText(getBaseContext(), "Unable to get Permission", Toast.LENGTH_LONG).show();
                } else {
                    closeActivity();
                    Toast.makeText(getBaseContext(), "Unable to get Permission", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
