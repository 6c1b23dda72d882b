/*
 * Checks the crop screen, which takes a picked image path and a target file path as intent extras.
 * Each test writes a solid-colour PNG into the cache and starts CropActivity, waiting until the
 * CropImageView has a drawable. It then taps Done and waits for the activity to finish with
 * RESULT_OK and a non-empty target. A recreated activity must still crop, and a missing source
 * must leave the screen open, write nothing and show the crop_failed toast.
 */
package com.isseiaoki.simplecropview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The crop step of the DIY/LED background: a picked photo is cut and written where the caller asked. */
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before every test, so failures come from the image itself and not from a
        // permission check.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Polls up to 300 rounds, each moving the main looper 50 ms of virtual time and sleeping 10 ms
     * of real time so work on other threads can post back; on timeout it returns quietly and
     * leaves the asserts to fail.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private File photo() throws Exception {
        // A 200 by 100 image, 2:1, filled blue so the file decodes to a real, non-empty bitmap.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void doneWritesTheCropIntoTheBackgroundFileAndReturnsOk() throws Exception {
        // Nothing here creates the led directory, so a non-empty file at this path shows the
        // activity made its path and wrote the crop.
        File target = new File(app.getFilesDir(), "led/bg.jpg");
        Intent intent = new Intent(app, CropActivity.class)
                .putExtra("image_uri", photo().getAbsolutePath())
                .putExtra("fromFile", target.getAbsolutePath());
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        CropImageView cropView = activity.findViewById(R.id.cropImageView);
        await(() -> cropView.getDrawable() != null);

        activity.findViewById(R.id.done_button).performClick();
        await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(target.length() > 0);
    }

    @Test
    public void afterTheScreenIsRecreatedDoneStillWritesTheCrop() throws Exception {
        File target = new File(app.getFilesDir(), "led/bg3.jpg");
        Intent intent = new Intent(app, CropActivity.class)
                .putExtra("image_uri", photo().getAbsolutePath())
                .putExtra("fromFile", target.getAbsolutePath());
        // recreate() destroys and rebuilds the activity after setup; get() returns the new
        // instance, which must crop just as the first one would.
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().recreate().get();
        CropImageView cropView = activity.findViewById(R.id.cropImageView);
        await(() -> cropView.getDrawable() != null);

        activity.findViewById(R.id.done_button).performClick();
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(target.length() > 0);
    }

    @Test
    public void aPickedFileThatIsGoneGivesNoResult() throws Exception {
        // gone.png is never written, so image_uri names a file that does not exist.
        File broken = new File(app.getCacheDir(), "gone.png");
        File target = new File(app.getFilesDir(), "led/bg2.jpg");
        Intent intent = new Intent(app, CropActivity.class)
                .putExtra("image_uri", broken.getAbsolutePath())
                .putExtra("fromFile", target.getAbsolutePath());
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // A condition that is never true makes await run all 300 rounds, giving any background
        // load time to fail before Done is tapped.
        await(() -> false);

        activity.findViewById(R.id.done_button).performClick();
        // Waits out every round again, so a late finish or file write would show up in the
        // asserts.
        await(() -> false);

        assertFalse(activity.isFinishing());
        assertFalse(target.exists());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.crop_failed)));
    }
}
