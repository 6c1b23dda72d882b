/*
 * Robolectric tests for the sticker pack detail screen. A test reaches it either by tapping a row
 * in the home screen's served sticker list or a row in its installed tab, replaying the intent the
 * home activity started. prepare sets the base URL preference, grants storage permission and
 * creates the sticker content provider. The tests check that a download unpacks the pack's zip
 * under StickerStorage's directory and removes the archive. They also check that the enable button
 * sends the pack's id, name and provider authority in an activity-for-result intent, and that the
 * provider answers metadata and sticker queries for that authority. Further tests cover sharing, a
 * failed download, an installed pack and the premium dialog. waitFor, findText and prepare are
 * also used by IOSStickerHomeActivityTest.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.diy.StickerPackAdapter;
import app.diy2.LocalStickerFragment;
import app.diy2.StickerListFragment;
import app.zallerio.KeyboardBackgrounds;
import app.zallerio.StickerStorage;
import zip.ZipUtils;

/** Pack detail: opened from the served list, it downloads the pack and hands it to WhatsApp through the provider. */
@RunWith(RobolectricTestRunner.class)
public class IOSStickerDetailActivity2Test {
    /**
     * Content URI of the app's sticker provider; it is used only to acquire the provider during
     * setup.
     */
    static final String AUTHORITY = "content://com.solvirex.ioskeyboard.iphonekeyboard.stickercontentprovider/";

    /**
     * Same polling as elsewhere: 100 ms of virtual looper time and 20 ms of real sleep per turn,
     * silently giving up after 15 s. The final idle runs anything posted by the last background
     * step before the caller asserts.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string. contentEquals
     * compares character content, so styled text still matches. It returns null when nothing
     * matches, so a caller that clicks the result fails with a NullPointerException.
     */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * BASE_URL as the splash's LoadData stores it from the config; storage permission granted. Android creates
     * the app's content providers when its process starts, Robolectric only on first use: acquire it here.
     */
    @Before
    public void setUp() {
        prepare();
    }

    static void prepare() {
        Application app = RuntimeEnvironment.getApplication();
        // The client is acquired and closed at once; the only purpose is to make Robolectric
        // create the provider before any test queries it.
        app.getContentResolver().acquireContentProviderClient(Uri.parse(AUTHORITY)).close();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(KeyboardBackgrounds.baseUrlKey, app.getString(R.string.sticsrefront3) + "kbstore/").commit();
        // Granted on the shadow application, so code that checks storage permission before writing
        // proceeds.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The home's sticker tab; a tap on row position opens the detail screen, which is started from that intent. */
    static IOSStickerDetailActivity2 openDetailFromList(int position) throws InterruptedException {
        IOSStickerHomeActivity home = Robolectric.buildActivity(IOSStickerHomeActivity.class).setup().get();
        // Fragment index 1 is the served sticker list; the wait expects its two packs.
        StickerListFragment list = (StickerListFragment) home.fragments.get(1);
        waitFor(() -> list.stickerAdapter != null && list.stickerAdapter.getItemCount() == 2);
        RecyclerView rows = list.stickerRecycler;
        // A RecyclerView creates its view holders only when measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null. 1080 × 1920 is enough to hold both rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        ((StickerPackAdapter.PackViewHolder) rows.findViewHolderForAdapterPosition(position)).actionContainer.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(IOSStickerDetailActivity2.class.getName(), started.getComponent().getClassName());
        // Building the detail activity from the captured intent means it reads exactly the extras
        // the list put there.
        return Robolectric.buildActivity(IOSStickerDetailActivity2.class, started).setup().get();
    }

    @Test
    public void downloadThenAddToWhatsAppServesThePackThroughTheProvider() throws Exception {
        try (TestSupport.Server server = TestSupport.startServer()) {
            IOSStickerDetailActivity2 detail = openDetailFromList(0);
            assertEquals("cats", detail.titleView.getText().toString());
            // The enable button stays hidden until the pack is on disk.
            assertEquals(View.GONE, detail.enableButton.getVisibility());

            detail.addButton.performClick();
            // The click sets isDownloading synchronously, before any background work finishes.
            assertTrue(detail.isDownloading);
            waitFor(() -> !detail.isDownloading);
            // The archive unpacks into a folder named after the pack inside a folder of the same
            // name, and the zip is deleted once unpacked.
            assertTrue(new File(StickerStorage.getStickersDir(), "cats/cats/01.webp").isFile());
            assertFalse(new File(StickerStorage.getStickersDir(), "cats.zip").exists());
            assertEquals(detail.getString(R.string.action_downloaded), detail.addButton.getText().toString());
            assertEquals(View.VISIBLE, detail.enableButton.getVisibility());

            detail.enableButton.performClick();
            ShadowActivity.IntentForResult sent = shadowOf(detail).getNextStartedActivityForResult();
            assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.intent.getAction());
            assertEquals("com.whatsapp", sent.intent.getPackage());
            // The result intent uses the activity's own request code, and carries the lowercase id
            // "cats" together with the display name "Cats".
            assertEquals(IOSStickerDetailActivity2.REQUEST_CODE_ADD_PACK, sent.requestCode);
            assertEquals("cats", sent.intent.getStringExtra("sticker_pack_id"));
            assertEquals("Cats", sent.intent.getStringExtra("sticker_pack_name"));
            String authority = sent.intent.getStringExtra("sticker_pack_authority");

            // What WhatsApp then reads from the authority it was given.
            Uri base = Uri.parse("content://" + authority + "/");
            try (Cursor metadata = detail.getContentResolver().query(Uri.withAppendedPath(base, "metadata/cats"), null, null, null, null)) {
                assertTrue(metadata.moveToFirst());
                assertEquals("Cats", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_name")));
                assertEquals("icon.png", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_icon")));
            }
            try (Cursor stickers = detail.getContentResolver().query(Uri.withAppendedPath(base, "stickers/cats"), null, null, null, null)) {
                // The pack holds three stickers, the same count the installed-pack test reads from
                // the adapter.
                assertEquals(3, stickers.getCount());
            }
        }
    }

    /** A pack not on the device shares its sample sticker, downloaded first, through the FileProvider. */
    @Test
    public void shareOfAServedPackSendsItsSampleThroughTheFileProvider() throws Exception {
        try (TestSupport.Server server = TestSupport.startServer()) {
            IOSStickerDetailActivity2 detail = openDetailFromList(1);
            detail.shareButton.performClick();
            // A one-element array lets the lambda store the intent it finds, because a lambda
            // cannot assign a local variable.
            Intent[] chooser = new Intent[1];
            waitFor(() -> (chooser[0] = shadowOf(detail).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
            Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The shared stream goes through the provider named by the stickercontentprovider
            // string, and its bytes must match the sample file on disk exactly.
            assertEquals(detail.getString(R.string.stickercontentprovider), stream.getAuthority());
            try (InputStream in = detail.getContentResolver().openInputStream(stream)) {
                assertArrayEquals(Files.readAllBytes(Paths.get("stubs/content/kbstore/Stickers/dogs.png")), in.readAllBytes());
            }
        }
    }

    @Test
    public void failedDownloadLeavesThePackNotDownloaded() throws Exception {
        // The server is opened without try-with-resources so it can be closed after the list has
        // loaded but before the download starts.
        TestSupport.Server server = TestSupport.startServer();
        IOSStickerDetailActivity2 detail = openDetailFromList(0);
        server.close();

        detail.addButton.performClick();
        waitFor(() -> !detail.isDownloading);
        assertEquals(detail.getString(R.string.failed_to_download), ShadowToast.getTextOfLatestToast());
        assertEquals(detail.getString(R.string.action_download), detail.addButton.getText().toString());
        assertTrue(detail.addButton.isEnabled());
        assertEquals(View.GONE, detail.enableButton.getVisibility());
        // After a failed download, no partial pack folder is left behind.
        assertFalse(new File(StickerStorage.getStickersDir(), "cats").exists());
    }

    /** An installed pack (opened from the installed tab) needs no download: "add" confirms and records it. */
    @Test
    public void installedPackIsAddedAfterConfirmation() throws Exception {
        // Unpacks the pack straight into the stickers directory, as an earlier download would have
        // left it.
        ZipUtils.unzip(new File("stubs/content/kbstore/Stickers/cats.zip").getAbsolutePath(), StickerStorage.getStickersDir(), "");
        IOSStickerHomeActivity home = Robolectric.buildActivity(IOSStickerHomeActivity.class).setup().get();
        // Page 0 is the installed tab.
        home.viewPager.setCurrentItem(0);
        LocalStickerFragment installed = home.stickerFragment;
        waitFor(() -> installed.getStickerCount() == 1);
        // Lays out the list so the row's view holder exists to be clicked.
        IOSStickerHomeActivityTest.layout(installed.recyclerView);
        installed.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        IOSStickerDetailActivity2 detail = Robolectric.buildActivity(IOSStickerDetailActivity2.class, shadowOf(home).getNextStartedActivity()).setup().get();

        assertEquals(3, detail.stickerAdapter.getItemCount());
        assertEquals(View.VISIBLE, detail.enableButton.getVisibility());
        detail.addButton.performClick();
        // Confirms the dialog; the idle then runs the work queued by the positive button before
        // installation is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StickerStorage.isPackInstalled(detail, "cats"));
        assertTrue(detail.isFinishing());
    }

    /** Premium concept on, a priced pack, billing unpaid: the download dialog, then the reward ad; with no ad fill the code downloads. */
    @Test
    public void premiumPackDownloadsThroughTheDialogWhenNoRewardAdFills() throws Exception {
        // These preference values turn on the premium path this test follows.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isPremiumConcept", true).putString("GifStickerFull", "admob").putBoolean("isAdmobReward", true).commit();
        try (TestSupport.Server server = TestSupport.startServer()) {
            IOSStickerDetailActivity2 detail = openDetailFromList(0);
            // stickerPack is static, so setting its shown price to "0.99" here makes the opened
            // pack a priced one.
            IOSStickerDetailActivity2.stickerPack.setShown("0.99");

            detail.addButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // For a priced pack, the click opens the download dialog instead of starting a
            // download.
            assertFalse(detail.isDownloading);
            View download = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.download_dialog_download));
            download.performClick();
            // contents.json appearing in the pack folder shows the archive was unpacked, and the
            // cleared flag shows the download task ended.
            waitFor(() -> new File(StickerStorage.getStickersDir(), "cats/contents.json").isFile() && !detail.isDownloading);
            assertEquals(detail.getString(R.string.action_downloaded), detail.addButton.getText().toString());
        }
    }
}
