/*
 * Pager-style scroll, selection and scroll-state callbacks, plus onPagesUpdated, which delivers a
 * list of PageModel entries.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

import java.util.List;

import com.solvirex.ioskeyboard.iphonekeyboard.models.PageModel;

public interface PageSelectionListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    void onPageSelected(int position);
    void onPageScrollStateChanged(int state);
    void onPagesUpdated(List<PageModel> pages);
}
