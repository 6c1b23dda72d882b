/*
 * Holds the laid-out keys of one KeyboardId together with the occupied size. It answers which key
 * lies under a touch point, or carries a code, by a linear scan in list order.
 */
package com.android.inputmethod.keyboard;

import java.util.Collections;
import java.util.List;

/**
 * The keys of one layout element, laid out in pixels for one keyboard size.
 */
public final class Keyboard {
    public final KeyboardId mId;
    public final int mTopPadding;
    public final int mOccupiedWidth;
    public final int mOccupiedHeight;
    private final List<Key> mKeys;

    public Keyboard(KeyboardId id, List<Key> keys, int width, int height, int topPadding) {
        mId = id;
        // This is a read-only view over the caller's list, which remains the backing store.
        mKeys = Collections.unmodifiableList(keys);
        mOccupiedWidth = width;
        mOccupiedHeight = height;
        mTopPadding = topPadding;
    }

    public List<Key> getKeys() {
        return mKeys;
    }

    /** The key under (x, y), or null in the gaps outside every key. */
    public Key getKeyAt(int x, int y) {
        // Keys are tried in list order, and the first whose hit box contains the point wins.
        for (Key key : mKeys) {
            if (key.isOnKey(x, y)) {
                return key;
            }
        }
        return null;
    }

    /** The first key with this code, or null. */
    public Key getKey(int code) {
        for (Key key : mKeys) {
            if (key.mCode == code) {
                return key;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "Keyboard{" + mId + " keys=" + mKeys.size() + "}";
    }
}
