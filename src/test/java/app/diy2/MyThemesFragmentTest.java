/*
 * Installs a served theme archive into the themes folder and registers it, then opens My Themes
 * and finds its LocalThemeFragment page. The test walks the page's grouped adapter to find the
 * theme's row, taps it, and presses the unlock sheet's button. It then checks that the theme's id
 * is selected both in the page's state and in ThemeManager's store, and that the theme's tap
 * folder became the effect_path preference. The theme is installed before the activity is built,
 * so it is on disk and registered when the page first loads.
 */
package app.diy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.ThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSMyThemesActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.KeyboardTheme;
import com.solvirex.stubserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.zallerio.KeyboardBackgrounds;

/** My Themes: the installed themes grouped, and one applied from its unlock sheet. */
@RunWith(RobolectricTestRunner.class)
public class MyThemesFragmentTest {

    /** A downloaded theme as ThemeDialog leaves it: the served zip unzipped into the themes folder, registered with the factory. */
    private static KeyboardTheme installTheme(String folder) throws Exception {
        // The zip comes from the stub server's content folder at kbstore/Themes/<folder>.zip and
        // is unpacked into a directory named after the folder. For "ios_blue" that directory is
        // <themes dir>/ios_blue.
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(AppPaths.getThemesDir(), folder);
        KeyboardBackgrounds.unzipArchive(ContentServer.DEFAULT_CONTENT_DIR + "/kbstore/Themes/" + folder + ".zip", dir.getPath());
        // Registration uses the same folder name that was unzipped. The test asserts the returned
        // theme is non-null before using it.
        return MyKeyboardApplication.getKeyboardThemeFactory(app).registerTheme(folder);
    }

    /**
     * Takes the first attached fragment that is a LocalThemeFragment. It returns null when there
     * is none, so the caller's assertNotNull catches a missing page.
     */
    private static LocalThemeFragment themesPage(IOSMyThemesActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalThemeFragment) {
                return (LocalThemeFragment) f;
            }
        }
        return null;
    }

    @Test
    public void installedThemeIsListedAndAppliedFromItsSheet() throws Exception {
        KeyboardTheme theme = installTheme("ios_blue");
        assertNotNull(theme);
        IOSMyThemesActivity activity = Robolectric.buildActivity(IOSMyThemesActivity.class).setup().get();
        // setup() has run create, start and resume, and idling the main looper now runs the work
        // those steps posted.
        shadowOf(Looper.getMainLooper()).idle();
        LocalThemeFragment page = themesPage(activity);
        assertNotNull(page);
        // the app's downloaded themes form the first group
        assertEquals(activity.getString(R.string.kb_themes), page.groups.get(0).getName());
        assertTrue(page.appThemes.contains(theme));
        assertFalse(page.themeState.selectedIds.contains(theme.getId()));

        RecyclerView list = page.getView().findViewById(R.id.recycler_theme);
        // The list gets an exact 1080x1920 size and a layout pass so the RecyclerView binds view
        // holders. Without this, findViewHolderForAdapterPosition would find nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // row stays -1 until a match is found, and the loop stops at the first match.
        int row = -1;
        for (int i = 0; i < page.adapter.getItemCount() && row < 0; i++) {
            // locate maps an adapter position to a group index and a child index. A negative child
            // index names no child and is skipped.
            int[] where = page.adapter.locate(i);
            // The identity comparison (==) matches only the exact object the factory returned, not
            // an equal copy.
            if (where[1] >= 0 && page.adapter.getGroup(where[0]).getChildren().get(where[1]) == theme) {
                row = i;
            }
        }
        // If the theme was never found, row is -1, no holder comes back, and the test fails here
        // on a null.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        // The sheet that the row tap just opened is the latest dialog, so its watch_ad_btn is the
        // button being pressed.
        sheet.findViewById(R.id.watch_ad_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.themeState.selectedIds.contains(theme.getId()));
        assertTrue(ThemeManager.store.getSelectedIds().contains(theme.getId()));
        // the theme's tap effect (resources.json effect_path "tap") becomes the keyboard's effect
        String effect = PreferenceManager.getDefaultSharedPreferences(activity).getString("effect_path", null);
        // Both paths go through File.getPath, so the comparison is of normalised paths. A missing
        // preference gives null, and new File(null) fails the test.
        assertEquals(new File(AppPaths.getThemesDir(), "ios_blue/tap").getPath(), new File(effect).getPath());
    }
}
