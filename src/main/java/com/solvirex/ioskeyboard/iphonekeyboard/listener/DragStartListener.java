package com.solvirex.ioskeyboard.iphonekeyboard.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Receives the view holder whose drag should begin.
 */
public interface DragStartListener {
    // Define what to do when we should start dragging a viewholder.
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
