/*
 * One item decoration that adds a fixed gap below every row of a RecyclerView.
 */
package app.zallerio;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the rows of a list.
 */
public final class RecyclerSpacing {
    private RecyclerSpacing() {
    }

    /** Leaves the given number of pixels under every row. */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom is set, so the last row also gets the gap and the other sides stay
            // at zero.
            outRect.bottom = space;
        }
    }
}
