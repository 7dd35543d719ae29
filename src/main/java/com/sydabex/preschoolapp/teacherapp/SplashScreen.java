/*
 * Shows the splash layout, stores screen size, time zone name and device id in shared settings,
 * then waits 1.5 seconds or until a tap. On a first run it opens SchoolAuth_Activity. Otherwise
 * TaskToLoadYearData fetches year data in the background, saves the first comma-separated field as
 * "YearId", and opens a screen chosen from the staff flag and stored journey id. The flags read in
 * onCreate are shared by the wait thread and the task.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;

import java.util.Calendar;
import java.util.TimeZone;

public class SplashScreen extends Activity
{
	boolean isfirstTime,isNonTeachingStaff;
	public static String SecureID;
	String journeyId;
	private Thread mSplashThread;
	ConfigurationParameter m_config;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		// Pixel sizes of the default display, kept in static Config fields.
		Config.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		Config.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		
		SharedPreferences myPref = getSharedPreferences("com.sydabex.demoschool.teacherapp", Context.MODE_PRIVATE);

		// A missing "firstTime" key counts as a first run, and a missing journey id reads as "0".
		isfirstTime = myPref.getBoolean("firstTime", true);
		isNonTeachingStaff = myPref.getBoolean("IsNonTeachingStaff", false);
		journeyId=myPref.getString("journeyid", "0");
		Log.e("is non teaching staff",""+isNonTeachingStaff);

		m_config = ConfigurationParameter.getInstance();
		Calendar cal = Calendar.getInstance();
		TimeZone tz = cal.getTimeZone();
		m_config.m_timeZoneID = tz.getDisplayName();
		// The device is marked as not synched exactly when this is a first run.
		m_config.m_deviceNotSynched = isfirstTime;
		
		// Static, so other classes can read the device id without a reference to this activity.
		SecureID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
		System.out.println("SecureID: "+ SecureID);
		
		mSplashThread = new Thread() {
			@Override
			public void run() {
				try {
					// The lock is the thread object itself, which onTouchEvent also locks before
					// notifyAll, so a tap ends the wait early; an interrupt also falls through to
					// the routing below.
					synchronized (this) {
						// Wait given period of time or exit on touch
						wait(1500);
					}
				} catch (InterruptedException ex) {
				}
				// A first run skips the year fetch and goes straight to school sign-in.
				if(isfirstTime)
				{
					Intent loginIntent = new Intent(getApplicationContext(), SchoolAuth_Activity.class);
					loginIntent.putExtra("caller", "SplashScreen");
					startActivity(loginIntent);
					SplashScreen.this.finish();
				}
				else
				{
					SharedPreferences myPref = getSharedPreferences("com.sydabex.demoschool.teacherapp", Context.MODE_PRIVATE);
					String schoolid = myPref.getString("SchoolId", "");
					String branchid = myPref.getString("BranchId", "");
					// Missing school or branch ids are sent as empty strings.
					new TaskToLoadYearData(schoolid, branchid).execute();
				}
				Log.d("Preferences val",""+isfirstTime);
			}
		};

		mSplashThread.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			// Waking the splash thread here lets a touch skip the rest of the 1500 ms delay.
			synchronized (mSplashThread) {
				mSplashThread.notifyAll();
			}
		}
		return true;
	}
	private class TaskToLoadYearData extends AsyncTask<Void, Void, String> {
		private String schoolId;
		private String branchId;
		protected TaskToLoadYearData(String schoolId, String branchId){
			this.schoolId = schoolId;
			this.branchId = branchId;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String temp_studentId = null;
			try
			{		
				CommunicationManager m_comMgr = new CommunicationManager(SplashScreen.this);
				// Any exception leaves the result null, which onPostExecute treats as "nothing to
				// store".
				temp_studentId = m_comMgr.getYearData(schoolId,branchId);
			}
			catch(Exception ee)
			{
				ee.printStackTrace();
			}
			return temp_studentId;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty result keeps the previously stored YearId, and navigation still goes
			// ahead.
			if(result!=null)
			{
				if(result.length()>0){
					// For a response "12,2024-25" only "12" is saved as YearId.
					String[] strResponse = result.split(",");
					SharedPreferences sharedPref = getSharedPreferences("com.sydabex.demoschool.teacherapp", Context.MODE_PRIVATE);
					SharedPreferences.Editor prefEditor = sharedPref.edit();
					prefEditor.putString("YearId", strResponse[0]);
					prefEditor.commit();
				}

			}

			if(isNonTeachingStaff)
			{
				// A journey id of "0" means none is stored yet, so non-teaching staff pick a bus
				// first; any other value goes straight to pickup and drop.
				if(journeyId.equals("0"))
				{
					Intent loginIntent = new Intent(getApplicationContext(), BusSelectionActivity.class);
					startActivity(loginIntent);
				}
				else
				{
					Intent intent = new Intent(getApplicationContext(), PickupDropActivity.class);
					startActivity(intent);
				}
			}
			else
			{
				Intent MenuIntent = new Intent(getApplicationContext(), TeacherAuth_Activity.class);
				MenuIntent.putExtra("caller", "SplashScreen");
				startActivity(MenuIntent);
			}
			// Finishing keeps the Back button from returning to the splash.
			SplashScreen.this.finish();

		}	 

	}



}
