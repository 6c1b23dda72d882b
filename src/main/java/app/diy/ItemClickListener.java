/*
 * Handles a tap on a GIF background thumbnail for one adapter position. Unless a download is
 * already running, it asks PermissionHelper for permission to write to external storage, with
 * request code 0. It passes a DownloadPermissionCallback bound to this click's adapter, position
 * and holder.
 */
package app.diy;

import android.Manifest;
import android.view.View;

import com.renrarel.PermissionHelper;

public class ItemClickListener implements View.OnClickListener {
    public final GifBackgroundAdapter adapter;
    public final int position;
    public final GifBackgroundAdapter.GifViewHolder holder;
    public ItemClickListener(final GifBackgroundAdapter adapter, final int position, final GifBackgroundAdapter.GifViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Taps are dropped while adapter.downloading is set, so only one main download runs at a
        // time.
        if(!adapter.downloading) {

            PermissionHelper.requestWithDialog(0, adapter.activity,  new DownloadPermissionCallback(this), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }
}
