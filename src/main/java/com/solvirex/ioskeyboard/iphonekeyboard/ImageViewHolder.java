/*
 * Caches the three image views of one list item, looked up once when the holder is created so
 * binding code can reuse them. An id missing from the item layout leaves its field null.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbView;
    public ImageView badgeView;
    public ImageView iconView;

    public ImageViewHolder(View itemView) {
        super(itemView);
        thumbView = itemView.findViewById(R.id.thumbView);
        badgeView = itemView.findViewById(R.id.badgeView);
        iconView = itemView.findViewById(R.id.iconView);
    }
}
