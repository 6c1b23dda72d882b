/*
 * Tests the colour and font settings screens that the keyboard's text-sticker popup draws with.
 * Both screens keep their choices as string lists in the default SharedPreferences through
 * FirstRunHelper. Each test therefore seeds or reads that list under colorsKey or fontsKey and
 * asserts on it after UI clicks. MediaLists supplies the application, main-looper idling, row
 * clicks and polling. The font test also runs the stub server, which serves the font list and
 * file.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.zallerio.FirstRunHelper;

/** The colours and fonts the keyboard's text-sticker popup draws with. */
@RunWith(RobolectricTestRunner.class)
public class IOSTextStkActivitiesTest {

    /**
     * Reads back the list exactly as the screens store it, so assertions see the persisted order
     * and contents.
     */
    private static ArrayList<String> stored(Application app, String key) {
        return FirstRunHelper.loadStringList(key, PreferenceManager.getDefaultSharedPreferences(app));
    }

    @Test
    public void addedColourIsStoredForTheStickerPopup() {
        Application app = MediaLists.app();
        // Two seeded colours let the test check that a new colour is appended after them rather
        // than replacing them.
        FirstRunHelper.saveStringList(new ArrayList<>(Arrays.asList("#FFFFFF", "#000000")), FirstRunHelper.colorsKey,
                PreferenceManager.getDefaultSharedPreferences(app).edit());
        // Cleared first so that the later assertTrue proves the add flow set the flag.
        LatinIME.isFont = false;
        IOSTextStkColorActivity activity = Robolectric.setupActivity(IOSTextStkColorActivity.class);

        activity.findViewById(R.id.add_color).performClick();
        // Idling lets the fragment transaction commit; until then findFragmentByTag would return
        // null.
        MediaLists.idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Text Sticker Color");
        ((android.app.AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MediaLists.idle();

        // With no swatch touched, confirming the picker appends one colour at the end: the two
        // seeded values, then "#00FF00".
        assertEquals(Arrays.asList("#FFFFFF", "#000000", "#00FF00"), stored(app, FirstRunHelper.colorsKey));
        assertTrue(LatinIME.isFont);
    }

    @Test
    public void theLastColourCannotBeRemoved() {
        Application app = MediaLists.app();
        FirstRunHelper.saveStringList(new ArrayList<>(Arrays.asList("#FF3B30", "#4CD964")), FirstRunHelper.colorsKey,
                PreferenceManager.getDefaultSharedPreferences(app).edit());
        IOSTextStkColorActivity activity = Robolectric.setupActivity(IOSTextStkColorActivity.class);
        RecyclerView list = activity.findViewById(R.id.color_list);

        // The first removal drops row 0 ("#FF3B30"), so "#4CD964" becomes the only colour and
        // moves to position 0.
        MediaLists.clickRow(list, 0, R.id.removeColor);
        assertEquals(Arrays.asList("#4CD964"), stored(app, FirstRunHelper.colorsKey));
        // Removing that sole remaining colour is refused: the stored list stays the same and the
        // mustHaveMOne toast is shown.
        MediaLists.clickRow(list, 0, R.id.removeColor);
        assertEquals(Arrays.asList("#4CD964"), stored(app, FirstRunHelper.colorsKey));
        assertEquals(activity.getString(R.string.mustHaveMOne), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void servedFontDownloadsAndIsSelectedForTheStickerPopup() throws Exception {
        Application app = MediaLists.app();
        try (TestSupport.Server server = TestSupport.startServer()) {
            // as the keyboard's sticker popup opens it
            IOSTextStkFontsActivity activity = Robolectric.buildActivity(IOSTextStkFontsActivity.class,
                    new Intent(app, IOSTextStkFontsActivity.class).putExtra("isFromKb", true)).setup().get();
            RecyclerView list = activity.findViewById(R.id.text_fonts_list);
            // The served list loads asynchronously, so the test waits for both rows before
            // counting them.
            MediaLists.waitFor(() -> list.getAdapter().getItemCount() == 2);
            assertEquals(2, list.getAdapter().getItemCount());

            // Tapping row 1 starts the download and selection of the second served font,
            // DejaVuSansMono.ttf.
            MediaLists.clickRow(list, 1, R.id.item_click_area);
            MediaLists.waitFor(() -> stored(app, FirstRunHelper.fontsKey).contains("DejaVuSansMono.ttf"));
        }
        // After the server has closed, the font stays in the stored list and its downloaded file
        // is non-empty in the fonts folder.
        assertTrue(stored(app, FirstRunHelper.fontsKey).contains("DejaVuSansMono.ttf"));
        assertTrue(new File(AppPaths.getFontsDir(), "DejaVuSansMono.ttf").length() > 0);
    }
}
