/*
 * Runs on the UI thread after a DIY download completes and redraws every row, so the selection
 * mark follows the new file.
 */
package app.diy;

public class DiyDownloadNotifyRunnable implements Runnable {
    public final DiyDownloadCallback downloadCallback;

    public DiyDownloadNotifyRunnable(DiyDownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void run() {
        downloadCallback.permissionCallback.clickListener.adapter.notifyDataSetChanged();
    }
}
