/*
 * Resolves a country code synchronously, trying the SIM, then the network, then the default
 * locale. The listener is called exactly once, with the first non-empty answer and where it came
 * from.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/** Finds the user's country: from the SIM, else the mobile network, else the device locale. */
public final class IOSCountryUtils {

    /** Where the country code came from. */
    public enum Method {
        SIM,
        NETWORK,
        LOCALE
    }

    public interface CountryListener {
        /** country is a two-letter code (upper case); it may be empty when nothing is known. */
        void onCountryDetected(String country, Method method);
    }

    private IOSCountryUtils() {
    }

    /** Detects the country and reports it to the listener before returning. */
    public static void detectCountry(Context context, CountryListener listener) {
        // Without telephony this can be null, which goes straight to the locale.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // Reading the telephony state may be refused for lack of permission. The
            // SecurityException is then treated like an empty answer and falls through to the
            // locale.
            try {
                String sim = tm.getSimCountryIso();
                if (!TextUtils.isEmpty(sim)) {
                    listener.onCountryDetected(sim.toUpperCase(Locale.US), Method.SIM);
                    return;
                }
                // A CDMA network reports an unreliable country, so only GSM-like networks count
                if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    String network = tm.getNetworkCountryIso();
                    if (!TextUtils.isEmpty(network)) {
                        listener.onCountryDetected(network.toUpperCase(Locale.US), Method.NETWORK);
                        return;
                    }
                }
            } catch (SecurityException ignored) {
            }
        }
        // The locale's country can be empty, for example for a language-only locale; this is where
        // the empty code the listener allows comes from.
        listener.onCountryDetected(Locale.getDefault().getCountry().toUpperCase(Locale.US), Method.LOCALE);
    }
}
