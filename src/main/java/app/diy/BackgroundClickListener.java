/*
 * Handles a tap on a background row. Row 0 clears the stored selection and the activity's snow
 * image at once. Any other row first requests storage write permission and hands off to
 * BackgroundPermissionCallback, which uses or downloads the file.
 */
package app.diy;

import android.Manifest;
import android.view.View;

import app.zallerio.KeyboardBackgrounds;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;

public class BackgroundClickListener implements View.OnClickListener {

    public final BackgroundAdapter adapter;
    public final int position;
    public final BackgroundAdapter.BackgroundViewHolder holder;

    public BackgroundClickListener(final BackgroundAdapter adapter, final int position, final BackgroundAdapter.BackgroundViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Sets the shared KeyboardBackgrounds.isInitialized flag on every tap, whichever row is
        // tapped.
        KeyboardBackgrounds.isInitialized = true;
        if (position == 0) {
            // commit writes synchronously, so the rebind queued next already reads the empty path.
            adapter.editor.putString("falling_path_tmp", "");
            adapter.editor.commit();
            IOSDiyActivity.instance.runOnUiThread(new BackgroundNotifyRunnable(this));

            ((IOSDiyActivity) adapter.context).setSnowImage("");
        } else {
            PermissionHelper.requestWithDialog(0, adapter.context, new BackgroundPermissionCallback(this), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }
}
