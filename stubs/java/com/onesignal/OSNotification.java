/*
 * Stand-in for the OneSignal push SDK 4.x (com.onesignal). The registry serves com.onesignal:OneSignal:4.8.12 but
 * refuses its firebase-messaging and work-runtime dependencies, so this plain stand-in keeps only the members
 * the app calls: log level, app id, the notification-opened handler and initWithContext. No push service runs
 * here; a tap on a notification reaches the handler through notificationOpened(...), the entry the push
 * service would use.
 */
package com.onesignal;

import org.json.JSONObject;

/**
 * Only the additional data is kept, unlike the SDK's fuller notification payload.
 */
public class OSNotification {
    private final JSONObject additionalData;

    public OSNotification(JSONObject additionalData) {
        this.additionalData = additionalData;
    }

    public JSONObject getAdditionalData() {
        return additionalData;
    }
}
