/*
 * Checks that the online emoji art screen lists the arts from the local content server and that
 * tapping one opens the detail screen at that index. The base URL points at the server before the
 * activity starts. The test then waits for both served arts to load, and lays out the grid so its
 * cells exist before it clicks one.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.stubserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.zallerio.KeyboardBackgrounds;

@RunWith(RobolectricTestRunner.class)
public class IOSEmojiArtOnlineActivityTest {

    /**
     * Polls for up to 15 seconds, draining the main looper each pass, and does not fail on
     * timeout. It then advances the looper clock 2 seconds to run delayed posts.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void listsTheServedEmojiArtAndOpensTheTappedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentServer server = ContentServer.start(0, Paths.get(ContentServer.DEFAULT_CONTENT_DIR));
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(KeyboardBackgrounds.baseUrlKey, IOSFallingListActivityTest.contentBase(app, server) + "kbstore/").commit();
            IOSEmojiArtOnlineActivity activity = Robolectric.setupActivity(IOSEmojiArtOnlineActivity.class);
            RecyclerView grid = activity.findViewById(R.id.recyclerView);

            // stubs/content/kbstore/json/Emoji_Art.json lists two arts
            waitFor(() -> grid.getAdapter().getItemCount() == 2);
            assertEquals(2, grid.getAdapter().getItemCount());
            // loadedItems is a static list on the activity, filled in the order the JSON gives.
            assertEquals("hearts", IOSEmojiArtOnlineActivity.loadedItems.get(0).getName());

            // Without measure and layout the grid has no view holders to click.
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 1920);
            grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgView).performClick();
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(IOSLEDEmojiArtDetailActivity.class.getName(), detail.getComponent().getClassName());
            // The default of -1 makes a missing extra fail instead of matching a real index.
            assertEquals(1, detail.getIntExtra("position", -1));
        } finally {
            server.stop();
        }
    }
}
