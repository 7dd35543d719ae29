/*
 * Stand-in for com.google.android.gms.common.api.GoogleApiClient from Google Play services, which
 * needs the Play services app that no host here has. It connects to nothing: connect() reports
 * onConnected(null) on the main thread, as the real client does asynchronously, and disconnect()
 * ends the location updates requested through this client (see
 * com.google.android.gms.location.FusedLocationProviderApi, which works over
 * android.location.LocationManager). Only the members the app calls are here.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /**
         * Accepted for the real API's sake; the stand-in never fails to connect.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private Runnable pendingConnect;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = new ArrayList<>(callbacks);
    }

    /**
     * Like the real client, this returns at once and reports onConnected later, on the main
     * thread. Calling it while connected or connecting does nothing.
     */
    public void connect() {
        if (connected || pendingConnect != null)
            return;
        pendingConnect = new Runnable() {
            @Override
            public void run() {
                pendingConnect = null;
                connected = true;
                for (ConnectionCallbacks callback : callbacks)
                    callback.onConnected(null);
            }
        };
        handler.post(pendingConnect);
    }

    /**
     * Cancels a pending connect and removes every location update registered through this client.
     * Harmless when called twice or before connect.
     */
    public void disconnect() {
        if (pendingConnect != null) {
            handler.removeCallbacks(pendingConnect);
            pendingConnect = null;
        }
        connected = false;
        LocationServices.FusedLocationApi.removeAllLocationUpdates(this);
    }

    public boolean isConnected() {
        return connected;
    }

    public Context getContext() {
        return context;
    }
}
