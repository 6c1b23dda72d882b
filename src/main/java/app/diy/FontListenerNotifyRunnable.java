/*
 * Posted after a font download finishes so notifyDataSetChanged runs on the UI thread and the new
 * font's row is marked.
 */
package app.diy;

public class FontListenerNotifyRunnable implements Runnable {
    public final FontDownloadListener downloadListener;

    public FontListenerNotifyRunnable(final FontDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void run() {
        downloadListener.permissionCallback.clickListener.adapter.notifyDataSetChanged();
    }
}
