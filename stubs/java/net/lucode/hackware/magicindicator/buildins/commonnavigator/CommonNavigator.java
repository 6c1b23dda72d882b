// Stand-in for MagicIndicator's CommonNavigator (net.lucode.hackware.magicindicator, not served by the
// registry): a horizontally scrolling strip of title views with an indicator view under them, both
// made by the adapter. The tree carries the library's abstract parts under its own names, and this
// class is written against them: other.ItemAdapter = CommonNavigatorAdapter (createItemViewAt =
// getTitleView, createItemView = getIndicator, getItemScale = getTitleWeight), listener.PageChangeCallback
// = IPagerNavigator (onPageStart/onPageEnd = onAttachToMagicIndicator/onDetachFromMagicIndicator),
// listener.PageSelectionListener = IPagerIndicator (onPagesUpdated = onPositionDataProvide),
// listener.SwipeStateListener = IPagerTitleView (onSwiped = onSelected, onMoved = onDeselected,
// onSwipeProgress = onEnter, onMoveProgress = onLeave), listener.ContentBounds =
// IMeasurablePagerTitleView, models.PageModel = PositionData.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.solvirex.ioskeyboard.iphonekeyboard.listener.ContentBounds;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.PageChangeCallback;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.PageSelectionListener;
import com.solvirex.ioskeyboard.iphonekeyboard.listener.SwipeStateListener;
import com.solvirex.ioskeyboard.iphonekeyboard.models.PageModel;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's navigator, this stub lacks the left/right padding and indicator-on-top
 * settings, so the titles get no side padding and the indicator always lies beneath them.
 */
public class CommonNavigator extends FrameLayout implements PageChangeCallback {
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private LinearLayout indicatorContainer;
    private PageSelectionListener indicator;
    private ItemAdapter adapter;
    private boolean adjustMode;
    private float scrollPivotX = 0.5f;
    private final List<PageModel> positions = new ArrayList<>();
    private final Tracker tracker = new Tracker();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            tracker.setTotalCount(adapter.getCount());
            build();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(ItemAdapter adapter) {
        if (this.adapter == adapter) return;
        if (this.adapter != null) this.adapter.unregisterObserver(observer);
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(observer);
            tracker.setTotalCount(adapter.getCount());
            if (titleContainer != null) adapter.notifyDataChanged();
        } else {
            tracker.setTotalCount(0);
            build();
        }
    }

    /** Titles share the width by their scale instead of scrolling; takes effect when the strip is built. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    /** Where in the strip's width (0..1) the selected title's centre is kept while scrolling. */
    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public void notifyDataSetChanged() {
        if (adapter != null) adapter.notifyDataChanged();
    }

    private void build() {
        removeAllViews();
        scrollView = null;
        FrameLayout holder = new FrameLayout(getContext());
        indicatorContainer = new LinearLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        if (adjustMode) {
            holder.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            holder.addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(holder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            holder.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            holder.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            scrollView.addView(holder, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        indicator = null;
        if (adapter == null) return;
        for (int i = 0, n = tracker.totalCount; i < n; i++) {
            Object title = adapter.createItemViewAt(getContext(), i);
            if (!(title instanceof View)) continue;
            LinearLayout.LayoutParams lp;
            if (adjustMode) {
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.weight = adapter.getItemScale(getContext(), i);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            titleContainer.addView((View) title, lp);
        }
        indicator = adapter.createItemView(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null || titleContainer == null) return;
        positions.clear();
        for (int i = 0; i < tracker.totalCount; i++) {
            PageModel data = new PageModel();
            View v = titleContainer.getChildAt(i);
            if (v != null) {
                data.mLeft = v.getLeft();
                data.mTop = v.getTop();
                data.mRight = v.getRight();
                data.mBottom = v.getBottom();
                if (v instanceof ContentBounds) {
                    ContentBounds bounds = (ContentBounds) v;
                    data.mContentLeft = bounds.getContentLeft();
                    data.mContentTop = bounds.getContentTop();
                    data.mContentRight = bounds.getContentRight();
                    data.mContentBottom = bounds.getContentBottom();
                } else {
                    data.mContentLeft = data.mLeft;
                    data.mContentTop = data.mTop;
                    data.mContentRight = data.mRight;
                    data.mContentBottom = data.mBottom;
                }
            }
            positions.add(data);
        }
        if (indicator != null) indicator.onPagesUpdated(positions);
        // The library repeats this selection only while its reselect-when-layout setting is on;
        // this stub has no such setting and always does it after a layout while the pager is idle.
        if (tracker.scrollState == ViewPager.SCROLL_STATE_IDLE) {
            onPageSelected(tracker.currentIndex);
            onPageScrolled(tracker.currentIndex, 0f, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter == null) return;
        tracker.onPageScrolled(position, positionOffset);
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // the strip follows the finger, keeping the titles' centre at the pivot
        if (scrollView != null && position >= 0 && position < positions.size()) {
            PageModel current = positions.get(position);
            PageModel next = positions.get(Math.min(positions.size() - 1, position + 1));
            float from = (current.mLeft + current.mRight) / 2f - scrollView.getWidth() * scrollPivotX;
            float to = (next.mLeft + next.mRight) / 2f - scrollView.getWidth() * scrollPivotX;
            scrollView.scrollTo((int) (from + (to - from) * positionOffset), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (adapter == null) return;
        tracker.onPageSelected(position);
        if (indicator != null) indicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (adapter == null) return;
        tracker.scrollState = state;
        if (indicator != null) indicator.onPageScrollStateChanged(state);
    }

    /** Attached to the indicator view: builds the strip. */
    @Override
    public void onPageStart() {
        build();
    }

    @Override
    public void onPageEnd() {
    }

    private SwipeStateListener title(int index) {
        View v = titleContainer == null ? null : titleContainer.getChildAt(index);
        return v instanceof SwipeStateListener ? (SwipeStateListener) v : null;
    }

    /** Tells each title how far it is selected while the pager moves (the library's NavigatorHelper). */
    private class Tracker {
        final SparseBooleanArray deselected = new SparseBooleanArray();
        final SparseArray<Float> leftPercents = new SparseArray<>();
        int totalCount, currentIndex, lastIndex, scrollState;
        float lastOffsetSum;

        void setTotalCount(int count) {
            totalCount = count;
            deselected.clear();
            leftPercents.clear();
        }

        void onPageScrolled(int position, float positionOffset) {
            float sum = position + positionOffset;
            boolean leftToRight = lastOffsetSum <= sum;
            if (scrollState != ViewPager.SCROLL_STATE_IDLE) {
                if (sum == lastOffsetSum) return;
                int nextPosition = position + 1;
                boolean normal = true;
                if (positionOffset == 0f && leftToRight) {
                    nextPosition = position - 1;
                    normal = false;
                }
                for (int i = 0; i < totalCount; i++) {
                    if (i == position || i == nextPosition) continue;
                    if (leftPercents.get(i, 0f) != 1f) leave(i, 1f, leftToRight, true);
                }
                if (!normal) {
                    leave(nextPosition, 1f - positionOffset, true, false);
                    enter(position, 1f - positionOffset, true, false);
                } else if (leftToRight) {
                    leave(position, positionOffset, true, false);
                    enter(nextPosition, positionOffset, true, false);
                } else {
                    leave(nextPosition, 1f - positionOffset, false, false);
                    enter(position, 1f - positionOffset, false, false);
                }
            } else {
                for (int i = 0; i < totalCount; i++) {
                    if (i == currentIndex) continue;
                    if (!deselected.get(i)) deselect(i);
                    if (leftPercents.get(i, 0f) != 1f) leave(i, 1f, false, true);
                }
                enter(currentIndex, 1f, false, true);
                select(currentIndex);
            }
            lastOffsetSum = sum;
        }

        void onPageSelected(int position) {
            lastIndex = currentIndex;
            currentIndex = position;
            select(currentIndex);
            for (int i = 0; i < totalCount; i++) {
                if (i != currentIndex && !deselected.get(i)) deselect(i);
            }
        }

        private void enter(int index, float percent, boolean leftToRight, boolean force) {
            // The library's helper also lets every title through here, and in leave(), when its
            // skim-over setting is on; this stub has no such setting.
            if (index == currentIndex || scrollState == ViewPager.SCROLL_STATE_DRAGGING || force) {
                SwipeStateListener t = title(index);
                if (t != null) t.onSwipeProgress(index, totalCount, percent, leftToRight);
                leftPercents.put(index, 1f - percent);
            }
        }

        private void leave(int index, float percent, boolean leftToRight, boolean force) {
            boolean neighbour = (index == currentIndex - 1 || index == currentIndex + 1)
                    && leftPercents.get(index, 0f) != 1f;
            if (index == lastIndex || scrollState == ViewPager.SCROLL_STATE_DRAGGING || neighbour || force) {
                SwipeStateListener t = title(index);
                if (t != null) t.onMoveProgress(index, totalCount, percent, leftToRight);
                leftPercents.put(index, percent);
            }
        }

        private void select(int index) {
            SwipeStateListener t = title(index);
            if (t != null) t.onSwiped(index, totalCount);
            deselected.put(index, false);
        }

        private void deselect(int index) {
            SwipeStateListener t = title(index);
            if (t != null) t.onMoved(index, totalCount);
            deselected.put(index, true);
        }
    }
}
