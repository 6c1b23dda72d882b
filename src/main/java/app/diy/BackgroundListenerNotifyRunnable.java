/*
 * Posted by BackgroundDownloadListener after a finished download to call notifyDataSetChanged on
 * the UI thread, so the selection marker moves to the new file.
 */
package app.diy;

public class BackgroundListenerNotifyRunnable implements Runnable {
    public final BackgroundDownloadListener downloadListener;

    public BackgroundListenerNotifyRunnable(final BackgroundDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void run() {
        downloadListener.permissionCallback.clickListener.adapter.notifyDataSetChanged();
    }
}
