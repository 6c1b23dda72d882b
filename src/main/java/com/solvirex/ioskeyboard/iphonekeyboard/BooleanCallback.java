/*
 * Single-method callback that hands a boolean result back to its caller.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

public interface BooleanCallback {
    void onResult(boolean value);
}
