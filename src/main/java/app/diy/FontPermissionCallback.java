/*
 * Runs once PermissionHelper reports completion for a tapped font row. It makes sure the root and
 * font directories exist and builds the local path for the item's file. If that file is already on
 * disk it is selected at once; otherwise it is downloaded into the font directory with progress
 * shown on the row. Selecting stores the path in "font_path_tmp", applies it through the
 * activity's setFont and rebinds the list on the UI thread.
 */
package app.diy;

import android.view.View;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;

import java.io.File;

public class FontPermissionCallback implements PermissionHelper.PermissionCallback {

    public final FontClickListener clickListener;

    public FontPermissionCallback(final FontClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onComplete() {

        // The root directory is created before the font directory because mkdir makes only one
        // level.
        if (!new File(AppPaths.getRootDir()).exists()) {
            new File(AppPaths.getRootDir()).mkdir();
        }

        StringBuilder folder = new StringBuilder();
        folder.append(AppPaths.getFontDir() + "/");
        if (!new File(folder.toString()).exists()) {
            new File(folder.toString()).mkdir();
        }

        folder.append(new File(clickListener.adapter.items.get(clickListener.position).getUrl()).getName());

        // Use the local copy if it was downloaded before
        if (new File(folder.toString()).exists()) {
            PrefsHelper.putString(clickListener.adapter.context, "font_path_tmp", folder.toString());
            clickListener.activity.setFont(folder.toString());
            IOSDiyActivity.instance.runOnUiThread(new FontDownloadDoneRunnable(this));
        } else {
            clickListener.holder.progress.setVisibility(View.VISIBLE);
            // The file name passed here is the text after the last slash, so the saved file lands
            // at the path held in folder.
            AndroidNetworking.download(clickListener.adapter.items.get(clickListener.position).getUrl(), AppPaths.getFontDir() + "/", clickListener.adapter.items.get(clickListener.position).getUrl().substring(clickListener.adapter.items.get(clickListener.position).getUrl().lastIndexOf("/") + 1))
                    .setTag("downloadTest")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .setDownloadProgressListener(new FontProgressListener(this))
                    .startDownload(new FontDownloadListener(this, folder));
        }
    }

    @Override
    public void onResult(boolean granted) {

    }

}
