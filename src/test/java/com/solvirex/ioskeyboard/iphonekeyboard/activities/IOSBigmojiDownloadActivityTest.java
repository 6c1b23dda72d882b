/*
 * Drives the Bigmoji download screen end to end against a local content server. The store base-URL
 * preference is pointed at the server, the download button is clicked, and the main looper is
 * polled until the activity stops downloading and its status view shows. The test then checks
 * three results: the unpacked folder under the download directory, the sticker count in the emoji
 * database, and the hidden progress layout. The server is stopped in the finally block, so a
 * failed assertion does not leave it running for later tests.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.EmojiStickerDbHelper;
import com.solvirex.stubserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import app.zallerio.KeyboardBackgrounds;

@RunWith(RobolectricTestRunner.class)
public class IOSBigmojiDownloadActivityTest {

    /**
     * Polls the condition for up to 15 seconds and drains the main looper between checks, so
     * callbacks posted by background work can run. A timeout does not throw; a stuck condition
     * shows up as a failure in the assertions that follow. The idle after the loop runs anything
     * posted by the step that made the condition true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBigmojiPackDownloadsUnpacksAndFillsTheEmojiDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentServer server = ContentServer.start(0, Paths.get(ContentServer.DEFAULT_CONTENT_DIR));
        try {
            // commit() writes the preference synchronously, so the base URL is already stored when
            // setupActivity creates the activity that reads it.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(KeyboardBackgrounds.baseUrlKey, IOSFallingListActivityTest.contentBase(app, server) + "kbstore/").commit();
            IOSBigmojiDownloadActivity activity = Robolectric.setupActivity(IOSBigmojiDownloadActivity.class);
            View installed = activity.findViewById(R.id.statusText);

            activity.findViewById(R.id.downloadButton).performClick();
            // Waiting on both the flag and the status view means the assertions run only once the
            // download has ended and its result is on screen.
            waitFor(() -> !activity.downloading && installed.getVisibility() == View.VISIBLE);

            assertTrue(new File(AppPaths.getDownloadDir(), KeyboardBackgrounds.bigmojiDirName).isDirectory());
            // Three is the sticker count the served pack must put into the database.
            assertEquals(3, new EmojiStickerDbHelper(app).countStickers());
            assertEquals(View.GONE, activity.findViewById(R.id.progressLayout).getVisibility());
        } finally {
            server.stop();
        }
    }
}
