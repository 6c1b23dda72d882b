/*
 * Tests DictionarySettingsActivity, which lists one row per keyboard language; tapping a row
 * downloads that language's dictionary. Before each test the shadow InputMethodManager is told
 * that this IME is installed, so the screen has subtypes to list. Each test then stores a content
 * base that points at a running server, at an empty server, or at nothing. It taps row 2, the
 * Spanish row, and checks the row's label, the latest toast and the dictionary file that
 * DictionaryHelper resolves for "es".
 */
package com.android.inputmethod.dictionarypack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.android.inputmethod.latin.RichInputMethodManager;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.TestSupport;
import com.solvirex.stubserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.zallerio.DictionaryHelper;
import app.zallerio.KeyboardBackgrounds;

/** The advanced settings' dictionary row opens this screen: one row a keyboard language, a tap downloads. */
@RunWith(RobolectricTestRunner.class)
public class DictionarySettingsActivityTest {
    private Context context;

    @Before
    public void keyboardInstalled() {
        // RichInputMethodManager is initialised first, because its getInstance() supplies the IME
        // info handed to the shadow.
        context = RuntimeEnvironment.getApplication();
        // the system lists the installed keyboard with the subtypes of its method.xml
        RichInputMethodManager.init(context);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The system now reports exactly one input method: this keyboard.
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(RichInputMethodManager.getInstance().getInputMethodInfoOfThisIme()));
    }

    private static String row(ListView list, int position) {
        // A row's label is its adapter item's string form, for example "Spanish - " followed by
        // the installed or not-installed text.
        return String.valueOf(list.getAdapter().getItem(position));
    }

    @Test
    public void aTappedRowDownloadsThatLanguagesDictionary() throws Exception {
        // The stored base names port 8765 before the activity opens. The listing checks that
        // follow do not need a server.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KeyboardBackgrounds.baseUrlKey, "http://127.0.0.1:8765/kbstore/").commit();
        ActivityController<DictionarySettingsActivity> controller = Robolectric.buildActivity(DictionarySettingsActivity.class).setup();
        // The list is the first child of the activity's content view.
        ListView list = (ListView) ((android.view.ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        // Four rows are listed, and row 2 is Spanish, which is not yet installed.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Spanish - " + context.getString(R.string.dictionary_not_installed), row(list, 2));

        String installed = "Spanish - " + context.getString(R.string.dictionary_installed);
        // The server lives only for the try-with-resources block around the tap and the wait. It
        // is closed before the final asserts.
        try (TestSupport.Server ignored = TestSupport.startServer()) {
            // The tap passes a null view, position 2 and id 2.
            list.performItemClick(null, 2, 2);
            // the row shows it once the download ends
            waitFor(() -> installed.equals(row(list, 2)));
        }
        assertEquals(installed, row(list, 2));
        // The downloaded file must exist at the path DictionaryHelper gives for "es".
        assertTrue(DictionaryHelper.getDictionaryFile(context, "es").isFile());
    }

    @Test
    public void aLanguageTheServerHasNoDictionaryForIsToldUnavailable() throws Exception {
        // An empty temporary folder is served, so any dictionary request finds nothing.
        ContentServer empty = ContentServer.start(0, Files.createTempDirectory("no-dictionaries"));
        try {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(KeyboardBackgrounds.baseUrlKey, "http://127.0.0.1:" + empty.getPort() + "/kbstore/").commit();
            DictionarySettingsActivity activity = Robolectric.setupActivity(DictionarySettingsActivity.class);
            ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            list.performItemClick(null, 2, 2);
            // The downloading toast appears as soon as the row is tapped, before any reply.
            assertEquals(context.getString(R.string.dictionary_downloading), ShadowToast.getTextOfLatestToast());
            // When the request fails, the unavailable toast replaces it and the row still reads
            // not installed.
            waitFor(() -> context.getString(R.string.dictionary_unavailable).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(context.getString(R.string.dictionary_unavailable), ShadowToast.getTextOfLatestToast());
            assertEquals("Spanish - " + context.getString(R.string.dictionary_not_installed), row(list, 2));
        } finally {
            empty.stop();
        }
    }

    /** Runs the main looper until done, for at most 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Waits for at most 10 s. Unlike idleFor, idle() runs only tasks already due and does not
        // move the clock. There is no final idle after the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void withoutTheContentServerAddressNoDownloadStarts() {
        // No base URL is stored in this test, so the tap shows the unavailable toast at once and
        // no Spanish file is written.
        DictionarySettingsActivity activity = Robolectric.setupActivity(DictionarySettingsActivity.class);
        ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 2, 2);
        assertEquals(context.getString(R.string.dictionary_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(DictionaryHelper.getDictionaryFile(context, "es").exists());
    }
}
