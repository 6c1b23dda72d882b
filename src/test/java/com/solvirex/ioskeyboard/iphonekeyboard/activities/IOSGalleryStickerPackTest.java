/*
 * Checks how the gallery sticker screen edits and shares pack 1000. Before each test, a
 * contents.json listing two stickers is written under the app's sticker pack path, along with the
 * matching files. The tests delete a sticker with a long press, delete a name the file does not
 * list, send the enable intent for the messaging app, and open the editor. The deletion tests
 * compare the JSON text exactly, so the written layout is part of the expected result.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quamelix.imageeditor.activities.EditorActivity;
import com.quamelix.imageeditor.editor.EditorLayoutPreset;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.StickerContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class IOSGalleryStickerPackTest {
    /**
     * Used both as the pack's folder name and as its identifier in the JSON, so the two always
     * agree.
     */
    private static final String PACK = "1000";
    private File contents;
    private File packDir;

    @Before
    public void writePack() throws IOException {
        // The constructor is called only to set up the paths that getStickerPackPath reads on the
        // next line.
        new AppPaths(RuntimeEnvironment.getApplication());
        File root = new File(AppPaths.getStickerPackPath());
        packDir = new File(root, PACK);
        packDir.mkdirs();
        contents = new File(root, "contents.json");
        // CRLF line endings and two-space indents are fixed on purpose. The assertion after the
        // long-press delete matches this exact layout, so the delete must write the file back in
        // the same format. b.webp comes first and a.webp second.
        String json = "{\r\n"
                + "  \"android_play_store_link\": \"\",\r\n"
                + "  \"ios_app_store_link\": \"\",\r\n"
                + "  \"sticker_packs\": [\r\n"
                + "    {\r\n"
                + "      \"identifier\": \"" + PACK + "\",\r\n"
                + "      \"name\": \"My stickers\",\r\n"
                + "      \"publisher\": \"me\",\r\n"
                + "      \"tray_image_file\": \"tray.png\",\r\n"
                + "      \"image_data_version\": \"1\",\r\n"
                + "      \"stickers\": [\r\n"
                + "        {\r\n"
                + "          \"image_file\": \"b.webp\"\r\n"
                + "        },\r\n"
                + "        {\r\n"
                + "          \"image_file\": \"a.webp\"\r\n"
                + "        }\r\n"
                + "      ]\r\n"
                + "    }\r\n"
                + "  ]\r\n"
                + "}\r\n";
        Files.write(contents.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // Three dummy bytes are enough, because the tests only check whether the files exist.
        for (String name : new String[]{"a.webp", "b.webp", "tray.png"}) {
            Files.write(new File(packDir, name).toPath(), new byte[]{1, 2, 3});
        }
    }

    /**
     * Polls for up to 10 seconds, draining the main looper each pass, then idles once more. It
     * does not fail on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns IOException into AssertionError so the method can be called inside a BooleanSupplier,
     * which cannot throw checked exceptions.
     */
    private static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void longPressDeletesTheStickerFromContentsJson() throws Exception {
        IOSGalleryStickerActivity activity = Robolectric.setupActivity(IOSGalleryStickerActivity.class);
        // Lets queued work that loads the pack into the fragment run before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) activity.stickerListFragment.getView();
        // Without measure and layout the grid would have no view holders to long-press.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        assertEquals(2, grid.getAdapter().getItemCount());

        // position 0 is the pack's last entry, a.webp
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the delete; closing the dialog any other way would leave
        // the pack unchanged.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls the file itself, since the rewrite may finish after the click returns.
        waitFor(() -> !read(contents).contains("a.webp"));

        String edited = read(contents);
        assertFalse(edited.contains("a.webp"));
        // With a.webp removed, b.webp becomes the last entry: no trailing comma, and the array
        // closes right after it.
        assertTrue(edited.contains("\"image_file\": \"b.webp\"\r\n        }\r\n      ]"));
        assertEquals(1, grid.getAdapter().getItemCount());
        // The deleted sticker's image file must go too, while the other one stays.
        assertFalse(new File(packDir, "a.webp").exists());
        assertTrue(new File(packDir, "b.webp").exists());
    }

    @Test
    public void deletingAStickerThePackFileDoesNotListLeavesTheFileAsItWas() throws Exception {
        // Snapshot of the file as written before the test, for a byte-for-byte comparison.
        String before = read(contents);
        IOSGalleryStickerActivity activity = Robolectric.setupActivity(IOSGalleryStickerActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        // c.webp is not listed in the pack, so nothing should be removed or rewritten.
        activity.removeStickerPack(PACK, "c.webp", 1);
        // A cleared progressDialog is taken as the sign that the removal has ended.
        waitFor(() -> activity.progressDialog == null);

        assertEquals(before, read(contents));
    }

    @Test
    public void addToWhatsAppSendsTheEnableIntent() {
        // Registers the provider under its authority, whose value the enable intent is expected to
        // carry.
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerContentProvider.AUTHORITY);
        IOSGalleryStickerActivity activity = Robolectric.setupActivity(IOSGalleryStickerActivity.class);

        activity.findViewById(R.id.add_to_whatsapp).performClick();

        // The enable request is started for a result, so it is taken from the for-result queue.
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.getAction());
        assertEquals(PACK, sent.getStringExtra("sticker_pack_id"));
        assertEquals(StickerContentProvider.AUTHORITY, sent.getStringExtra("sticker_pack_authority"));
        assertEquals("My stickers", sent.getStringExtra("sticker_pack_name"));
    }

    @Test
    public void createOpensTheEditorWithTheSquarePreset() {
        IOSGalleryStickerActivity activity = Robolectric.setupActivity(IOSGalleryStickerActivity.class);

        activity.findViewById(R.id.create).performClick();

        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        // The preset travels as the enum constant's name, under the key of the preset class's full
        // name.
        assertEquals(EditorLayoutPreset.BASIC_IMAGE_SQUARE.name(), editor.getStringExtra(EditorLayoutPreset.class.getName()));
    }
}
