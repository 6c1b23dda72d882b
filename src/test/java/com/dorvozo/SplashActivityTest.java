/*
 * Runs the splash under Robolectric and checks which screen it opens and what it stores.
 * nextScreen calls TestSupport.giveSignature, starts the splash, then alternates real sleeps with
 * advancing the main looper until an intent appears. The real sleeps are needed because the config
 * request ends on another thread and posts back. The storage test instead polls shared preferences
 * while a TestSupport server is running.
 */
package com.dorvozo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.elrevex.ElreVexActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Starts the splash and runs its delay until it opens a screen (its config request ends on another thread). */
    private String nextScreen() throws InterruptedException {
        TestSupport.giveSignature();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // At most 100 rounds of 50 ms real time, about 5 seconds; if nothing started, next stays
        // null and the return line throws.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            // Each round also moves the virtual clock 6 seconds, so any posted delay fires without
            // waiting that long in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next.getComponent().getClassName();
    }

    @Test
    public void withoutStoragePermissionTheSplashAsksForIt() throws Exception {
        assertEquals(RenraRelActivity.class.getName(), nextScreen());
    }

    @Test
    public void withPermissionAndNoTutorialTheSplashOpensTheTutorial() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the permission already granted, the splash must skip the permission screen and go
        // to the tutorial.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        assertEquals(ElreVexActivity.class.getName(), nextScreen());
    }

    @Test
    public void theSplashStoresTheServedConfigAndTheContentBaseUrl() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        try (TestSupport.Server server = TestSupport.startServer()) {
            TestSupport.giveSignature();
            Robolectric.buildActivity(SplashActivity.class).setup();
            // Polls until BASE_URL is written; try-with-resources closes the server before the
            // asserts, so the values must already be stored by then.
            for (int i = 0; i < 100 && !prefs.contains("BASE_URL"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertEquals("ca-app-pub-0000000000000000~0000000000", prefs.getString("AppId", null));
        assertEquals("http://127.0.0.1:8765/kbstore/", prefs.getString("BASE_URL", null));
    }
}
