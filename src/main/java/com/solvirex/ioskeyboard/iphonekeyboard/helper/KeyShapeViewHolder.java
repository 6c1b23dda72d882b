/*
 * Holds one key-shape tile's views, looked up once when the holder is made. Binding code can then
 * set the picture and toggle the selection mark without searching the row again. The holder also
 * keeps the context it was given.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

/** A key-shape tile of the LED editor (item_setup_key_shape_image): the key picture and its selection mark. */
public class KeyShapeViewHolder extends RecyclerView.ViewHolder {
    public final Context context;
    public final ImageView imageView;
    public final View selectedView;

    public KeyShapeViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        imageView = itemView.findViewById(R.id.key_shape_image);
        selectedView = itemView.findViewById(R.id.key_shape_selected);
    }
}
