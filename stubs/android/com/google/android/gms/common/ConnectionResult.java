/*
 * Keeps what its constructor is given; hasResolution is true only for a non-null intent.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services (not served by any registry): why a GoogleApiClient could not connect.
 */
public class ConnectionResult {
    private final int errorCode;
    private final String errorMessage;
    private final PendingIntent resolution;

    public ConnectionResult(int errorCode, String errorMessage, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }
}
