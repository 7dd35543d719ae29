/*
 * Attendance menu with three buttons: the register, the recent reports, and absentee forms, which
 * is shown only for one staff type. Staff and school IDs and the saved password are read from a
 * private preference file. A status check task can ask the server whether the staff account is
 * still active. For any answer other than "true", "error" or empty, it removes the saved password
 * and shows a blocking dialog whose only button sets firstTime and sends the user to
 * SchoolAuth_Activity.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class AttendanceDashboard_Activity extends Activity {

	Button btn_attendanceRegister, btn_attendanceReport ,btn_absenteeForms;
	SharedPreferences m_sharedPref;
	CommunicationManager m_comMgr;
	/**
	 * IDs default to "0" when the preference has no value.
	 */
	String m_staffStatus = "", m_branchId = "", m_staffId = "", m_schoolId = "", m_yearId = "";
	SharedPreferences.Editor prefEditor;
	ConnectionDetector cd;
	boolean isInternetPresent = false;
	String password = "";
	/**
	 * Created once in bindUiElements; an AsyncTask instance can execute only once.
	 */
	AsyncStatusCheck asyncStatusCheck;
	Button btn_b4 ,btn_b5 ;
	Typeface mTypeFace;
	TextView tv_header;
	Intent callingIntent ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendence_dashboard_activity);
		callingIntent = new Intent();
		// Must run before the lines below, since it creates cd and finds the buttons they use.
		bindUiElements();
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
		}
		btn_attendanceRegister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent absenteeFormIntent = new Intent( AttendanceDashboard_Activity.this, AttendenceRegister_Activity.class);
				startActivity(absenteeFormIntent);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
		});
		btn_attendanceReport.setBackgroundResource(R.drawable.report);
		btn_attendanceReport.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The inner intent is copied into a new one, then tagged CALL_TYPE "RECENT" for
				// the report screen.
				callingIntent=new Intent(new Intent(AttendanceDashboard_Activity.this,
						AttendanceReport_Activity.class));
						callingIntent.putExtra("CALL_TYPE", "RECENT");
				startActivity(callingIntent);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
		});
		
		btn_absenteeForms.setBackgroundResource(R.drawable.page);
		btn_absenteeForms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {		
				// Absentee forms open with CALL_TYPE "Error".
				callingIntent=new Intent(new Intent(AttendanceDashboard_Activity.this,
						AbsenteeForm_Activity.class));
						callingIntent.putExtra("CALL_TYPE", "Error");
				startActivity(callingIntent);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
		});
		
		
		
	}

	
	private void bindUiElements() {
		
		//Object Initialization
		m_sharedPref = getSharedPreferences("com.sydabex.demoschool.teacherapp", 
				Activity.MODE_PRIVATE);
		prefEditor = m_sharedPref.edit();
		m_comMgr = new CommunicationManager(this);
		cd = new ConnectionDetector(getApplicationContext());
		m_branchId = m_sharedPref.getString("BranchId", "0");
		m_staffId = m_sharedPref.getString("StaffId", "0");
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_yearId = m_sharedPref.getString("YearId", "0");
		password = m_sharedPref.getString("password", "");
		asyncStatusCheck = new AsyncStatusCheck();
		mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setTypeface(mTypeFace);
		btn_attendanceRegister = (Button)findViewById(R.id.btn_b1);
		btn_attendanceRegister.setText(R.string.attendence_register);
		btn_attendanceRegister.setTypeface(mTypeFace);
		btn_attendanceReport = (Button)findViewById(R.id.btn_b2);
		btn_attendanceReport.setText(R.string.attendence_reports);
		btn_attendanceReport.setTypeface(mTypeFace);
		btn_absenteeForms = (Button)findViewById(R.id.btn_b3);
		btn_absenteeForms.setText(R.string.absentee_forms);
		btn_absenteeForms.setTypeface(mTypeFace);
		// The absentee forms button is shown only when Staff_TypeID equals "7"; a missing key
		// gives "0", so it stays hidden.
		if (m_sharedPref.getString("Staff_TypeID", "0").equals("7") ) {
			btn_absenteeForms.setVisibility(View.VISIBLE);

		} else
			btn_absenteeForms.setVisibility(View.GONE);

		// The layout's fourth and fifth buttons are hidden, leaving three.
		btn_b4 = (Button) findViewById(R.id.btn_b4);
		btn_b4.setVisibility(View.GONE);
		btn_b5 = (Button) findViewById(R.id.btn_b5);
		btn_b5.setVisibility(View.GONE);

		
	}
	
	
	class AsyncStatusCheck extends AsyncTask<String, String, String> {
		ProgressDialog m_progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			m_progressDialog = ProgressDialog.show(AttendanceDashboard_Activity.this, "Synching data", "Please wait",
					true, false);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// If this throws, m_staffStatus keeps its previous value; its initial "" leads
				// onPostExecute to show the slow-connection toast.
				m_staffStatus = m_comMgr.GetStaffstatus(m_schoolId, m_staffId, m_branchId, m_yearId, password);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String Result) {
			super.onPostExecute(Result);
			m_progressDialog.dismiss();
			// "error" in any letter case, or an empty answer, only shows a toast; preferences are
			// not changed.
			if (m_staffStatus.equalsIgnoreCase("error") || m_staffStatus.equals("")) {
				Toast.makeText(AttendanceDashboard_Activity.this, "Data not fetched due to slow internet connection",
						Toast.LENGTH_SHORT).show();
			} else {
				// "true" means the account is active, and nothing else happens.
				if (m_staffStatus.equalsIgnoreCase("true")) {

				} else if (m_staffStatus.equalsIgnoreCase("false")) {
					// "false" removes the saved password and shows a fixed deactivation message.
					prefEditor = m_sharedPref.edit();
					prefEditor.remove("password");
					prefEditor.commit();
					dialogStatus("Your account is deactivated.\n Kindly contact to administrator.");

				} else {
					// Any other answer is shown word for word as the dialog text, after the
					// password is removed.
					prefEditor = m_sharedPref.edit();
					prefEditor.remove("password");
					prefEditor.commit();
					dialogStatus(m_staffStatus);
				}

			}

		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed(); 
		// The slide animation is applied after super has finished this activity.
		overridePendingTransition(
				R.anim.slide_in, R.anim.slide_out);
	}
				
	void dialogStatus(String strText) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog cannot be cancelled by back or outside touches, so its button is the only way
		// out.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.status_dialog);
		TextView tvText = (TextView) dialog.findViewById(R.id.tvText);
		Button btn_status = (Button) dialog.findViewById(R.id.btn_status);
		tvText.setText(strText);

		btn_status.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				prefEditor = m_sharedPref.edit();
				// firstTime true, saved before leaving, is read by the login flow.
				prefEditor.putBoolean("firstTime", true);
				prefEditor.commit();
				// Opens the login screen as if called from the splash screen, then finishes this
				// dashboard.
				Intent loginIntent = new Intent(getApplicationContext(), SchoolAuth_Activity.class);
				loginIntent.putExtra("caller", "SplashScreen");
				startActivity(loginIntent);
				finish();

			}
		});

		dialog.show();
	}

}
