/*
 * Turns progress from the main GIF download into a percentage on the tapped item's progress bar.
 */
package app.diy;

import com.androidnetworking.interfaces.DownloadProgressListener;
public class ProgressUpdateListener implements DownloadProgressListener {
    public final DownloadPermissionCallback permissionCallback;

    public ProgressUpdateListener(final DownloadPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onProgress(long bytesDownloaded, long totalBytesToDownload) {
        // Skipped when the total is not positive, which would otherwise divide by zero or give a
        // negative value; 512 of 2048 bytes gives 100 * 512 / 2048 = 25.
        if (totalBytesToDownload > 0) {
            permissionCallback.itemClick.holder.progressBar.setProgress((int) ((100 * bytesDownloaded) / totalBytesToDownload));
        }
    }
}
