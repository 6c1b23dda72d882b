/*
 * Mutable rectangle plus item data. getWidth is right minus left: left 40 and right 120 give 80,
 * and the result is negative if right lies before left.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

/**
 * Where one tab item sits on a pager indicator (left/top/right/bottom in pixels), with the item's tag,
 * kind, flag and scale, which the wrapped copies of ItemWrapHelper carry over.
 */
public class ItemFrame {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int tag;
    public int kind;
    public int flag;
    public float scale = 1f;

    public int getWidth() {
        return right - left;
    }
}
