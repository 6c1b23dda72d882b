/*
 * Click handler for one background row. It keeps the adapter, the row position and the holder, and
 * hands itself to DownloadPermissionListener once the permission request is made.
 */
package app.diy;

import android.Manifest;
import android.view.View;

import com.renrarel.PermissionHelper;

public class BackgroundClickListener2 implements View.OnClickListener {

    /**
     * Public and final so that the permission listener receiving this object can read them.
     */
    public final BackgroundAdapter2 adapter;
    public final int position;
    public final BackgroundAdapter2.BackgroundViewHolder holder;

    public BackgroundClickListener2(final BackgroundAdapter2 adapter, final int position, final BackgroundAdapter2.BackgroundViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while this adapter has a download running. Otherwise storage permission
        // is requested before anything is fetched.
        if (!adapter.downloading) {
            // The request uses code 0 and asks only for write access to external storage.
            PermissionHelper.requestWithDialog(0,
                    adapter.activity, new DownloadPermissionListener(this), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }
}
