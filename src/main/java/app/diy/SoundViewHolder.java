/*
 * Holds the seek bar and percentage label of one sound-volume row. SoundVolumeAdapter stores it in
 * the row view's tag, so recycled views reuse these lookups.
 */
package app.diy;

import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewSubTitle;

public class SoundViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public SeekBar seekBar;
    public IOSCustomTextViewSubTitle valueText;

    public SoundViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        this.seekBar = rootView.findViewById(R.id.seek_bar);
        this.valueText = this.rootView.findViewById(R.id.value);
    }
}
