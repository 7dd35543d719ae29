/*
 * Lets a teacher write an alert for the configured class and division and send it under a category
 * chosen from a spinner. Sending is a two-step path: comment_post checks that the text is
 * non-empty and shows a confirmation dialog, and that dialog's YES button starts DataThreadClass.
 * The task first stores the alert in the local database with a server-supplied timestamp, then
 * pushes pending data to the server only when the device is online. It shows a toast if any step
 * throws.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class InstaAlertActivity extends Activity implements CommonUtilities {

	Spinner sp_comments;
	EditText et_dailrdiary_remark;
	String m_schoolID, m_staffId;
	Calendar c;
	String m_classId, m_comment, m_branchId;
	String m_divisionId, m_categoryId, m_Comments;
	TextView tv_sub_heading_class, tv_sub_heading_division;
	TextView tv_dailrdiary_remark;
	CommunicationManager m_comMgr;
	Typeface typeFace;
	DatabaseManager m_dbMgr;
	String m_dairyToServerStatus = "failure";
	AlertDialog.Builder alertDialog;
	DataSynchronizer m_dataSync;
	ArrayList<String> m_alerts;
	ConfigurationParameter m_config;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailydiary_activity);
		initialize();
		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(this);
		m_dbMgr = DatabaseManager.getInstance(this);

		c = Calendar.getInstance();
		tv_sub_heading_class.setText("Class: "+ m_config.m_className);
		tv_sub_heading_division.setText("Division: "+ m_config.m_divisionName);
		m_schoolID = m_config.m_schoolId;
		m_branchId = m_config.m_branchId;

		m_classId = ClassDivision_SelectionActivity.m_classId;
		m_divisionId = ClassDivision_SelectionActivity.m_divisionId;
		m_staffId = m_config.m_staffId;

		m_alerts = new ArrayList<String>();
		m_alerts.clear();
		
		// skip 0 element because it is reserved for select
		for(int i=1; i<m_dbMgr.m_alertsList.size();i++)
		{
			m_alerts.add(m_dbMgr.m_alertsList.get(i));
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinnerlayout, m_alerts);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_comments.setAdapter(dataAdapter);

		sp_comments.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Undoes the offset from the loop above: spinner position 0 is database index 1,
				// so position 2 maps to the id at index 3.
				m_categoryId = m_dbMgr.m_alertsListId.get(position+1);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Built once here and reused: each comment_post call shows the same dialog, and each YES
		// creates a new task, since an AsyncTask runs only once.
		alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Confirmation");
		alertDialog.setMessage("Are you sure you want to send data?");
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				new DataThreadClass().execute();
			}
		});

		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

	}

	public void initialize() {

		typeFace = Typeface.createFromAsset(getAssets(), "fonts/comicsansms.ttf");
		tv_sub_heading_class = (TextView) findViewById(R.id.tv_sub_heading_class);
		tv_sub_heading_division = (TextView) findViewById(R.id.tv_sub_heading_division);
		et_dailrdiary_remark = (EditText) findViewById(R.id.et_dailrdiary_remark);
		sp_comments = (Spinner) findViewById(R.id.sp_comments);
		tv_dailrdiary_remark = (TextView) findViewById(R.id.tv_dailrdiary_remark);

		tv_sub_heading_class.setTypeface(typeFace);
		tv_sub_heading_division.setTypeface(typeFace);
		et_dailrdiary_remark.setTypeface(typeFace);
		tv_dailrdiary_remark.setTypeface(typeFace);
	}

	@SuppressLint("NewApi")
	public void comment_post(View v) {
		m_comment = et_dailrdiary_remark.getText().toString();

		// An empty box shows a toast instead of the dialog; text made only of spaces still passes
		// this check.
		if (!m_comment.isEmpty()) {
			alertDialog.show();
		} else {
			Toast.makeText(getApplicationContext(), "Please enter comment",
					Toast.LENGTH_SHORT).show();
		}

	}

	public void Close(View v) {
		finish();
	}

	/**
	 * True only when an active network exists and reports itself connected; a null network info
	 * counts as offline.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	@Override
	public void CallHome(View v) {
		Intent i = new Intent(this, TeacherMenu_Activity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	@Override
	public void CallLogoff(View v) {
		CustomDialog.ExitAppDialog(this);
	}

	private class DataThreadClass extends AsyncTask<Void, Void, Void> {

		/**
		 * The field initializer runs when the task is created, before onPreExecute clears the edit
		 * box, so the task sends the text as it was when YES was pressed.
		 */
		private final String m_taskComment = m_comment;
		private boolean m_failed = false;

		@Override
		protected void onPreExecute() {
			
			// Opens ClassAttendenceDialog with the message "Alert" at once, before the background
			// work has finished or succeeded.
			Intent i=new Intent(InstaAlertActivity.this, ClassAttendenceDialog.class);
			i.putExtra("DisplayMessage", "Alert");
			startActivity(i);
			et_dailrdiary_remark.setText("");
			
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				// The timestamp comes from the server, not the device clock; if this call throws,
				// nothing is stored or posted.
				String timestamp = m_comMgr.GetServerDateTime();
				m_dbMgr.PutDiaryDataToDatabase(m_config.m_classId,
						m_config.m_divisionId, m_taskComment, m_config.m_staffId,
						m_categoryId ,timestamp);

				// When offline, the alert stays only in the local database and postDataToServer is
				// not called.
				if (m_comMgr.isOnline(InstaAlertActivity.this)) {
					
					m_dataSync.postDataToServer(1);
					
				}

			} catch (Exception e) {
				e.printStackTrace();
				m_failed = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (m_failed) {
				Toast.makeText(getApplicationContext(), "Alert could not be sent",
						Toast.LENGTH_LONG).show();
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}
}
