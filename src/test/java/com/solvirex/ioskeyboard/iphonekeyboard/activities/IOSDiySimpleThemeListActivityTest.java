package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IOSDiySimpleThemeListActivityTest {

    @Test
    public void showsTheSlotListAndBackFromTheKeyboardReturnsToTheMainScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IOSDiySimpleThemeListActivity.class).putExtra("isFromKb", true);
        IOSDiySimpleThemeListActivity activity = Robolectric.buildActivity(IOSDiySimpleThemeListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.themeListFragment.adapter);
        // the installed slots plus the "add" tile
        assertTrue(activity.themeListFragment.adapter.getItemCount() >= 1);

        activity.findViewById(R.id.theme_list_back).performClick();

        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeyboardMainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
