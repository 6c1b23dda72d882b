/*
 * Stand-in for Google's User Messaging Platform consent SDK (com.google.android.ump; not served). Only the
 * members the app calls. Consent is "not required": the info update succeeds with status NOT_REQUIRED,
 * canRequestAds() is true and no form is shown. Callbacks are posted to the main looper, as the SDK does.
 */
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
