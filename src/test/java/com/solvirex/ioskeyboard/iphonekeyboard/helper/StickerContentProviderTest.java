package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

import app.zallerio.StickerStorage;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import zip.ZipUtils;

/** The WhatsApp sticker contract as WhatsApp reads it from the provider: metadata, stickers, then each file. */
@RunWith(RobolectricTestRunner.class)
public class StickerContentProviderTest {
    private static final String ZIP = "stubs/content/kbstore/Stickers/cats.zip";
    private static final String GALLERY = "src/main/assets/custom_sticker/Sticker/1000.zip";
    /**
     * Every URI in these tests is built by appending a path to this base.
     */
    private static final Uri BASE = Uri.parse("content://" + StickerContentProvider.AUTHORITY + "/");
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Android creates the provider when the app's process starts.
        resolver.acquireContentProviderClient(BASE).close();
    }

    private static byte[] zipEntry(String name) throws IOException {
        return zipEntry(ZIP, name);
    }

    private static byte[] zipEntry(String file, String name) throws IOException {
        // getEntry returns null for a missing name and getInputStream then throws
        // NullPointerException, so a wrong entry name fails the test.
        try (ZipFile zip = new ZipFile(file); InputStream in = zip.getInputStream(zip.getEntry(name))) {
            return in.readAllBytes();
        }
    }

    private byte[] read(String path) throws IOException {
        // Mode r opens the file read-only. A null descriptor, which an unknown pack gets, would
        // throw here, which is why unknownPackHasNoRowsAndNoFiles calls the resolver directly.
        try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(Uri.withAppendedPath(BASE, path), "r");
             InputStream in = new FileInputStream(fd.getFileDescriptor())) {
            return in.readAllBytes();
        }
    }

    /** A downloaded pack handed to the provider, as the detail screen's "add to WhatsApp" does. */
    private void initializeCats() {
        initialize("cats");
    }

    private static void initialize(String pack) {
        ZipUtils.unzip(new File("stubs/content/kbstore/Stickers/" + pack + ".zip").getAbsolutePath(), StickerStorage.getStickersDir(), "");
        // initialize takes the pack's own folder, named after the pack, and must report the pack
        // name as the identifier.
        assertEquals(pack, StickerContentProvider.instance.initialize(new File(StickerStorage.getStickersDir(), pack).getPath()).identifier);
    }

    private int rows(String path) {
        // The cursor is closed before returning, so only the count survives.
        try (Cursor cursor = resolver.query(Uri.withAppendedPath(BASE, path), null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** WhatsApp asks again in a new process: both added packs and the gallery pack answer, each from its own folder. */
    @Test
    public void afterAProcessRestartEveryPackAnswersFromItsOwnFolder() throws Exception {
        // the gallery pack as the first run unpacks it, added as the gallery screen adds it
        ZipUtils.unzip(new File(GALLERY).getAbsolutePath(), AppPaths.getStickerPackPath(), "");
        // Unlike initialize(pack), this passes the folder the gallery zip was unpacked into, and
        // its identifier is not checked.
        StickerContentProvider.instance.initialize(AppPaths.getStickerPackPath());
        initialize("cats");
        initialize("dogs");
        // The 3 packs are the gallery pack, cats and dogs; metadata/<pack> narrows the result to
        // one row.
        assertEquals(3, rows("metadata"));
        assertEquals(1, rows("metadata/cats"));

        // the app's process ends; Android creates the provider anew when WhatsApp asks
        StickerContentProvider.instance = null;
        // The static matcher is swapped for an empty one before the provider is created again, so
        // it starts without entries left by the first provider.
        StickerContentProvider.MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // Registers a new provider under the same authority; initialize is not called again, so
        // every row below must be found without it.
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerContentProvider.AUTHORITY);
        assertEquals(3, rows("metadata"));
        for (String pack : new String[]{"cats", "dogs", "1000"}) {
            assertEquals(1, rows("metadata/" + pack));
            assertEquals(3, rows("stickers/" + pack));
        }
        // The bytes served for each pack are compared with that pack's own zip entry, showing that
        // each file came from its pack's folder.
        assertArrayEquals(zipEntry(ZIP, "cats/cats/01.webp"), read("stickers_asset/cats/01.webp"));
        assertArrayEquals(zipEntry("stubs/content/kbstore/Stickers/dogs.zip", "dogs/dogs/02.webp"), read("stickers_asset/dogs/02.webp"));
        assertArrayEquals(zipEntry(GALLERY, "1000/tray.png"), read("stickers_asset/1000/tray.png"));
    }

    @Test
    public void servesThePackMetadataStickersAndFiles() throws Exception {
        initializeCats();
        try (Cursor metadata = resolver.query(Uri.withAppendedPath(BASE, "metadata"), null, null, null, null)) {
            assertEquals(1, metadata.getCount());
            metadata.moveToFirst();
            assertEquals("cats", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_identifier")));
            // The publisher is a fixed name, and 0 in animated_sticker_pack marks this still WebP
            // pack.
            assertEquals("iOS Keyboard", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_publisher")));
            assertEquals(0, metadata.getInt(metadata.getColumnIndexOrThrow("animated_sticker_pack")));
        }
        try (Cursor stickers = resolver.query(Uri.withAppendedPath(BASE, "stickers/cats"), null, null, null, null)) {
            assertEquals(3, stickers.getCount());
            stickers.moveToFirst();
            // Row order matters here: the first sticker row must be 01.webp with its emoji.
            assertEquals("01.webp", stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
            assertEquals("😺", stickers.getString(stickers.getColumnIndexOrThrow("sticker_emoji")));
        }
        assertEquals("image/webp", resolver.getType(Uri.withAppendedPath(BASE, "stickers_asset/cats/01.webp")));
        assertArrayEquals(zipEntry("cats/cats/01.webp"), read("stickers_asset/cats/01.webp"));
        assertArrayEquals(zipEntry("cats/cats/icon.png"), read("stickers_asset/cats/icon.png"));
    }

    @Test
    public void unknownPackHasNoRowsAndNoFiles() throws Exception {
        initializeCats();
        try (Cursor metadata = resolver.query(Uri.withAppendedPath(BASE, "metadata/dogs"), null, null, null, null)) {
            assertEquals(0, metadata.getCount());
        }
        try (Cursor stickers = resolver.query(Uri.withAppendedPath(BASE, "stickers/dogs"), null, null, null, null)) {
            assertEquals(0, stickers.getCount());
        }
        // For a pack never handed over, the provider gives null instead of a descriptor; a path
        // the provider does not know makes query throw IllegalArgumentException.
        assertNull(resolver.openAssetFileDescriptor(Uri.withAppendedPath(BASE, "stickers_asset/dogs/01.webp"), "r"));
        assertThrows(IllegalArgumentException.class, () -> resolver.query(Uri.withAppendedPath(BASE, "packs"), null, null, null, null));
    }

    /** Before any pack is handed over and with no contents.json in the sticker folder: an empty list. */
    @Test
    public void withoutAPackTheMetadataIsEmpty() {
        try (Cursor metadata = resolver.query(Uri.withAppendedPath(BASE, "metadata"), null, null, null, null)) {
            assertEquals(0, metadata.getCount());
        }
    }
}
