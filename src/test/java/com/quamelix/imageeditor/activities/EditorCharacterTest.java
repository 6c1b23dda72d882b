/*
 * Runs the image editor activity under Robolectric to check the character picker dialog that opens
 * from the editor's button panel. The first test grants storage permissions, stores a base URL
 * under BASE_URL and starts the test server. It then selects the emoticon tab, downloads that font
 * and clicks the first character, and checks that the font file exists and that the editor's
 * shared instance holds one character layer with that text. The second test recreates the editor
 * while the picker is open, then checks that the picker is gone and can be opened again. All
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
import android.widget.GridView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.material.tabs.TabLayout;
import com.quamelix.imageeditor.editor.CharacterLayer;
import com.quamelix.imageeditor.editor.Editor;
import com.quamelix.imageeditor.editor.Layer;
import com.quamelix.imageeditor.editor.EditorLayoutPreset;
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

import app.blur.CharacterPickerDialogFragment;

/** The emoticon tool: the character font is downloaded from the content server and a picked character becomes a layer. */
@RunWith(RobolectricTestRunner.class)
public class EditorCharacterTest {
    /**
     * Polls for at most 400 rounds, each advancing the main looper 100 ms and sleeping 10 ms of
     * wall time, which gives a limit of 40 seconds of looper time. On timeout it returns without
     * failing, and the next lookup or assertion shows the problem.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The editor's third button: the character picker it opens. */
    private static CharacterPickerDialogFragment openCharacterPicker(EditorActivity activity) throws InterruptedException {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.editor_button_panel)).getChildAt(0)).getChildAt(2).performClick();
        // The picker is found by its fragment tag once the click's transaction has run. If the
        // wait times out, findFragmentByTag returns null and the method returns null.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_select_character") != null);
        return (CharacterPickerDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_select_character");
    }

    @Test
    public void emoticonFontIsDownloadedAndItsCharacterBecomesALayer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted because the font download is written to files under
        // AppPaths.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The content base the start stores after reading the served config (sticsrefront3 + tmppkgName).
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("BASE_URL", context.getString(R.string.sticsrefront3) + "kbstore/").commit();
        try (TestSupport.Server server = TestSupport.startServer()) {
            Intent intent = new Intent(context, EditorActivity.class)
                    .putExtra(EditorLayoutPreset.class.getName(), EditorLayoutPreset.BASIC_IMAGE_SQUARE.name());
            // The BASIC_IMAGE_SQUARE preset is passed by enum name under the preset class's name
            // as the extra key.
            EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
            // The text button root appearing is used as the sign that the editor's panel has been
            // built.
            await(() -> activity.findViewById(R.id.editor_add_text_button_root) != null);
            CharacterPickerDialogFragment picker = openCharacterPicker(activity);
            await(() -> picker.getView() != null);
            TabLayout tabs = picker.getView().findViewById(R.id.layerTypeTabLayout);
            // The emoticon tab is picked by the ordinal of CharacterLayerType.EMOTICON, so the tab
            // order must follow the enum's declaration order.
            tabs.getTabAt(CharacterLayer.CharacterLayerType.EMOTICON.ordinal()).select();
            picker.getView().findViewById(R.id.downloadButton).performClick();
            GridView grid = picker.getView().findViewById(R.id.gridView);
            // The grid only gets an adapter with items once the downloaded font can be shown.
            await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
            View first = grid.getAdapter().getView(0, null, grid);
            // The first item's view is built with getView and passed to performItemClick with
            // position 0 and id 0.
            grid.performItemClick(first, 0, 0);
            // Adding the layer may be posted, so the wait runs until the shared editor reports
            // one.
            await(() -> !Editor.getSharedInstance().getLayers().isEmpty());

            // The emoticon font is saved as emoticon/emoticon.ttf under the font directory.
            assertTrue(new File(AppPaths.getFontDirectory(), "emoticon/emoticon.ttf").exists());
            assertEquals(1, Editor.getSharedInstance().getLayers().size());
            Layer layer = Editor.getSharedInstance().getLayers().get(0);
            assertTrue(layer instanceof CharacterLayer);
            // The layer's element view is a TextView whose text must equal the string value of the
            // first grid item.
            assertEquals(String.valueOf(grid.getAdapter().getItem(0)), ((TextView) layer.getElementView()).getText().toString());
        }
    }

    @Test
    public void pickerOpenWhenTheEditorIsRecreatedClosesAndOpensAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, EditorActivity.class)
                .putExtra(EditorLayoutPreset.class.getName(), EditorLayoutPreset.BASIC_IMAGE_SQUARE.name());
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        await(() -> controller.get().findViewById(R.id.editor_add_text_button_root) != null);
        // The picker is open when the editor is recreated, and no server is needed because nothing
        // is downloaded.
        openCharacterPicker(controller.get());

        controller.recreate();
        EditorActivity activity = controller.get();
        await(() -> activity.findViewById(R.id.editor_add_text_button_root) != null);
        // After recreate the picker's tag must be absent from the new activity's manager, so the
        // picker does not come back with it.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_select_character"));
        CharacterPickerDialogFragment picker = openCharacterPicker(activity);
        assertTrue(picker.getView() != null);
    }
}
