/*
 * Maps exceptions to user-facing messages and decides which throwables are passed on to
 * logThrowable. isNetworkError sorts exceptions by type, and getErrorMessage replaces the message
 * of any such exception with one fixed connectivity message. The log helpers pass an error on only
 * when it is non-null or not network-related.
 */
package com.quamelix.boilerplate.utils;

import android.content.Context;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

public class NetworkErrors {

    public static class NetworkErrorMessages {
        public static final String NETWORK_ERROR_MESSAGE = "Error in Network. Please check your internet connection.";
    }

    /**
     * For other exceptions it returns e.getMessage() unchanged, which can be null.
     */
    public static String getErrorMessage(Exception e) {
        String message = e.getMessage();
        if (isNetworkError(e)) {
            message = NetworkErrorMessages.NETWORK_ERROR_MESSAGE;
        }
        return message;
    }

    public static boolean isNetworkError(Exception e) {
        //check for network error
        if(e instanceof SocketTimeoutException) return true;
        // SocketTimeoutException and UnknownHostException are not subclasses of SocketException,
        // so each type needs its own check; subclasses of any listed type also match.
        if(e instanceof SocketException) return true;
        if(e instanceof ConnectTimeoutException) return true;
        if(e instanceof SSLException) return true;
        if(e instanceof UnknownHostException) return true;
        //end check for network error
        return false;
    }

    public static void logThrowable(Context context, Throwable t, String extraDetails) {
    }

    /**
     * A null Error is dropped here without being passed on.
     */
    public static void logError(Context context, Error er, String extraDetails) {
        if (er != null) {
            logThrowable(context, er, extraDetails);
        }
    }

    public static void logNonNetworkException(Context context, Exception x, String extraDetails) {
        if (!isNetworkError(x)) {
            logThrowable(context, x, extraDetails);
        }
    }

    public static void reportThrowable(Context context, Throwable throwable, boolean shouldLogNonFatalErrors, String extraDetails) throws Exception {
    }
}
