/*
 * Progress listener for the thumbnail download that drops every update; the permission callback
 * passed in is not kept.
 */
package app.diy;

import com.androidnetworking.interfaces.DownloadProgressListener;
public class IgnoringProgressListener implements DownloadProgressListener {
    public IgnoringProgressListener(final DownloadPermissionCallback permissionCallback) {
    }

    @Override
    public void onProgress(long bytesDownloaded, long totalBytesToDownload) {
        // Ignore
    }
}
