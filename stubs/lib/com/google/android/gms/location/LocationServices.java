/*
 * Stand-in for com.google.android.gms.location.LocationServices from Google Play services, which
 * needs the Play services app that no host here has. API is what GoogleApiClient.Builder.addApi
 * takes; FusedLocationApi works over android.location.LocationManager.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
