/*
 * Shows the tapped cell's progress bar and sets it to whole percent done, e.g. 512 of 2048 bytes
 * gives 25; updates without a positive total are ignored, which avoids dividing by zero.
 */
package app.diy;

import com.androidnetworking.interfaces.DownloadProgressListener;
import android.view.View;


public class DownloadProgress implements DownloadProgressListener {
    public final PermissionGrant grant;

    public DownloadProgress(final PermissionGrant grant) {
        this.grant = grant;
    }

    @Override
    public void onProgress(long progress, long totalBytes) {
        if (totalBytes > 0) {
            grant.progressBar.setVisibility(View.VISIBLE);
            grant.progressBar.setProgress((int) (progress * 100 / totalBytes));
        }
    }
}
