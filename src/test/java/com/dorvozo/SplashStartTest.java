package com.dorvozo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Build;

import androidx.preference.PreferenceManager;

import com.elrevex.ElreVexActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.TestKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

/** The start: the Application, then the splash, whose navigation opens the first-run screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestKeyboardApplication.class)
public class SplashStartTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.giveSignature();
    }

    /** Starts the splash, lets its configuration request end, runs the splash delay; returns the screen it opened. */
    private Intent startSplash() throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The configuration request ends on a loopj thread and reports back on the main looper.
        long end = System.currentTimeMillis() + 30000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5500));
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void withoutStoragePermissionTheSplashOpensThePermissionScreen() throws Exception {
        assertTrue(app instanceof MyKeyboardApplication);
        try (TestSupport.Server ignored = TestSupport.startServer()) {
            Intent next = startSplash();
            assertNotNull("the splash opened no screen", next);
            assertEquals(RenraRelActivity.class.getName(), next.getComponent().getClassName());
            // The served configuration reached the preferences on the way.
            assertEquals("http://127.0.0.1:8765/" + PreferenceManager.getDefaultSharedPreferences(app).getString("tmppkgName", "") + "/",
                    PreferenceManager.getDefaultSharedPreferences(app).getString("BASE_URL", null));
        }
    }

    @Test
    public void withPermissionAndNoTutorialTheSplashOpensTheTutorialEvenWithoutServer() throws Exception {
        ShadowApplication shadowApp = shadowOf(app);
        if (Build.VERSION.SDK_INT >= 33) {
            shadowApp.grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            shadowApp.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent next = startSplash();
        assertNotNull("the splash opened no screen", next);
        assertEquals(ElreVexActivity.class.getName(), next.getComponent().getClassName());
    }
}
