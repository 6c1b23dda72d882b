/*
 * Hooks for a view holder to react when a drag begins and ends.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

public interface DraggableViewHolder {
    void onDragStarted();
    void onDragEnded();
}
