/*
 * Started service that periodically reports the device location to a SOAP web service.
 * onStartCommand schedules a timer whose task posts getLocation onto the main thread. getLocation
 * starts a FusedLocationListener; each location it delivers, when the device is connected, is
 * handed as latitude and longitude strings to SaveLocationAsynch. On a background thread, that
 * task calls HttpSaveLocation, which reads the school and journey ids from preferences and sends
 * the request only when a journey id is stored. onDestroy cancels the timer.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LocationService extends Service {

	int hours;
	SharedPreferences sharedPreferences;
	Editor editor;
	Calendar currTime;
	ConnectionDetector cd;
	/* Indicates the time cycle for the location services */
	private final int UPDATE_INTERVAL = 5 * (60 * 1000); // 5mins

	Timer timer = new Timer();
	/**
	 * Bound to the main looper, so work posted from the timer thread runs on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		cd = new ConnectionDetector(getApplicationContext());
		Log.e("in location service", "location service");
		scheduleLocationUpdates();
		// START_STICKY asks the system to restart the service after it is killed; each
		// onStartCommand call adds another fixed-rate task to the same timer.
		return START_STICKY;
	}

	/*
	 * Schedules getLocation() every five minutes on the main thread.
	 */
	private void scheduleLocationUpdates() {
		Log.e("do sumthing", "kkk");
		// The first run has zero delay, then repeats every UPDATE_INTERVAL; fixed-rate scheduling
		// keeps runs aligned to the original start time.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						getLocation();
					}
				});
			}
		}, 0, UPDATE_INTERVAL);
	}

	public void getLocation() {
		FusedLocationListener.LocationListener Fl = new FusedLocationListener.LocationListener() {
			@Override
			public void onReceiveLocation(Location loc) {
				currTime = Calendar.getInstance();
				Log.e("Location", "" + loc);
				SimpleDateFormat sdf = new SimpleDateFormat(
						"dd:MMMM:yyyy HH:mm:ss a");

				/*
				 * Sends the location to the server only when connected
				 */
				if (cd.isConnectingToInternet()) {
					saveLocation(loc.getLatitude(), loc.getLongitude());
				}
			}

		};
		// A new FusedLocationListener is created and started on every timer tick, with Fl
		// receiving each location it reports.
		FusedLocationListener locationListener = new FusedLocationListener(
				LocationService.this, Fl);
		locationListener.start();
	}

	/*
	 * Write to Sd card file
	 */
	private void writeToSDFile(String strAttachmentCoded) {

		Log.e("writetosd", strAttachmentCoded);
		// Find the root of the external storage.
		File root = Environment.getExternalStorageDirectory();
		File dir = new File(root.getAbsolutePath() + "/Kompanykonnect");

		if (!dir.exists()) {
			Log.e("directory", "does not exist");
			dir.mkdirs();
		}

		File file = new File(dir, "KKLocation.txt");

		try {

			if (!file.exists()) {
				Log.e("file", "does not exist");
				file.createNewFile();
			}

			// The true argument opens the file in append mode, so each call adds text at the end;
			// no separator is written between entries.
			FileOutputStream fOut = new FileOutputStream(file, true);

			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);

			myOutWriter.append(strAttachmentCoded);
			myOutWriter.close();

			fOut.close();
			System.out.println("Done");

		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	private void saveLocation(Double lat, Double longi) {
		SaveLocationAsynch save = new SaveLocationAsynch();
		// Coordinates are converted to strings because the SOAP parameters are string key-value
		// pairs.
		String[] params = new String[2];
		params[0] = String.valueOf(lat);
		params[1] = String.valueOf(longi);
		save.execute(params);
	}

	@Override
	public void onDestroy() {
		Log.e("Service", "Destroyed");
		if (timer != null)
			timer.cancel();

	}

	public void HttpSaveLocation(String lat, String longi) {

		sharedPreferences = this.getSharedPreferences(
				"com.sydabex.demoschool.teacherapp",
				Context.MODE_PRIVATE);

		String m_schoolId = sharedPreferences.getString("SchoolId", "0");
		String journeyId = sharedPreferences.getString("journeyid", "0");

		// A journey id of "0", which is also the default when none is stored, means nothing is
		// sent.
		if (!journeyId.equals("0")) {
			SoapHelper_JSON helper = new SoapHelper_JSON();
			LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
			parameters.put("schoolid", m_schoolId);
			parameters.put("JourneyID", journeyId);
			parameters.put("latitude", lat);
			parameters.put("longitude", longi);
			// Any failure of the request is swallowed here, so SaveLocationAsynch's own catch only
			// sees errors raised outside this block.
			try {
				String event = helper
						.getSoapRequest(
								"http://tempuri.org/",
								"Mobile_insertJorneyInfo",
								"http://webservice.example/mobile/attendance.asmx",
								"http://tempuri.org/Mobile_insertJorneyInfo",
								parameters);
				Log.e("event", event);
			} catch (Exception e) {

			}
		}

	}

	private class SaveLocationAsynch extends
			AsyncTask<String, Void, String> {

		String lStatus = "";

		@Override
		protected String doInBackground(String... params) {

			try {

				HttpSaveLocation(params[0], params[1]);

				// Returns the empty status on success and null on failure; onPostExecute ignores
				// either.
				return lStatus;

			} catch (Exception e) {
				lStatus = "";
				e.printStackTrace();
				return null;

			}

		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

}
