/*
 * Checks that picking a served falling item downloads its image and makes it the current theme's
 * falling. The test grants storage permission, starts a local content server and points the base
 * URL at it. It then opens the list, taps the first served tile and waits until a falling id is
 * saved for the theme. It also holds contentBase, which the other list tests use to aim the
 * configured base URL at the server's port.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;

import com.solvirex.stubserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import app.zallerio.KeyboardBackgrounds;
import app.zallerio.Prefs;

@RunWith(RobolectricTestRunner.class)
public class IOSFallingListActivityTest {

    /**
     * Polls for up to 15 seconds, draining the main looper each pass. Unlike the other waits of
     * this kind, it ends with a plain idle rather than advancing the clock, so delayed posts are
     * not forced to run.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prefs keeps the first SharedPreferences it sees in statics; each test has a new application (on a device, a new process). */
    @Before
    public void freshPrefs() {
        Prefs.prefs = null;
        Prefs.editor = null;
    }

    @Test
    public void servedFallingDownloadsAndBecomesTheThemesFalling() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage write permission is granted up front so the download is not stopped by a
        // permission check.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContentServer server = ContentServer.start(0, Paths.get(ContentServer.DEFAULT_CONTENT_DIR));
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(KeyboardBackgrounds.baseUrlKey, contentBase(app, server) + "kbstore/").commit();
            IOSFallingListActivity activity = Robolectric.setupActivity(IOSFallingListActivity.class);
            RecyclerView list = activity.findViewById(R.id.fallingRecyclerView);

            // the "none" tile plus the two served fallings
            waitFor(() -> list.getAdapter().getItemCount() == 3);
            assertEquals(3, list.getAdapter().getItemCount());
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);

            // Position 0 is the "none" tile; position 1 is the first served falling.
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.falling_thumbnail).performClick();
            // The theme id is read before waiting because the falling id and the on/off state are
            // stored per theme.
            String theme = MyKeyboardApplication.getKeyboardThemeFactory(activity).getCurrentKeyboardTheme().getId().toString();
            waitFor(() -> !Prefs.getFallingId(activity, theme).isEmpty());

            String path = Prefs.getFallingId(activity, theme);
            assertTrue(path, path.endsWith("/snowflake.png"));
            // A non-zero length shows that the image body was written, not just the file created.
            assertTrue(new File(path).length() > 0);
            // The same path must also be mirrored under the falling_path key.
            assertEquals(path, PrefsHelper.getString(activity, "falling_path"));
            assertTrue(Prefs.isFallingOn(activity, theme));
            // Checked last, once the path is saved, so the download flag should have been cleared
            // by then.
            assertTrue(!IOSFallingListActivity.isDownloading);
        } finally {
            server.stop();
        }
    }

    /** The content base URL of the app's settings (R.string.sticsrefront3) on the port this test's server took. */
    static String contentBase(Application app, ContentServer server) {
        Uri base = Uri.parse(app.getString(R.string.sticsrefront3));
        return base.buildUpon().encodedAuthority(base.getHost() + ":" + server.getPort()).build().toString();
    }
}
