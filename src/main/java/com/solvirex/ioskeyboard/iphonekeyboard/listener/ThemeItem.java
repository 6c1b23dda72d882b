/*
 * Theme entry exposing order, tag, id and name; ColorMapper remaps an int array.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

public interface ThemeItem {
    int getOrder();
    String getTag();
    CharSequence getId();
    CharSequence getName();
    interface ColorMapper{int[] remap(int[] colorFilterInts);}
}
