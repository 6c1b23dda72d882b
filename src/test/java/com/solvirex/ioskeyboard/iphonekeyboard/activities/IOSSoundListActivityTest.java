/*
 * Robolectric tests for the key sound list. With the TestSupport server running, the activity
 * fills its RecyclerView with two fixed rows followed by the served sounds. Picking a served row
 * downloads the file, stores its path for the current theme and sets sound_on. A keyboard started
 * afterwards plays that path when a key is tapped. The off row clears the path and switches sound
 * off, both in preferences and in the feedback manager singleton.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.SoundPool;
import android.widget.EditText;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.AudioAndHapticFeedbackManager;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import app.zallerio.Prefs;

@RunWith(RobolectricTestRunner.class)
public class IOSSoundListActivityTest {

    @Test
    public void servedSoundDownloadsAndKeyPressesPlayIt() throws Exception {
        Application app = MediaLists.app();
        // The server is closed by try-with-resources before the keyboard part, so playback can
        // only use the downloaded local file.
        try (TestSupport.Server server = TestSupport.startServer()) {
            IOSSoundListActivity activity = Robolectric.setupActivity(IOSSoundListActivity.class);
            RecyclerView list = activity.findViewById(R.id.sound_list_recycler);
            // "off", "Default" and the three served sounds
            MediaLists.waitFor(() -> list.getAdapter().getItemCount() == 5);
            assertEquals(5, list.getAdapter().getItemCount());

            // Row 3 is a served sound, the one whose file the assertions below expect to be named
            // pop.wav.
            MediaLists.clickRow(list, 3, R.id.sound_icon);
            String theme = MediaLists.currentThemeId(app);
            // downloadInProgress is static, so it can be read after the click; both conditions
            // must hold, since the flag alone could clear before the path is stored.
            MediaLists.waitFor(() -> !IOSSoundListActivity.downloadInProgress && !Prefs.getClickSoundId(app, theme).isEmpty());
            String path = Prefs.getClickSoundId(app, theme);
            assertTrue(path, path.endsWith("/pop.wav"));
            assertTrue(new File(path).length() > 0);
            assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sound_on", false));
        }

        MediaLists.startKeyboard(new EditText(app));
        MediaLists.tapKey('a');
        // Reflection reads the manager's private SoundPool; its shadow records every path passed
        // to play, which the assertion below checks.
        SoundPool pool = ReflectionHelpers.getField(AudioAndHapticFeedbackManager.getInstance(), "mSoundPool");
        assertTrue(shadowOf(pool).wasPathPlayed(Prefs.getClickSoundId(app, MediaLists.currentThemeId(app))));
    }

    @Test
    public void offRowTurnsKeySoundOff() throws Exception {
        Application app = MediaLists.app();
        // Sound is switched on with a stored path first, so the test shows that the off row clears
        // both; the path need not exist.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sound_on", true).commit();
        Prefs.setClickSoundId(app, "/x/pop.wav", MediaLists.currentThemeId(app));
        try (TestSupport.Server server = TestSupport.startServer()) {
            IOSSoundListActivity activity = Robolectric.setupActivity(IOSSoundListActivity.class);
            RecyclerView list = activity.findViewById(R.id.sound_list_recycler);
            MediaLists.waitFor(() -> list.getAdapter().getItemCount() == 5);
            MediaLists.clickRow(list, 0, R.id.sound_icon);
        }
        assertEquals("", Prefs.getClickSoundId(app, MediaLists.currentThemeId(app)));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sound_on", true));
        // The feedback manager's own sound flag is switched off too, not only the stored
        // preference.
        assertFalse(AudioAndHapticFeedbackManager.getInstance().isSoundOn());
    }
}
