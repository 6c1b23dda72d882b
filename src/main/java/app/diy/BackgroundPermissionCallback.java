/*
 * Runs once PermissionHelper reports completion for a tapped background row and builds the local
 * path for the item's file. If that file already exists it is selected at once; otherwise it is
 * downloaded into the falling directory with progress and completion listeners. Selecting means
 * committing the path to "falling_path_tmp", rebinding the list on the UI thread and handing the
 * path to the activity's setSnowImage. After a download, BackgroundDownloadListener does the same
 * steps.
 */
package app.diy;

import android.view.View;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;

import java.io.File;

public class BackgroundPermissionCallback implements PermissionHelper.PermissionCallback {

    public final BackgroundClickListener clickListener;

    public BackgroundPermissionCallback(final BackgroundClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onComplete() {

        // mkdir creates only the last directory level.
        if (!clickListener.adapter.dir.exists()) {
            clickListener.adapter.dir.mkdir();
        }

        StringBuilder builder = new StringBuilder();
        builder.append(AppPaths.getFallingDir());
        // fileName keeps its leading slash, e.g. "/flake.png", so appending it to the directory
        // gives ".../falling/flake.png" without adding a separator.
        String fileName = clickListener.adapter.items.get(clickListener.position).getUrl().substring(clickListener.adapter.items.get(clickListener.position).getUrl().lastIndexOf('/'));
        builder.append(fileName);

        // Use the local copy if it was downloaded before
        if (new File(builder.toString()).exists()) {
            clickListener.holder.progress.setVisibility(View.GONE);
            clickListener.adapter.editor.putString("falling_path_tmp", builder.toString());
            clickListener.adapter.editor.commit();
            IOSDiyActivity.instance.runOnUiThread(new BackgroundDownloadDoneRunnable(this));

            ((IOSDiyActivity) clickListener.adapter.context).setSnowImage(builder.toString());
        } else {
            String url = clickListener.adapter.items.get(clickListener.position).getUrl();
            // Shows the row's progress ring; BackgroundProgressListener fills it and
            // BackgroundDownloadListener hides it again on success or error.
            clickListener.holder.progress.setVisibility(View.VISIBLE);

            // The same builder goes to the download listener, which stores its full path once the
            // file is written.
            AndroidNetworking.download(url, AppPaths.getFallingDir(), fileName)
                    .setTag("downloadTest")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .setDownloadProgressListener(new BackgroundProgressListener(this))
                    .startDownload(new BackgroundDownloadListener(this, builder));
        }
    }

    @Override
    public void onResult(boolean granted) {

    }

}
