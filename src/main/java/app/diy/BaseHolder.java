/*
 * BaseThemeAdapter calls onExpandChanged right after it opens or closes a group, passing the new
 * state; a full rebind goes through onBindGroupViewHolder instead.
 */
package app.diy;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a group header in a {@link BaseThemeAdapter} list. The adapter tells it when its
 * group opens or closes, so it can turn its arrow without a rebind.
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public abstract void onExpandChanged(RecyclerView.Adapter adapter, boolean expanded);
}
