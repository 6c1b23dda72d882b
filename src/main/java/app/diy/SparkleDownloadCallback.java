/*
 * Finishes a sparkle-list download started by SparklePermissionCallback. On success it hides the
 * row's progress bar and commits the full path under "spark_path_tmp". It then redraws the list on
 * the UI thread and records the path on the current theme, swallowing any exception from that
 * step. Both success and error clear IOSSparkleListActivity.downloadInProgress, so the next tap is
 * accepted. Both outcomes also count toward the adapter's full-screen ad check.
 */
package app.diy;

import com.androidnetworking.interfaces.DownloadListener;
import android.view.View;

import com.androidnetworking.error.ANError;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSSparkleListActivity;

public class SparkleDownloadCallback implements DownloadListener {
    public final SparklePermissionCallback permissionCallback;
    public final StringBuilder builder;

    public SparkleDownloadCallback(SparklePermissionCallback permissionCallback, StringBuilder builder) {
        this.permissionCallback = permissionCallback;
        this.builder = builder;
    }

    @Override
    public void onDownloadComplete() {
        permissionCallback.clickListener.holder.progressBar.setVisibility(View.GONE);
        permissionCallback.clickListener.adapter.prefsEditor.putString("spark_path_tmp", builder.toString());
        permissionCallback.clickListener.adapter.prefsEditor.commit();
        permissionCallback.clickListener.adapter.activity.runOnUiThread(new SparkleDownloadNotifyRunnable(this));

        try {
            permissionCallback.clickListener.adapter.saveSparklePath(builder.toString());
        } catch (Exception ignored) {
        }
        IOSSparkleListActivity.downloadInProgress = false;
        SparkleListAdapter.triggerAdCheck(permissionCallback.clickListener.adapter);
    }

    @Override
    public void onError(ANError error) {
        permissionCallback.clickListener.holder.progressBar.setVisibility(View.GONE);
        IOSSparkleListActivity.downloadInProgress = false;
        SparkleListAdapter.triggerAdCheck(permissionCallback.clickListener.adapter);
    }
}
