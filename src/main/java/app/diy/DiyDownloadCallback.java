/*
 * Finishes a DIY sparkle download started by DiyPermissionCallback, reaching the row and adapter
 * through permissionCallback.clickListener. On success it hides the progress bar and commits the
 * builder's path (sparkle directory plus file name) under "sparkle_path_tmp". It then redraws the
 * list on the UI thread and applies the file as the activity background. On error it only hides
 * the progress bar, so the saved path is unchanged.
 */
package app.diy;

import com.androidnetworking.interfaces.DownloadListener;
import android.view.View;

import com.androidnetworking.error.ANError;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;

public class DiyDownloadCallback implements DownloadListener {
    public final DiyPermissionCallback permissionCallback;
    public final StringBuilder builder;

    public DiyDownloadCallback(DiyPermissionCallback permissionCallback, StringBuilder builder) {
        this.permissionCallback = permissionCallback;
        this.builder = builder;
    }

    @Override
    public void onDownloadComplete() {
        permissionCallback.clickListener.holder.progressBar.setVisibility(View.GONE);
        permissionCallback.clickListener.adapter.prefsEditor.putString("sparkle_path_tmp", builder.toString());
        permissionCallback.clickListener.adapter.prefsEditor.commit();
        IOSDiyActivity.instance.runOnUiThread(new DiyDownloadNotifyRunnable(this));
        ((IOSDiyActivity) permissionCallback.clickListener.adapter.context).setBackgroundFromPath(builder.toString());
    }

    @Override
    public void onError(ANError error) {
        permissionCallback.clickListener.holder.progressBar.setVisibility(View.GONE);
    }
}
