/*
 * Stand-in for com.google.android.gms.location.LocationListener from Google Play services, which
 * needs the Play services app that no host here has. Same single method as the real interface; it
 * is not android.location.LocationListener.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
