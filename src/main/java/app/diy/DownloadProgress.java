package app.diy;

import android.view.View;

import b3.e_2;

public class DownloadProgress implements e_2 {
    public final PermissionGrant grant;

    public DownloadProgress(final PermissionGrant grant) {
        this.grant = grant;
    }

    @Override
    public void a(long progress, long totalBytes) {
        // A non-positive total means the length is unknown; skipping it avoids dividing by zero.
        if (totalBytes > 0) {
            grant.progressBar.setVisibility(View.VISIBLE);
            // Long arithmetic keeps progress * 100 from overflowing: 512 of 2048 bytes shows 25.
            grant.progressBar.setProgress((int) (progress * 100 / totalBytes));
        }
    }
}
