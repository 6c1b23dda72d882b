package app.diy;

/**
 * Progress listener for the preview download. Every update is discarded.
 */
public class NoopProgressListener implements b3.e_2 {
    public NoopProgressListener(final DownloadPermissionCallback permissionCallback) {
    }
    @Override
    public void a(long bytesDownloaded, long totalBytesToDownload) {
        // Ignore
    }
}
