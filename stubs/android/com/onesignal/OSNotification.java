/*
 * Stand-in for OneSignal's notification (com.onesignal.OSNotification); no package registry serves it.
 * Only what the app reads: the payload.
 */
package com.onesignal;

public class OSNotification {

    public final OSNotificationPayload payload;

    OSNotification(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
