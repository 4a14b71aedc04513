/*
 * Stand-in for OneSignal's notification payload (com.onesignal.OSNotificationPayload); no package
 * registry serves it. Only what the app reads: the data the sender added to the push.
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public final JSONObject additionalData;

    OSNotificationPayload(JSONObject additionalData) {
        this.additionalData = additionalData;
    }
}
