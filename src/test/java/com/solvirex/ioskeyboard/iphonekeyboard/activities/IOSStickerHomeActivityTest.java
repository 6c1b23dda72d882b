/*
 * Robolectric tests for the sticker home screen. Its GIF tab lists the packs served by the
 * TestSupport server; tapping a pack icon downloads and unpacks it, or shows a reward dialog first
 * when a premium rule applies. Its installed tab lists packs found on disk, can reorder them by
 * dragging in edit mode, and persists that order so a new visit shows it. It can also delete a
 * pack after confirmation. The tab's disk scans run in the background and replace the list when
 * done, which is why settle waits a fixed time before reading names.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSStickerDetailActivity2Test.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.diy.StickerPackAdapter;
import app.diy2.LocalStickerFragment;
import app.diy2.StickerGridFragment;
import app.zallerio.KeyboardBackgrounds;
import app.zallerio.StickerStorage;
import zip.ZipUtils;

/** Sticker home: the GIF tab (served GIF packs, download, premium rule) and the installed tab (reorder, delete). */
@RunWith(RobolectricTestRunner.class)
public class IOSStickerHomeActivityTest {

    /**
     * Same base URL and permission as IOSStickerDetailActivity2Test.prepare, without acquiring the
     * content provider.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(KeyboardBackgrounds.baseUrlKey, app.getString(R.string.sticsrefront3) + "kbstore/").commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Measures and lays out the list at 1080 × 1920 so its view holders exist and have real sizes.
     */
    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static StickerGridFragment gifTab(IOSStickerHomeActivity home) throws InterruptedException {
        // Fragment index 2 is the GIF tab; the wait expects its two served packs.
        StickerGridFragment gifs = (StickerGridFragment) home.fragments.get(2);
        waitFor(() -> gifs.adapter != null && gifs.adapter.getItemCount() == 2);
        layout(gifs.recyclerView);
        return gifs;
    }

    private static StickerPackAdapter.PackViewHolder gifRow(StickerGridFragment gifs, int position) {
        return (StickerPackAdapter.PackViewHolder) gifs.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void servedGifPackDownloadsAndIsListedAsInstalled() throws Exception {
        try (TestSupport.Server server = TestSupport.startServer()) {
            IOSStickerHomeActivity home = Robolectric.buildActivity(IOSStickerHomeActivity.class).setup().get();
            StickerGridFragment gifs = gifTab(home);
            // displayedItems is static and keeps the served order: party first, then wave.
            assertEquals("party", StickerGridFragment.displayedItems.get(0).getName());
            assertEquals("wave", StickerGridFragment.displayedItems.get(1).getName());

            gifRow(gifs, 0).iconView.performClick();
            // The flag is static and is set by the click itself.
            assertTrue(IOSStickerHomeActivity.isDownloading);
            home.onBackPressed();
            // Pressing back while a download runs leaves the activity open.
            assertFalse(home.isFinishing());
            waitFor(() -> !IOSStickerHomeActivity.isDownloading);
            assertTrue(new File(StickerStorage.getStickersDir(), "party/party/01.gif").isFile());
            // The pack unpacks into party/party and its zip is removed.
            assertFalse(new File(StickerStorage.getStickersDir(), "party.zip").exists());

            home.viewPager.setCurrentItem(0);
            LocalStickerFragment installed = home.stickerFragment;
            waitFor(() -> installed.getStickerCount() == 1);
            StickerCategory party = installed.adapter.getItems().get(0);
            assertEquals("party", party.getName());
            // The installed tab now lists the downloaded pack with its two GIFs.
            assertEquals(2, party.getItemInfo().getStickers().size());
        }
    }

    @Test
    public void downloadFailsWhenTheServerIsGoneAndNothingIsInstalled() throws Exception {
        TestSupport.Server server = TestSupport.startServer();
        IOSStickerHomeActivity home = Robolectric.buildActivity(IOSStickerHomeActivity.class).setup().get();
        StickerGridFragment gifs = gifTab(home);
        // Closing the server after the list has loaded makes the download fail.
        server.close();

        gifRow(gifs, 1).iconView.performClick();
        waitFor(() -> !IOSStickerHomeActivity.isDownloading);
        assertEquals(home.getString(R.string.wrong_err), ShadowToast.getTextOfLatestToast());
        // After the failure, neither an unpacked folder nor a zip for the pack remains.
        assertFalse(new File(StickerStorage.getStickersDir(), "wave").exists());
        assertFalse(new File(StickerStorage.getStickersDir(), "wave.zip").exists());
    }

    /** Premium concept on, a priced pack, billing unpaid: the reward dialog; the ad stand-in has no fill, and the code then downloads. */
    @Test
    public void premiumGifPackGoesThroughTheRewardAdAndDownloadsWhenNoAdFills() throws Exception {
        try (TestSupport.Server server = TestSupport.startServer()) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("isPremiumConcept", true).putString("StickerFull", "admob").putBoolean("isAdmobReward", true).commit();
            IOSStickerHomeActivity home = Robolectric.buildActivity(IOSStickerHomeActivity.class).setup().get();
            StickerGridFragment gifs = gifTab(home);
            // Marks the first served pack as priced before it is tapped.
            StickerGridFragment.displayedItems.get(0).setShown("0.99");

            gifRow(gifs, 0).iconView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // For a priced pack, the tap only opens the dialog; nothing downloads yet.
            assertFalse(IOSStickerHomeActivity.isDownloading);
            CFAlertDialog dialog = (CFAlertDialog) ShadowDialog.getLatestDialog();
            IOSStickerDetailActivity2Test.findText(dialog.getWindow().getDecorView(), home.getString(R.string.watch_ad)).performClick();
            waitFor(() -> new File(StickerStorage.getStickersDir(), "party/party/01.gif").isFile() && !IOSStickerHomeActivity.isDownloading);
            // The pack's icon is unpacked next to its folder of GIFs.
            assertTrue(new File(StickerStorage.getStickersDir(), "party/icon.png").isFile());
        }
    }

    /** Two packs on the device (downloaded earlier). */
    private static void installPacks() {
        for (String pack : new String[]{"cats", "dogs"}) {
            ZipUtils.unzip(new File("stubs/content/kbstore/Stickers/" + pack + ".zip").getAbsolutePath(), StickerStorage.getStickersDir(), "");
        }
        // and the gallery pack "1000" as the first run unpacks it, in its own place
        ZipUtils.unzip(new File("src/main/assets/custom_sticker/Sticker/1000.zip").getAbsolutePath(), AppPaths.getStickerPath(), "");
    }

    /** Lets the installed tab's disk scans (queued each time the tab shows) finish and replace the list. */
    private static void settle() throws InterruptedException {
        // Waits a fixed 500 ms of real time, idling the looper every 50 ms. There is no condition
        // to wait on, because a later scan can replace the list after the count has already
        // reached 2.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> names(LocalStickerFragment fragment) {
        List<String> names = new ArrayList<>();
        for (StickerCategory category : fragment.adapter.getItems()) names.add(category.getName());
        return names;
    }

    @Test
    public void installedPacksAreReorderedByDragAndDeleted() throws Exception {
        installPacks();
        IOSStickerHomeActivity home = Robolectric.buildActivity(IOSStickerHomeActivity.class).setup().get();
        home.viewPager.setCurrentItem(0);
        LocalStickerFragment installed = home.stickerFragment;
        waitFor(() -> installed.getStickerCount() == 2);
        settle();
        List<String> before = names(installed);
        assertEquals("only the downloaded packs", 2, before.size());

        // Edit mode: the rows show their drag handles and delete buttons.
        installed.editIcon.performClick();
        layout(installed.recyclerView);
        LocalStickerFragment.StickerViewHolder first = (LocalStickerFragment.StickerViewHolder) installed.recyclerView.findViewHolderForAdapterPosition(0);
        // In edit mode, each row shows its drag handle.
        assertEquals(View.VISIBLE, first.dragHandle.getVisibility());

        // Drag the first row by its handle below the second one.
        long t = SystemClock.uptimeMillis();
        // The pointer starts at the centre of the first row's handle and moves in 12 steps of 0.15
        // row height, 16 ms apart, reaching 1.8 rows down. For example, with 200 px rows, y goes
        // from 100 to 460, past the middle of the second row.
        int rowHeight = first.itemView.getHeight();
        float x = first.dragHandle.getWidth() / 2f, y = rowHeight / 2f;
        RecyclerView list = installed.recyclerView;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));

        for (int i = 1; i <= 12; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + i * rowHeight * 0.15f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + rowHeight * 1.8f, 0));
        // Idling lets the drag's final moves and any list update run before the order is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> reordered = names(installed);
        assertEquals(before.get(1), reordered.get(0));
        assertEquals(before.get(0), reordered.get(1));

        // A new visit of the screen scans the disk and shows the stored order.
        IOSStickerHomeActivity again = Robolectric.buildActivity(IOSStickerHomeActivity.class).setup().get();
        again.viewPager.setCurrentItem(0);
        LocalStickerFragment rescanned = again.stickerFragment;
        waitFor(() -> rescanned.getStickerCount() == 2);
        assertEquals(reordered, names(rescanned));

        // Delete the first pack, after the confirmation.
        rescanned.editIcon.performClick();
        layout(rescanned.recyclerView);
        ((LocalStickerFragment.StickerViewHolder) rescanned.recyclerView.findViewHolderForAdapterPosition(0)).deleteButton.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rescanned.getStickerCount());
        // Only the deleted pack's folder is removed; the other pack's folder is still there.
        assertFalse(new File(StickerStorage.getStickersDir(), reordered.get(0)).exists());
        assertTrue(new File(StickerStorage.getStickersDir(), reordered.get(1)).isDirectory());
    }
}
