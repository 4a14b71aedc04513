/*
 * Stand-in for the Crashlytics crash-reporting kit (com.crashlytics.android.Crashlytics); no package
 * registry serves it, and crash reporting is an outside service. Nothing leaves the app: the user
 * details the app sets (P: the user id, which the app passes the msisdn; N: the email; S: the name) are
 * kept in memory by the kit that Fabric.with started, unless its core is disabled. Only the members the
 * app calls, under the names it calls them.
 */
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;
import io.fabric.sdk.android.Fabric;
import java.util.HashMap;
import java.util.Map;

public class Crashlytics {

    private final CrashlyticsCore core;
    private final Map<String, String> userDetails = new HashMap<>();

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }

    /** Sets the user id of the reports to come. */
    public static void P(String identifier) {
        setUserDetail("identifier", identifier);
    }

    /** Sets the user email of the reports to come. */
    public static void N(String email) {
        setUserDetail("email", email);
    }

    /** Sets the user name of the reports to come. */
    public static void S(String name) {
        setUserDetail("name", name);
    }

    /** Before Fabric.with has started a kit, or with its core disabled, a detail is dropped. */
    private static void setUserDetail(String key, String value) {
        Crashlytics kit = Fabric.startedKit();
        if (kit != null && !kit.core.isDisabled()) {
            kit.userDetails.put(key, value);
        }
    }
}
