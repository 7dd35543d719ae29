/*
 * Login screen that authenticates a teacher against the local database. onCreate copies the school
 * id, branch and name from shared preferences into the ConfigurationParameter singleton and adds
 * an input filter to the password field. Authenticate chains background tasks. Online,
 * SyncUpdatesClass runs checkForUpdates and then starts DataThreadClass; offline, DataThreadClass
 * starts directly. DataThreadClass checks the credentials and, on success, stores the staff id and
 * name in shared configuration before opening ClassDivision_SelectionActivity. It also starts
 * TimeThreadClass, which sets today's date from the server clock.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * KidKonnect_Activity<br>
 * This Activity class is used to authenticate the user.<br>
 */
public class KidKonnect_Activity extends Activity {

	EditText et_Username;
	EditText et_Password;
	String m_username = "";
	String m_password = "";
	/**
	 * Holds "invalid" until the local lookup returns a list whose first entry replaces it;
	 * DataThreadClass.onPostExecute compares against this exact text, ignoring case, to decide
	 * whether login succeeded.
	 */
	String m_staffId = "invalid";
	CommunicationManager m_comMgr;
	/**
	 * Shared by SyncUpdatesClass and DataThreadClass: each shows its own dialog into this field,
	 * and the sync task dismisses its dialog before starting the authentication task that replaces
	 * it.
	 */
	ProgressDialog progressDialog;

	DatabaseManager m_dbMgr;
	TextView tv_school_name;
	Typeface typeFace;
	AlertDialog.Builder alertDialogBuilder;
	AlertDialog alertDialog;
	SharedPreferences mySharedPref;

	ConfigurationParameter m_config;
	DataSynchronizer m_dataSync;
	String m_schoolName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kidkonnect_activity);

		m_comMgr = new CommunicationManager(this);
		m_config = ConfigurationParameter.getInstance();
		m_dbMgr = DatabaseManager.getInstance(this);
		m_dataSync = new DataSynchronizer(this);

		initializaeUIObjects();

		// School id, branch id and name come from the private "preferences" file, defaulting to
		// "0", "0" and "No Name" when absent, and are copied into the configuration singleton
		// before login.
		mySharedPref = this.getSharedPreferences("preferences",
				Context.MODE_PRIVATE);
		m_config.m_schoolId = mySharedPref.getString("SchoolId", "0");
		m_config.m_branchId = mySharedPref.getString("BranchId", "0");
		m_config.m_schoolName = mySharedPref.getString("SchoolName", "No Name");
		tv_school_name.setText(m_config.m_schoolName + " School");

		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// end > start means characters are being inserted, so deletions pass through.
				// Returning "" drops the whole inserted span: pasting "ab-c" inserts nothing
				// because of the '-'. Returning null keeps the input unchanged.
				if (end > start) {
					// characters that may not be typed into the password
					char[] rejectedChars = new char[] { '"', '-', '+', '(',
							')', '!', '\'', ':', ';', '/', '?', ',', '~', '`',
							'|', '\\', '^', '<', '>', '{', '}', '[', ']', '=' };
					for (int index = start; index < end; index++) {
						if (new String(rejectedChars).contains(String
								.valueOf(source.charAt(index)))) {
							Toast.makeText(getApplicationContext(),
									"Special character not allowed",
									Toast.LENGTH_SHORT).show();
							return "";
						}
					}

				}
				return null;
			}

		};

		et_Password.setFilters(filters);
	}

	/*
	 * Initialize the UI objects and set typeface
	 */
	private void initializaeUIObjects() {
		et_Username = (EditText) findViewById(R.id.et_login_username);
		et_Password = (EditText) findViewById(R.id.et_login_password);
		tv_school_name = (TextView) findViewById(R.id.tv_school_name);

		typeFace = Typeface.createFromAsset(getAssets(), "fonts/comicsansms.ttf");
		tv_school_name.setTypeface(typeFace);
		et_Username.setTypeface(typeFace);
		et_Password.setTypeface(typeFace);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/*
	 * Click event for authentication. When online, updates are synchronized
	 * first; the credentials are then checked against the local database.
	 */
	@SuppressLint("NewApi")
	public void Authenticate(View v) {
		m_username = et_Username.getText().toString();
		m_password = et_Password.getText().toString();

		// Both fields must be non-empty; nothing is trimmed, so whitespace-only input counts as
		// filled in.
		if (!m_username.isEmpty() && !m_password.isEmpty()) {
			try {

				if (isOnline()) { // Network is up; sync updates before login
									// authentication

					new SyncUpdatesClass().execute();

				} else {
					// Offline, authentication runs straight against the local database with
					// whatever data was last synchronized.
					new DataThreadClass().execute();
				}

			} catch (Exception e) {
				Log.d("recievedIntent", "Inside catch block");
				e.printStackTrace();
			}

		} else {
			Toast.makeText(this,
					"All fields are mandatory " + "\n"
							+ "Please enter Username & Password", 2000).show();
		}

	}

	public void Close(View v) {
		finish();
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {

		KidKonnect_Activity.super.onBackPressed();

	}

	/*
	 * AsyncTask to check for data updates
	 */
	private class SyncUpdatesClass extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(KidKonnect_Activity.this,
					"Updating", "Please wait", true, false);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {

				// The network is checked again on the background thread before checkForUpdates
				// runs; being offline at this point simply skips the update.
				if (m_comMgr.isOnline(KidKonnect_Activity.this)) {
					m_dataSync.checkForUpdates();

				}

			} catch (Exception e) {
				e.printStackTrace();
				progressDialog.dismiss();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			progressDialog.dismiss();

			// Authentication always follows the sync, even when the update threw, because
			// onPostExecute runs after doInBackground returns either way.
			new DataThreadClass().execute();

		}

		@Override
		protected void onProgressUpdate(Void... params) {
			super.onProgressUpdate(params);
		}

	}

	/*
	 * AsyncTask for getting date from server
	 */
	private class TimeThreadClass extends AsyncTask<Void, Void, Void> {

		String m_TimeStamp;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				m_TimeStamp = m_comMgr.GetServerDateTime();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// A missing or short server time (under 11 characters) leaves today's date as it was.
			if (m_TimeStamp != null && m_TimeStamp.length() >= 11) {
				// Keeps the first 11 characters of the server timestamp as today's date.
				m_config.m_todaysDate = m_TimeStamp.substring(0, 11);
			}

			Log.d("Config Values-", m_config.m_timeZoneID + "/"
					+ m_config.m_todaysDate);

		}

		@Override
		protected void onProgressUpdate(Void... params) {
			super.onProgressUpdate(params);
		}

	}

	/*
	 * AsyncTask for staff authentication
	 */
	private class DataThreadClass extends AsyncTask<Void, Void, Void> {
		ArrayList<String> staffIdNameList = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(KidKonnect_Activity.this,
					"Authenticating", "Please wait", true, false);

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The lookup is expected to return the staff id at index 0 and the staff name at
				// index 1. An empty list makes get(0) throw; the exception is caught and m_staffId
				// keeps its previous value.
				staffIdNameList = m_dbMgr.offlineTeacherAuthentication(
						m_username, m_password);

				m_staffId = staffIdNameList.get(0);

				Log.d("LoginActivity", m_staffId);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The server time fetch starts on both outcomes, before success or failure is decided.
			new TimeThreadClass().execute();
			if (!m_staffId.equalsIgnoreCase("invalid")) {

				// On success the local database is populated. The staff id is then stored in both
				// the configuration and the communication manager, so later server calls use it.
				m_dbMgr.PopulateDatabase();

				m_config.m_staffId = m_staffId;
				m_comMgr.m_staffId = m_staffId;
				m_config.m_staffName = staffIdNameList.get(1);
				m_config.m_Username = m_username;
				Intent intent = new Intent(KidKonnect_Activity.this,
						ClassDivision_SelectionActivity.class);
				KidKonnect_Activity.this.startActivity(intent);
				progressDialog.dismiss();
			} else {

				Toast.makeText(KidKonnect_Activity.this,
						"Please enter correct Username or Password",
						Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				// On failure both fields are cleared so the user retypes the credentials.
				et_Username.setText("");
				et_Password.setText("");
			}

		}

		@Override
		protected void onProgressUpdate(Void... params) {
			super.onProgressUpdate(params);
		}

	}

}
