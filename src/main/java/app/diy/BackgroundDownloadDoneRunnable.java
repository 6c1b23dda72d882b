/*
 * Rebinds the background list on the UI thread after a locally cached file is chosen, reaching the
 * adapter through the permission callback and its click listener.
 */
package app.diy;

public class BackgroundDownloadDoneRunnable implements Runnable {
    public final BackgroundPermissionCallback permissionCallback;

    public BackgroundDownloadDoneRunnable(final BackgroundPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void run() {
        permissionCallback.clickListener.adapter.notifyDataSetChanged();
    }
}
