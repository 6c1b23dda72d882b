/*
 * Backs a one-row list that holds a seek bar for the keyboard background transparency. The level
 * is kept in the static KeyboardBackgrounds.shadowLevel on a 0 to 255 scale and persisted under
 * animation_trans_tmp. On each change it is shown as a percentage and pushed to the hosting
 * IOSDiyActivity preview. The context must be an IOSDiyActivity, because the change listener casts
 * it to that type.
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
import androidx.recyclerview.widget.RecyclerView;

import app.zallerio.KeyboardBackgrounds;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewSubTitle;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorOption;

import java.util.ArrayList;

public class TransparencyAdapter extends BaseAdapter {

    public Context context;
    public final LayoutInflater inflater;
    public ArrayList<ColorOption> settingItems;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;


    public TransparencyAdapter(Context context, ArrayList<ColorOption> settingItems) {
        this.context = context;
        this.settingItems = settingItems;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // seekMax becomes one third of the display height in pixels, for example 640 on a
        // 1920-pixel-tall screen.
        Display display = ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        seekMax = metrics.heightPixels / 3;
        prefs= PreferenceManager.getDefaultSharedPreferences(context);
        prefsEditor=prefs.edit();
    }

    @Override
    public int getCount() {
        // There is always exactly one row, however many options settingItems holds.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return settingItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int seekMax = 0, seekValue;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeekBarViewHolder holder;
        // Standard convertView reuse: a new row stores its holder as the tag, and a recycled row
        // gets its holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ios_item_list_seekbar, null);
            holder = new SeekBarViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SeekBarViewHolder) convertView.getTag();
        }
        // The level is reloaded from preferences on every getView call, defaulting to 255 when
        // nothing has been saved.
        KeyboardBackgrounds.shadowLevel=prefs.getInt("animation_trans_tmp",255);
        // The option at this position names, through getIndex, which option the row actually
        // shows.
        ColorOption item = settingItems.get(settingItems.get(position).getIndex());
        // Only an option whose key contains animation_trans gets its seek bar filled and wired;
        // for any other option the row is returned unchanged.
        if (item.getKey().contains("animation_trans")) {
            // Integer math truncates the percentage: a level of 128 gives 12800 / 255 = 50%, and
            // 255 gives 100%.
            int percentage=KeyboardBackgrounds.shadowLevel*100/255;
            holder.percentText.setText(percentage+"%");
            holder.seekBar.setProgress(KeyboardBackgrounds.shadowLevel);

            holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Each progress step updates the static level, commits it to preferences at
                    // once, and refreshes the label before the preview's alpha is updated.
                    KeyboardBackgrounds.isInitialized=true;
                    KeyboardBackgrounds.shadowLevel = progress;
                    prefsEditor.putInt("animation_trans_tmp", progress).commit();
                    int percentage = KeyboardBackgrounds.shadowLevel* 100 / 255;
                    holder.percentText.setText(percentage + "%");
                    ((IOSDiyActivity) context).setPreviewAlpha(KeyboardBackgrounds.shadowLevel);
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
     * Extends RecyclerView.ViewHolder only to group the row's views; here it is stored as the
     * ListView row's tag.
     */
    public class SeekBarViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public IOSCustomTextViewSubTitle percentText;
        public SeekBar seekBar;

        public SeekBarViewHolder(View view) {
            super(view);
            rootView = view;
            percentText =  view.findViewById(R.id.seekText);
            seekBar = rootView.findViewById(R.id.seekbar);
        }
    }
}
