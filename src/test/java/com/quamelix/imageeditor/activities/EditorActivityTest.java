/*
 * Drives the image editor under Robolectric in a session started from the gallery with the
 * BASIC_IMAGE_SQUARE preset. Tests add text or image layers and inspect the layers of
 * Editor.getSharedInstance. Export goes through the panel's last button and its confirm dialog,
 * and the tests then read pack folder "1000" and contents.json under AppPaths. Photo picking is
 * faked by answering the picker intent with a Parcelable list of Image under the ImagePickerImages
 * key. The shared Editor is read across steps, so its layers reflect what the activity has just
 * done.
 */
package com.quamelix.imageeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.nguyenhoanglam.imagepicker.model.Image;
import com.quamelix.imageeditor.editor.Editor;
import com.quamelix.imageeditor.editor.EditorLayoutPreset;
import com.quamelix.imageeditor.editor.ImageLayer;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The gallery sticker job: the editor makes a text sticker and saves it into WhatsApp pack "1000". */
@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    private Context context;
    /**
     * The pack index that export updates; resolved in setUp so the asserts can parse it
     * afterwards.
     */
    private File contents;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        contents = new File(AppPaths.getStickersDirectory(), "contents.json");
    }

    /**
     * Up to 400 rounds, each advancing the main looper 100 ms of virtual time and sleeping 10 ms
     * of real time, about 40 virtual seconds in all; it returns without failing and leaves the
     * check to the asserts.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; contentEquals also
     * matches styled text. It returns null when nothing matches, and callers click the result
     * directly, so a missing text fails the test with an exception.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private EditorActivity startFromGallery() throws InterruptedException {
        Intent intent = new Intent(context, EditorActivity.class)
                .putExtra(EditorLayoutPreset.class.getName(), EditorLayoutPreset.BASIC_IMAGE_SQUARE.name());
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        EditorActivity activity = controller.get();
        // The editor's buttons appear only after setup, so every test waits for this view before
        // clicking.
        await(() -> activity.findViewById(R.id.editor_add_text_button_root) != null);
        return activity;
    }

    @Test
    public void textStickerIsSavedAsWebpIntoTheGalleryPack() throws Exception {
        EditorActivity activity = startFromGallery();

        activity.findViewById(R.id.editor_add_text_button_root).performClick();
        ((EditText) activity.findViewById(R.id.font_edit_text)).setText("Hello");
        activity.findViewById(R.id.font_confirm_button).performClick();
        // The text counts as added only once a TextView inside the zoom layout shows it.
        await(() -> findText(activity.findViewById(R.id.editor_zoom_layout), "Hello") != null);

        ViewGroup panel = activity.findViewById(R.id.editor_button_panel);
        // The panel's first child holds the tool buttons; the last of them is export.
        ViewGroup buttons = (ViewGroup) panel.getChildAt(0);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Tapping the confirm label in the dialog's decor view starts the export, and the activity
        // finishes once it is written.
        findText(confirm.getWindow().getDecorView(), activity.getString(R.string.editor_export_confirm)).performClick();
        await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File pack = new File(AppPaths.getStickersDirectory(), "1000");
        // Exactly one webp must be in the pack, and its name must match the single sticker entry
        // in contents.json.
        String[] webps = pack.list((dir, name) -> name.endsWith(".webp"));
        assertEquals(1, webps.length);
        // Export also writes tray.png beside the sticker.
        assertTrue(new File(pack, "tray.png").exists());
        JSONObject packJson = new JSONObject(new String(Files.readAllBytes(contents.toPath()), StandardCharsets.UTF_8))
                .getJSONArray("sticker_packs").getJSONObject(0);
        assertEquals("1000", packJson.getString("identifier"));
        JSONArray stickers = packJson.getJSONArray("stickers");
        assertEquals(1, stickers.length());
        assertEquals(webps[0], stickers.getJSONObject(0).getString("image_file"));
    }

    @Test
    public void pickedPhotoBecomesAnImageLayer() throws Exception {
        EditorActivity activity = startFromGallery();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.editor_button_panel)).getChildAt(0);
        // Index 1 starts the picker intent that pickPhoto then answers.
        buttons.getChildAt(1).performClick();
        pickPhoto(activity, 300, 200);
        // Waits for both a layer and its bitmap, since the layer can exist before loading ends.
        await(() -> !Editor.getSharedInstance().getLayers().isEmpty()
                && ((ImageLayer) Editor.getSharedInstance().getLayers().get(0)).bitmap != null);

        ImageLayer layer = (ImageLayer) Editor.getSharedInstance().getLayers().get(0);
        // A 300 by 200 photo is 3:2, so 3 times height must equal 2 times width within 3; width
        // 300 and height 200 give 600 on both sides. The next check keeps the layer no wider than
        // the canvas.
        assertEquals(3 * layer.getSize().height, 2 * layer.getSize().width, 3);
        assertTrue(layer.getSize().width <= Editor.getSharedInstance().getSize().width);
    }

    @Test
    public void doubleTappedImageLayerTakesANewPhotoThroughTheCropDialog() throws Exception {
        EditorActivity activity = startFromGallery();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.editor_button_panel)).getChildAt(0);
        buttons.getChildAt(1).performClick();
        pickPhoto(activity, 300, 200);
        await(() -> !Editor.getSharedInstance().getLayers().isEmpty()
                && ((ImageLayer) Editor.getSharedInstance().getLayers().get(0)).bitmap != null);
        ImageLayer layer = (ImageLayer) Editor.getSharedInstance().getLayers().get(0);

        // A double tap on the existing layer starts a new pick that replaces its image.
        activity.onDoubleTap(layer);
        // A 4:1 photo, so a square bitmap afterwards can only come from the crop step.
        pickPhoto(activity, 400, 100);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog crop = ShadowDialog.getLatestDialog();
        // Picks the 1:1 ratio and then the crop button, both found by their visible text.
        findText(crop.getWindow().getDecorView(), "1:1").performClick();
        findText(crop.getWindow().getDecorView(), activity.getString(R.string.libstubs_crop)).performClick();
        // Same layer object: its bitmap is replaced in place, and the size check below shows no
        // second layer was added.
        await(() -> layer.bitmap.getWidth() == layer.bitmap.getHeight());

        assertEquals(layer.bitmap.getWidth(), layer.bitmap.getHeight());
        assertEquals(1, Editor.getSharedInstance().getLayers().size());
    }

    private void pickPhoto(EditorActivity activity, int width, int height) throws Exception {
        // Must be called right after the click that opened the picker, since it takes the next
        // started intent.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The width is part of the name, so the two picks in one test write different files.
        File photo = new File(context.getCacheDir(), "photo" + width + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(1, photo.getName(), photo.getAbsolutePath()));
        // receiveResult hands the activity the result as if the picker had returned it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", images));
    }

    @Test
    public void textLayerSurvivesTheActivityBeingRecreated() throws Exception {
        Intent intent = new Intent(context, EditorActivity.class)
                .putExtra(EditorLayoutPreset.class.getName(), EditorLayoutPreset.BASIC_IMAGE_SQUARE.name());
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        await(() -> controller.get().findViewById(R.id.editor_add_text_button_root) != null);
        EditorActivity activity = controller.get();
        activity.findViewById(R.id.editor_add_text_button_root).performClick();
        ((EditText) activity.findViewById(R.id.font_edit_text)).setText("Again");
        activity.findViewById(R.id.font_confirm_button).performClick();
        await(() -> findText(activity.findViewById(R.id.editor_zoom_layout), "Again") != null);

        // recreate builds a new activity in the same controller; the text must reappear in the new
        // instance.
        controller.recreate();
        EditorActivity recreated = controller.get();
        await(() -> findText(recreated.findViewById(R.id.editor_zoom_layout), "Again") != null);

        // Reference inequality proves this is a new instance and not the old one still on screen.
        assertTrue(recreated != activity);
        assertTrue(findText(recreated.findViewById(R.id.editor_zoom_layout), "Again") != null);
    }

    @Test
    public void exportWithNothingOnTheCanvasKeepsTheEditorOpen() throws Exception {
        EditorActivity activity = startFromGallery();

        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.editor_button_panel)).getChildAt(0);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        findText(confirm.getWindow().getDecorView(), activity.getString(R.string.editor_export_confirm)).performClick();
        // A condition that is never true waits out every round, so a delayed finish or file write
        // would show up.
        await(() -> false);

        assertFalse(activity.isFinishing());
        // An empty canvas must not create the pack folder at all.
        assertFalse(new File(AppPaths.getStickersDirectory(), "1000").exists());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Nothing to export"));
    }
}
