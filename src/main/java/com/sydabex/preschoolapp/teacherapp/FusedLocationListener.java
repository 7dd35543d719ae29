package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Gets one location fix from the fused location provider and hands it to a LocationListener.
 * LocationService builds a new instance on every five-minute tick, so each instance stops after
 * its first fix. If no fix arrives within a minute it hands over the last known position instead,
 * when there is one, and stops.
 */
public class FusedLocationListener implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		com.google.android.gms.location.LocationListener {

	/* Receives the single fix, on the main thread */
	public interface LocationListener {
		void onReceiveLocation(Location loc);
	}

	/* How long to wait for a fresh fix */
	private final int TIMEOUT = 60 * 1000; // 1 min

	private LocationListener mListener;
	private GoogleApiClient mGoogleApiClient;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean done;

	public FusedLocationListener(Context context, LocationListener listener) {
		mListener = listener;
		mGoogleApiClient = new GoogleApiClient.Builder(context)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API).build();
	}

	/*
	 * Connects; the updates are requested in onConnected.
	 */
	public void start() {
		mGoogleApiClient.connect();
		mHandler.postDelayed(timeout, TIMEOUT);
	}

	@Override
	public void onConnected(Bundle bundle) {
		LocationRequest request = LocationRequest.create();
		request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		request.setInterval(1000);
		LocationServices.FusedLocationApi.requestLocationUpdates(
				mGoogleApiClient, request, this);
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.e("FusedLocationListener", "connection failed");
		stop();
	}

	@Override
	public void onLocationChanged(Location location) {
		if (done)
			return;
		stop();
		mListener.onReceiveLocation(location);
	}

	/*
	 * No fresh fix in time: the last known position is used if there is one.
	 */
	private Runnable timeout = new Runnable() {
		public void run() {
			if (done)
				return;
			Location last = null;
			if (mGoogleApiClient.isConnected())
				last = LocationServices.FusedLocationApi
						.getLastLocation(mGoogleApiClient);
			stop();
			if (last != null)
				mListener.onReceiveLocation(last);
		}
	};

	private void stop() {
		done = true;
		mHandler.removeCallbacks(timeout);
		if (mGoogleApiClient.isConnected())
			LocationServices.FusedLocationApi.removeLocationUpdates(
					mGoogleApiClient, this);
		mGoogleApiClient.disconnect();
	}
}
