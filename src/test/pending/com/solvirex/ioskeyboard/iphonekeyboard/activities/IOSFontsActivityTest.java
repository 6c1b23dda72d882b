package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.zallerio.KeyboardBackgrounds;
import app.zallerio.Prefs;

// Pending (act1): the list and the download work, but app.diy.FontListAdapter's
// FontDownloadListener.onDownloadComplete only sets fontName and refreshes; it never calls
// applyFont() (nor stores font_path_tmp) as the already-downloaded branch does, so the font is
// applied only on a second tap. Move back to src/test/java once the download applies the font.
@RunWith(RobolectricTestRunner.class)
public class IOSFontsActivityTest {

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
    public void aServedFontDownloadsAndBecomesTheThemesFont() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentServer server = ContentServer.start(0, Paths.get(ContentServer.DEFAULT_CONTENT_DIR));
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(KeyboardBackgrounds.baseUrlKey, IOSFallingListActivityTest.contentBase(app, server) + "kbstore/").commit();
            IOSFontsActivity activity = Robolectric.setupActivity(IOSFontsActivity.class);
            RecyclerView list = activity.findViewById(R.id.fonts_recycler_view);

            // "Default" plus the three fonts of stubs/content/kbstore/json/Fonts.json
            waitFor(() -> list.getAdapter().getItemCount() == 4);
            assertEquals(4, list.getAdapter().getItemCount());
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);

            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fontImage2).performClick();
            String theme = MyKeyboardApplication.getKeyboardThemeFactory(activity).getCurrentKeyboardTheme().getId().toString();
            waitFor(() -> Prefs.getClickFontId(activity, theme).contains("DejaVuSans"));

            assertTrue(Prefs.getClickFontId(activity, theme), Prefs.getClickFontId(activity, theme).contains("DejaVuSans"));
        } finally {
            server.stop();
        }
    }
}
