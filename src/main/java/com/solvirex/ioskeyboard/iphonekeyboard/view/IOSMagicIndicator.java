/*
 * FrameLayout that owns at most one navigator at a time. It shows the navigator as a full-size
 * child when it is a View and forwards the three pager callbacks to it. With no navigator the
 * forwards do nothing.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solvirex.ioskeyboard.iphonekeyboard.listener.PageChangeCallback;

/**
 * The tab strip above a pager: it shows one navigator (the titles and the line indicator) and
 * passes the pager's scroll and selection events on to it (PagerIndicatorBinder binds it to the
 * pager). A navigator is told onPageStart when it is attached here and onPageEnd when replaced.
 */
public class IOSMagicIndicator extends FrameLayout {
    private PageChangeCallback navigator;

    public IOSMagicIndicator(Context context) {
        super(context);
    }

    public IOSMagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(PageChangeCallback navigator) {
        // Setting the same navigator again does nothing, so it is not ended and restarted.
        if (this.navigator == navigator) {
            return;
        }
        if (this.navigator != null) {
            // The old navigator is ended while its view is still attached.
            this.navigator.onPageEnd();
        }
        this.navigator = navigator;
        // Removes every child, not only the old navigator's view.
        removeAllViews();
        // A navigator that is not a View still receives callbacks but shows nothing; null clears
        // the strip.
        if (navigator instanceof View) {
            addView((View) navigator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (navigator != null) {
            navigator.onPageStart();
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }
}
