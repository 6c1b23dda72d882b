/*
 * Shows download progress as a percentage on the tapped cell's progress bar, skipping callbacks
 * whose total is not positive so the division never runs on zero. For example, 512 of 2048 bytes
 * gives 25.
 */
package app.diy;

import com.androidnetworking.interfaces.DownloadProgressListener;

public class DownloadProgressHandler implements DownloadProgressListener {

    public final DownloadPermissionListener permissionListener;

    public DownloadProgressHandler(final DownloadPermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    @Override
    public void onProgress(long bytesDownloaded, long totalBytes) {
        if (totalBytes > 0) {
            this.permissionListener.listener.holder.progressBar.setProgress((int) (bytesDownloaded * 100L / totalBytes));
        }
    }
}
