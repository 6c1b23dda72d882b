package com.solvirex.ioskeyboard.iphonekeyboard.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Outside a drag, a step under 80 px calls resumeRequests() when isPaused() is true, and a step over 120 px
 * calls pauseRequests() when isPaused() is false. Steps between 80 and 120 px change nothing.
 */
public class IdleScrollListener extends RecyclerView.OnScrollListener {
    private boolean isDragging = false;

    private final com.bumptech.glide.RequestManager glide;

    public IdleScrollListener(com.bumptech.glide.RequestManager glide) {
        this.glide = glide;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // While dragging, onScrolled does nothing.
        isDragging = (newState == RecyclerView.SCROLL_STATE_DRAGGING);
        if (glide.isPaused()) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                glide.resumeRequests();  // Resume loading when scrolling starts or stops
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!isDragging) {
            int absDy = Math.abs(dy);

            if (glide.isPaused()) { // Paused
                if (absDy < 80) { // Adjust this threshold as needed
                    glide.resumeRequests(); // Resume quickly for smooth UI
                }
            } else { // Not paused
                if (absDy > 120) { // Higher threshold to allow smooth scrolling
                    glide.pauseRequests(); // Pause only for significant scrolls
                }
            }
        }
    }
}
