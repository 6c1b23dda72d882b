/*
 * Single-row ListView adapter for the sparkle overlay transparency slider in IOSDiyActivity. The
 * level lives in the static KeyboardBackgrounds.tintLevel and is mirrored to the
 * "sparkle_trans_tmp" preference. getView loads the level from the preference. The slider listener
 * updates the static field, the preference, the label and the activity's overlay alpha.
 */
package app.diy;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

import androidx.preference.PreferenceManager;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorOption;

import java.util.ArrayList;

import app.zallerio.KeyboardBackgrounds;

public class SparkleTransparencyAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<ColorOption> items;
    public final LayoutInflater inflater;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public int lastTransparency;
    public int rowHeight = 0;

    public SparkleTransparencyAdapter(Context context, ArrayList<ColorOption> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Display display = ((WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // One third of the default display's height in pixels; for example, 640 on a screen 1920
        // pixels high.
        this.rowHeight = outMetrics.heightPixels / 3;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.prefsEditor = this.prefs.edit();
    }

    public int getCount() {
        // The count is fixed at one row whatever items holds. getView therefore only sees position
        // 0, and items must contain at least one entry.
        return 1;
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final SparkleViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_sparkless_transparency, null);
            holder = new SparkleViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SparkleViewHolder) convertView.getTag();
        }
        // Re-reads the stored level on every bind, defaulting to 255, which replaces whatever
        // tintLevel held in memory.
        KeyboardBackgrounds.tintLevel = this.prefs.getInt("sparkle_trans_tmp", 255);
        // Only when the option at the row's target index lists "sparkle_trans" does the row show
        // the level and react to sliding. Otherwise the label and slider are left as inflated or
        // recycled.
        if (this.items.get(this.items.get(position).getTargetIndex()).getKeys().contains("sparkle_trans")) {
            // The percentage uses integer division over 255: level 128 shows 12800 / 255 = 50%,
            // and level 255 shows 100%.
            holder.valueText.setText(((KeyboardBackgrounds.tintLevel * 100) / 255) + "%");
            holder.seekBar.setProgress(KeyboardBackgrounds.tintLevel);
            holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    KeyboardBackgrounds.isInitialized = true;
                    KeyboardBackgrounds.tintLevel = progress;
                    // The raw progress is stored unscaled as the tint level, so the label's 0 to
                    // 255 scale assumes the seek bar has that range. The context must be an
                    // IOSDiyActivity, or the cast below throws ClassCastException on the first
                    // change.
                    SparkleTransparencyAdapter.this.prefsEditor.putInt("sparkle_trans_tmp", progress).commit();
                    holder.valueText.setText(((KeyboardBackgrounds.tintLevel * 100) / 255) + "%");
                    ((IOSDiyActivity) SparkleTransparencyAdapter.this.context).setOverlayAlpha(KeyboardBackgrounds.tintLevel);
                }
            });
        }
        return convertView;
    }
}
