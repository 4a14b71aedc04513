package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services location (not served by any registry): the device's location. It is whatever was last set
 * with setMockLocation (none at first); each listener that asks for updates gets the location now
 * and whenever it is set again.
 */
public class FusedLocationProviderApi {
    private final List<LocationListener> listeners = new ArrayList<>();
    private Location location;

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        listeners.add(listener);
        if (location != null)
            deliver(listener, location);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        listeners.remove(listener);
    }

    public Location getLastLocation(GoogleApiClient client) {
        return location;
    }

    public void setMockLocation(GoogleApiClient client, Location location) {
        this.location = location;
        if (location != null)
            for (LocationListener listener : new ArrayList<>(listeners))
                deliver(listener, location);
    }

    private void deliver(final LocationListener listener, final Location fix) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener))
                    listener.onLocationChanged(fix);
            }
        });
    }
}
