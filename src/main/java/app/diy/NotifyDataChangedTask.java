/*
 * Runnable that notifies the GIF background adapter of a data change, reaching it through the
 * result callback, the permission callback and the click.
 */
package app.diy;

public class NotifyDataChangedTask implements Runnable {
    public final DownloadResultCallback resultCallback;
    public NotifyDataChangedTask(final DownloadResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void run() {
        resultCallback.permissionCallback.itemClick.adapter.notifyDataSetChanged();
    }
}
