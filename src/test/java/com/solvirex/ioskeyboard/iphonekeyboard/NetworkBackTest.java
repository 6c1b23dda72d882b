/*
 * Checks that a connectivity broadcast makes TestKeyboardApplication reload its configuration from
 * the content server, observed through the BASE_URL preference the reload writes.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** When the network comes back, the Application's receiver loads the remote configuration again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestKeyboardApplication.class)
public class NetworkBackTest {

    @Test
    public void aConnectivityChangeReloadsTheConfiguration() throws Exception {
        MyKeyboardApplication app = (MyKeyboardApplication) RuntimeEnvironment.getApplication();
        TestSupport.giveSignature();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Starting with no BASE_URL shows that the value found later was written by the reload.
        assertNull(prefs.getString("BASE_URL", null));
        try (TestSupport.Server ignored = TestSupport.startServer()) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Polls for up to 20 s of real time, idling the main looper every 50 ms so posted
            // results get stored.
            long end = System.currentTimeMillis() + 20000;
            while (prefs.getString("BASE_URL", null) == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(getMainLooper()).idle();
            }
        }
        // Read after the server is closed. The expected base is a fixed literal, so it has to
        // change along with the served configuration.
        assertEquals("http://127.0.0.1:8765/kbstore/", prefs.getString("BASE_URL", null));
    }
}
