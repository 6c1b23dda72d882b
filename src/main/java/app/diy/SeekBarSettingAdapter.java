/*
 * Shows one row with a seek bar that edits a 0 to 255 level stored under the preference
 * "falling_trans_tmp" and mirrored in the static highlight level. Each change is saved at once and
 * passed to the hosting activity's preview. The adapter is a plain list adapter that keeps its
 * view lookups in a holder stored on the row's tag.
 */
package app.diy;

import android.app.Activity;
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
import androidx.recyclerview.widget.RecyclerView;

import app.zallerio.KeyboardBackgrounds;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewSubTitle;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorOption;

import java.util.ArrayList;

public class SeekBarSettingAdapter extends BaseAdapter {
    public int thirdHeight;
    public int offsetHeight = 0;
    public ArrayList<ColorOption> items;
    public final LayoutInflater inflater;
    public Context context;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public SeekBarSettingAdapter(Context context, ArrayList<ColorOption> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // One third of the screen height in pixels, for example 800 on a 2400-pixel-tall display.
        offsetHeight = displayMetrics.heightPixels / 3;

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    }

    @Override
    public int getCount() {
        // Always one row, so getView is only asked for position 0.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeekBarSettingViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.diy_seekbar_layout, null);
            holder = new SeekBarSettingViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SeekBarSettingViewHolder) convertView.getTag();
        }

        // The level defaults to 255 when nothing has been saved yet.
        KeyboardBackgrounds.highlightLevel = prefs.getInt("falling_trans_tmp",255);
        // The row's item points to another item by its target index. The label and seek bar are
        // bound only when that item's key contains "falling_trans".
        if (items.get(items.get(position).getTargetIndex()).getKey().contains("falling_trans")) {
            // Integer percentage: level 128 gives 12800 / 255 = 50, shown as "50%", and 255 gives
            // "100%".
            holder.valueLabel.setText(KeyboardBackgrounds.highlightLevel * 100 / 255 + "%");
            // The progress is set before this bind's listener is attached, so this starting value
            // is not saved by it.
            holder.seekBar.setProgress(KeyboardBackgrounds.highlightLevel);
            final SeekBarSettingViewHolder boundHolder = holder;
            holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // This callback casts context to IOSDiyActivity, so the adapter must be created
                // with that activity as its context.
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    KeyboardBackgrounds.isInitialized = true;
                    KeyboardBackgrounds.highlightLevel = progress;
                    // commit writes synchronously, so the value is stored before the label and
                    // preview update.
                    editor.putInt("falling_trans_tmp",progress).commit();
                    boundHolder.valueLabel.setText(KeyboardBackgrounds.highlightLevel * 100 / 255 + "%");
                    ((IOSDiyActivity)context).setPreviewAlpha2(KeyboardBackgrounds.highlightLevel);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        return convertView;
    }

    /**
     * Holds the seek bar and percentage label, found once for each inflated row.
     */
    public class SeekBarSettingViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public SeekBar seekBar;
        public IOSCustomTextViewSubTitle valueLabel;

        public SeekBarSettingViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            valueLabel = itemView.findViewById(R.id.opacity_value);
            seekBar = this.view.findViewById(R.id.seek_bar);
        }
    }
}
