/*
 * Taps rows of the advanced settings screen and checks two things: the stored boolean, read
 * through PrefsHelper under keys taken from string resources, and how the dependent views react.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.android.inputmethod.dictionarypack.DictionarySettingsActivity;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IOSAdvancedSettingsActivityTest {

    @Test
    public void rowTapStoresItsPreferenceKey() {
        IOSAdvancedSettingsActivity activity = Robolectric.setupActivity(IOSAdvancedSettingsActivity.class);
        String key = activity.getString(R.string.isMoveCursorBySwipeEnabled);
        // Read with default false here and with default true at the end, so each check proves a
        // stored value rather than a missing key.
        assertFalse(PrefsHelper.getBoolean(activity, key, false));

        activity.findViewById(R.id.row_swipe).performClick();
        // The main looper is idled before reading, so any work the click posted has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PrefsHelper.getBoolean(activity, key, false));
        assertTrue(((CheckBox) activity.findViewById(R.id.check_swipe)).isChecked());

        // A second tap toggles the same key back off.
        activity.findViewById(R.id.row_swipe).performClick();
        assertFalse(PrefsHelper.getBoolean(activity, key, true));
    }

    @Test
    public void swipeDelayOffDimsItsDependentRows() {
        IOSAdvancedSettingsActivity activity = Robolectric.setupActivity(IOSAdvancedSettingsActivity.class);

        activity.findViewById(R.id.row_swipeDelay).performClick();

        // Read with default true, so false means the tap stored false.
        assertFalse(PrefsHelper.getBoolean(activity, activity.getString(R.string.isSwipeDelayEnabled), true));
        assertFalse(activity.findViewById(R.id.row_gesture).isEnabled());
        // The dimmed row's label drops to 0.3 alpha; the tolerance covers float rounding.
        assertEquals(0.3f, activity.findViewById(R.id.txt_gesture).getAlpha(), 0.001f);
    }

    @Test
    public void dictionaryRowOpensTheDictionaryScreen() {
        IOSAdvancedSettingsActivity activity = Robolectric.setupActivity(IOSAdvancedSettingsActivity.class);

        activity.findViewById(R.id.row_dictionary).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DictionarySettingsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(activity.getString(R.string.dictionary_pack_client_id), started.getStringExtra("clientId"));
    }
}
