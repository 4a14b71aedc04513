package com.google.android.gms.location;

/**
 * Stand-in for Google Play services location (not served by any registry): the device's location settings; location is on.
 */
public class LocationSettingsStates {
}
