/*
 * Redraws every sparkle row on the UI thread after a file that was already downloaded is chosen,
 * so the selection mark moves to it.
 */
package app.diy;

public class SparkleDownloadedNotifyRunnable implements Runnable {
    public final SparklePermissionCallback permissionCallback;

    public SparkleDownloadedNotifyRunnable(SparklePermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void run() {
        permissionCallback.clickListener.adapter.notifyDataSetChanged();
    }
}
