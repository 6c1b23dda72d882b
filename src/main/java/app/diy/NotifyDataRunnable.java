/*
 * Refreshes the whole background list of the adapter reached through the result handler;
 * DownloadResultHandler posts it with runOnUiThread after a download succeeds.
 */
package app.diy;

public class NotifyDataRunnable implements Runnable {

    public final DownloadResultHandler resultHandler;

    public NotifyDataRunnable(final DownloadResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public void run() {
        this.resultHandler.permissionListener.listener.adapter.notifyDataSetChanged();

    }
}
