/*
 * Runs the animation list against its own ContentServer. The list loads its tiles from the served
 * JSON, and a tap downloads and unpacks one animation and switches animation on for the current
 * keyboard theme. The none tile switches it off again. waitFor gates the network and unpacking
 * steps, and the server is stopped in finally even when an assertion fails.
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

import com.android.inputmethod.latin.LatinIME;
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
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.zallerio.KeyboardBackgrounds;
import app.zallerio.Prefs;

@RunWith(RobolectricTestRunner.class)
public class IOSAnimationListActivityTest {

    /**
     * Polls for up to 15 s of real time, idling the main looper and sleeping 20 ms per round.
     * Afterwards it always runs a further 2 s of looper time so delayed posts land. It never fails
     * by itself, hence the explicit assertions after it.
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
    public void aServedKeyAnimationDownloadsUnpacksAndIsSwitchedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Started on port 0 rather than the default port; the base URL is then built from the
        // running server by IOSFallingListActivityTest.contentBase.
        ContentServer server = ContentServer.start(0, Paths.get(ContentServer.DEFAULT_CONTENT_DIR));
        try {
            prefs.edit().putString(KeyboardBackgrounds.baseUrlKey, IOSFallingListActivityTest.contentBase(app, server) + "kbstore/").commit();
            // no keyboard runs (KeyboardEffectsTest shows it over a running one)
            LatinIME.lIme = null;
            IOSAnimationListActivity activity = Robolectric.setupActivity(IOSAnimationListActivity.class);
            RecyclerView list = activity.findViewById(R.id.recycler_view);

            // the "none" tile plus the two animations of stubs/content/kbstore/json/Animations.json
            waitFor(() -> list.getAdapter().getItemCount() == 3);
            assertEquals(3, list.getAdapter().getItemCount());
            // Measuring and laying out the list binds its visible rows;
            // findViewHolderForAdapterPosition returns null for rows not yet bound.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);

            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumbnail).performClick();
            // The animation flag is kept per theme, so isAnimOn is asked about the id of the
            // current keyboard theme.
            String theme = MyKeyboardApplication.getKeyboardThemeFactory(activity).getCurrentKeyboardTheme().getId().toString();
            // Done only when the flag is on and the static isDownloading flag has dropped, so the
            // unpacked folder already exists.
            waitFor(() -> Prefs.isAnimOn(activity, theme) && !IOSAnimationListActivity.isDownloading);

            // anim_path_tmp holds the folder the tapped animation was unpacked into, and the
            // isDirectory check proves the unpack happened.
            String path = prefs.getString("anim_path_tmp", "");
            assertTrue(path, path.endsWith("/rise"));
            assertTrue(new File(path).isDirectory());
            assertTrue(Prefs.isAnimOn(activity, theme));

            // "none" switches it off
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail).performClick();
            // Checked with no wait, so switching off takes effect within the click.
            assertFalse(Prefs.isAnimOn(activity, theme));
        } finally {
            server.stop();
        }
    }
}
