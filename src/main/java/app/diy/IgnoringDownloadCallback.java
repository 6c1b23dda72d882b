/*
 * Download listener for the preview file; it ignores both completion and error, so the preview's
 * outcome never changes the UI or the download flags.
 */
package app.diy;

import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.error.ANError;

public class IgnoringDownloadCallback implements DownloadListener {
    public IgnoringDownloadCallback(final DownloadPermissionCallback permissionCallback) {
    }
    @Override
    public void onDownloadComplete() {
        // Ignore
    }

    @Override
    public void onError(ANError anError) {
        // Ignore
    }
}
