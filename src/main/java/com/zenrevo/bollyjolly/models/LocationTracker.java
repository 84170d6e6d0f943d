/*
 * Looks up a last known location once, at construction: GPS first, then the network provider only
 * if GPS gave nothing.
 */
package com.zenrevo.bollyjolly.models;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location, from the GPS or the network provider.
 */
public class LocationTracker {

    public boolean canGetLocation;
    private Location location;

    public LocationTracker(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // A provider that is disabled, or refused for lack of permission, is skipped.
            try {
                if (location == null && manager.isProviderEnabled(provider)) {
                    location = manager.getLastKnownLocation(provider);
                }
            } catch (SecurityException e) {
                // no location permission: this provider gives nothing
            }
        }
        canGetLocation = location != null;
    }

    public double getLatitude() {
        // With no location both coordinates read 0.0; check canGetLocation to tell that apart from
        // a real position.
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0.0 : location.getLongitude();
    }
}
