/*
 * Menu screen for alerts that routes to adding, viewing, editing or deleting, reusing a generic
 * dashboard layout whose buttons are relabeled in bindUiElements. Internet access is checked once
 * in onCreate, and each button opens its screen only if that check passed; otherwise it shows a
 * connection-error toast. View, Edit and Delete all open ViewAlert_Activity, told apart by the
 * "via" extra and the static CALL_TYPE flag. AsyncStatusCheck asks the server for the staff
 * account's status, and on a deactivation or other refusal it removes the stored password and
 * sends the user to login through dialogStatus.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class InstaAlertDashboard_Activity extends Activity implements
		ICommonUtilities {

	Button btn_addAlert, btn_viewAlert, btn_editAlert, btn_deleteAlert,
			btn_manageAlert, btn_b4;

	ConnectionDetector cd;
	SharedPreferences m_sharedPref;
	SharedPreferences.Editor prefEditor;
	CommunicationManager m_comMgr;
	String m_staffStatus = "", m_branchId = "", m_staffId = "", m_schoolId = "";

	String m_yearId = "", password = "";

	AsyncStatusCheck asyncStatusCheck;

	boolean isInternetPresent = false;

	Typeface mTypeFace;

	TextView tv_header;

	Intent callingIntent;
	
	/**
	 * Static, so it is shared across the process: true for View and false for Edit and Delete, set
	 * just before ViewAlert_Activity starts.
	 */
	public static boolean CALL_TYPE = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendence_dashboard_activity);

		bindUiElements();
		// A snapshot taken at creation; the button handlers read this value, so connecting or
		// disconnecting later has no effect until the activity is recreated.
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			
		}
		btn_addAlert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isInternetPresent) {
					startActivity(new Intent(InstaAlertDashboard_Activity.this,
							AddAlert_Activity.class));
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				} else {
					Toast.makeText(
							InstaAlertDashboard_Activity.this,
							"Internet Connection Error. Please connect to working Internet connection.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		btn_viewAlert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isInternetPresent) {
					CALL_TYPE = true;
					// The inner Intent targets ViewAlert_Activity; wrapping it in the Intent copy
					// constructor gives an equal Intent.
					callingIntent = new Intent(new Intent(
							InstaAlertDashboard_Activity.this, ViewAlert_Activity.class));
					callingIntent.putExtra("via", "View");
					startActivity(callingIntent);
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				} else {
					Toast.makeText(
							InstaAlertDashboard_Activity.this,
							"Internet Connection Error. Please connect to working Internet connection.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		btn_editAlert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isInternetPresent) {
					CALL_TYPE = false;
					callingIntent = new Intent(new Intent(
							InstaAlertDashboard_Activity.this, ViewAlert_Activity.class));
					callingIntent.putExtra("via", "Edit");
					startActivity(callingIntent);
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				} else {
					Toast.makeText(
							InstaAlertDashboard_Activity.this,
							"Internet Connection Error. Please connect to working Internet connection.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		btn_deleteAlert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isInternetPresent) {
					CALL_TYPE = false;
					callingIntent = new Intent(new Intent(
							InstaAlertDashboard_Activity.this, ViewAlert_Activity.class));
					callingIntent.putExtra("via", "Delete");
					startActivity(callingIntent);
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				} else {
					Toast.makeText(
							InstaAlertDashboard_Activity.this,
							"Internet Connection Error. Please connect to working Internet connection.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void bindUiElements() {
		m_sharedPref = getSharedPreferences(
				"com.sydabex.demoschool.teacherapp", MODE_PRIVATE);
		prefEditor = m_sharedPref.edit();
		m_comMgr = new CommunicationManager(this);
		cd = new ConnectionDetector(getApplicationContext());

		// Missing keys fall back to "0" for the ids and to an empty string for the password, and
		// these values are sent as they are in the status request.
		m_branchId = m_sharedPref.getString("BranchId", "0");
		m_staffId = m_sharedPref.getString("StaffId", "0");
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_yearId = m_sharedPref.getString("YearId", "0");

		password = m_sharedPref.getString("password", "");

		// Only created here; it runs when execute is called on it.
		asyncStatusCheck = new AsyncStatusCheck();
		mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");

		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setTypeface(mTypeFace);

		btn_addAlert = (Button) findViewById(R.id.btn_b1);
		btn_addAlert.setText(R.string.str_add_alert);
		btn_addAlert.setTypeface(mTypeFace);

		btn_viewAlert = (Button) findViewById(R.id.btn_b2);
		btn_viewAlert.setText(R.string.str_view_alert);
		btn_viewAlert.setTypeface(mTypeFace);

		btn_editAlert = (Button) findViewById(R.id.btn_b3);
		btn_editAlert.setText(R.string.str_edit_alert);
		btn_editAlert.setTypeface(mTypeFace);

		btn_deleteAlert = (Button) findViewById(R.id.btn_b4);
		btn_deleteAlert.setText(R.string.str_delete_alert);
		btn_deleteAlert.setTypeface(mTypeFace);

		// The shared layout has a fifth button that this screen hides.
		btn_manageAlert = (Button) findViewById(R.id.btn_b5);
		btn_manageAlert.setVisibility(View.GONE);

	}

	class AsyncStatusCheck extends AsyncTask<String, String, String> {
		ProgressDialog m_progressDialog;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			m_progressDialog = ProgressDialog.show(
					InstaAlertDashboard_Activity.this,
					"Synching data",
					"Please wait", true, false);
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// If this call throws, m_staffStatus keeps its previous value, starting as "",
				// which onPostExecute treats like "error".
				m_staffStatus = m_comMgr.GetStaffstatus(m_schoolId, m_staffId,
						m_branchId, m_yearId, password);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			m_progressDialog.dismiss();

			// Outcomes: "error" in any case, or an empty status, shows a slow-connection toast;
			// "true" does nothing; "false" shows a fixed deactivation message; any other text is
			// shown as the message itself. The last two remove the stored password first.
			if (m_staffStatus.equalsIgnoreCase("error")
					|| m_staffStatus.equals("")) {

				Toast.makeText(InstaAlertDashboard_Activity.this,
						"Data not fetched due to slow internet connection",
						Toast.LENGTH_SHORT).show();
			} else if (m_staffStatus.equalsIgnoreCase("true")) {

			} else if (m_staffStatus.equalsIgnoreCase("false")) {

				prefEditor = m_sharedPref.edit();
				prefEditor.remove("password");
				prefEditor.commit();
				dialogStatus("Your account is deactivated.\n Kindly contact to administrator.");

			} else {

				prefEditor = m_sharedPref.edit();
				prefEditor.remove("password");
				prefEditor.commit();
				dialogStatus(m_staffStatus);
			}

		}

	}

	void dialogStatus(String strText) {
		final Dialog dialog = new Dialog(InstaAlertDashboard_Activity.this);
		// No title, no dismissal by back or outside touch, and a fully transparent window
		// background from color 0, so only the layout shows.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.status_dialog);

		TextView tvText = (TextView) dialog.findViewById(R.id.tvText);
		Button btn_status = (Button) dialog.findViewById(R.id.btn_status);

		tvText.setText(strText);
		btn_status.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				dialog.dismiss();
				prefEditor = m_sharedPref.edit();
				// Marks the next start as a first run before going to SchoolAuth_Activity; finish
				// removes this screen so back does not return to it.
				prefEditor.putBoolean("firstTime", true);
				prefEditor.commit();
				Intent loginIntent = new Intent(getApplicationContext(), SchoolAuth_Activity.class);
				loginIntent.putExtra("caller", "SplashScreen");
				startActivity(loginIntent);
				finish();
			}
		});

		dialog.show();

	}

}
