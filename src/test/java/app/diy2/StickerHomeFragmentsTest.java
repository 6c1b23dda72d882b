/*
 * Starts a local ContentServer on a free port, points the app's stored content base at it, and
 * drives IOSStickerHomeActivity's tabs. The tests cover the served-pack download and unzip, the
 * installed-packs tab, the GIF grid, a premium pack that is refused, and an unreachable server.
 * Replies arrive from background threads, so waitFor polls a condition while moving the paused
 * main looper forward. The fragments' loading flags and item lists are static and outlive a test.
 * Every test therefore calls settle before its server stops, so that a late reply cannot land in
 * the next test.
 */
package app.diy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSStickerHomeActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerCategory;
import com.solvirex.stubserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.diy.StickerPackAdapter;
import app.zallerio.KeyboardBackgrounds;
import app.zallerio.StickerStorage;

/** The sticker home's tabs: served sticker packs (StickerListFragment) and installed packs (LocalStickerFragment). */
@RunWith(RobolectricTestRunner.class)

public class StickerHomeFragmentsTest {

    /**
     * Waits for at most 15 s of wall time and never fails on a timeout, leaving the report to the
     * caller's assertions. Each round advances the looper by 100 ms of simulated time, then sleeps
     * 20 ms of real time so network threads can progress.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // A last idle runs whatever the final round posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The content base the Application stores from its config (R.string.sticsrefront3 + the served
     * folder), on the port the test's server got.
     */
    private static void appSetUp(int port) {
        Application app = RuntimeEnvironment.getApplication();
        Uri base = Uri.parse(app.getString(R.string.sticsrefront3));
        String url = base.buildUpon().encodedAuthority(base.getHost() + ":" + port).build() + "kbstore/";
        // commit() writes synchronously, so the address is stored before any activity is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(KeyboardBackgrounds.baseUrlKey, url).commit();
        // The shadow application reports the storage permission as held for the rest of the test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static ContentServer startServer() throws Exception {
        // Port 0 lets the system choose a free port, which getPort then reports.
        ContentServer server = ContentServer.start(0, Paths.get(ContentServer.DEFAULT_CONTENT_DIR));
        appSetUp(server.getPort());
        return server;
    }

    /**
     * The home keeps its three tabs alive, so the GIF tab loads too; its paging state is static.
     * Letting every list request finish before the server stops keeps a late reply out of the next test.
     */
    private static void settle() throws InterruptedException {
        // Both the GIF grid's paging flag and the sticker list's loading flag must be clear.
        waitFor(() -> !StickerGridFragment.loadingMore && !StickerListFragment.loading);
    }

    private static StickerPackAdapter.PackViewHolder row(StickerListFragment fragment, int position) {
        RecyclerView list = fragment.stickerRecycler;
        // A fixed 1080x1920 measure and layout gives the list bound holders. A position that is
        // not laid out returns null and fails on the cast's later use.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (StickerPackAdapter.PackViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void servedPackDownloadsUnzipsAndShowsAsInstalled() throws Exception {
        ContentServer server = startServer();
        try {
            IOSStickerHomeActivity activity = Robolectric.buildActivity(IOSStickerHomeActivity.class).setup().get();
            // Index 1 of the activity's fragment list is the served-packs tab, and the test waits
            // until both served packs are in its adapter.
            StickerListFragment stickers = (StickerListFragment) activity.fragments.get(1);
            waitFor(() -> stickers.stickerAdapter != null && stickers.stickerAdapter.getItemCount() == 2);
            assertEquals("cats", StickerListFragment.displayedItems.get(0).getName());

            // isDownloading is asserted right after the click with no idle, so the click itself
            // sets the flag.
            row(stickers, 0).iconView.performClick();
            assertTrue(IOSStickerHomeActivity.isDownloading);
            File pack = new File(StickerStorage.getStickersDir(), "cats");
            // The download ends when the flag clears. The archive unpacks to
            // stickers/cats/cats/01.webp and the cats.zip file is gone.
            waitFor(() -> !IOSStickerHomeActivity.isDownloading);
            assertTrue(new File(pack, "cats/01.webp").isFile());
            assertFalse(new File(StickerStorage.getStickersDir(), "cats.zip").exists());

            // The installed tab lists the pack from disk.
            activity.viewPager.setCurrentItem(0);
            LocalStickerFragment installed = activity.stickerFragment;
            // The installed tab reads packs from disk. It should find the one pack, named cats,
            // with three stickers.
            waitFor(() -> installed.getStickerCount() == 1);
            StickerCategory category = installed.adapter.getItems().get(0);
            assertEquals("cats", category.getName());
            assertEquals(3, category.getItemInfo().getStickers().size());
        } finally {
            settle();
            server.stop();
        }
    }

    @Test
    public void gifTabListsTheServedGifPacks() throws Exception {
        ContentServer server = startServer();
        try {
            IOSStickerHomeActivity activity = Robolectric.buildActivity(IOSStickerHomeActivity.class).setup().get();
            // Index 2 is the GIF grid. It also loads while the hub is built, because the home
            // keeps all three tabs alive.
            activity.viewPager.setCurrentItem(2);
            StickerGridFragment gifs = (StickerGridFragment) activity.fragments.get(2);
            waitFor(() -> gifs.adapter != null && gifs.adapter.getItemCount() == 2);
            assertEquals("party", gifs.adapter.getItems().get(0).getName());
            // Once the two GIF packs are listed, the empty-state layout is hidden.
            assertEquals(View.GONE, gifs.emptyLayout.getVisibility());
        } finally {
            settle();
            server.stop();
        }
    }

    @Test
    public void premiumPackAsksForTheRewardAndDownloadsNothing() throws Exception {
        ContentServer server = startServer();
        try {
            IOSStickerHomeActivity activity = Robolectric.buildActivity(IOSStickerHomeActivity.class).setup().get();
            StickerListFragment stickers = (StickerListFragment) activity.fragments.get(1);
            waitFor(() -> stickers.stickerAdapter != null && stickers.stickerAdapter.getItemCount() == 2);
            // A config with the premium concept on, and a pack the server marks with a price instead of "Free".
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("isPremiumConcept", true).commit();
            // The second displayed pack gets a price instead of "Free". This is done after the
            // list has loaded so the served data does not overwrite it.
            StickerListFragment.displayedItems.get(1).setShown("0.99");

            // Tapping that pack must open a CFAlertDialog and leave isDownloading false, and no
            // dogs folder may appear on disk.
            row(stickers, 1).iconView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog() instanceof CFAlertDialog);
            assertFalse(IOSStickerHomeActivity.isDownloading);
            assertFalse(new File(StickerStorage.getStickersDir(), "dogs").exists());
        } finally {
            settle();
            server.stop();
        }
    }

    @Test
    public void unreachableServerShowsTheRetryView() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket yields a port that was just free. Connecting to it
        // should then be refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        appSetUp(closedPort);
        IOSStickerHomeActivity activity = Robolectric.buildActivity(IOSStickerHomeActivity.class).setup().get();
        StickerListFragment stickers = (StickerListFragment) activity.fragments.get(1);
        // The sticker list's error layout becomes visible, and displayedItems stays empty.
        waitFor(() -> stickers.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, stickers.errorLayout.getVisibility());
        assertEquals(0, StickerListFragment.displayedItems.size());
        // There is no server to stop here, so settle is called directly and not from a finally
        // block.
        settle();
    }
}
