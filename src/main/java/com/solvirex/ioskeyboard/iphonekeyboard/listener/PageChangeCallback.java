/*
 * Page lifecycle hooks plus scroll, selection and scroll-state callbacks.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

public interface PageChangeCallback {
    void onPageStart();
    void onPageEnd();
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    void onPageSelected(int position);
    void onPageScrollStateChanged(int state);
}
