/*
 * Opens GuideActivity with guide_type 100 and checks that it shows a dialog whose first text is
 * the enable-keyboard guide string. It then advances the main looper's clock by five seconds and
 * checks that the dialog has been dismissed and the activity is finishing, so the guide closes
 * itself and its screen on a timer without any tap.
 */
package com.android.inputmethod.latin.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The guide shown over the system's keyboard list after the enable prompt (IOSEnableKeyboardActivity). */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    @Test
    public void enableGuideShowsThenClosesItselfAndItsScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putExtra("guide_type", 100);
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first child of the dialog's content frame is the guide layout, and that layout's
        // first child is the text being checked.
        ViewGroup guide = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pages_guide_enable),
                ((TextView) guide.getChildAt(0)).getText().toString());

        // Looper time, not wall time: five seconds is enough for the guide's timed close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertFalse(dialog.isShowing());
        assertTrue(controller.get().isFinishing());
    }
}
