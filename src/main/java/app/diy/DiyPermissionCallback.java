/*
 * Continues a DIY row tap once PermissionHelper completes. It builds the target path from the
 * sparkle directory plus the last '/' segment of the item URL. A file already at that path is
 * applied at once; otherwise the file is downloaded there and DiyDownloadCallback applies it. Both
 * routes commit the path under "sparkle_path_tmp", redraw the list and call setBackgroundFromPath.
 */
package app.diy;

import com.androidnetworking.AndroidNetworking;
import android.view.View;

import com.androidnetworking.common.Priority;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;

import java.io.File;

public class DiyPermissionCallback implements PermissionHelper.PermissionCallback {
    public final DiyItemClickListener clickListener;

    public DiyPermissionCallback(DiyItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onComplete() {
        // The folder has to exist before a file can be checked or written in it; mkdir creates
        // only its last directory level.
        if (!clickListener.adapter.folder.exists()) {
            clickListener.adapter.folder.mkdir();
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AppPaths.getSparkleDir());
        // Keeps the leading '/', so a URL ending in /star.png yields "/star.png" and the full path
        // is the sparkle directory followed by "/star.png". A URL without '/' throws here.
        String file = clickListener.adapter.items.get(clickListener.position).getUrl().substring(clickListener.adapter.items.get(clickListener.position).getUrl().lastIndexOf('/'));
        stringBuilder.append(file);

        File destinationFile = new File(stringBuilder.toString());
        if (destinationFile.exists()) {
            clickListener.holder.progressBar.setVisibility(View.GONE);
            clickListener.adapter.prefsEditor.putString("sparkle_path_tmp", stringBuilder.toString());
            clickListener.adapter.prefsEditor.commit();
            IOSDiyActivity.instance.runOnUiThread(new DiyDownloadedNotifyRunnable(this));
            ((IOSDiyActivity) clickListener.adapter.context).setBackgroundFromPath(stringBuilder.toString());
        } else {
            String url = clickListener.adapter.items.get(clickListener.position).getUrl();
            clickListener.holder.progressBar.setVisibility(View.VISIBLE);

            // The same builder is passed on, so the callback saves exactly the path that was
            // checked above.
            AndroidNetworking.download(url, AppPaths.getSparkleDir(), file)
                    .setTag("downloadTest")
                    .setPriority(Priority.MEDIUM).build()
                    .setDownloadProgressListener(new DiyDownloadProgressListener(this))
                    .startDownload(new DiyDownloadCallback(this, stringBuilder));
        }
    }

    @Override
    public void onResult(boolean requestAccepted) {
    }
}
