/*
 * Maps download progress onto the row's progress bar as a percentage; for example, 512 of 2048
 * bytes sets 25. An unknown or zero total is skipped, which avoids dividing by zero.
 */
package app.diy;

import com.androidnetworking.interfaces.DownloadProgressListener;
public class DiyDownloadProgressListener implements DownloadProgressListener {
    public final DiyPermissionCallback permissionCallback;

    public DiyDownloadProgressListener(DiyPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onProgress(long bytesDownloaded, long totalBytes) {
        if (totalBytes > 0) {
            permissionCallback.clickListener.holder.progressBar.setProgress((int) (bytesDownloaded * 100 / totalBytes));
        }
    }
}
