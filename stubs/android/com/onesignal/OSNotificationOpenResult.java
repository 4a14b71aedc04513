/*
 * Stand-in for OneSignal's opened-notification result (com.onesignal.OSNotificationOpenResult); no
 * package registry serves it. Only what the app reads: the notification that was opened.
 */
package com.onesignal;

public class OSNotificationOpenResult {

    public final OSNotification notification;

    OSNotificationOpenResult(OSNotification notification) {
        this.notification = notification;
    }
}
