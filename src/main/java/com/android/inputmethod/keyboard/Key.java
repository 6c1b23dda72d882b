/*
 * Holds one key's code, label, output text, flags and pixel geometry. The drawn rectangle is inset
 * by half the gap on each side, while the hit box keeps the full cell.
 */
package com.android.inputmethod.keyboard;

import android.graphics.Rect;

/**
 * One key of a Keyboard: its code (a character or a negative Constants code), the label drawn,
 * an optional text it types instead of its code, and its place in pixels.
 */
public final class Key {
    public final int mCode;
    public final String mLabel;
    public final String mOutputText;
    public final boolean mRepeatable;
    public final boolean mFunctional;
    public final Rect mHitBox = new Rect();
    public final int mX;
    public final int mY;
    public final int mWidth;
    public final int mHeight;

    public Key(int code, String label, String outputText, boolean repeatable, boolean functional,
            int x, int y, int width, int height, int gap) {
        mCode = code;
        mLabel = label;
        mOutputText = outputText;
        mRepeatable = repeatable;
        mFunctional = functional;
        // For example, x=0, width=100 and gap=4 draw from 2 to 98 (width 96), while the hit box
        // spans 0 to 100. An odd gap is uneven: gap 5 insets 2 px on the left and 3 px on the
        // right.
        mX = x + gap / 2;
        mY = y + gap / 2;
        mWidth = width - gap;
        mHeight = height - gap;
        // the hit box covers the gap around the key, so a touch between two keys still lands
        mHitBox.set(x, y, x + width, y + height);
    }

    /**
     * Rect.contains excludes the right and bottom edges, so two hit boxes that share an edge never
     * both claim a point.
     */
    public boolean isOnKey(int x, int y) {
        return mHitBox.contains(x, y);
    }

    public int getCode() {
        return mCode;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getOutputText() {
        return mOutputText;
    }

    @Override
    public String toString() {
        return "Key{" + mLabel + " " + mCode + "}";
    }
}
