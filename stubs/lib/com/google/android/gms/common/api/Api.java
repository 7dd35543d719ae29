/*
 * Stand-in for com.google.android.gms.common.api.Api from Google Play services (the type of
 * LocationServices.API, passed to GoogleApiClient.Builder.addApi). It carries nothing: the
 * stand-in client offers the location API only.
 */
package com.google.android.gms.common.api;

public final class Api {
}
