/*
 * Fills the tapped font row's progress ring as its download proceeds.
 */
package app.diy;

import com.androidnetworking.interfaces.DownloadProgressListener;

public class FontProgressListener implements DownloadProgressListener {
    public final FontPermissionCallback permissionCallback;

    public FontProgressListener(final FontPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onProgress(long bytesDownloaded, long totalBytes) {
        // Skips updates when the total size is unknown (zero or less), which would otherwise
        // divide by zero.
        if (totalBytes > 0) {
            // Uses long arithmetic, e.g. 300 of 1200 bytes gives 30000 / 1200 = 25 percent.
            permissionCallback.clickListener.holder.progress.setProgress((int) (bytesDownloaded * 100 / totalBytes));
        }
    }
}
