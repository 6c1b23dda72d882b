package com.android.inputmethod.latin;

/**
 * Holds the colour of the swipe (gesture) trail drawn over the keyboard. The settings screen
 * pushes a newly picked colour here so a keyboard already on screen can use it without a reload
 * (the stored "swipeColor" preference covers later starts).
 */
public final class InputView {
    /** Last colour picked in this process; null until one is picked. */
    public static volatile Integer swipeColor;

    private InputView() {
    }

    public static void updateSwipeColor(int color) {
        swipeColor = color;
    }
}
