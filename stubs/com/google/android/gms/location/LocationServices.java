// Stand-in for Google Play services' LocationServices (it needs the Play services app of a phone):
// the last known location is handed on to Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {

    /** The API handed to GoogleApiClient.Builder.addApi. */
    public static final Object API = "LocationServices.API";

    /** The fused location API. */
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {

        /** The newest last known location of any provider, or null. */
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            Location newest = null;
            // Only enabled providers are asked, so with all of them disabled the result is null.
            for (String provider : manager.getProviders(true)) {
                try {
                    Location location = manager.getLastKnownLocation(provider);
                    // Keeps the newest fix by time; on a tie the earlier provider's fix stays.
                    if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                        newest = location;
                    }
                } catch (SecurityException e) {
                    return null;
                }
            }
            return newest;
        }
    }
}
