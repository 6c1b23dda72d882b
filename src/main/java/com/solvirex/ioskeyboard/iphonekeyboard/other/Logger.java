/*
 * Forwards error messages to android.util.Log.e under the given tag, adding nothing.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import android.util.Log;

/**
 * The app's log lines, written to the system log under the caller's tag.
 */
public final class Logger {
    private Logger() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
