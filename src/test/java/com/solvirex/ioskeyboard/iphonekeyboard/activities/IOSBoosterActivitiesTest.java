/*
 * Runs the battery-boost and CPU-cooler screens under Robolectric through their animated flow.
 * Each activity is first marked visible so Lottie starts playing. The looper is then advanced
 * until the result views appear, and the texts left on screen are read. One test uses a US SIM to
 * get Fahrenheit output. Another uses a sticky battery broadcast as the temperature source, which
 * keeps Celsius. The battery test also checks that back leads to the keyboard's main activity.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class IOSBoosterActivitiesTest {

    /**
     * Robolectric leaves the activity's window "not visible to the user" (the window manager never
     * reports it shown), so Lottie holds its auto-play; on a device the window manager sends this.
     */
    private static <T extends Activity> T shown(T activity) {
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        return activity;
    }

    /** Runs the main looper (Lottie loads its composition on a worker thread) until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round advances the paused main looper's clock by 100 ms so delayed messages fire,
        // then sleeps so Lottie's worker thread can progress. It gives up silently after 15
        // seconds and, unlike the other waitFor helpers, does no final idle.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void batteryBoostShowsTheCounterAfterTheAnimation() throws InterruptedException {
        // shown() is applied after setupActivity because the decor view needs an attached
        // ViewRootImpl before visibility can be dispatched.
        IOSBatteryBoostActivity activity = shown(Robolectric.setupActivity(IOSBatteryBoostActivity.class));
        View result = activity.findViewById(R.id.result_layout);
        assertEquals(View.GONE, result.getVisibility());

        waitFor(() -> result.getVisibility() == View.VISIBLE);
        // Three more seconds on the looper clock let the counter finish before its text is read
        // and before the animation view is checked as gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(View.GONE, activity.findViewById(R.id.boost_animation).getVisibility());
        int shown = Integer.parseInt(text(activity, R.id.counter_view));
        // A range is accepted rather than one value, and the message reports the number actually
        // shown.
        assertTrue("counted to " + shown, shown >= 3 && shown <= 12);

        // Back does not just finish; it starts KeyboardMainActivity, which is read from the
        // shadow's started-intent queue.
        activity.onBackPressed();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeyboardMainActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void cpuCoolerShowsFahrenheitForAUsSim() throws InterruptedException {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country is set before the activity is created, so the unit choice sees "us" and
        // the test expects °F on both texts.
        shadowOf(tm).setSimCountryIso("us");
        IOSCpuCoolActivity activity = shown(Robolectric.setupActivity(IOSCpuCoolActivity.class));
        View content = activity.findViewById(R.id.content);

        // Advancing the clock by 4 seconds first lets the delayed steps fire before waitFor polls
        // for the content view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> content.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(text(activity, R.id.maxTemp).endsWith("°F"));
        assertTrue(text(activity, R.id.temperatureCounter).endsWith("°F"));
    }

    @Test
    public void cpuCoolerKeepsCelsiusWhenOnlyTheLocaleIsKnown() throws InterruptedException {
        // no thermal zone readable (this host; many devices): the battery's 38.5 °C stands in
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 385));
        // The sticky broadcast is sent before setup, so a receiver the activity registers for
        // ACTION_BATTERY_CHANGED gets it at once. Its EXTRA_TEMPERATURE is in tenths of a degree:
        // 385 means 38.5 °C.
        IOSCpuCoolActivity activity = shown(Robolectric.setupActivity(IOSCpuCoolActivity.class));
        View content = activity.findViewById(R.id.content);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> content.getVisibility() == View.VISIBLE);

        assertTrue(text(activity, R.id.minTemp).endsWith("°C"));
        // Both the unit and a decimal comma are stripped before parsing: "38,5°C" becomes "38.5",
        // because Float.parseFloat accepts only a dot.
        float max = Float.parseFloat(text(activity, R.id.maxTemp).replace("°C", "").replace(',', '.'));
        assertTrue("max " + max, max >= 30f);
    }
}
