package analytics;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/** The app's default preferences, shared by the Application (which sets them first) and the screens that read them. */
public final class AnalyticsInit {
    public static SharedPreferences sharedPreferences;

    private AnalyticsInit() {
    }

    public static void init(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }
    }
}
