/*
 * Updates the tapped row's progress ring as a background download advances.
 */
package app.diy;

import com.androidnetworking.interfaces.DownloadProgressListener;

public class BackgroundProgressListener implements DownloadProgressListener {
    public final BackgroundPermissionCallback permissionCallback;

    public BackgroundProgressListener(final BackgroundPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onProgress(long bytesDownloaded, long totalBytes) {
        // A non-positive total means the size is unknown; skipping it also avoids dividing by
        // zero.
        if (totalBytes > 0) {
            // Multiplies in long before dividing, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25.
            permissionCallback.clickListener.holder.progress.setProgress((int) (bytesDownloaded * 100 / totalBytes));
        }
    }
}
