/*
 * Single method asking the implementer to refresh itself.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

public interface Refreshable {
    void refresh();
}
