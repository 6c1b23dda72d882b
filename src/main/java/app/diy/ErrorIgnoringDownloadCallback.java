package app.diy;

import com.androidnetworking.error.ANError;

/**
 * Result handler for the thumbnail download. Success and failure are both ignored.
 */
public class ErrorIgnoringDownloadCallback implements b3.d_2 {
    public ErrorIgnoringDownloadCallback(final DownloadPermissionCallback permissionCallback) {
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
