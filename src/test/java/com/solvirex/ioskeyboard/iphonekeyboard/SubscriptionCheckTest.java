/*
 * Both tests load the served configuration through loadConfiguration and then read the stored
 * flags. The second test first marks a subscription as owned in the billing service, which flips
 * the stored answer.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.preference.PreferenceManager;

import com.android.vending.billing.InAppBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The remote configuration switches the remove-ads option on (isRemoveAdsOptionIsOn); the Application then
 * asks the billing service whether a subscription is owned and stores the answer (isremoveads).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestKeyboardApplication.class)
public class SubscriptionCheckTest {
    private MyKeyboardApplication app;

    @Before
    public void setUp() {
        app = (MyKeyboardApplication) RuntimeEnvironment.getApplication();
        TestSupport.giveSignature();
    }

    @After
    public void tearDown() {
        // Clears what ownForTest recorded, so an owned subscription from one test does not reach
        // the next.
        InAppBillingService.resetForTest();
    }

    /** LoadData against the content server, then the billing answers on the main looper. */
    private boolean loadConfiguration() throws Exception {
        // Stays null until LoadData's callback runs; a null after the deadline counts as a failed
        // load.
        AtomicReference<Boolean> loaded = new AtomicReference<>();
        try (TestSupport.Server ignored = TestSupport.startServer()) {
            app.LoadData(app.getPackageName(), "", loaded::set);
            long end = System.currentTimeMillis() + 20000;
            // Waits up to 20 s of real time, idling the main looper every 50 ms so the callback
            // can be delivered.
            while (loaded.get() == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(getMainLooper()).idle();
            }
        }
        // One more idle after the server stops runs the billing answers still queued on the main
        // looper.
        shadowOf(getMainLooper()).idle();
        return Boolean.TRUE.equals(loaded.get());
    }

    @Test
    public void withoutASubscriptionAdsStayOn() throws Exception {
        assertTrue(loadConfiguration());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isRemoveAdsOptionIsOn", false));
        // The option is on, yet with nothing owned the stored answer stays false.
        assertFalse(new AppPreferences(app).isRemoveAds());
    }

    @Test
    public void anOwnedSubscriptionRemovesAds() throws Exception {
        InAppBillingService.ownForTest(app.getPackageName(), "one_year_sub_ik", "subs", "");
        assertTrue(loadConfiguration());
        assertTrue(new AppPreferences(app).isRemoveAds());
    }
}
