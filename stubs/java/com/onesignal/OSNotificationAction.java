/*
 * Stand-in for the OneSignal push SDK 4.x (com.onesignal). The registry serves com.onesignal:OneSignal:4.8.12 but
 * refuses its firebase-messaging and work-runtime dependencies, so this plain stand-in keeps only the members
 * the app calls: log level, app id, the notification-opened handler and initWithContext. No push service runs
 * here; a tap on a notification reaches the handler through notificationOpened(...), the entry the push
 * service would use.
 */
package com.onesignal;

public class OSNotificationAction {
    public enum ActionType { Opened, ActionTaken }

    private final ActionType type;
    private final String actionId;

    public OSNotificationAction(ActionType type, String actionId) {
        this.type = type;
        this.actionId = actionId;
    }

    public ActionType getType() {
        return type;
    }

    public String getActionId() {
        return actionId;
    }
}
