/*
 * Shows one stored alert's comment for editing and sends the edited text to the server. onCreate
 * takes the list position from the "Pos" extra and puts that alert's comment into the editable
 * field. The edit button checks that the trimmed text is not empty, then shows a yes/no
 * confirmation. YES starts ThreadClassForEditAlert, which posts the change when online, updates
 * the local copy and marks the save so that onPostExecute closes the screen.
 * ThreadClassForGetAlert fetches the last 30 days of alerts and shows the first one, or a
 * no-records message.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EditAlert_View_Activity extends Activity implements
		ICommonUtilities {

	String m_schoolId, m_branchId, m_staffId, m_yearId, m_classId, m_classid,
			m_divisionId, m_alertId = "", m_alert, m_devision_id, m_catId, alertId = "";
	SharedPreferences m_sharedPref;
	ConfigurationParameter m_config;
	CommunicationManager m_comMgr;
	DatabaseManager m_dbMgr;
	DataSynchronizer m_dataSync;
	ProgressDialog m_progressDialog;
	ArrayList<String> DiaryList = new ArrayList<String>();
	ArrayList<String> DiaryIdList = new ArrayList<String>();
	ArrayList<AlertInfo> m_alerts;
	String lastDate;
	String currentDate;

	EditText et_ViewRecentAlert;
	Button btn_edit_dairy;
	LinearLayout inner_layout;
	TextView no_records, et_ViewRecentDiaryTitle;
	AlertDialog.Builder alertDialog;
	/**
	 * Index into m_dbMgr.m_alertInfo of the alert being edited.
	 */
	int pos;
	ArrayList<String> m_alertIdList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.show_comment_in_tv);
		bindUiElements();

		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing; the index must lie within m_alerts or the get
		// calls below throw.
		pos = intent.getIntExtra("Pos", 0);
		m_alertIdList = intent.getStringArrayListExtra("m_alertsId");

		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_branchId = m_sharedPref.getString("BranchId", "0");
		m_staffId = m_sharedPref.getString("StaffId", "0");
		m_yearId = m_sharedPref.getString("YearId", "0");

		m_classid = m_config.m_classId;
		m_devision_id = m_config.m_divisionId;
		// ThreadClassForEditAlert later reads m_config.m_yearId, so it uses the year from
		// preferences.
		m_config.m_yearId = m_yearId;

		// Refers to the DatabaseManager's list itself, not a copy.
		m_alerts = m_dbMgr.m_alertInfo;

		m_catId = "0";
		alertId = m_alerts.get(pos).alertid;

		et_ViewRecentAlert.setText(m_alerts.get(pos).comment);

		System.out.println("alertId: " + alertId);

		btn_edit_dairy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				m_alert = et_ViewRecentAlert.getText().toString().trim();

				// Empty or whitespace-only text gets a toast instead of the confirmation.
				if (!m_alert.isEmpty()) {
					alertDialog.show();

				} else {
					Toast.makeText(getApplicationContext(),
							"Please enter Alert Comments", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		// Built after the click listener is registered but before any click can run, so
		// alertDialog is never null when onClick uses it.
		alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Confirmation");
		alertDialog.setMessage(getString(R.string.str_update_alert_conf_msg));

		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// A new task per confirmation, since an AsyncTask instance can be executed
						// only once.
						ThreadClassForEditAlert threadClassForEditAlert = new ThreadClassForEditAlert();
						threadClassForEditAlert.execute();

					}
				});

		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

	}

	@Override
	public void bindUiElements() {

		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(this);
		m_dbMgr = DatabaseManager.getInstance(this);
		m_sharedPref = getSharedPreferences(
				"com.sydabex.demoschool.teacherapp",
				Context.MODE_PRIVATE);

		et_ViewRecentAlert = (EditText) findViewById(R.id.et_ViewRecentDiary);
		btn_edit_dairy = (Button) findViewById(R.id.btn_add_comment);
		no_records = (TextView) findViewById(R.id.no_records);
		inner_layout = (LinearLayout) findViewById(R.id.inner_layout);
		et_ViewRecentDiaryTitle = (TextView) findViewById(R.id.et_ViewRecentDiaryTitle);

		et_ViewRecentDiaryTitle.setText("Alert Comments:");

	}

	/**
	 * Loads alerts for this class and division, with category "0" and the last 30 days, then shows
	 * the first one found.
	 */
	private class ThreadClassForGetAlert extends AsyncTask<Void, Void, Void> {

		ArrayList<String> alertDetails;

		public ThreadClassForGetAlert() {
			alertDetails = new ArrayList<String>();
		}

		@Override
		protected void onPreExecute() 
		{
			m_progressDialog = ProgressDialog.show(EditAlert_View_Activity.this,
					"Loading", "Please wait", true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {

			try
			{
				// alerts of the last 30 days
				Date cuttent_date = new Date();
			    // 86400000 ms is one day; times 30 it is 2,592,000,000, which is above the int
			    // maximum of 2,147,483,647, so the long cast must happen before the multiply.
			    Date past_date = new Date(cuttent_date.getTime() - (long)86400000 * 30);
	            currentDate = new SimpleDateFormat("yyyy-MM-dd").format(cuttent_date);
	         	lastDate = new SimpleDateFormat("yyyy-MM-dd").format(past_date);
	         	
				m_dataSync.DS_GetAllAlert(m_schoolId, m_branchId,
						m_yearId, m_classid, m_devision_id, m_catId,
						lastDate, currentDate, m_staffId);
				
				
			}
			catch(Exception ex)
			{
				// A failed sync is only logged; onPostExecute still runs and shows what the
				// database holds.
				ex.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			alertDetails.clear();
			m_progressDialog.dismiss();
				 // A non-empty result is read as id at index 0 and comment at index 1, so it must
				 // hold at least two entries.
				 alertDetails = m_dbMgr.populateAlertDetails();
				 
				 if(alertDetails.size() != 0)
				 {
				      et_ViewRecentAlert.setText(alertDetails.get(1));
				      m_alertId = alertDetails.get(0);
				 }	
		    	 else
		    	 {
		    		// With no results the edit area is hidden and the no-records text is shown.
		    		inner_layout.setVisibility(View.GONE);
		    		no_records.setVisibility(View.VISIBLE);
		    		no_records.setText(getString(R.string.str_no_records));
		    	 }
		 }
		

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		
	}

	private class ThreadClassForEditAlert extends AsyncTask<Void, Void, Void> {
		
		CommunicationManager m_commMgr;
		/**
		 * Stays false unless the post and the local update both finish, and it decides whether
		 * onPostExecute closes the screen.
		 */
		boolean m_saved;
		
		@Override
		protected void onPreExecute() {
			m_progressDialog = ProgressDialog.show(EditAlert_View_Activity.this,
					"Loading", "Please wait", true, false);
			m_commMgr = new CommunicationManager(EditAlert_View_Activity.this);
		}
			
		@Override
		protected Void doInBackground(Void... params) {
				try {

					// The formatted date is only logged.
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					String currentDateandTime = sdf.format(new Date());

					String timestamp = currentDateandTime;
					Log.d("timestamp", timestamp);

					// When offline, neither the local row nor the server is updated, and
					// the screen stays open.
					if (m_comMgr.isOnline(EditAlert_View_Activity.this)) 
					{
						// The local row changes only after the post succeeds; if the post throws,
						// the error toast shows and the screen stays open.
						
						String m_branchid, m_schoolid,m_yearid;
						
						//Getting installed values of configuration parameters
						m_branchid = m_config.m_branchId;
						// School, branch and year come from the config singleton, not from the
						// preference values read in onCreate.
						m_schoolid = m_config.m_schoolId;
						m_yearid = m_config.m_yearId;
						
					  // Both calls use alertId and m_alert, which were set on the UI thread before
					  // the task started.
					  m_commMgr.PostUpdateAlert(m_schoolid,m_branchid, m_yearid,alertId,m_alert);
					  m_dbMgr.updateAlertInDB(alertId,m_alert);
					  m_saved = true;
					
        	       Intent intent = new Intent(EditAlert_View_Activity.this,ClassAttendenceDialog.class);
        	       intent.putExtra("DisplayMessage", getString(R.string.str_update_alert));
        		   startActivity(intent);
        		   
        		   // Clears the text sent, so the next edit must be read from the field again.
        		   m_alert="";
        		   
        	     }
					else
					{
						// Toasts are posted to the UI thread because doInBackground runs on a
						// worker thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(EditAlert_View_Activity.this,"No internet connection", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(EditAlert_View_Activity.this,"Internet connection error", Toast.LENGTH_SHORT).show();
						}
					});
				}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			// Runs in every case, so the progress dialog is dismissed even when offline or after
			// an error.
			m_progressDialog.dismiss();
			if (m_saved) {
				// Sets the shared Config.isBackPressed flag before closing, and only after a save.
				Config.isBackPressed=true;
				finish();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		
	}

	

}
