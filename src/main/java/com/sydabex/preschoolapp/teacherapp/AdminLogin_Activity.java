/*
 * Signs a school in and downloads its data. A click checks connectivity and the three fields, then
 * runs an authentication task on a background thread. If it passes, the school identity is saved
 * to the "preferences" store and to the ConfigurationParameter singleton, the local database is
 * created, and a second task fetches the server time and synchronizes all data. The two tasks pass
 * results through activity fields written in doInBackground and read in onPostExecute, and they
 * share one progressDialog field. Only when the sync leaves the singleton's m_deviceNotSynched
 * flag false does the user move on to KidKonnect_Activity.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class AdminLogin_Activity extends Activity {

	EditText edt_schoolId;
	EditText edt_branchId;
	EditText edt_password;
	TextView tv_schoolId;
	TextView tv_branchId;
	TextView tv_password;
	Button btn_ok;
	/**
	 * Starts as "invalid", the same text onPostExecute treats as failed authentication, so a
	 * result that never arrives counts as a failure.
	 */
	String m_schoolName = "invalid";
	/**
	 * These three are copied from the text fields on each click, before the task starts, and the
	 * background thread reads them from here.
	 */
	String m_schoolId = "";
	String m_branchId = "";
	String m_password = "";
	String m_timeStamp = "";
	Typeface typeFace;
	CommunicationManager m_comMgr;
	/**
	 * Shared by both tasks: each onPreExecute assigns a new dialog here, and the matching
	 * onPostExecute dismisses it.
	 */
	ProgressDialog progressDialog;
	AlertDialog.Builder alertDialogBuilder;
	AlertDialog alertDialog;
	ConfigurationParameter m_config;
	DatabaseManager m_dbMgr;
	DataSynchronizer m_dataSynchronizer;
	SharedPreferences sharedPref;
	SharedPreferences.Editor prefEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adminlogin_activity);
		initializaeUIObjects();
		m_comMgr = new CommunicationManager(this);

		sharedPref = getSharedPreferences("preferences", Activity.MODE_PRIVATE);
		m_config = ConfigurationParameter.getInstance();
		m_dbMgr = DatabaseManager.getInstance(this);
		m_dataSynchronizer = new DataSynchronizer(this);

		btn_ok.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// When offline, only a toast is shown and no task is started.
				if (isOnline()) {
					m_schoolId = edt_schoolId.getText().toString();
					m_branchId = edt_branchId.getText().toString();
					m_password = edt_password.getText().toString();
					// Fields are not trimmed, so a value of only spaces passes this check.
					if (m_schoolId.isEmpty() || m_branchId.isEmpty() || m_password.isEmpty()) {
						Toast.makeText(getApplicationContext(),
								"All fields are mandatory\nPlease enter School ID, Branch ID & Password",
								Toast.LENGTH_LONG).show();
					} else {
						// An AsyncTask instance can run only once, so each click creates a new
						// one.
						SchoolAuthenticationDataThreadClass dataThread = new SchoolAuthenticationDataThreadClass();
						dataThread.execute();
					}

				} else {
					Toast.makeText(getApplicationContext(), "Please check your internet connection",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		/**** Code to restrict some special characters from password ****/
		InputFilter filter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// end > start means characters are being inserted; deletions give an empty range
				// and pass unchanged.
				if (end > start) {
					// Every character in this set is rejected, despite the array's name. One match
					// discards the whole insertion by returning "", so pasting "ab;c" inserts
					// nothing, not "abc". Returning null keeps the input as typed.
					char[] acceptedChars = new char[] { '"', '-', '+', '(', ')', '!', '\'', ':', ';', '/', '?', ',',
							'~', '`', '|', '\\', '^', '<', '>', '{', '}', '[', ']', '=' };
					for (int index = start; index < end; index++) {
						if (new String(acceptedChars).contains(String.valueOf(source.charAt(index)))) {
							Toast.makeText(getApplicationContext(), "You can not enter this special character",
									Toast.LENGTH_SHORT).show();
							return "";
						}
					}
				}
				return null;
			}

		};
		// setFilters replaces any filters the field already had, such as a length limit from the
		// layout.
		edt_password.setFilters(new InputFilter[] { filter });
	}

	private void initializaeUIObjects() {
		btn_ok = (Button) findViewById(R.id.school_authentication_btn_ok);
		edt_schoolId = (EditText) findViewById(R.id.school_authentication_edt_schoolid);
		edt_branchId = (EditText) findViewById(R.id.school_authentication_edt_branchid);
		edt_password = (EditText) findViewById(R.id.school_authentication_edt_password);
		tv_schoolId = (TextView) findViewById(R.id.school_authentication_tv_schoolid);
		tv_branchId = (TextView) findViewById(R.id.school_authentication_tv_branchid);
		tv_password = (TextView) findViewById(R.id.school_authentication_tv_password);

		typeFace = Typeface.createFromAsset(getAssets(), "fonts/comicsansms.ttf");
		btn_ok.setTypeface(typeFace);
		edt_schoolId.setTypeface(typeFace);
		edt_branchId.setTypeface(typeFace);
		edt_password.setTypeface(typeFace);
		tv_schoolId.setTypeface(typeFace);
		tv_branchId.setTypeface(typeFace);
		tv_password.setTypeface(typeFace);
	}

	/**
	 * Returns true only when an active network exists and reports itself connected; with no active
	 * network, getActiveNetworkInfo gives null and the result is false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	public void Close(View v) {
		finish();
	}

	private class SchoolAuthenticationDataThreadClass extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable, so the user cannot dismiss it while the request
			// runs.
			progressDialog = ProgressDialog.show(AdminLogin_Activity.this, "Authenticating School", "Please wait", true,
					false);

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Whatever the server call returns becomes the school name, unless it equals
				// "invalid" in any letter case.
				m_schoolName = m_comMgr.AuthenticateSchool(m_schoolId, m_branchId, m_password);
				Log.d("SchoolAuthenticationActivity", "Result got in AdminLogin Activity-" + m_schoolName);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, such as a network error, is turned into the sentinel so
				// onPostExecute takes the failure path.
				m_schoolName = "invalid";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (m_schoolName.equalsIgnoreCase("invalid")) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "Please enter correct School ID, Branch ID & Password",
						Toast.LENGTH_LONG).show();
				// All three fields are cleared, so the user must retype everything.
				edt_schoolId.setText("");
				edt_branchId.setText("");
				edt_password.setText("");
			} else {
				// The school ID, branch ID and name are stored here, but the password is not. This
				// happens, together with the singleton fields, before the database is created and
				// the sync starts.
				prefEditor = sharedPref.edit();
				prefEditor.putString("SchoolId", m_schoolId);
				prefEditor.putString("BranchId", m_branchId);
				prefEditor.putString("SchoolName", m_schoolName);
				prefEditor.commit();
				m_config.m_schoolId = m_schoolId;
				m_config.m_branchId = m_branchId;
				m_config.m_schoolName = m_schoolName;
				// Create database
				m_dbMgr.createDataBase();
				// This must be dismissed before the next task starts, because its onPreExecute
				// runs right away and overwrites progressDialog, which would leave this dialog on
				// screen with no reference to it.
				progressDialog.dismiss();
				new SynchronizeDataThreadClass().execute();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}

	private class SynchronizeDataThreadClass extends AsyncTask<Void, Void, Void> {
		/**
		 * Server time read in doInBackground; it is saved as lastSyncDate only on success.
		 */
		String timeStamp;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(AdminLogin_Activity.this, "Synching with server", "Please wait", true,
					false);

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// The server time is fetched before the sync, so the stored lastSyncDate is the
				// moment the download began.
				timeStamp = m_comMgr.GetServerDateTime();
				m_dataSynchronizer.synchronizeAllData();
			} catch (Exception e) {
				e.printStackTrace();
				// Failure is reported through the shared singleton flag, which onPostExecute
				// checks.
				m_config.m_deviceNotSynched = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (m_config.m_deviceNotSynched == false) {
				prefEditor = sharedPref.edit();
				// firstTime false and the sync timestamp are committed before the next screen
				// starts.
				prefEditor.putBoolean("firstTime", false);
				prefEditor.putString("lastSyncDate", timeStamp);
				prefEditor.commit();
				Intent intent = new Intent(AdminLogin_Activity.this, KidKonnect_Activity.class);
				intent.putExtra("caller", "AdminLoginScreen");
				startActivity(intent);
				progressDialog.dismiss();
				// Finishing removes this login screen from the back stack.
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "Data not downloaded properly. Please try again.",
						Toast.LENGTH_LONG).show();
				edt_schoolId.setText("");
				edt_branchId.setText("");
				edt_password.setText("");
				progressDialog.dismiss();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
}
