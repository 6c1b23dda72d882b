/*
 * Asks for external storage write access through the shared PermissionHelper dialog, logs an
 * analytics event when opened, and closes when the flow ends. PermissionHelper skips storage
 * permissions from API 33 on, so on those versions the dialog never appears and onComplete
 * finishes the activity at once. The callback also finishes the activity on any dismissal.
 * requestPermission and onRequestPermissionsResult offer a direct system request under
 * REQUEST_CODE that closes the activity on every outcome.
 */
package com.renrarel;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IOSStorage_Permission_Activity extends Activity {

    /**
     * Only the first element is used by the direct request path.
     */
    public String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Results that arrive with another request code are ignored.
     */
    public static final int REQUEST_CODE = 100;

    public AlertDialog dialog;
    /**
     * Set again from the given context on each logContentSelected call.
     */
    public FirebaseAnalytics analytics;

    public final void requestPermission() {
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        } else {
            closeActivity();
        }
    }

    /**
     * The event name is "select_content" directly followed by the full class name, with no
     * separator, for example "select_contentcom.renrarel.IOSStorage_Permission_Activity". Any
     * exception is swallowed, so analytics can never stop the permission flow.
     */
    public final void logContentSelected(Context mContext) {
        try {
            analytics = FirebaseAnalytics.getInstance(mContext);
            Bundle bundle = new Bundle();
            // content_type holds the fully qualified class name returned by getName.
            bundle.putString("content_type", "" + getClass().getName());
            FirebaseAnalytics firebaseAnalytics = this.analytics;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("select_content");
            // getSimpleName drops the package, so the event is logged as
            // "select_contentIOSStorage_Permission_Activity".
            stringBuilder.append(getClass().getSimpleName());
            firebaseAnalytics.logEvent(stringBuilder.toString(), bundle);
        } catch (Exception e) {
        }
    }

    public final void closeActivity(){
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced on every version except API 26, where the orientation is left
        // unspecified.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(2131624034);

        // Logged before the dialog is shown, once per onCreate.
        logContentSelected(this);

        // Position 0 selects the default icon. Because "Not now" dismisses the dialog, onDismiss
        // finishes the activity in that case too, so onResult has nothing to do.
        PermissionHelper.requestWithDialogListener(0, this, new PermissionHelper.PermissionDialogCallback() {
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
        }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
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
            // Checks the permission again instead of reading grantResults; every branch closes the
            // activity, and both denial branches show the same toast.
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
