/*
 * ListView adapter for the keypress sound-volume slider, backed by the default SharedPreferences.
 * getView shows the stored level as a 0 to 100 seek bar with a percent label. For rows whose
 * target option has the key "key_volume", it also writes each slider change back to the
 * preferences.
 */
package app.diy;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

import androidx.preference.PreferenceManager;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorOption;

import java.util.ArrayList;

import app.zallerio.KeyboardBackgrounds;

public class SoundVolumeAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<ColorOption> items;
    public final LayoutInflater inflater;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public static float soundLevel;

    public static float getSoundLevel() {
        return soundLevel;
    }

    public void saveSoundLevel(float v) {
        prefsEditor.putFloat("soundProgress", KeyboardBackgrounds.cornerRadius);
        prefsEditor.putFloat("soundLevel", v);
        prefsEditor.commit();
    }

    public SoundVolumeAdapter(Context context, ArrayList<ColorOption> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.prefsEditor = this.prefs.edit();
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final SoundViewHolder holder;
        final View view;
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.item_keyboard_sound_volume, null);
            holder = new SoundViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SoundViewHolder) view.getTag();
        }
        AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // Stores the platform's maximum volume for stream 3 under "maxSound" each time a row is
        // bound, committing synchronously.
        this.prefsEditor.putInt("maxSound", audioManager.getStreamMaxVolume(3)).commit();
        // The level is a 0 to 1 float stored under the key from R.string.sounds. It falls back to
        // "pref_keypress_sound_volume" and then to 0.3; for example, 0.3 gives progress 30 and the
        // label "30%".
        float soundLevel = this.prefs.getFloat(this.context.getResources().getString(R.string.sounds), this.prefs.getFloat("pref_keypress_sound_volume", 0.3f));
        holder.seekBar.setProgress((int) (100.0f * soundLevel));
        holder.valueText.setText(((int) (soundLevel * 100.0f)) + "%");
        // The row's option supplies an index into the same list, and the option at that index
        // decides whether slider changes are saved. getTargetIndex() must lie inside items, or get
        // throws IndexOutOfBoundsException. Without "key_volume", no listener is attached.
        if (this.items.get(this.items.get(position).getTargetIndex()).getKeys().contains("key_volume")) {
            holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Each change sets KeyboardBackgrounds.isInitialized and commits progress /
                    // 100 under the key getView reads; for example, progress 45 is saved as 0.45.
                    KeyboardBackgrounds.isInitialized = true;
                    SoundVolumeAdapter.this.prefsEditor.putFloat(SoundVolumeAdapter.this.context.getResources().getString(R.string.sounds), ((float) progress) / 100.0f).commit();
                    holder.valueText.setText(progress + "%");
                }
            });
        }
        return view;
    }
}
