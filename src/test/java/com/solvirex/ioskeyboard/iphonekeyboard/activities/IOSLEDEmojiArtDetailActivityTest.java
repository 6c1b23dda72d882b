/*
 * Robolectric tests of the LED emoji-art detail screen, each reached as a user reaches it: the
 * online list loads from TestSupport's local server, a row is clicked, and the intent that click
 * starts is replayed into a new detail activity. The download tests drive the activity's static
 * downloadButton, poll its isDownloading flag until the background work ends, and then look in
 * AppPaths.getArtPath() for the folder named by packName. Whether the server is still open at the
 * click decides each case: open for a good download, closed for the failing one and for sharing.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class IOSLEDEmojiArtDetailActivityTest {

    /** The detail screen of the served art at position, opened from the emoji-art list as a tap opens it. */
    private static IOSLEDEmojiArtDetailActivity openDetail(int position) throws Exception {
        IOSEmojiArtOnlineActivity list = Robolectric.setupActivity(IOSEmojiArtOnlineActivity.class);
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        // The list fills in from the server after setup, so the row cannot be clicked until both
        // served items are in the adapter.
        MediaLists.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        MediaLists.clickRow(grid, position, R.id.imgView);
        // Robolectric records the started activity instead of launching it, so the intent is taken
        // from the list's shadow and used to build the detail screen.
        Intent detail = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(IOSLEDEmojiArtDetailActivity.class, detail).setup().get();
    }

    @Test
    public void downloadUnzipsTheArtIntoTheKeyboardsArtFolder() throws Exception {
        MediaLists.app();
        IOSLEDEmojiArtDetailActivity activity;
        // The server must stay open until the download has ended, so the click and the wait are
        // both inside this block.
        try (TestSupport.Server server = TestSupport.startServer()) {
            activity = openDetail(1);
            assertEquals(activity.getString(R.string.emoji_art_download), IOSLEDEmojiArtDetailActivity.downloadButton.getText().toString());

            IOSLEDEmojiArtDetailActivity.downloadButton.performClick();
            // The wait ends on success or failure alike, so the asserts below must tell which one
            // happened.
            MediaLists.waitFor(() -> !activity.isDownloading);
        }
        // the served zip holds <name>/<name>.json and its tab icon <name>.png
        String name = activity.packName;
        File pack = new File(AppPaths.getArtPath(), name);
        assertTrue(new File(pack, name + ".json").length() > 0);
        assertTrue(new File(pack, name + ".png").exists());
        // The zip is unpacked into the art folder and must not remain beside the unpacked folder.
        assertFalse(new File(AppPaths.getArtPath(), name + ".zip").exists());
        // The button's own context is used for the expected text, so it is read from the same
        // resources that set the label.
        assertEquals(IOSLEDEmojiArtDetailActivity.downloadButton.getContext().getString(R.string.emoji_art_ready),
                IOSLEDEmojiArtDetailActivity.downloadButton.getText().toString());
    }

    /** A download that fails (the server gone) leaves the button to be tapped again, and the retry downloads. */
    @Test
    public void afterAFailedDownloadTheButtonRetries() throws Exception {
        MediaLists.app();
        IOSLEDEmojiArtDetailActivity activity;
        try (TestSupport.Server server = TestSupport.startServer()) {
            activity = openDetail(1);
        }
        IOSLEDEmojiArtDetailActivity.downloadButton.performClick();
        MediaLists.waitFor(() -> !activity.isDownloading);
        // After the failure the button must be clickable again and show the download label once
        // more, or a retry would be impossible.
        assertTrue(IOSLEDEmojiArtDetailActivity.downloadButton.isClickable());
        assertEquals(activity.getString(R.string.emoji_art_download), IOSLEDEmojiArtDetailActivity.downloadButton.getText().toString());
        try (TestSupport.Server server = TestSupport.startServer()) {
            IOSLEDEmojiArtDetailActivity.downloadButton.performClick();
            // isDownloading was already false after the failed attempt, so the flag alone could
            // end this wait before the retry has run; the pack folder must also exist.
            MediaLists.waitFor(() -> new File(AppPaths.getArtPath(), activity.packName).isDirectory() && !activity.isDownloading);
        }
        assertEquals(activity.getString(R.string.emoji_art_ready), IOSLEDEmojiArtDetailActivity.downloadButton.getText().toString());
    }

    @Test
    public void shareSendsTheCapturedArtThroughTheFileProvider() throws Exception {
        MediaLists.app();
        IOSLEDEmojiArtDetailActivity activity;
        try (TestSupport.Server server = TestSupport.startServer()) {
            activity = openDetail(0);
        }
        // The server is already closed, so the share must work from art already on the device.
        IOSLEDEmojiArtDetailActivity.shareButton.performClick();

        // The share goes out as a chooser whose EXTRA_INTENT holds the real ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is offered through the FileProvider whose authority is the package name plus
        // ".externalfiles".
        assertEquals(activity.getPackageName() + ".externalfiles", image.getAuthority());
        // read() returns -1 at end of stream, so any value of 0 or more proves the provider serves
        // at least one byte of the image.
        assertTrue(activity.getContentResolver().openInputStream(image).read() >= 0);
    }
}
