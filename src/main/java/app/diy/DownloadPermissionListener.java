/*
 * Runs when the permission callback completes for a tapped background. It makes sure a
 * DIYBackground folder exists under the app storage path. If no file of the same name is there, it
 * downloads the item's file into the folder. If the file is already there, it stores the file's
 * path under "simple_gif_bg" and finishes the activity with a result. A download sets both
 * downloading flags, swaps the download icon for the progress bar and schedules ad preloads. It
 * hands progress to DownloadProgressHandler and the outcome to DownloadResultHandler, which read
 * the tapped holder and position back through this object.
 */
package app.diy;

import android.view.View;

import com.androidnetworking.common.Priority;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSSimpleBackgroundsActivity;

import app.zallerio.KeyboardBackgrounds;
import com.androidnetworking.AndroidNetworking;

import java.io.File;

public class DownloadPermissionListener implements PermissionHelper.PermissionCallback {

    public final BackgroundClickListener2 listener;

    public DownloadPermissionListener(final BackgroundClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete() {
        StringBuilder filePath = new StringBuilder();
        filePath.append(AppPaths.getStoragePath());
        filePath.append("DIYBackground");
        File private_root = new File(filePath.toString());
        if (!private_root.exists()) {
            private_root.mkdirs();
        }
        String imageUrl = this.listener.adapter.items.get(this.listener.position).url;
        // The substring keeps the leading slash: for a url ending in "/img/a.gif", fileName is
        // "/a.gif", which is appended directly to the folder path.
        String fileName = imageUrl.substring(imageUrl.lastIndexOf("/"));

        File image_file = new File(filePath.toString() + fileName);
        if (!image_file.exists()) {
            IOSSimpleBackgroundsActivity.isDownloading = true;
            this.listener.adapter.downloading = true;
            this.listener.holder.progressBar.setVisibility(View.VISIBLE);
            this.listener.holder.downloadIcon.setVisibility(View.GONE);
            // The remote address joins the stored base URL with the item's download path, while
            // the local file name comes from the item's url field, which is also the name the
            // existence check above looks for.
            String baseUrl = this.listener.adapter.prefs.getString(KeyboardBackgrounds.baseUrlKey, "");
            String downloadPath = this.listener.adapter.items.get(this.listener.position).getDownloadPath();
            BackgroundAdapter2.loadAds(listener.adapter);
            AndroidNetworking.download(baseUrl + downloadPath, filePath.toString(),
                    fileName)
                    .setTag("downloadTest")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .setDownloadProgressListener(new DownloadProgressHandler(this))
                    .startDownload(new DownloadResultHandler(this));

        } else {
            // commit writes synchronously, so the path is saved before the activity finishes.
            this.listener.adapter.prefsEditor.putString("simple_gif_bg", filePath.toString() + fileName).commit();
            this.listener.adapter.activity.finishWithResult();
        }

    }

    /**
     * Intentionally empty; only onComplete acts.
     */
    @Override
    public void onResult(boolean result) {

    }
}
