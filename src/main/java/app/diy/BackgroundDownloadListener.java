/*
 * Receives the result of a background download. On success it hides the row's progress ring, saves
 * the full local path held in the builder as "falling_path_tmp", rebinds the list on the UI thread
 * and passes the path to the activity's setSnowImage. On error it only hides the ring, so the
 * previous selection stays in place.
 */
package app.diy;

import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;

public class BackgroundDownloadListener implements DownloadListener {

    /**
     * Full local file path built by BackgroundPermissionCallback: the falling directory plus the
     * file name.
     */
    public final StringBuilder builder;
    public final BackgroundPermissionCallback permissionCallback;

    public BackgroundDownloadListener(final BackgroundPermissionCallback permissionCallback, final StringBuilder builder) {
        this.permissionCallback = permissionCallback;
        this.builder = builder;
    }

    @Override
    public void onDownloadComplete() {
        permissionCallback.clickListener.holder.progress.setVisibility(View.GONE);
        permissionCallback.clickListener.adapter.editor.putString("falling_path_tmp", builder.toString());
        permissionCallback.clickListener.adapter.editor.commit();
        IOSDiyActivity.instance.runOnUiThread(new BackgroundListenerNotifyRunnable(this));

        ((IOSDiyActivity) permissionCallback.clickListener.adapter.context).setSnowImage(builder.toString());
    }

    @Override
    public void onError(ANError anError) {
        permissionCallback.clickListener.holder.progress.setVisibility(View.GONE);
    }
}
