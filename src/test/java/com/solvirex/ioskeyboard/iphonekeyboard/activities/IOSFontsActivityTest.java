/*
 * Checks that a served font downloads, becomes the current theme's font, is marked as selected in
 * the list and is used for the keyboard's key labels. The setup and waiting come from MediaLists,
 * and the server from TestSupport. The server is closed once the download finishes, so the later
 * steps rely only on the file on disk and the saved preference.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;
import com.solvirex.ioskeyboard.iphonekeyboard.other.IOSKeyboardSwitcher2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import app.zallerio.Prefs;

@RunWith(RobolectricTestRunner.class)
public class IOSFontsActivityTest {

    @Test
    public void servedFontDownloadsBecomesTheThemesFontAndLabelsTheKeys() throws Exception {
        Application app = MediaLists.app();
        String theme = MediaLists.currentThemeId(app);
        RecyclerView list;
        // The try-with-resources block stops the server as soon as the download has been awaited,
        // before the second tap and the keyboard check.
        try (TestSupport.Server server = TestSupport.startServer()) {
            IOSFontsActivity activity = Robolectric.setupActivity(IOSFontsActivity.class);
            list = activity.findViewById(R.id.fonts_recycler_view);
            // "Default" and the three served fonts
            MediaLists.waitFor(() -> list.getAdapter().getItemCount() == 4);
            assertEquals(4, list.getAdapter().getItemCount());

            // Row 0 is "Default", so row 2 is the second served font.
            MediaLists.clickRow(list, 2, R.id.fontImage2);
            // The download flag and the saved font id are checked together, because either one can
            // change first.
            MediaLists.waitFor(() -> !IOSFontsActivity.isDownloading && !Prefs.getClickFontId(app, theme).isEmpty());
        }
        String font = Prefs.getClickFontId(app, theme);
        assertTrue(font, font.endsWith("/DejaVuSerif.ttf"));
        assertTrue(new File(font).length() > 0);
        // a second tap says it is selected already, and its row has the check mark
        MediaLists.clickRow(list, 2, R.id.fontImage2);
        assertEquals(app.getString(R.string.already_selected), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.checkIcon).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkIcon).getVisibility());

        MediaLists.startKeyboard(new EditText(app));
        // mLabelPaint is a private field, read through reflection to see which typeface the
        // keyboard view draws labels with.
        Paint labels = ReflectionHelpers.getField(IOSKeyboardSwitcher2.getInstance().getMainKeyboardView(), "mLabelPaint");
        // The shadow typeface keeps the font file's name as its family name, which links the label
        // paint to the downloaded file.
        assertEquals("DejaVuSerif.ttf", ((ShadowTypeface) Shadow.extract(labels.getTypeface())).getFontDescription().getFamilyName());
    }
}
