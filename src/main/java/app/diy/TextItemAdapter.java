/*
 * Lists text labels in a RecyclerView with a divider under every row except the last, and scrolls
 * to a row when it is tapped. The RecyclerView is captured when the adapter is attached so that
 * the row holders can scroll it.
 */
package app.diy;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.models.ColorItem;

import java.util.ArrayList;

public class TextItemAdapter extends RecyclerView.Adapter<TextItemAdapter.TextItemViewHolder> {
    public ArrayList<ColorItem> items;
    public RecyclerView recyclerView;

    public TextItemAdapter(ArrayList<ColorItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(TextItemViewHolder holder, int position) {
        holder.textView.setText(this.items.get(position).getLabel());
        // The last row has no divider. The else branch restores it on a recycled holder that was
        // last bound to the final row.
        if(position == this.items.size() - 1){
            holder.divider.setVisibility(View.GONE);
        }else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public TextItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.diy_text_item, parent, false));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for the click handler. It stays null until the adapter is attached, and a later
        // attach replaces it.
        this.recyclerView = recyclerView;
    }

    public class TextItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View divider;

        public TextView textView;

        public TextItemViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.textView);
            this.divider = itemView.findViewById(R.id.light_divider);
            itemView.findViewById(R.id.card_view).setOnClickListener(this);
        }

        public void applyDarkTextColor() {
            this.textView.setTextColor(Color.parseColor("#646567"));
        }

        public void applyLightTextColor() {
            this.textView.setTextColor(Color.WHITE);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
            // removed or has not been laid out yet.
            recyclerView.smoothScrollToPosition(getAdapterPosition());
        }
    }
}
