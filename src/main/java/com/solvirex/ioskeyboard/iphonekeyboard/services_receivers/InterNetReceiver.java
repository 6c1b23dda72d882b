/*
 * Edge detector on connectivity broadcasts. It remembers the last seen state in wasConnected and
 * calls the Application only on a change from disconnected to connected, so repeated broadcasts
 * while online trigger nothing.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.services_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ConnectivityHelper;

/**
 * Registered by the Application for connectivity changes. When the network comes (back), the Application
 * loads its remote configuration again (MyKeyboardApplication.onNetConnected); the state at registration
 * is only recorded.
 */
public class InterNetReceiver extends BroadcastReceiver {
    /**
     * Starts false; the sticky broadcast delivered at registration sets it before any real change
     * arrives.
     */
    private boolean wasConnected;

    public IntentFilter getIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        Context app = context.getApplicationContext();
        boolean connected = ConnectivityHelper.getInstance(app).isNetworkAvailable(app);
        if (isInitialStickyBroadcast()) {
            // The state at registration time: the splash loads the configuration for the start itself.
            wasConnected = connected;
            return;
        }
        // For example, going offline and then online gives one call, and a second online broadcast
        // gives none. The instanceof check leaves the receiver inert under any other application
        // class.
        if (connected && !wasConnected && app instanceof MyKeyboardApplication) {
            ((MyKeyboardApplication) app).onNetConnected(true);
        }
        wasConnected = connected;
    }
}
