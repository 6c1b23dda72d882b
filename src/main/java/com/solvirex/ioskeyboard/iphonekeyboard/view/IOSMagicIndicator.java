package com.solvirex.ioskeyboard.iphonekeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solvirex.ioskeyboard.iphonekeyboard.listener.PageSelectionListener;

/**
 * The tab strip above a pager: it shows one navigator view (the titles and the line indicator)
 * and passes the pager's scroll and selection events on to it (PagerIndicatorBinder binds it to
 * the pager).
 */
public class IOSMagicIndicator extends FrameLayout {
    private View navigator;

    public IOSMagicIndicator(Context context) {
        super(context);
    }

    public IOSMagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the shown navigator. */
    public void setNavigator(View navigator) {
        if (this.navigator == navigator) {
            return;
        }
        removeAllViews();
        this.navigator = navigator;
        if (navigator != null) {
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(navigator, lp);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator instanceof PageSelectionListener) {
            ((PageSelectionListener) navigator).onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator instanceof PageSelectionListener) {
            ((PageSelectionListener) navigator).onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator instanceof PageSelectionListener) {
            ((PageSelectionListener) navigator).onPageScrollStateChanged(state);
        }
    }
}
