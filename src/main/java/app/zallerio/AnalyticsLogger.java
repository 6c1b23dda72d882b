/*
 * Single entry point for analytics events: it copies the caller's parameters, adds the value under
 * FirebaseAnalytics.Param.VALUE and sends the bundle under eventName.
 */
package app.zallerio;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs an app event to Firebase Analytics with its value and extra parameters. Analytics failures
 * never reach the caller.
 */
public class AnalyticsLogger {

    public static void logEvent(Context context, String eventName, String value, Bundle params) {
        try {
            // Copying leaves the caller's Bundle untouched. A null params gives a bundle holding
            // only the value.
            Bundle bundle = params != null ? new Bundle(params) : new Bundle();
            bundle.putString(FirebaseAnalytics.Param.VALUE, value);
            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        } catch (Exception ignored) {
        }
    }
}
