/*
 * Builds lists of grid offsets from integer resources and reports network connectivity through
 * ConnectivityManager, from one shared static instance. getInstance stores the passed Context in
 * the static appContext, so it must run before any grid method, because they all read resources
 * through that field. The three grid methods run the same walk with different resources. The
 * network checks take their own Context, and isNetworkAvailable keeps its last answer in the
 * shared connected field.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;

public class ConnectivityHelper {
    /**
     * Each getInstance call overwrites this, so the grid methods use the context from the most
     * recent caller.
     */
    static public Context appContext;
    static public ConnectivityHelper instance = new ConnectivityHelper();
    public boolean connected = false;
    public ConnectivityManager connectivityManager;

    static public ConnectivityHelper getInstance(Context context) {
        appContext = context;
        return instance;
    }

    /**
     * Walks offsets 0 to 999 and records the current multiple each time the offset lands on it,
     * then grows the multiple by the step plus one, giving step, 2*step+1, 3*step+2 and so on.
     * With a step of 2 and a limit of 3 the list is [2, 5, 8]. It stops after 1000 offsets or once
     * the size reaches the limit resource. A step of 1 yields all ones, and a step of 0 makes the
     * modulo throw ArithmeticException.
     */
    public ArrayList<Integer> getSmallGridOffsets() {
        ArrayList<Integer> sideOffsets = new ArrayList<>();

        int smallGridMultiple = appContext.getResources().getInteger(2131492870);
        int smallGridOffset = appContext.getResources().getInteger(2131492870);
        boolean result = false;

        for (int offset = 0; offset < 1000; offset++) {


            if (offset % smallGridMultiple == 0) {

                sideOffsets.add(smallGridMultiple);
                result = true;
            } else {

                // Only the first offset after a hit grows the multiple, so it grows exactly once
                // per recorded entry.
                if (result) {
                    smallGridMultiple = smallGridMultiple + smallGridOffset + 1;
                    result = false;
                }
            }

            if (sideOffsets.size() >= appContext.getResources().getInteger(2131492867)) {
                break;
            }
        }

        return sideOffsets;
    }

    /**
     * Same walk as getSmallGridOffsets, with its own step and limit resources.
     */
    public ArrayList<Integer> getMediumGridOffsets() {
        ArrayList<Integer> sideOffsets = new ArrayList<>();

        int smallGridMultiple = appContext.getResources().getInteger(2131492871);
        int smallGridOffset = appContext.getResources().getInteger(2131492871);
        boolean result = false;

        for (int offset = 0; offset < 1000; offset++) {


            if (offset % smallGridMultiple == 0) {

                sideOffsets.add(smallGridMultiple);
                result = true;
            } else {

                if (result) {
                    smallGridMultiple = smallGridMultiple + smallGridOffset + 1;
                    result = false;
                }
            }

            if (sideOffsets.size() >= appContext.getResources().getInteger(2131492868)) {
                break;
            }
        }

        return sideOffsets;
    }

    /**
     * Same walk again, with the third pair of step and limit resources.
     */
    public ArrayList<Integer> getLargeGridOffsets() {
        ArrayList<Integer> sideOffsets = new ArrayList<>();

        int smallGridMultiple = appContext.getResources().getInteger(2131492872);
        int smallGridOffset = appContext.getResources().getInteger(2131492872);
        boolean result = false;

        for (int offset = 0; offset < 1000; offset++) {


            if (offset % smallGridMultiple == 0) {

                sideOffsets.add(smallGridMultiple);
                result = true;
            } else {

                if (result) {
                    smallGridMultiple = smallGridMultiple + smallGridOffset + 1;
                    result = false;
                }
            }

            if (sideOffsets.size() >= appContext.getResources().getInteger(2131492869)) {
                break;
            }
        }

        return sideOffsets;
    }

    /**
     * True when any WIFI or MOBILE entry from getAllNetworkInfo is connected. Type names are
     * compared ignoring case, and other network types do not count.
     */
    public boolean isWifiOrMobileConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean wifiAvailable = false;
        boolean mobileAvailable = false;

        for (NetworkInfo ni : netInfo) {

            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    wifiAvailable = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    mobileAvailable = true;
        }

        return wifiAvailable || mobileAvailable;
    }

    /**
     * A null active network counts as disconnected. If anything throws, the exception is logged
     * and the previous value of connected is returned unchanged.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);


            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()
                    && activeNetworkInfo.isConnected()) {
                connected = true;
            } else {
                connected = false;
            }
        } catch (Exception e) {
            System.out
                    .println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());

        }
        return connected;

    }
}
