/*
 * Forwards a ViewPager's page-change callbacks (scroll state, scroll position with offset, and
 * selection) straight to an IOSMagicIndicator so the indicator tracks the pager; bindToPager adds
 * a new listener on each call, so binding one pager twice delivers each event to the indicator
 * twice.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import androidx.viewpager.widget.ViewPager;

import com.solvirex.ioskeyboard.iphonekeyboard.view.IOSMagicIndicator;

public class PagerIndicatorBinder {
    public static void bindToPager(final IOSMagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }
        });
    }
}
