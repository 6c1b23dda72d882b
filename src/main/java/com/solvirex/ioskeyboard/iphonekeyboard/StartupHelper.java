/*
 * Keeps the application context in a static field for code with no context of its own.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import android.content.Context;

/**
 * Start-up step of the Application (after the theme managers are set up): keeps the application context
 * for code that runs without one. The first commit shows no other duty for it.
 */
public final class StartupHelper {
    private static Context appContext;

    private StartupHelper() {
    }

    public static void init(Context context) {
        // Stores the application context, so an activity passed in is not kept.
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        // Null until init has run.
        return appContext;
    }
}
