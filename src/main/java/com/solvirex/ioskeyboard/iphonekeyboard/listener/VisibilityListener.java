/*
 * Notified with the new visibility whenever it changes.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
