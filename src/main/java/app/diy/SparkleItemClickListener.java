/*
 * Handles a tap on a sparkle row. Row 0 turns sparkle off: saveSparklePath("") stores an empty
 * path and a false on/off flag for the current theme. The saved "spark_path_tmp" is then cleared,
 * the list is redrawn and a running keyboard reloads its sparkle. Other rows ask for the
 * write-storage permission and continue in SparklePermissionCallback.
 */
package app.diy;

import android.Manifest;
import android.view.View;

import com.android.inputmethod.latin.LatinIME;
import com.renrarel.PermissionHelper;

public class SparkleItemClickListener implements View.OnClickListener {



    public final SparkleListAdapter.SparkleViewHolder holder;
    public final int position;
    public final SparkleListAdapter adapter;

    public SparkleItemClickListener(SparkleListAdapter adapter, int position, SparkleListAdapter.SparkleViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (position == 0) {
            adapter.saveSparklePath("");
            adapter.prefsEditor.putString("spark_path_tmp","");
            adapter.prefsEditor.commit();
            adapter.activity.runOnUiThread(new SparkleNotifyRunnable(this));
            if (LatinIME.lIme != null) LatinIME.lIme.setSparkle(); // the keyboard may not be running
        } else {
            PermissionHelper.requestWithDialog(0, adapter.activity,
                    new SparklePermissionCallback(this),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }
}
