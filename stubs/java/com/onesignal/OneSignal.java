/*
 * Stand-in for the OneSignal push SDK 4.x (com.onesignal). The registry serves com.onesignal:OneSignal:4.8.12 but
 * refuses its firebase-messaging and work-runtime dependencies, so this plain stand-in keeps only the members
 * the app calls: log level, app id, the notification-opened handler and initWithContext. No push service runs
 * here; a tap on a notification reaches the handler through notificationOpened(...), the entry the push
 * service would use.
 */
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {
    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    public enum PromptActionResult { PERMISSION_GRANTED, PERMISSION_DENIED, LOCATION_PERMISSIONS_MISSING_MANIFEST, ERROR }

    public interface OSPromptActionCompletionCallback {
        void onCompleted(PromptActionResult result);
    }

    private static LOG_LEVEL logCatLevel = LOG_LEVEL.WARN;
    private static LOG_LEVEL visualLogLevel = LOG_LEVEL.NONE;
    private static String appId;
    private static OSNotificationOpenedHandler notificationOpenedHandler;
    private static Context appContext;

    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLogLevel) {
        // The levels are stored, but nothing in this stub reads them, so no logcat output or
        // on-screen alert ever appears, unlike the SDK, which logs at these levels.
        OneSignal.logCatLevel = logCatLevel;
        OneSignal.visualLogLevel = visualLogLevel;
    }

    public static void setAppId(String newAppId) {
        appId = newAppId;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        notificationOpenedHandler = handler;
    }

    public static void initWithContext(Context context) {
        // Only the application context is kept; unlike the SDK, nothing starts here: no
        // registration, no subscription and no push delivery, so the handler runs only when
        // notificationOpened is called.
        appContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return appContext != null && appId != null;
    }

    /**
     * A tap on a notification: builds the opened result from the notification's additional data and the
     * pressed button's id (null for a tap on the body) and hands it to the app's handler.
     */
    public static void notificationOpened(JSONObject additionalData, String actionId) {
        OSNotificationAction action = new OSNotificationAction(
                actionId == null ? OSNotificationAction.ActionType.Opened : OSNotificationAction.ActionType.ActionTaken, actionId);
        OSNotificationOpenedResult result = new OSNotificationOpenedResult(new OSNotification(additionalData), action);
        if (notificationOpenedHandler != null) {
            notificationOpenedHandler.notificationOpened(result);
        }
    }
}
