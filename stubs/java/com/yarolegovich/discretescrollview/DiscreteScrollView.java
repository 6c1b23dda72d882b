// Stand-in for DiscreteScrollView (com.yarolegovich.discretescrollview), not served by the registry:
// a horizontal RecyclerView that snaps one item to the centre and reports the current item and
// scroll start/progress/end to its listeners.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class DiscreteScrollView extends RecyclerView {
    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                      @Nullable T currentHolder, @Nullable T newCurrent);
    }

    private final List<OnItemChangedListener> itemListeners = new ArrayList<>();
    private final List<ScrollStateChangeListener> scrollListeners = new ArrayList<>();
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private int current = NO_POSITION;
    private boolean scrolling;
    private boolean notifyPending;
    private int transitionMillis = 150;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The stub always lays items out in a row with a plain LinearLayoutManager and a
        // PagerSnapHelper; the library uses its own layout manager, which also offers a vertical
        // orientation and item transformers.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
                onStateChanged(state);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                onScrolledBy();
            }
        });
    }

    public void addOnItemChangedListener(@NonNull OnItemChangedListener<?> listener) {
        itemListeners.add(listener);
    }

    public void addScrollStateChangeListener(@NonNull ScrollStateChangeListener<?> listener) {
        scrollListeners.add(listener);
    }

    /** Time one item takes to slide into the centre on smoothScrollToPosition. */
    public void setItemTransitionTimeMillis(int millis) {
        transitionMillis = millis;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Unlike the library, which rejects any other layout manager, this stub lets a later
        // setLayoutManager call replace the one set in the constructor, which would stop the
        // centring and snapping done here.
        super.setAdapter(adapter);
        current = adapter != null && adapter.getItemCount() > 0 ? 0 : NO_POSITION;
        notifyPending = true;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        LayoutManager manager = getLayoutManager();
        if (manager == null || getAdapter() == null || position < 0 || position >= getAdapter().getItemCount()) return;
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                View child = getChildAt(0);
                int itemWidth = Math.max(1, child != null ? child.getWidth() : getWidth());
                return Math.max(1, (int) ((long) transitionMillis * Math.abs(dx) / itemWidth));
            }
        };
        scroller.setTargetPosition(position);
        manager.startSmoothScroll(scroller);
    }

    /** As in the library, every item, the first and the last too, can be scrolled to the centre. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setClipToPadding(false);
        setPadding(w / 2, getPaddingTop(), w - w / 2, getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (notifyPending && current != NO_POSITION) {
            notifyPending = false;
            post(() -> notifyCurrentItemChanged(current));
        }
    }

    private void onStateChanged(int state) {
        if (state != SCROLL_STATE_IDLE) {
            ViewHolder holder = findViewHolderForAdapterPosition(current);
            if (!scrolling && holder != null) {
                for (ScrollStateChangeListener l : new ArrayList<>(scrollListeners)) l.onScrollStart(holder, current);
            }
            scrolling = true;
            return;
        }
        scrolling = false;
        View snapped = snapHelper.findSnapView(getLayoutManager());
        if (snapped == null) return;
        int position = getChildAdapterPosition(snapped);
        ViewHolder holder = getChildViewHolder(snapped);
        for (ScrollStateChangeListener l : new ArrayList<>(scrollListeners)) l.onScrollEnd(holder, position);
        if (position != current && position != NO_POSITION) {
            current = position;
            notifyCurrentItemChanged(position);
        }
    }

    private void onScrolledBy() {
        ViewHolder holder = findViewHolderForAdapterPosition(current);
        if (scrollListeners.isEmpty() || holder == null) return;
        View view = holder.itemView;
        float offset = (view.getLeft() + view.getRight()) / 2f - getWidth() / 2f;
        float position = Math.max(-1f, Math.min(1f, -offset / Math.max(1, view.getWidth())));
        int target = position > 0 ? current + 1 : current - 1;
        if (getAdapter() == null || target < 0 || target >= getAdapter().getItemCount()) return;
        ViewHolder next = findViewHolderForAdapterPosition(target);
        for (ScrollStateChangeListener l : new ArrayList<>(scrollListeners)) l.onScroll(position, current, target, holder, next);
    }

    private void notifyCurrentItemChanged(int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        for (OnItemChangedListener l : new ArrayList<>(itemListeners)) l.onCurrentItemChanged(holder, position);
    }
}
