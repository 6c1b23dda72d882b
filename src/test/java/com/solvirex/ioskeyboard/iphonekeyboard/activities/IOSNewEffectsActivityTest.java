/*
 * Robolectric tests of the new-effects screen, which lists a "no effect" tile before the effects
 * served by TestSupport's local server. Clicking a served effect downloads its file and stores its
 * path per theme in Prefs, and also under "effect_new_path", with the effect turned on; clicking
 * the "no effect" tile stores an empty path and turns the effect off. Each test polls with
 * MediaLists.waitFor while the server is open, because loading the list and downloading run in the
 * background.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.zallerio.Prefs;

@RunWith(RobolectricTestRunner.class)
public class IOSNewEffectsActivityTest {

    @Test
    public void servedEffectDownloadsAndBecomesTheThemesNewEffect() throws Exception {
        Application app = MediaLists.app();
        // Effects are stored per theme, so the current theme's id is needed to read them back.
        String theme = MediaLists.currentThemeId(app);
        try (TestSupport.Server server = TestSupport.startServer()) {
            IOSNewEffectsActivity activity = Robolectric.setupActivity(IOSNewEffectsActivity.class);
            RecyclerView list = activity.findViewById(R.id.effects_recyclerview);
            // "no effect" and the two served effects
            MediaLists.waitFor(() -> list.getAdapter().getItemCount() == 3);
            assertEquals(3, list.getAdapter().getItemCount());

            // Row 2 is the last of the two served effects, since row 0 is "no effect".
            MediaLists.clickRow(list, 2, 0);
            // The stored path stays empty until the download finishes, so a non-empty path marks
            // the end.
            MediaLists.waitFor(() -> !Prefs.getClickNewEffectId(app, theme).isEmpty());
        }
        String path = Prefs.getClickNewEffectId(app, theme);
        // The path is the assertion message, so a failure shows the stored value.
        assertTrue(path, path.endsWith("/glow.json"));
        assertTrue(new File(path).length() > 0);
        // The same path is also kept under "effect_new_path" in PrefsHelper's store.
        assertEquals(path, PrefsHelper.getString(app, "effect_new_path"));
        assertTrue(Prefs.isNewEffectOn(app, theme));
    }

    @Test
    public void noEffectTileClearsTheEffect() throws Exception {
        Application app = MediaLists.app();
        String theme = MediaLists.currentThemeId(app);
        // An effect is stored and switched on first, so the tile below has something to clear.
        Prefs.setClickNewEffectId(app, "/x/glow.json", theme);
        Prefs.setNewEffectOnOff(app, true, theme);
        try (TestSupport.Server server = TestSupport.startServer()) {
            IOSNewEffectsActivity activity = Robolectric.setupActivity(IOSNewEffectsActivity.class);
            RecyclerView list = activity.findViewById(R.id.effects_recyclerview);
            MediaLists.waitFor(() -> list.getAdapter().getItemCount() == 3);
            MediaLists.clickRow(list, 0, 0);
        }
        // Clearing leaves an empty path, not a missing value, and switches the effect off for the
        // theme.
        assertEquals("", Prefs.getClickNewEffectId(app, theme));
        assertFalse(Prefs.isNewEffectOn(app, theme));
    }
}
