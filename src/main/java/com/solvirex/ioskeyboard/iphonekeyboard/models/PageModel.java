/*
 * Plain mutable record of two rectangles; all eight fields start at 0 until a caller fills them.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

/**
 * Where one page's title sits on a pager indicator, in pixels: the title view's bounds and the bounds of
 * its content (its text), as PageSelectionListener.onPagesUpdated hands them to the indicators.
 */
public class PageModel {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;
}
