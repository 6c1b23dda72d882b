/*
 * Robolectric tests of the effect list screen against a local content server. Each test points the
 * base URL preference at the server, starts the activity and waits for the list to fill. It then
 * taps the first effect tile and checks what the tap left in the default preferences and in the
 * static download flag. One test serves the stub content; the other serves a copy whose stars.zip
 * holds plain text, and it expects nothing to be stored.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.stubserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.zallerio.KeyboardBackgrounds;
import app.zallerio.Prefs;

@RunWith(RobolectricTestRunner.class)
public class IOSEffectListActivityTest {

    /**
     * Polls for up to 15 seconds, idling the main looper between 20 ms sleeps so callbacks posted
     * to the main thread get to run. On timeout it returns quietly and the assertions that follow
     * report the failure. The closing 2-second idleFor also runs delayed messages that were posted
     * just as the condition turned true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Prefs keeps the first SharedPreferences it sees in statics; each test has a new application (on a device, a new process). */
    @Before
    public void freshPrefs() {
        Prefs.prefs = null;
        Prefs.editor = null;
    }

    @Test
    public void aServedTapEffectDownloadsUnpacksAndIsSwitchedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Port 0 lets the server take any free port; contentBase turns that port into the URL the
        // app is given.
        ContentServer server = ContentServer.start(0, Paths.get(ContentServer.DEFAULT_CONTENT_DIR));
        try {
            // commit, not apply, so the base URL is stored before the activity reads it during
            // setup.
            prefs.edit().putString(KeyboardBackgrounds.baseUrlKey, IOSFallingListActivityTest.contentBase(app, server) + "kbstore/").commit();
            IOSEffectListActivity activity = Robolectric.setupActivity(IOSEffectListActivity.class);
            RecyclerView list = activity.findViewById(R.id.recyclerView);

            // the "none" tile plus the three effects of stubs/content/kbstore/json/Effects.json
            waitFor(() -> list.getAdapter().getItemCount() == 4);
            assertEquals(4, list.getAdapter().getItemCount());
            // Measuring and laying out the list creates its row holders; without this,
            // findViewHolderForAdapterPosition returns null.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);

            // Position 0 is the "none" tile, so position 1 is the first served effect.
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgThumbnail).performClick();
            // Both must hold: a stored effect path and a cleared static isDownloading flag.
            waitFor(() -> !prefs.getString("effect_path", "").isEmpty() && !IOSEffectListActivity.isDownloading);

            String path = prefs.getString("effect_path", "");
            assertTrue(path, path.endsWith("/stars"));
            assertTrue(new File(path).isDirectory());
            // old_effect_tmp keeps only the folder name, while effect_path keeps the full
            // directory.
            assertEquals("stars", prefs.getString("old_effect_tmp", ""));
            String theme = MyKeyboardApplication.getKeyboardThemeFactory(activity).getCurrentKeyboardTheme().getId().toString();
            // The on/off switch is kept per theme, so the current theme's id is read first.
            assertTrue(Prefs.isOldEffectOn(activity, theme));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aCorruptEffectArchiveIsNotSwitchedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The temporary tree mirrors the served layout. The real Effects.json keeps the list at
        // four tiles, and stars.zip holds text bytes in place of an archive.
        Path content = Files.createTempDirectory("corrupt-effects");
        Files.createDirectories(content.resolve("kbstore/json"));
        Files.copy(Paths.get(ContentServer.DEFAULT_CONTENT_DIR, "kbstore/json/Effects.json"), content.resolve("kbstore/json/Effects.json"));
        Files.createDirectories(content.resolve("kbstore/Effects"));
        Files.write(content.resolve("kbstore/Effects/stars.zip"), "not an archive".getBytes());
        ContentServer server = ContentServer.start(0, content);
        try {
            prefs.edit().putString(KeyboardBackgrounds.baseUrlKey, IOSFallingListActivityTest.contentBase(app, server) + "kbstore/").commit();
            IOSEffectListActivity activity = Robolectric.setupActivity(IOSEffectListActivity.class);
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            waitFor(() -> list.getAdapter().getItemCount() == 4);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);

            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgThumbnail).performClick();
            // Checked right after the click, before any idling, to show that the download has
            // started.
            assertTrue(IOSEffectListActivity.isDownloading);
            waitFor(() -> !IOSEffectListActivity.isDownloading);

            assertFalse(IOSEffectListActivity.isDownloading);
            // Both keys stay at their empty default, so no effect path or name was recorded.
            assertEquals("", prefs.getString("effect_path", ""));
            assertEquals("", prefs.getString("old_effect_tmp", ""));
        } finally {
            server.stop();
        }
    }
}
