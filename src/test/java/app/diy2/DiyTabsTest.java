/*
 * A Robolectric test that serves the default content folder from a local ContentServer and stores
 * its address as the backgrounds base URL. It then opens the DIY activity and waits for the
 * background and font tabs to fill from that server. The server is stopped in a finally block, so
 * a failing assertion does not leave it running.
 */
package app.diy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;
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

/** The advanced DIY editor's tabs that list served content. */
@RunWith(RobolectricTestRunner.class)
public class DiyTabsTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ContentServer startServer() throws Exception {
        // Port 0 asks for any free port, and the port actually used is read back with getPort.
        ContentServer server = ContentServer.start(0, Paths.get(ContentServer.DEFAULT_CONTENT_DIR));
        Application app = RuntimeEnvironment.getApplication();
        Uri base = Uri.parse(app.getString(R.string.sticsrefront3));
        String url = base.buildUpon().encodedAuthority(base.getHost() + ":" + server.getPort()).build() + "kbstore/";
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(KeyboardBackgrounds.baseUrlKey, url).commit();
        return server;
    }

    /**
     * Searches the activity's fragments and one level of their child fragments, which covers tabs
     * hosted in a child fragment manager. It returns the first instance of the type, or null.
     */
    private static <T> T find(IOSDiyActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c)) return type.cast(c);
            }
        }
        return null;
    }

    @Test
    public void backgroundAndFontTabsListTheServedContent() throws Exception {
        ContentServer server = startServer();
        try {
            IOSDiyActivity activity = Robolectric.buildActivity(IOSDiyActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            BackgroundFragment backgrounds = find(activity, BackgroundFragment.class);
            assertNotNull(backgrounds);
            // groups fills asynchronously from the server, so the test polls until at least two
            // arrive before checking the first name.
            waitFor(() -> backgrounds.groups.size() >= 2);
            assertEquals("Nature", backgrounds.groups.get(0).name);

            // Index 2 is where the test expects the font tab. Switching to it lets the pager
            // create that fragment before find looks for it.
            activity.mainViewPager.setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            FontStoreFragment fonts = find(activity, FontStoreFragment.class);
            assertNotNull(fonts);
            // fontAdapter is checked for null first because it is assigned only once the fonts
            // have loaded.
            waitFor(() -> fonts.fontAdapter != null && fonts.fontAdapter.getItemCount() >= 3);
            assertTrue(fonts.fontAdapter.getItemCount() >= 3);
        } finally {
            server.stop();
        }
    }
}
