/*
 * Runs on the UI thread after a sparkle download completes and redraws every row, so the selection
 * mark follows the new file.
 */
package app.diy;

public class SparkleDownloadNotifyRunnable implements Runnable {
    public final SparkleDownloadCallback downloadCallback;

    public SparkleDownloadNotifyRunnable(SparkleDownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void run() {
        downloadCallback.permissionCallback.clickListener.adapter.notifyDataSetChanged();
    }
}
