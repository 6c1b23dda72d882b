/*
 * Click callback carrying an item id, group position and position.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

public interface ItemClickCallback {
    void onItemClick(String id, int groupPosition, int position);
}
