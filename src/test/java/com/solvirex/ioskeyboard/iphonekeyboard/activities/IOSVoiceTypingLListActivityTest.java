/*
 * Checks that the voice-typing language list builds its rows from the speech recognizer's reply to
 * the GET_LANGUAGE_DETAILS broadcast. It also checks that typed text filters those rows and that
 * tapping a row stores that language's tag under "lang_pos". A receiver registered in the test
 * answers the ordered broadcast with a fixed tag list. The main looper is idled so that reply
 * reaches the activity before the rows are counted.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IOSVoiceTypingLListActivityTest {

    /** The speech recognizer's answer to GET_LANGUAGE_DETAILS, as the Google app gives it. */
    private static void recognizerSupports(Application app, String... tags) {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = new Bundle();
                extras.putStringArrayList("android.speech.extra.SUPPORTED_LANGUAGES", new ArrayList<>(Arrays.asList(tags)));
                // Result extras travel with an ordered broadcast to its final receiver, which is
                // how the list gets these four tags.
                setResultExtras(extras);
            }
        }, new IntentFilter("android.speech.action.GET_LANGUAGE_DETAILS"));
    }

    @Test
    public void typedTextFiltersTheLanguagesAndTheTappedOneIsStored() {
        Application app = MediaLists.app();
        recognizerSupports(app, "en-US", "en-IN", "fr-FR", "de-DE");
        IOSVoiceTypingLListActivity activity = Robolectric.setupActivity(IOSVoiceTypingLListActivity.class);
        MediaLists.idle();
        ListView list = activity.findViewById(R.id.language_list);
        assertEquals(4, list.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.search_edittext)).setText("fran");
        // "fran" appears in none of the tags, so the single match shows that filtering uses the
        // languages' display names, not their tags.
        assertEquals(1, list.getAdapter().getCount());
        // getView builds a fresh row, and clicking it runs the row's listener, which stores the
        // tag of the filtered language.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("fr-FR", PreferenceManager.getDefaultSharedPreferences(app).getString("lang_pos", ""));
    }
}
