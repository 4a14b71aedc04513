/*
 * Stand-in for the OneSignal push SDK (com.onesignal.OneSignal); no package registry serves it, and push
 * is an outside service. It gives this device a push id of its own (made once, then kept in the app's
 * preferences) and, when deliverNotification(...) is called as a push would arrive (the start command
 * and the tests call it), hands the notification to the handlers the app registered at init: first
 * received, then opened when the user is to have tapped it. Only the members the app calls, under the
 * names it calls them.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.json.JSONObject;

public final class OneSignal {

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static Builder started;
    private static String userId;
    private static final List<IdsAvailableHandler> waitingForIds = new ArrayList<>();
    // two switches the app turns on after init; kept, they change nothing here
    private static boolean switchJ;
    private static boolean switchI;

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static final class Builder {
        private final Context context;
        private OSInFocusDisplayOption inFocusDisplaying = OSInFocusDisplayOption.InAppAlert;
        private boolean optionE;
        private NotificationOpenedHandler openedHandler;
        private NotificationReceivedHandler receivedHandler;

        private Builder(Context context) {
            this.context = context;
        }

        /** How a push shows while the app is in front. */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            inFocusDisplaying = option;
            return this;
        }

        /** An on/off option of the init; kept, it changes nothing here. */
        public Builder e(boolean on) {
            optionE = on;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public void init() {
            OneSignal.init(this);
        }
    }

    private static void init(Builder builder) {
        started = builder;
        SharedPreferences preferences = builder.context.getSharedPreferences("onesignal_stand_in", Context.MODE_PRIVATE);
        userId = preferences.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString("user_id", userId).apply();
        }
        List<IdsAvailableHandler> handlers = new ArrayList<>(waitingForIds);
        waitingForIds.clear();
        for (IdsAvailableHandler handler : handlers) {
            handler.idsAvailable(userId, null);
        }
    }

    public static void J(boolean on) {
        switchJ = on;
    }

    public static void I(boolean on) {
        switchI = on;
    }

    /**
     * Hands the handler this device's push id, at once when init has run, else once it has. There is
     * no registration with a push server here, so registrationId is null.
     */
    public static void idsAvailable(IdsAvailableHandler handler) {
        if (userId != null) {
            handler.idsAvailable(userId, null);
        } else {
            waitingForIds.add(handler);
        }
    }

    /**
     * Delivers a push carrying additionalData to the handlers registered at init, as the push service
     * would: the received handler, then the opened handler when opened is true. Call it on the main
     * thread. Returns false, delivering nothing, before init has run.
     */
    public static boolean deliverNotification(JSONObject additionalData, boolean opened) {
        Builder builder = started;
        if (builder == null) {
            return false;
        }
        OSNotification notification = new OSNotification(new OSNotificationPayload(additionalData));
        if (builder.receivedHandler != null) {
            builder.receivedHandler.notificationReceived(notification);
        }
        if (opened && builder.openedHandler != null) {
            builder.openedHandler.notificationOpened(new OSNotificationOpenResult(notification));
        }
        return true;
    }
}
