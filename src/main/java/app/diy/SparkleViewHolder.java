/*
 * Caches the percent label (view id header) and the seek bar (sparkleSeekBar) of the transparency
 * row. SparkleTransparencyAdapter keeps it in the row's tag, so recycled views skip findViewById.
 */
package app.diy;

import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.custom_views.IOSCustomTextViewSubTitle;

public class SparkleViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public IOSCustomTextViewSubTitle valueText;
    public SeekBar seekBar;

    public SparkleViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        this.valueText = rootView.findViewById(R.id.header);
        this.seekBar = this.rootView.findViewById(R.id.sparkleSeekBar);
    }
}
