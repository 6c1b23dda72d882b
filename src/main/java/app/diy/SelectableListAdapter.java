/*
 * Generic single-selection list of round color swatches. Subclasses supply each item's color
 * through colorOf. The first row always shows a color-picker icon. A tap records the new selected
 * position, redraws the old and new rows, and reports the position to an optional listener.
 */
package app.diy;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.ImageViewHolder;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import java.util.List;

public abstract class SelectableListAdapter<T> extends RecyclerView.Adapter<ImageViewHolder> {
    public Context context;
    public List<T> items;
    /**
     * Defaults to 0, so the color-picker row is marked as selected until selectItem is called.
     */
    public int selectedPosition;
    public OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public SelectableListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder viewHolder, int i) {
        T obj = items.get(i);

        if (i == 0) {
            int iconResource = R.drawable.ic_color_picker;
            viewHolder.thumbView.setImageDrawable(context.getResources().getDrawable(iconResource));
        } else {
            int iconResource = R.drawable.toggle_thumb;
            viewHolder
                    .thumbView.setImageDrawable(context.getResources().getDrawable(iconResource));
            // SRC mode replaces the thumb's pixels with the item color, so the drawable works as a
            // shape mask.
            int color = colorOf(obj);
            viewHolder.thumbView.setColorFilter(color, PorterDuff.Mode.SRC);
        }



        // Row 0 is reset here because a recycled holder may still carry the color filter from a
        // swatch row, and the first branch leaves that filter in place.
        if (i == 0) {
            viewHolder.thumbView.setImageDrawable(null);  // clear the previous drawable
            viewHolder.thumbView.setColorFilter(null);    // clear any previous color filter
            viewHolder.thumbView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_color_picker));
        }

        if (selectedPosition == i) {
            viewHolder.iconView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iconView.setVisibility(View.INVISIBLE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not when the row was bound, so it
                // stays correct after the list shifts.
                selectItem(viewHolder.getAdapterPosition());
            }
        });


    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sample_border_adapter, viewGroup, false));
    }

    public abstract int colorOf(T t);
    public abstract int tintOf(T t);

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Both the old and the new position are redrawn, so the mark moves without rebinding the whole
     * list; reselecting the same row redraws it twice.
     */
    public void selectItem(int adapterPosition) {
        int i = this.selectedPosition;
        this.selectedPosition = adapterPosition;
        notifyItemChanged(i);
        notifyItemChanged(adapterPosition);
        OnItemSelectedListener onItemSelectedListener = this.listener;
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(adapterPosition);
        }
    }
}
