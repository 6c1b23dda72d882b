/*
 * Handles a tap on a DIY row, first setting KeyboardBackgrounds.isInitialized. Row 0 clears the
 * saved "sparkle_path_tmp", redraws the list and sets an empty background path. Any other row asks
 * for the write-storage permission and leaves the rest to DiyPermissionCallback, which reads this
 * listener's adapter, position and holder.
 */
package app.diy;

import android.Manifest;
import android.view.View;

import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import app.zallerio.KeyboardBackgrounds;

public class DiyItemClickListener implements View.OnClickListener {
    public final DiyAdapter.DiyViewHolder holder;
    public final int position;
    public final DiyAdapter adapter;

    public DiyItemClickListener(DiyAdapter adapter, int position, DiyAdapter.DiyViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        KeyboardBackgrounds.isInitialized = true;
        if (position == 0) {
            adapter.prefsEditor.putString("sparkle_path_tmp", "");
            adapter.prefsEditor.commit();
            IOSDiyActivity.instance.runOnUiThread(new DiyNotifyRunnable(this));
            ((IOSDiyActivity) adapter.context).setBackgroundFromPath("");
        } else {
            PermissionHelper.requestWithDialog(0, adapter.context,
                    new DiyPermissionCallback(this),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }
}
