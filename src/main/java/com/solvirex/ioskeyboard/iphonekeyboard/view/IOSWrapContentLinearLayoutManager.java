/*
 * Lays out RecyclerView items in a single row or column, as LinearLayoutManager does. An
 * IndexOutOfBoundsException raised during a layout pass is swallowed, so that pass ends without
 * crashing the app.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that ignores index errors thrown while laying out children.
 */
public class  IOSWrapContentLinearLayoutManager extends LinearLayoutManager{


    public IOSWrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public IOSWrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public IOSWrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught; any other exception from the layout pass still
        // propagates to the caller.
        try {
            super.onLayoutChildren(recycler, state);
        }catch (IndexOutOfBoundsException e){
            // ignored on purpose
        }
    }
}
