package app.diy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSStickerHomeActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.diy.StickerPackAdapter;
import app.zallerio.KeyboardBackgrounds;
import app.zallerio.StickerStorage;

/** The sticker home's tabs: served sticker packs (StickerListFragment) and installed packs (LocalStickerFragment). */
@RunWith(RobolectricTestRunner.class)

public class StickerHomeFragmentsTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What MyKeyboardApplication sets up: the app folders and the content base read from its config. */
    private static void appSetUp() {
        Application app = RuntimeEnvironment.getApplication();
        new AppPaths(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(KeyboardBackgrounds.baseUrlKey, app.getString(R.string.sticsrefront3) + "kbstore/").commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static StickerPackAdapter.PackViewHolder row(StickerListFragment fragment, int position) {
        RecyclerView list = fragment.stickerRecycler;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (StickerPackAdapter.PackViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void servedPackDownloadsUnzipsAndShowsAsInstalled() throws Exception {
        appSetUp();
        try (TestSupport.Server ignored = TestSupport.startServer()) {
            IOSStickerHomeActivity activity = Robolectric.buildActivity(IOSStickerHomeActivity.class).setup().get();
            StickerListFragment stickers = (StickerListFragment) activity.fragments.get(1);
            waitFor(() -> StickerListFragment.displayedItems.size() == 2);
            assertEquals("cats", StickerListFragment.displayedItems.get(0).getName());

            row(stickers, 0).iconView.performClick();
            assertTrue(IOSStickerHomeActivity.isDownloading);
            File pack = new File(StickerStorage.getStickersDir(), "cats");
            waitFor(() -> !IOSStickerHomeActivity.isDownloading);
            assertTrue(new File(pack, "cats/01.webp").isFile());
            assertFalse(new File(StickerStorage.getStickersDir(), "cats.zip").exists());

            // The installed tab lists the pack from disk.
            activity.viewPager.setCurrentItem(0);
            LocalStickerFragment installed = activity.stickerFragment;
            waitFor(() -> installed.getStickerCount() == 1);
            StickerCategory category = installed.adapter.getItems().get(0);
            assertEquals("cats", category.getName());
            assertEquals(3, category.getItemInfo().getStickers().size());
        }
    }

    @Test
    public void premiumPackAsksForTheRewardAndDownloadsNothing() throws Exception {
        appSetUp();
        try (TestSupport.Server ignored = TestSupport.startServer()) {
            IOSStickerHomeActivity activity = Robolectric.buildActivity(IOSStickerHomeActivity.class).setup().get();
            StickerListFragment stickers = (StickerListFragment) activity.fragments.get(1);
            waitFor(() -> StickerListFragment.displayedItems.size() == 2);
            // A pack the server marks with a price instead of "Free".
            StickerListFragment.displayedItems.get(1).setShown("0.99");

            row(stickers, 1).iconView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog() instanceof CFAlertDialog);
            assertFalse(IOSStickerHomeActivity.isDownloading);
            assertFalse(new File(StickerStorage.getStickersDir(), "dogs").exists());
        }
    }

    @Test
    public void unreachableServerShowsTheRetryView() throws Exception {
        appSetUp();
        IOSStickerHomeActivity activity = Robolectric.buildActivity(IOSStickerHomeActivity.class).setup().get();
        StickerListFragment stickers = (StickerListFragment) activity.fragments.get(1);
        waitFor(() -> stickers.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, stickers.errorLayout.getVisibility());
        assertEquals(0, StickerListFragment.displayedItems.size());
    }
}
