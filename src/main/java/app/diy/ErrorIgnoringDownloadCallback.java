/*
 * Download listener for the thumbnail file that discards both completion and error, so a failed
 * thumbnail leaves the UI and flags unchanged.
 */
package app.diy;

import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.error.ANError;

public class ErrorIgnoringDownloadCallback implements DownloadListener {
    public ErrorIgnoringDownloadCallback(final DownloadPermissionCallback permissionCallback) {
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
