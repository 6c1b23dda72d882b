/*
 * Swipe and move notifications between two positions. The progress variants carry a float progress
 * and an active flag; onSwiped and onMoved carry only the positions.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

public interface SwipeStateListener {
    void onSwipeProgress(int fromPosition, int toPosition, float progress, boolean active);
    void onSwiped(int fromPosition, int toPosition);
    void onMoveProgress(int fromPosition, int toPosition, float progress, boolean active);
    void onMoved(int fromPosition, int toPosition);

}
