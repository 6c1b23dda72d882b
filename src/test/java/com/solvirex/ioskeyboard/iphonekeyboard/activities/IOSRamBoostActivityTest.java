/*
 * Robolectric tests for the RAM boost screen. Each test sets the memory figures that the shadow
 * ActivityManager reports, installs another launcher app, starts the activity and waits for its
 * background work. It then checks which package the activity asked to stop and what the screen
 * shows. The stopping runs off the main thread, so one test waits on the AsyncTask serial executor
 * and the other polls the shadow until a package is recorded. The second test raises available
 * memory after the stop, so the freed figure the screen counts up to is the difference between the
 * two readings.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The keyboard's RAM tile (-10043): background apps are stopped, then the memory freed is counted up. */
@RunWith(RobolectricTestRunner.class)
public class IOSRamBoostActivityTest {
    /**
     * Bytes per mebibyte. MemoryInfo takes bytes, so 1024 * MB is 1 GiB and 4096 * MB is 4 GiB.
     */
    private static final long MB = 1024L * 1024L;

    /**
     * Polls the condition, advancing the paused main looper by 100 ms of virtual time each turn
     * and sleeping 10 ms of real time so worker threads can progress. It gives up silently after
     * 15 s of real time, so the caller's next assertion reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Replaces the MemoryInfo that the shadow hands back from getMemoryInfo; avail and total are
     * in bytes and are copied into the fields as given.
     */
    private static void memory(ActivityManager am, long avail, long total) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = avail;
        info.totalMem = total;
        shadowOf(am).setMemoryInfo(info);
    }

    /** Another installed app with a launcher screen. */
    private static void installLauncherApp(String pkg, boolean system) {
        // The activity is added first so that the package exists before its mutable package info
        // is edited below.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        if (system) {
            // FLAG_SYSTEM marks the package as a system app; the first test relies on the boost
            // leaving such apps alone.
            pm.getInternalMutablePackageInfo(pkg).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        }
        // Without a MAIN action plus LAUNCHER category filter, a query for launcher activities
        // would not return this package.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void leavesSystemAppsRunning() throws InterruptedException {
        // The only other app is a system app, so a correct run stops nothing.
        installLauncherApp("com.example.dialer", true);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        memory(am, 1024 * MB, 4096 * MB);
        Robolectric.setupActivity(IOSRamBoostActivity.class);
        // the stopping runs on AsyncTask's serial executor: a task queued after it runs once it is done
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        // The latch allows 10 s of real time; if the serial queue never drains, the assertion
        // fails instead of hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));

        // The shadow's background package stays null when killBackgroundProcesses was never called
        // for any package.
        assertNull(shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void stopsOtherAppsAndCountsTheMemoryFreed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        installLauncherApp("com.example.game", false);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Before the boost: 1024 MB available out of 4096 MB.
        memory(am, 1024 * MB, 4096 * MB);

        IOSRamBoostActivity activity = Robolectric.setupActivity(IOSRamBoostActivity.class);
        // Lottie holds its auto-play until the window is reported shown (see IOSBoosterActivitiesTest)
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // the apps are stopped on a worker thread; the main looper (the animation) waits meanwhile
        long end = System.currentTimeMillis() + 10000;
        // Only real time passes here, with no looper idling. The loop ends once the shadow records
        // a stop request for the game package, or after 10 s.
        while (!"com.example.game".equals(shadowOf(am).getBackgroundPackage()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        // on a device that takes the permission (the host does not check it)
        assertTrue(Arrays.asList(context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.KILL_BACKGROUND_PROCESSES));
        // After the stop, available memory rises from 1024 MB to 1536 MB, so the freed amount the
        // screen should reach is 1536 − 1024 = 512 MB.
        memory(am, 1536 * MB, 4096 * MB);

        View content = activity.findViewById(R.id.contentLayout);
        waitFor(() -> content.getVisibility() == View.VISIBLE);
        // Three more seconds of virtual time let the count-up animation settle on its final value
        // before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(View.GONE, activity.findViewById(R.id.iosBoostAnimationView).getVisibility());
        // 1536 MB / 1024 = 1.5, shown with two decimals as "1.50 GB"; the total of 4096 MB gives
        // "4.00 GB", and the 512 MB freed stays below a gigabyte, so it is shown in MB.
        assertEquals("1.50 GB", ((TextView) activity.findViewById(R.id.textValueMemory)).getText().toString());
        assertEquals("4.00 GB", ((TextView) activity.findViewById(R.id.textView_main_title)).getText().toString());
        assertEquals("512.00 MB", ((TextView) activity.findViewById(R.id.counterText)).getText().toString());
    }
}
