/*
 * Runs the gallery sticker flow end to end. It opens the image editor, types text into it, exports
 * the result and hands that result back to the gallery screen. It then reads the sticker back
 * through the content provider. The editor is built by hand from the intent the gallery started,
 * and its result is delivered back by hand. After that, a fixed-length wait lets the sticker be
 * written before the provider is queried.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quamelix.imageeditor.activities.EditorActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Gallery sticker job: "create" opens the editor, its sticker lands in pack 1000, the sticker provider serves it. */
@RunWith(RobolectricTestRunner.class)
public class IOSGalleryStickerActivityTest {
    /**
     * Prefix of the sticker provider's URIs. The test appends "metadata" and "stickers/1000" to
     * it.
     */
    private static final String AUTHORITY = "content://com.solvirex.ioskeyboard.iphonekeyboard.stickercontentprovider/";

    /**
     * Runs up to 400 rounds. Each round advances the main looper clock 100 ms and sleeps 10 ms of
     * real time, giving up to 40 seconds of looper time. It stops early only when the condition
     * holds, and it never fails on timeout.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Depth-first search that returns the first TextView whose text matches exactly, or null.
     * contentEquals also compares styled text held as a CharSequence.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void stickerMadeInTheEditorIsServedByTheStickerProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IOSGalleryStickerActivity gallery = Robolectric.buildActivity(IOSGalleryStickerActivity.class).setup().get();

        gallery.findViewById(R.id.create).performClick();
        ShadowActivity.IntentForResult started = shadowOf(gallery).getNextStartedActivityForResult();
        // 1001 is the request code the gallery uses for the editor launch.
        assertEquals(1001, started.requestCode);
        // Building the editor from the gallery's own intent gives it the same extras a real launch
        // would carry.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, started.intent).setup().get();
        // The editor's add-text button may not be in the view tree right after setup, so the test
        // waits for it.
        await(() -> editor.findViewById(R.id.editor_add_text_button_root) != null);
        editor.findViewById(R.id.editor_add_text_button_root).performClick();
        ((EditText) editor.findViewById(R.id.font_edit_text)).setText("Hi");
        editor.findViewById(R.id.font_confirm_button).performClick();
        // The typed text is found by search in the zoom layout, which confirms that the text layer
        // was added.
        await(() -> findText(editor.findViewById(R.id.editor_zoom_layout), "Hi") != null);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.editor_button_panel)).getChildAt(0);
        // The last child of the panel's first group is the button that brings up the export
        // confirmation dialog.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.editor_export_confirm)).performClick();
        await(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Robolectric does not route results between activities built separately, so the editor's
        // result is passed to the gallery here.
        shadowOf(gallery).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // A condition that is never true makes await run all 400 rounds, leaving time for the
        // gallery to save the sticker.
        await(() -> false);

        try (Cursor metadata = context.getContentResolver().query(Uri.parse(AUTHORITY + "metadata"), null, null, null, null)) {
            assertTrue(metadata.moveToFirst());
            // The new sticker must land in pack 1000.
            assertEquals("1000", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_identifier")));
        }
        try (Cursor stickers = context.getContentResolver().query(Uri.parse(AUTHORITY + "stickers/1000"), null, null, null, null)) {
            assertEquals(1, stickers.getCount());
            stickers.moveToFirst();
            // Only the extension is checked, because the file name is generated.
            assertTrue(stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")).endsWith(".webp"));
        }
    }
}
