package app.diy;

import com.androidnetworking.error.ANError;

/**
 * Result handler for the preview download. Success and failure are both ignored.
 */
public class IgnoringDownloadCallback implements b3.d_2 {
    public IgnoringDownloadCallback(final DownloadPermissionCallback permissionCallback) {
    }
    @Override
    public void a() {
        // Ignore
    }

    @Override
    public void onError(ANError anError) {
        // Ignore
    }
}
