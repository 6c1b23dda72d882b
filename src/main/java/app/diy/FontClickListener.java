/*
 * Handles a tap on a font row. Row 0 stores "Default" and applies it on the activity right away.
 * Other rows request storage write permission and continue in FontPermissionCallback, which uses a
 * cached file or downloads it. Either way the list is rebound so the marker follows the choice.
 */
package app.diy;

import android.Manifest;
import android.view.View;

import app.zallerio.KeyboardBackgrounds;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;

public class FontClickListener implements View.OnClickListener {

    public final FontAdapter adapter;
    public final int position;
    public final FontAdapter.FontViewHolder holder;
    public IOSDiyActivity activity;

    public FontClickListener(final FontAdapter adapter, final int position, final FontAdapter.FontViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        // The cast happens here, so the adapter's context must be an IOSDiyActivity or building
        // this listener during bind throws ClassCastException.
        this.activity = (IOSDiyActivity) adapter.context;
    }

    @Override
    public void onClick(View v) {
        KeyboardBackgrounds.isInitialized = true;
        if (position == 0) {
            // Stored before the rebind below, so onBindViewHolder reads "Default" and marks the
            // default row.
            PrefsHelper.putString(adapter.context, "font_path_tmp", "Default");
            activity.setFont("Default");
            IOSDiyActivity.instance.runOnUiThread(new FontNotifyRunnable(this));
        } else {
            PermissionHelper.requestWithDialog(0, adapter.context, new FontPermissionCallback(this), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }
}
