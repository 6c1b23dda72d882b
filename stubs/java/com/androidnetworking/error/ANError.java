// Stand-in for Fast Android Networking (com.androidnetworking), not served by the registry: a failed request.
package com.androidnetworking.error;

public class ANError extends Exception {
    /**
     * Only the cause is kept here. The library's error code, body and detail are absent.
     */
    public ANError(Throwable cause) {
        super(cause);
    }
}
