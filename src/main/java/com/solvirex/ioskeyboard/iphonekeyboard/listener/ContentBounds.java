/*
 * Extends SwipeStateListener with getters for the content area's left, top, right and bottom
 * edges.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

public interface ContentBounds extends SwipeStateListener {
    int getContentLeft();
    int getContentTop();
    int getContentRight();
    int getContentBottom();
}
