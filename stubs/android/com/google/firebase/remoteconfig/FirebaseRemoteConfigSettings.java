/*
 * Stand-in for Firebase Remote Config's settings (com.google.firebase.remoteconfig.
 * FirebaseRemoteConfigSettings); no package registry serves it. The one setting the app gives: developer
 * mode (Builder.e sets it, c reads it; d builds). Only the members the app calls, under the names it
 * calls them.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private final boolean developerMode;

    private FirebaseRemoteConfigSettings(boolean developerMode) {
        this.developerMode = developerMode;
    }

    /** Whether developer mode is on. */
    public boolean c() {
        return developerMode;
    }

    public static class Builder {
        private boolean developerMode;

        public Builder e(boolean developerMode) {
            this.developerMode = developerMode;
            return this;
        }

        public FirebaseRemoteConfigSettings d() {
            return new FirebaseRemoteConfigSettings(developerMode);
        }
    }
}
