/* Stand-in for Google Play services' fused location API: relays the fixes of the platform's
 * LocationManager GPS provider (which Robolectric's ShadowLocationManager can feed) to the
 * listener, every fix as it comes. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private static final int STATUS_SUCCESS = 0;

    private final Map<LocationListener, android.location.LocationListener> relays = new HashMap<>();

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        android.location.LocationListener relay = relays.get(listener);
        if (relay == null) {
            relay = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            relays.put(listener, relay);
        }
        // No minimum time or distance, so no fix is held back.
        locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, relay, Looper.getMainLooper());
        return new PendingResult<>(new Status(STATUS_SUCCESS));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener relay = relays.remove(listener);
        if (relay != null) {
            locationManager(client).removeUpdates(relay);
        }
        return new PendingResult<>(new Status(STATUS_SUCCESS));
    }

    public Location getLastLocation(GoogleApiClient client) {
        // The platform manager keeps the last fix its GPS provider reported.
        return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
