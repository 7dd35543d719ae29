/*
 * Stand-in for com.google.android.gms.location.FusedLocationProviderApi from Google Play services
 * (an interface there), which needs the Play services app that no host here has. It works over
 * android.location.LocationManager, so the host (or an emulator / Robolectric's
 * ShadowLocationManager) feeds it positions: requestLocationUpdates registers with the GPS or the
 * network provider on the main looper and forwards each fix to the app's listener.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    /** Per client, the LocationManager listener registered for each app listener. */
    private final Map<GoogleApiClient, Map<LocationListener, android.location.LocationListener>>
            registrations = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * Registers with one provider: for PRIORITY_HIGH_ACCURACY the GPS provider if it is enabled,
     * else the network provider; for other priorities the other way round. When neither is
     * enabled it registers with the first that exists, so fixes start once it is switched on. A
     * second request for the same listener replaces the first, as in the real API.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        if (!client.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        removeLocationUpdates(client, listener);
        LocationManager lm = locationManager(client);
        if (lm == null)
            return;
        String[] order = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        String provider = null;
        for (String p : order) {
            if (lm.getAllProviders().contains(p) && lm.isProviderEnabled(p)) {
                provider = p;
                break;
            }
        }
        for (int i = 0; provider == null && i < order.length; i++) {
            if (lm.getAllProviders().contains(order[i]))
                provider = order[i];
        }
        if (provider == null)
            return;

        android.location.LocationListener bridge = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        lm.requestLocationUpdates(provider, request.getInterval(), 0f, bridge,
                Looper.getMainLooper());
        Map<LocationListener, android.location.LocationListener> forClient = registrations.get(client);
        if (forClient == null) {
            forClient = new HashMap<>();
            registrations.put(client, forClient);
        }
        forClient.put(listener, bridge);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Map<LocationListener, android.location.LocationListener> forClient = registrations.get(client);
        if (forClient == null)
            return;
        android.location.LocationListener bridge = forClient.remove(listener);
        if (bridge != null) {
            LocationManager lm = locationManager(client);
            if (lm != null)
                lm.removeUpdates(bridge);
        }
        if (forClient.isEmpty())
            registrations.remove(client);
    }

    /**
     * Stand-in only (GoogleApiClient.disconnect calls it): removes every update registered
     * through the client.
     */
    public void removeAllLocationUpdates(GoogleApiClient client) {
        Map<LocationListener, android.location.LocationListener> forClient = registrations.remove(client);
        if (forClient == null)
            return;
        LocationManager lm = locationManager(client);
        if (lm == null)
            return;
        for (android.location.LocationListener bridge : forClient.values())
            lm.removeUpdates(bridge);
    }

    /**
     * The last fix of the GPS provider, else of the network provider; null when there is none.
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = locationManager(client);
        if (lm == null)
            return null;
        Location location = null;
        if (lm.getAllProviders().contains(LocationManager.GPS_PROVIDER))
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null && lm.getAllProviders().contains(LocationManager.NETWORK_PROVIDER))
            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return location;
    }

    private LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
