/*
 * Named by @Config(application = ...) in the tests that need it. Robolectric then calls afterTest
 * once each test method ends, while beforeTest and prepareTest are left empty.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import com.solvirex.ioskeyboard.iphonekeyboard.helper.CustomThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeManager;

import androidx.core.content.FileProvider;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

import app.zallerio.Prefs;

/**
 * The app's Application for tests. On a device the process starts once, so MyKeyboardApplication.onCreate
 * sets its singletons once (CustomThemeManager and ThemeManager refuse a second init). Robolectric keeps the
 * app's static state from one test to the next, so after each test this forgets the singletons and the
 * preference handles cached from that test's Application, and FileProvider's folders (each test has its own
 * data folder); the next test's Application then starts as on a
 * fresh process.
 */
public class TestKeyboardApplication extends MyKeyboardApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        CustomThemeManager.instance = null;
        ThemeManager.instance = null;
        // A second ThemeManager class, in this package, distinct from the helper one reset above.
        com.solvirex.ioskeyboard.iphonekeyboard.ThemeManager.instance = null;
        Prefs.prefs = null;
        Prefs.editor = null;
        // Reads FileProvider's private static sCache by reflection and empties it, so a path
        // mapping built in the previous test's data folder is not reused. This depends on the
        // field keeping that name.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }
}
