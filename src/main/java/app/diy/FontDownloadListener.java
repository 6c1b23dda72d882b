/*
 * Finishes a font download. On success it saves the full file path as "font_path_tmp", applies it
 * with the activity's setFont, hides the row's progress ring and rebinds the list on the UI thread
 * so the marker moves. On error only the ring is hidden, and the stored font stays as it was.
 */
package app.diy;

import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;

public class FontDownloadListener implements DownloadListener {

    /**
     * Holds the font directory plus file name as built by FontPermissionCallback.
     */
    public final StringBuilder builder;
    public final FontPermissionCallback permissionCallback;

    public FontDownloadListener(final FontPermissionCallback permissionCallback, final StringBuilder folder) {
        this.permissionCallback = permissionCallback;
        this.builder = folder;
    }

    @Override
    public void onDownloadComplete() {
        PrefsHelper.putString(permissionCallback.clickListener.adapter.context, "font_path_tmp", builder.toString());
        permissionCallback.clickListener.activity.setFont(builder.toString());

        permissionCallback.clickListener.holder.progress.setVisibility(View.GONE);
        IOSDiyActivity.instance.runOnUiThread(new FontListenerNotifyRunnable(this));
    }

    @Override
    public void onError(ANError anError) {
        permissionCallback.clickListener.holder.progress.setVisibility(View.GONE);
    }
}
