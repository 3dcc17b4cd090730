// Stand-in for Google Play services' fused location provider: hands on to android.location.LocationManager (updates from its passive provider, which sees every fix; last location = newest known fix).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> relays = new HashMap<>();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        return best;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener relay = listener::onLocationChanged;
        relays.put(listener, relay);
        // Only the interval is passed on: priority and fastest interval are ignored, and the
        // passive provider never starts a fix itself, whereas Play services requests fixes to
        // match the priority.
        manager(client).requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, request.interval, 0, relay, Looper.getMainLooper());
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, PendingIntent intent) {
        manager(client).requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, request.interval, 0, intent);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener relay = relays.remove(listener);
        if (relay != null) manager(client).removeUpdates(relay);
    }

    public void removeLocationUpdates(GoogleApiClient client, PendingIntent intent) { manager(client).removeUpdates(intent); }
}
