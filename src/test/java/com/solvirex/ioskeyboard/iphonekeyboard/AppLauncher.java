/*
 * Runs the app's start-up outside a test report. main hands the nested Run class to JUnitCore,
 * whose Robolectric runner builds the Android environment, and Run then walks the screens one by
 * one while the content server is up.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorvozo.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the program in its host, Robolectric: MyKeyboardApplication, then SplashActivity the way the launcher
 * does, and follows each screen the app opens, printing it. Run by the README's start command
 * (mvn -Plaunch test-compile exec:exec), not collected as a test. The content server from stubs/server runs
 * while it does.
 */
public class AppLauncher {
    public static void main(String[] args) throws Exception {
        Result result = new JUnitCore().run(Run.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // Exits with 0 only when the run passed, so the calling command sees a failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() throws Exception {
            try (TestSupport.Server server = TestSupport.startServer()) {
                TestSupport.giveSignature();
                Activity activity = Robolectric.buildActivity(SplashActivity.class,
                        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
                System.out.println("screen: " + activity.getClass().getName());
                // Follows at most eight screens. Each round runs 6 s of main-looper time so
                // delayed starts fire, then builds whatever activity the current one launched.
                for (int i = 0; i < 8; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
                    Intent next = shadowOf(activity).getNextStartedActivity();
                    // Stops when nothing was started or when the intent names no component, as
                    // with an implicit intent that no class of the app can be built from.
                    if (next == null || next.getComponent() == null) break;
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    activity = Robolectric.buildActivity(cls, next).setup().get();
                    System.out.println("screen: " + cls.getName());
                }
            }
        }
    }
}
