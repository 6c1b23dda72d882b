package app.diy;

/**
 * Progress listener for the thumbnail download. Every update is discarded.
 */
public class IgnoringProgressListener implements b3.e_2 {
    public IgnoringProgressListener(final DownloadPermissionCallback permissionCallback) {
    }

    @Override
    public void a(long bytesDownloaded, long totalBytesToDownload) {
        // Ignore
    }
}
