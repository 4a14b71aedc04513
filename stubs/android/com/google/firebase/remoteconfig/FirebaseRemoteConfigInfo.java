/*
 * Stand-in for Firebase Remote Config's info (com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo);
 * no package registry serves it. Only what the app reads: a, the settings in force.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {

    private final FirebaseRemoteConfigSettings settings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigSettings a() {
        return settings;
    }
}
