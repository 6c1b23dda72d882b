/*
 * Both handles are static fields, so any class can use them once init, or the Application, has set
 * them.
 */
package analytics;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's analytics set-up and the shared handle on the default preferences. The Application sets
 * sharedPreferences at start (the remote configuration is written and read through it); init turns on
 * Firebase Analytics collection for the app (the main screen calls it when it opens) and sets
 * sharedPreferences if the Application has not.
 */
public final class AnalyticsInit {
    public static SharedPreferences sharedPreferences;
    public static FirebaseAnalytics analytics;

    private AnalyticsInit() {
    }

    public static void init(Context context) {
        // The application context is used so that the static fields never keep an activity alive.
        Context app = context.getApplicationContext();
        // A handle the Application set earlier is kept; only a missing one is created here.
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(app);
        }
        analytics = FirebaseAnalytics.getInstance(app);
        analytics.setAnalyticsCollectionEnabled(true);
    }
}
