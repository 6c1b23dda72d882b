/*
 * Runs once the storage permission request for a tapped GIF background finishes, and fetches that
 * item's preview, GIF and thumbnail into one local folder. Each file is downloaded from the stored
 * base URL plus its remote path, and only when it is not already on disk. Only the GIF download
 * drives the UI: it raises the shared download flags, shows the holder's progress bar and hands
 * its result to DownloadResultCallback. If the GIF is already present, its path is saved as the
 * chosen background and applied at once, with no download.
 */
package app.diy;

import com.androidnetworking.AndroidNetworking;
import android.view.View;

import app.zallerio.KeyboardBackgrounds;

import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSGifBackgroundsActivity;

import com.androidnetworking.common.Priority;

import java.io.File;

public class DownloadPermissionCallback implements PermissionHelper.PermissionCallback {
    /**
     * The click that started this request; its adapter, position and holder supply the item, the
     * preferences and the views changed below.
     */
    public final ItemClickListener itemClick;

    public DownloadPermissionCallback(final ItemClickListener itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public void onResult(boolean z) {
    }

    @Override
    public void onComplete() {
        // The folder is the base folder path followed directly by DIYGIFBackground, and this same
        // string is the target directory for all three downloads.
        StringBuilder sb = new StringBuilder();
        sb.append(AppPaths.getBaseFolderPath());
        sb.append("DIYGIFBackground");
        File file = new File(sb.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        // Local names drop every occurrence of Animated from the remote path, so bgAnimated1.gif
        // is stored as bg1.gif, while the URL still uses the full remote path.
        String previewName = itemClick.adapter.items.get(itemClick.position).getPreviewPath().replace("Animated", "");
        File previewFile = new File(sb.toString(), previewName);
        if (!previewFile.exists()) {
            // Preview and thumbnail downloads use listeners that ignore every event, so their
            // outcome never changes the UI or the download flags.
            AndroidNetworking.download(itemClick.adapter.prefs.getString(KeyboardBackgrounds.baseUrlKey, "") + itemClick.adapter.items.get(itemClick.position).getPreviewPath(), sb.toString(), previewName).setTag("downloadTest").setPriority(Priority.IMMEDIATE).build().setDownloadProgressListener(new NoopProgressListener(DownloadPermissionCallback.this)).startDownload(new IgnoringDownloadCallback(DownloadPermissionCallback.this));
        }
        String gifName = itemClick.adapter.items.get(itemClick.position).getGifPath().replace("Animated", "");
        // the stored background path is the folder path joined directly with the file name
        File gifFile = new File(sb.toString() + gifName);

        if (!gifFile.exists()) {
            // Both flags are raised before the download starts, so ItemClickListener ignores
            // further taps until DownloadResultCallback clears them.
            itemClick.adapter.downloading = true;
            IOSGifBackgroundsActivity.isDownloading = true;
            itemClick.holder.progressBar.setVisibility(View.VISIBLE);
            itemClick.holder.animationView.setVisibility(View.GONE);
            // Ads are preloaded now so that one can be ready when the download ends and
            // showAdIfDue runs.
            GifBackgroundAdapter.preloadAds(itemClick.adapter);
            AndroidNetworking.download(itemClick.adapter.prefs.getString(KeyboardBackgrounds.baseUrlKey, "") +  itemClick.adapter.items.get(itemClick.position).getGifPath(), sb.toString(), gifName).setTag("downloadTest").setPriority(Priority.MEDIUM).build().setDownloadProgressListener(new ProgressUpdateListener(this)).startDownload(new DownloadResultCallback(this));
        } else {
            // With the GIF already on disk, its path is written with commit, which stores it
            // synchronously, before the activity is asked to apply the background.
            itemClick.adapter.prefsEditor.putString("simple_gif_bg", sb.toString() + gifName).commit();
            itemClick.adapter.activity.applySelectedBackground();
        }
        String thumbName = itemClick.adapter.items.get(itemClick.position).getThumbPath().replace("Animated", "");
        File thumbFile = new File(sb.toString(), thumbName);
        if (!thumbFile.exists()) {
            AndroidNetworking.download(itemClick.adapter.prefs.getString(KeyboardBackgrounds.baseUrlKey, "") + itemClick.adapter.items.get(itemClick.position).getThumbPath(), sb.toString(), thumbName).setTag("downloadTest").setPriority(Priority.IMMEDIATE).build().setDownloadProgressListener(new IgnoringProgressListener(DownloadPermissionCallback.this)).startDownload(new ErrorIgnoringDownloadCallback(DownloadPermissionCallback.this));
        }
    }
}
