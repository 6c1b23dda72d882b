/*
 * Posted to the UI thread by DownloadCallback once a downloaded skin is handled, so rows redraw
 * and the tick follows key_name_tmp.
 */
package app.diy;

public class NotifyAfterDownload implements Runnable {
    public final DownloadCallback downloadCallback;

    public NotifyAfterDownload(final DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void run() {
        downloadCallback.grant.adapter.notifyDataSetChanged();
    }
}
