/*
 * Redraws every DIY row on the UI thread when a file that was already downloaded is chosen, so the
 * selection mark moves to it.
 */
package app.diy;

public class DiyDownloadedNotifyRunnable implements Runnable {
    public final DiyPermissionCallback permissionCallback;

    public DiyDownloadedNotifyRunnable(DiyPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void run() {
        permissionCallback.clickListener.adapter.notifyDataSetChanged();
    }
}
