/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which the registry does not serve in a
 * usable form. Only the members the app calls. Every ad load fails as "no fill" (onAdFailedToLoad with a
 * LoadAdError, code AdRequest.ERROR_CODE_NO_FILL), posted to the main looper as the SDK does; ad views are
 * plain views.
 */
package com.google.android.gms.ads;

/** An error reported by the ads SDK: code, message, domain. */
public class AdError {
    public static final String UNDEFINED_DOMAIN = "undefined";
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + ", domain=" + domain + "}";
    }
}
