/*
 * Shows, hides or toggles a panel and reports whether it is visible.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

public interface PanelController {
    void show2();
    void hide();
    void toggle();
    boolean isVisible();
}
