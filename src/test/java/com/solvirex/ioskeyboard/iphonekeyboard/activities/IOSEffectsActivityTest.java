/*
 * Checks the effects hub screen. Each of its eight tiles must launch its own screen, and the back
 * button must finish the hub.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IOSEffectsActivityTest {

    @Test
    public void eachTileOpensItsScreen() {
        IOSEffectsActivity hub = Robolectric.setupActivity(IOSEffectsActivity.class);
        // tiles[i] must open screens[i], so the two arrays have to keep the same length and order.
        int[] tiles = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8};
        Class<?>[] screens = {IOSBigmojiDownloadActivity.class, IOSEmojiArtOnlineActivity.class, IOSSoundListActivity.class,
                IOSLanguageManageActivity.class, IOSEffectListActivity.class, IOSNewEffectsActivity.class,
                IOSAnimationListActivity.class, IOSFallingListActivity.class};

        for (int i = 0; i < tiles.length; i++) {
            hub.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against only the launch it caused.
            Intent opened = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // button4 opens the language screen and is left out of the extra check. The default of
            // true makes a missing isFromKb extra fail for every other tile.
            if (tiles[i] != R.id.button4) {
                assertFalse(opened.getBooleanExtra("isFromKb", true));
            }
        }
    }

    @Test
    public void backFinishes() {
        IOSEffectsActivity hub = Robolectric.setupActivity(IOSEffectsActivity.class);
        hub.findViewById(R.id.imgActionBack).performClick();
        assertTrue(hub.isFinishing());
    }
}
