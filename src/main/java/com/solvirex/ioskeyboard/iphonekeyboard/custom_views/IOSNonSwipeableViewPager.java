/*
 * A ViewPager whose pages move only when code calls setCurrentItem: it never claims or handles
 * touch events, so a finger drag on it does nothing.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose pages change only from code (setCurrentItem); finger swipes are ignored.
 */
public class IOSNonSwipeableViewPager extends ViewPager {

    public IOSNonSwipeableViewPager(Context context) {
        super(context);
    }

    public IOSNonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false never takes a gesture from the page's children, so their own taps keep
        // working.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
