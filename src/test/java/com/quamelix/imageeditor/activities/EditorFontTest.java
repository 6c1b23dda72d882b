/*
 * Runs the image editor activity under Robolectric to check the font picker that the text panel
 * opens. The first test grants storage permissions, stores a base URL under BASE_URL and starts
 * the test server. On the picker's In-built page it downloads a font pack and picks its first
 * font, then types and confirms text, and checks that the pack file exists and that the new text
 * layer uses the picked font. The second test recreates the editor while the picker is open, then
 * checks that the picker is gone and that reopening and closing it removes its fragment. All
 * waiting goes through await, which polls a condition while advancing the main looper.
 */
package com.quamelix.imageeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.quamelix.imageeditor.editor.Editor;
import com.quamelix.imageeditor.editor.EditorLayoutPreset;
import com.quamelix.imageeditor.editor.TextLayer;
import com.quamelix.imageeditor.fonts.CustomFont;
import com.quamelix.imageeditor.fragments.FontFamilyDialog;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The text tool's font picker: a language's font pack is downloaded on its In-built page and the picked font writes the new text. */
@RunWith(RobolectricTestRunner.class)
public class EditorFontTest {
    /**
     * Polls for at most 400 rounds of 100 ms of looper time plus 10 ms of sleep, which is 40
     * seconds of looper time. It returns quietly when the limit is reached.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The text panel's font button: the font picker it opens. */
    private static FontFamilyDialog openFontPicker(EditorActivity activity) throws InterruptedException {
        // The text panel is opened first, then its font button, which adds the picker under the
        // tag fragment_select_font_family_direct.
        activity.findViewById(R.id.editor_add_text_button_root).performClick();
        activity.findViewById(R.id.font_btn_font).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_select_font_family_direct") != null);
        return (FontFamilyDialog) activity.getSupportFragmentManager().findFragmentByTag("fragment_select_font_family_direct");
    }

    @Test
    public void downloadedFontWritesTheNewTextLayer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The content base the start stores after reading the served config (sticsrefront3 + tmppkgName).
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("BASE_URL", context.getString(R.string.sticsrefront3) + "kbstore/").commit();
        try (TestSupport.Server server = TestSupport.startServer()) {
            Intent intent = new Intent(context, EditorActivity.class)
                    .putExtra(EditorLayoutPreset.class.getName(), EditorLayoutPreset.BASIC_IMAGE_SQUARE.name());
            EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
            await(() -> activity.findViewById(R.id.editor_add_text_button_root) != null);
            FontFamilyDialog dialog = openFontPicker(activity);
            await(() -> dialog.getView() != null);
            dialog.getView().findViewById(R.id.inbuilt_font_tab).performClick();
            // The In-built page is created after its tab is clicked, so both the fragment field
            // and its view are waited for.
            await(() -> dialog.inbuiltFragment != null && dialog.inbuiltFragment.getView() != null);
            // The download button fetches the language's font pack from the served content before
            // the grid fills.
            dialog.inbuiltFragment.getView().findViewById(R.id.button_download_sticker).performClick();
            GridView grid = dialog.inbuiltFragment.getView().findViewById(R.id.sticker_grid_download);
            await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
            // The first font is kept so the text layer's font can be compared with it after
            // confirming.
            CustomFont font = (CustomFont) grid.getAdapter().getItem(0);
            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
            // A condition that never holds makes await run all 400 rounds: 40 seconds of
            // main-looper time and at least 4 seconds of sleep, all before the text is typed
            // below.
            await(() -> false);
            ((EditText) activity.findViewById(R.id.font_edit_text)).setText("Fonts");
            // Confirming the typed text adds the text layer that the next wait looks for.
            activity.findViewById(R.id.font_confirm_button).performClick();
            await(() -> !Editor.getSharedInstance().getLayers().isEmpty());

            // The pack is saved as english/english.ttf under the storage path, not under the font
            // directory that the character test uses.
            assertTrue(new File(AppPaths.getStoragePath(), "english/english.ttf").exists());
            TextLayer layer = (TextLayer) Editor.getSharedInstance().getLayers().get(0);
            // The layer's CustomFont must equal the font read from the grid's first item.
            assertEquals(font, layer.getCustomFont());
        }
    }

    @Test
    public void fontPickerOpenWhenTheEditorIsRecreatedClosesAndOpensAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, EditorActivity.class)
                .putExtra(EditorLayoutPreset.class.getName(), EditorLayoutPreset.BASIC_IMAGE_SQUARE.name());
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        await(() -> controller.get().findViewById(R.id.editor_add_text_button_root) != null);
        // The font picker is open when the editor is recreated, and no server is needed because
        // nothing is downloaded.
        openFontPicker(controller.get());

        controller.recreate();
        EditorActivity activity = controller.get();
        await(() -> activity.findViewById(R.id.editor_add_text_button_root) != null);
        // After recreate the picker's tag must be absent from the new activity's manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_select_font_family_direct"));
        FontFamilyDialog dialog = openFontPicker(activity);
        await(() -> dialog.getView() != null);
        // The close button on the reopened picker must remove its fragment once the looper runs
        // the dismissal.
        dialog.getView().findViewById(R.id.image_close_dialog_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_select_font_family_direct"));
    }
}
