/*
 * Checks the GIF background picker against a local server and with no server at all. With the
 * server running, the first tap on a served GIF downloads it and a second tap saves its path and
 * returns it with RESULT_OK. With no server, the retry layout appears and the list stays empty.
 * prefs() sets up the app's folders and the base URL each test reads.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.diy.GifBackgroundAdapter;
import app.zallerio.KeyboardBackgrounds;

// MyKeyboardApplication is not in the build yet (it needs the whole tree); the screen runs under a plain Application.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IOSGifBackgroundsActivityTest {

    /**
     * Polls for up to 15 seconds, draining the main looper each pass, and idles once more at the
     * end. It does not fail on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs() {
        Application app = RuntimeEnvironment.getApplication();
        // What MyKeyboardApplication.onCreate does: every folder lives under the app's files dir.
        new AppPaths(app);
        // The content base the app stores after reading its config (MyKeyboardApplication).
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Both tests write the same base with "kbstore/" appended. Only the first test starts
        // TestSupport's server.
        prefs.edit().putString(KeyboardBackgrounds.baseUrlKey, app.getString(R.string.sticsrefront3) + "kbstore/").commit();
        return prefs;
    }

    @Test
    public void listsServedGifsDownloadsTappedOneAndReturnsIt() throws Exception {
        SharedPreferences prefs = prefs();
        // Storage write permission is granted so the GIF download is not stopped by a permission
        // check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (TestSupport.Server ignored = TestSupport.startServer()) {
            ActivityController<IOSGifBackgroundsActivity> controller = Robolectric.buildActivity(IOSGifBackgroundsActivity.class).setup();
            IOSGifBackgroundsActivity activity = controller.get();
            // items is filled in the order the server lists the GIFs, so index 0 is "rain".
            waitFor(() -> activity.items.size() == 2);
            assertEquals("rain", activity.items.get(0).getName());
            assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());

            RecyclerView list = activity.recyclerView;
            // Exact 1080 by 1920 specs give the grid a real size, so the first cell is laid out
            // and bound.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            GifBackgroundAdapter.GifViewHolder cell = (GifBackgroundAdapter.GifViewHolder) list.findViewHolderForAdapterPosition(0);
            cell.thumbnail.performClick();
            // The flag is already set when the click returns, so the download starts synchronously
            // with the tap.
            assertTrue(IOSGifBackgroundsActivity.isDownloading);
            waitFor(() -> !IOSGifBackgroundsActivity.isDownloading);
            assertTrue(activity.items.get(0).downloaded);

            // The GIF is on disk now: a second tap hands it back to the DIY screen.
            list.layout(0, 0, 1080, 1920);
            cell = (GifBackgroundAdapter.GifViewHolder) list.findViewHolderForAdapterPosition(0);
            cell.thumbnail.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // simple_gif_bg holds the chosen file's absolute path under the files folder
            // DIYGIFBackground, named after the item with ".gif" added.
            String chosen = prefs.getString("simple_gif_bg", "");
            assertEquals(new File(activity.getFilesDir(), "DIYGIFBackground/rain.gif").getAbsolutePath(), chosen);
            assertTrue(new File(chosen).length() > 0);
            // The screen finishes itself and reports RESULT_OK for the DIY screen.
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        }
    }

    @Test
    public void unreachableServerShowsRetry() throws Exception {
        // Only the preferences are set and no server is started, so loading the list fails.
        prefs();
        IOSGifBackgroundsActivity activity = Robolectric.buildActivity(IOSGifBackgroundsActivity.class).setup().get();
        waitFor(() -> activity.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());
        // A failed load must leave the item list empty while the retry layout is shown.
        assertEquals(0, activity.items.size());
    }
}
