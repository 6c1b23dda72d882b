/*
 * Opens the add-custom screen with from_custom, mode and editpos extras and checks the list saved
 * in default preferences. In both tests the list's key is the from_custom value followed by
 * _custom.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IOSAddCustomArtEmotiActivityTest {

    /**
     * Builds the launch intent; editpos -1 is what the new-entry test passes along with mode
     * click.
     */
    private static Intent intent(String from, String mode, int pos) {
        return new Intent(RuntimeEnvironment.getApplication(), IOSAddCustomArtEmotiActivity.class)
                .putExtra("from_custom", from).putExtra("mode", mode).putExtra("editpos", pos);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void saveAddsTheArtToTheCustomList() {
        IOSAddCustomArtEmotiActivity activity = Robolectric.buildActivity(IOSAddCustomArtEmotiActivity.class,
                intent("art", "click", -1)).setup().get();

        ((EditText) activity.findViewById(R.id.et_ads_emoji_text)).setText("(*_*)\n /|\\");
        activity.findViewById(R.id.tv_ios_save).performClick();

        // The whole multi-line text, backslash included, becomes a single entry.
        assertEquals(Arrays.asList("(*_*)\n /|\\"), NetworkUtils.loadCustomList(prefs(), "art_custom"));
    }

    @Test
    public void editModeUpdatesAndDeletesTheEntry() {
        // Seeds the list through the same helper the screen reads with, so index 1 holds b.
        NetworkUtils.saveCustomList(new ArrayList<>(Arrays.asList("a", "b", "c")), "emoti_custom", prefs().edit());
        IOSAddCustomArtEmotiActivity activity = Robolectric.buildActivity(IOSAddCustomArtEmotiActivity.class,
                intent("emoti", "edit", 1)).setup().get();
        EditText input = activity.findViewById(R.id.et_ads_emoji_text);
        // Edit mode fills the field with the entry at editpos.
        assertEquals("b", input.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_ios_delete).getVisibility());

        input.setText("x");
        activity.findViewById(R.id.tv_ios_update).performClick();
        // Update replaces the entry in place, keeping the order and size of the list.
        assertEquals(Arrays.asList("a", "x", "c"), NetworkUtils.loadCustomList(prefs(), "emoti_custom"));

        activity.findViewById(R.id.btn_ios_delete).performClick();
        // Delete removes the entry at editpos, which is now x, and clears the field.
        assertEquals(Arrays.asList("a", "c"), NetworkUtils.loadCustomList(prefs(), "emoti_custom"));
        assertTrue(input.getText().toString().isEmpty());
    }
}
