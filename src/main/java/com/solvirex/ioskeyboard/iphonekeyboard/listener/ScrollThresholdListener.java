/*
 * Calls onScrolledFar on each scroll step that moves more than 50 px vertically; dx is ignored.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollThresholdListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Either direction counts: dy of -60 triggers onScrolledFar, while a dy of exactly 50 does
        // not.
        if (Math.abs(dy) > 50) { // Custom threshold for "far" scroll
            onScrolledFar();
        }
    }

    public abstract void onScrolledFar();
}
