/*
 * Stand-in for com.google.android.gms.common.ConnectionResult from Google Play services, which
 * needs the Play services app that no host here has. The app uses it only as the parameter type of
 * GoogleApiClient.OnConnectionFailedListener; the stand-in client never fails to connect.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
