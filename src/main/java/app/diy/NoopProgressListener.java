/*
 * Progress listener for the preview download that drops every update; the permission callback
 * passed in is not kept.
 */
package app.diy;

import com.androidnetworking.interfaces.DownloadProgressListener;
public class NoopProgressListener implements DownloadProgressListener {
    public NoopProgressListener(final DownloadPermissionCallback permissionCallback) {
    }
    @Override
    public void onProgress(long bytesDownloaded, long totalBytesToDownload) {
        // Ignore
    }
}
