/*
 * Receives the result of the main GIF download and returns the grid item and the shared download
 * flags to idle. Success and failure both hide the progress bar and the item view and clear
 * adapter.downloading and IOSGifBackgroundsActivity.isDownloading, so taps are accepted again.
 * Both then give the ad counter a turn through showAdIfDue.
 */
package app.diy;

import com.androidnetworking.interfaces.DownloadListener;
import android.view.View;

import com.androidnetworking.error.ANError;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSGifBackgroundsActivity;

public class DownloadResultCallback implements DownloadListener {
    public final DownloadPermissionCallback permissionCallback;

    public DownloadResultCallback(final DownloadPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }
    @Override
    public void onDownloadComplete() {
        permissionCallback.itemClick.holder.progressBar.setVisibility(View.GONE);
        permissionCallback.itemClick.holder.itemView.setVisibility(View.GONE);
        // Only success marks the item downloaded, and the notify posted on the UI thread rebinds
        // the list, where onBindViewHolder keeps downloaded items hidden.
        permissionCallback.itemClick.adapter.items.get(permissionCallback.itemClick.position).downloaded = true;
        permissionCallback.itemClick.adapter.activity.runOnUiThread(new NotifyDataChangedTask(DownloadResultCallback.this));

        permissionCallback.itemClick.adapter.downloading = false;
        IOSGifBackgroundsActivity.isDownloading = false;


        GifBackgroundAdapter.showAdIfDue(permissionCallback.itemClick.adapter);
    }

    @Override
    public void onError(ANError anError) {

        permissionCallback.itemClick.holder.progressBar.setVisibility(View.GONE);
        permissionCallback.itemClick.holder.itemView.setVisibility(View.GONE);

        permissionCallback.itemClick.adapter.downloading = false;
        IOSGifBackgroundsActivity.isDownloading = false;
        GifBackgroundAdapter.showAdIfDue(permissionCallback.itemClick.adapter);
    }
}
