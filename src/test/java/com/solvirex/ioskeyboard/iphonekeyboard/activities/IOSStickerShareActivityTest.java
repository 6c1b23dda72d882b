/*
 * Tests the sticker share screen end to end under Robolectric. Each test opens a pack's detail
 * screen from the list and taps the first grid sticker, which starts the share activity with the
 * intent the detail screen fired. It then taps a share button and checks the outgoing intent or
 * toast. The stub content server from TestSupport serves the sticker bytes, so closing it before a
 * tap drives the download error path. The list and detail helpers come from
 * IOSStickerDetailActivity2Test, so its prepare must run before every test here.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSStickerDetailActivity2Test.openDetailFromList;
import static com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSStickerDetailActivity2Test.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** One sticker from a pack's detail grid, shared to a named app or through the chooser. */
@RunWith(RobolectricTestRunner.class)
public class IOSStickerShareActivityTest {

    @Before
    public void setUp() {
        // Reuses the detail test's setup so that openDetailFromList behaves here exactly as it
        // does there.
        IOSStickerDetailActivity2Test.prepare();
    }

    /** A tap on the detail grid's first sticker starts the share screen. */
    private static IOSStickerShareActivity openShareFromDetail(IOSStickerDetailActivity2 detail) {
        // The RecyclerView must be measured and laid out before findViewHolderForAdapterPosition
        // can return a holder; without it the next line would get null.
        IOSStickerHomeActivityTest.layout(detail.recyclerView);
        detail.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The intent recorded by the click is popped and used to build the share activity, so it
        // receives the same extras the detail screen put there.
        Intent started = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(IOSStickerShareActivity.class, started).setup().get();
    }

    /**
     * Reads the shared Uri back through the application's ContentResolver, so the test compares
     * what a receiving app would get rather than a file path.
     */
    private static byte[] read(Uri uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void servedStickerIsDownloadedAndSentToWhatsApp() throws Exception {
        // A PackageInfo with this package name in the shadow PackageManager makes the share screen
        // treat the target app as installed; without it the button takes the not-installed toast
        // path.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        try (TestSupport.Server server = TestSupport.startServer()) {
            IOSStickerShareActivity share = openShareFromDetail(openDetailFromList(0));
            share.findViewById(com.solvirex.ioskeyboard.iphonekeyboard.R.id.share_whatsapp).performClick();
            // The one-element array lets the polling lambda store the intent it finds, because a
            // captured local must be effectively final.
            Intent[] sent = new Intent[1];
            // The send starts only after the sticker download finishes, so the test polls instead
            // of checking right after the click.
            waitFor(() -> (sent[0] = shadowOf(share).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_SEND, sent[0].getAction());
            assertEquals("com.whatsapp", sent[0].getPackage());
            // The streamed bytes must equal the stub server's file exactly, which shows the
            // download wrote the served sticker.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/content/kbstore/Stickers/preview/sticker_1.webp")),
                    read(sent[0].getParcelableExtra(Intent.EXTRA_STREAM)));
        }
    }

    @Test
    public void missingAppOnlyToastsAndMoreOpensTheChooser() throws Exception {
        try (TestSupport.Server server = TestSupport.startServer()) {
            IOSStickerShareActivity share = openShareFromDetail(openDetailFromList(1));
            // No matching package is installed in this test, so this button only shows a toast and
            // starts nothing.
            share.findViewById(com.solvirex.ioskeyboard.iphonekeyboard.R.id.share_instagram).performClick();
            assertEquals("Instagram not installed..!", ShadowToast.getTextOfLatestToast());

            share.findViewById(com.solvirex.ioskeyboard.iphonekeyboard.R.id.share_more).performClick();
            Intent[] chooser = new Intent[1];
            waitFor(() -> (chooser[0] = shadowOf(share).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
            // The chooser carries the real ACTION_SEND intent wrapped in EXTRA_INTENT.
            Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
        }
    }

    @Test
    public void failedDownloadShowsTheError() throws Exception {
        // Not opened with try-with-resources, so the server can be closed after the share screen
        // opens and before any download begins.
        TestSupport.Server server = TestSupport.startServer();
        IOSStickerShareActivity share = openShareFromDetail(openDetailFromList(0));
        server.close();
        share.findViewById(com.solvirex.ioskeyboard.iphonekeyboard.R.id.share_more).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("No internet or failed..!", ShadowToast.getTextOfLatestToast());
        // After the failed download nothing is started.
        assertEquals(null, shadowOf(share).getNextStartedActivity());
    }
}
