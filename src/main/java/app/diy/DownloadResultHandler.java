/*
 * Ends a background download on the tapped cell. Both outcomes hide the progress bar and overlay,
 * clear the adapter and activity downloading flags, and let maybeShowAd decide, through tryShowAd,
 * whether an ad shows. Only success marks the item as downloaded and posts a full list refresh to
 * the UI thread through NotifyDataRunnable. A failed item keeps downloaded set to false, so its
 * next bind shows the overlay and download icon again.
 */
package app.diy;

import android.view.View;

import com.androidnetworking.error.ANError;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSSimpleBackgroundsActivity;

import com.androidnetworking.interfaces.DownloadListener;

public class DownloadResultHandler implements DownloadListener {

    public final DownloadPermissionListener permissionListener;

    public DownloadResultHandler(final DownloadPermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    @Override
    public void onDownloadComplete() {
        this.permissionListener.listener.holder.progressBar.setVisibility(View.GONE);
        this.permissionListener.listener.holder.overlay.setVisibility(View.GONE);
        this.permissionListener.listener.adapter.items.get(this.permissionListener.listener.position).downloaded = true;
        this.permissionListener.listener.adapter.activity.runOnUiThread(new NotifyDataRunnable(this));
        this.permissionListener.listener.adapter.downloading = false;
        IOSSimpleBackgroundsActivity.isDownloading = false;
        BackgroundAdapter2.tryShowAd(this.permissionListener.listener.adapter);
    }

    @Override
    public void onError(ANError anError) {
        this.permissionListener.listener.holder.progressBar.setVisibility(View.GONE);
        this.permissionListener.listener.holder.overlay.setVisibility(View.GONE);
        this.permissionListener.listener.adapter.downloading = false;
        IOSSimpleBackgroundsActivity.isDownloading = false;
        BackgroundAdapter2.tryShowAd(this.permissionListener.listener.adapter);
    }
}
