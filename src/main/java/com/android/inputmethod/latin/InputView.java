/*
 * Keeps the swipe colour last picked in a static field shared by the whole process.
 */
package com.android.inputmethod.latin;

/**
 * Holds the swipe (gesture) trail colour last picked on the advanced-settings screen (stored too as
 * the "swipeColor" preference). The keyboard has no gesture typing and draws no swipe trail, so
 * nothing reads it: the colour is kept only.
 */
public final class InputView {
    /** Last colour picked in this process; null until one is picked. */
    public static volatile Integer swipeColor;

    /**
     * Only static members; never instantiated.
     */
    private InputView() {
    }

    public static void updateSwipeColor(int color) {
        swipeColor = color;
    }
}
