package com.dorvozo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

    private String nextScreen() {
        TestSupport.giveSignature();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withoutStoragePermissionTheSplashAsksForIt() {
        assertEquals(RenraRelActivity.class.getName(), nextScreen());
    }

    @Test
    public void withPermissionAndNoTutorialTheSplashOpensTheTutorial() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        assertEquals(ElreVexActivity.class.getName(), nextScreen());
    }

    @Test
    public void theSplashStoresTheServedConfigAndTheContentBaseUrl() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        try (TestSupport.Server server = TestSupport.startServer()) {
            TestSupport.giveSignature();
            Robolectric.buildActivity(SplashActivity.class).setup();
            for (int i = 0; i < 100 && !prefs.contains("BASE_URL"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertEquals("ca-app-pub-0000000000000000~0000000000", prefs.getString("AppId", null));
        assertEquals("http://127.0.0.1:8765/kbstore/", prefs.getString("BASE_URL", null));
    }
}
