/*
 * Stand-in for the Crashlytics core (com.crashlytics.android.core.CrashlyticsCore); no package registry
 * serves it. It holds the one setting the app gives it: whether crash reporting is disabled. Only the
 * members the app calls.
 */
package com.crashlytics.android.core;

public class CrashlyticsCore {

    private final boolean disabled;

    private CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
