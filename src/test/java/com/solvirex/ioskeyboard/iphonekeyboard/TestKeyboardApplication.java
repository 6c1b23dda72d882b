package com.solvirex.ioskeyboard.iphonekeyboard;

import com.solvirex.ioskeyboard.iphonekeyboard.helper.CustomThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeManager;

/**
 * MyKeyboardApplication as each test gets it (robolectric.properties). On a device every start is a new process, so
 * the singletons that may be initialised once per process start empty; Robolectric keeps statics between tests.
 */
public class TestKeyboardApplication extends MyKeyboardApplication {
    @Override
    public void onCreate() {
        CustomThemeManager.instance = null;
        ThemeManager.instance = null;
        super.onCreate();
    }
}
