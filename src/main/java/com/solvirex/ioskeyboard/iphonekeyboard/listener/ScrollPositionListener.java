/*
 * Reports the position where a scroll started and where it ended.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

public interface ScrollPositionListener {
    void onScrollEnd(int position);
    void onScrollStart(int position);
}
