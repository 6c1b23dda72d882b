/*
 * Robolectric tests for the sparkle list. With the TestSupport server running, the list shows a
 * "none" tile followed by the served sparkles. Picking a served sparkle downloads it, stores its
 * file path for the current theme and switches sparkle on. The none tile clears the path and the
 * on flag, even when no keyboard instance is running.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.zallerio.Prefs;

@RunWith(RobolectricTestRunner.class)
public class IOSSparkleListActivityTest {

    @Test
    public void servedSparkleDownloadsAndBecomesTheThemesSparkle() throws Exception {
        Application app = MediaLists.app();
        // The keyboard is started first, unlike the second test, which clears LatinIME.lIme so
        // that no instance exists.
        MediaLists.startKeyboard(new EditText(app));
        try (TestSupport.Server server = TestSupport.startServer()) {
            IOSSparkleListActivity activity = Robolectric.setupActivity(IOSSparkleListActivity.class);
            RecyclerView list = activity.findViewById(R.id.sparkle_list_recycler);
            // the "none" tile and the two served sparkles
            MediaLists.waitFor(() -> list.getAdapter().getItemCount() == 3);
            assertEquals(3, list.getAdapter().getItemCount());

            // Row 1 is the first served sparkle; the assertions below expect its file to be named
            // gold.png.
            MediaLists.clickRow(list, 1, R.id.image);
            String theme = MediaLists.currentThemeId(app);
            // The static download flag and the stored path are both awaited, because either alone
            // can change first.
            MediaLists.waitFor(() -> !IOSSparkleListActivity.downloadInProgress && !Prefs.getSparkleId(app, theme).isEmpty());
            String path = Prefs.getSparkleId(app, theme);
            assertTrue(path, path.endsWith("/gold.png"));
            assertTrue(new File(path).length() > 0);
            // Choosing a sparkle also switches it on for the theme.
            assertTrue(Prefs.isSparkleOn(app, theme));
        }
    }

    @Test
    public void noneTileTurnsSparkleOffWithoutTheKeyboardRunning() throws Exception {
        Application app = MediaLists.app();
        // Leaves no running IME instance for the activity to reach.
        LatinIME.lIme = null;
        String theme = MediaLists.currentThemeId(app);
        // Seeds a stored sparkle path and an on flag so the none tile has something to clear; the
        // path need not exist.
        Prefs.setSparkleId(app, "/x/gold.png", theme);
        Prefs.setSparkleOnOff(app, true, theme);
        try (TestSupport.Server server = TestSupport.startServer()) {
            IOSSparkleListActivity activity = Robolectric.setupActivity(IOSSparkleListActivity.class);
            RecyclerView list = activity.findViewById(R.id.sparkle_list_recycler);
            MediaLists.waitFor(() -> list.getAdapter().getItemCount() == 3);
            MediaLists.clickRow(list, 0, R.id.image);
        }
        // The path is cleared to the empty string, not removed.
        assertEquals("", Prefs.getSparkleId(app, theme));
        assertFalse(Prefs.isSparkleOn(app, theme));
    }
}
