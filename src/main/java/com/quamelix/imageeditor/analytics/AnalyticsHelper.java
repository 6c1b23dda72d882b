package com.quamelix.imageeditor.analytics;

import android.content.Context;
import android.util.Log;

/**
 * The editor's usage log. init() starts a session for the app (debug mode also echoes every event
 * to logcat); events name what the user did in the editor.
 */
public final class AnalyticsHelper {
    private static final String TAG = "EditorAnalytics";
    private static Context appContext;
    private static boolean debug;
    private static String userId;

    private AnalyticsHelper() {
    }

    public static synchronized void init(Context context, boolean debugMode, String user) {
        appContext = context.getApplicationContext();
        debug = debugMode;
        userId = user;
        Log.i(TAG, "session started for " + appContext.getPackageName() + (userId == null ? "" : " user " + userId)
                + (debug ? " (debug)" : ""));
    }
}
