/*
 * Maps sparkle download progress onto the row's progress bar as a percentage; for example, 300 of
 * 1200 bytes sets 25. An unknown or zero total is skipped, which avoids dividing by zero.
 */
package app.diy;

import com.androidnetworking.interfaces.DownloadProgressListener;
public class SparkleDownloadProgressListener implements DownloadProgressListener {
    public final SparklePermissionCallback permissionCallback;

    public SparkleDownloadProgressListener(SparklePermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onProgress(long bytesDownloaded, long totalBytes) {
        if (totalBytes > 0) {
            permissionCallback.clickListener.holder.progressBar.setProgress((int) (bytesDownloaded * 100 / totalBytes));
        }
    }
}
