/*
 * Checks the first-run tutorial: four Next taps must finish it, record isTutorialDone and open the
 * data-copy screen, while Skip with isFromHome set only closes it.
 */
package com.elrevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.dorvozo.IOSCopyDataActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.TestKeyboardApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The four-page tutorial of the first run. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestKeyboardApplication.class)
public class TutorialTest {

    @Test
    public void nextThroughTheFourPagesMarksTheTutorialDoneAndOpensTheDataCopy() {
        ElreVexActivity activity = Robolectric.buildActivity(ElreVexActivity.class).setup().get();
        // Asserting before each tap means the activity must stay open through the first three
        // pages and finish only on the fourth.
        for (int page = 0; page < 4; page++) {
            assertFalse(activity.isFinishing());
            activity.findViewById(R.id.next).performClick();
        }
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isTutorialDone", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IOSCopyDataActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fromHomeSkipOnlyCloses() {
        ElreVexActivity activity = Robolectric.buildActivity(ElreVexActivity.class,
                new Intent().putExtra("isFromHome", true)).setup().get();
        activity.findViewById(R.id.skip).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // false is also the default when the key is unset, so this proves the flag was not written
        // as true.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isTutorialDone", false));
    }
}
