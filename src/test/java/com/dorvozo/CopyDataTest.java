/*
 * Runs the first-run copy screen under TestKeyboardApplication and waits until its Continue button
 * becomes visible. It then checks that the bundled font, the DIY theme resources and the sticker
 * pack landed in the folders AppPaths names, with the pack's zip deleted once unpacked. Finally it
 * taps Continue and expects the language screen to start and the copy screen to finish.
 */
package com.dorvozo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.solvirex.ioskeyboard.iphonekeyboard.AppPaths;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.TestKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.SelectAppLanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/** The first-run data copy: the shipped theme, sticker pack and font land in the app's folders, then Continue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestKeyboardApplication.class)
public class CopyDataTest {

    @Test
    public void copiesTheFirstRunDataThenContinuesToTheLanguageScreen() throws Exception {
        IOSCopyDataActivity activity = Robolectric.buildActivity(IOSCopyDataActivity.class).setup().get();
        View continueButton = activity.findViewById(R.id.continueButton);
        // The copy and the unzip run on the thread pool; Continue shows 4 s after they end.
        long end = System.currentTimeMillis() + 20000;
        while (continueButton.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(View.VISIBLE, continueButton.getVisibility());

        assertTrue(new File(AppPaths.getTextStickerFontsPath(), "font0.ttf").isFile());
        assertTrue(new File(AppPaths.getDiyThemePath(), "resources.json").isFile());
        assertTrue(new File(AppPaths.getStickerPath(), "contents.json").isFile());
        assertTrue(new File(AppPaths.getStickerPath(), "1000/01.webp").isFile());
        // The zip is deleted after it is unpacked.
        assertTrue("the pack's zip is removed once unpacked", !new File(AppPaths.getStickerPath(), "1000.zip").exists());

        continueButton.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectAppLanguageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
