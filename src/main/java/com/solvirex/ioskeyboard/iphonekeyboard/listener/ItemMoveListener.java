/*
 * Receives a move between two positions or a dismissal at one position.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

public interface ItemMoveListener {
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
