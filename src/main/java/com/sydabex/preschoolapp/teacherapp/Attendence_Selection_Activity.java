/*
 * Marks one student late or half day for the class, division and date held in
 * ConfigurationParameter. Each button handler first checks the stored status with
 * CheckForExistance. If the change is allowed, it starts DataThreadClass and finishes with
 * RESULT_OK; otherwise it shows a toast and finishes with RESULT_CANCELED. DataThreadClass fetches
 * the server time and then starts DataSenderClass, which writes the new status with isSent 0 and
 * posts pending data when online.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

public class Attendence_Selection_Activity extends Activity {

	String m_stdID, m_selectedStudent, m_studentId = "0";
	/**
	 * Points at the static list held by ClassAttandance_Activity, copied over in onCreate.
	 */
	static ArrayList<Student> m_StudentObjectList;
	DatabaseManager m_dbMgr;
	ConfigurationParameter m_config;
	CommunicationManager m_comMgr;
	DataSynchronizer m_dataSync;
	String m_date,m_time;
	String m_TimeStamp;
	String m_daystatus;// 110-late, 101-half day
	public final String LATE = "110";
	public final String HALFDAY = "101";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.attendence_selection_activity);

		m_dbMgr = DatabaseManager.getInstance(this);
		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(this);
		m_StudentObjectList = ClassAttandance_Activity.StudentObjectList;

		// The student to mark, as passed in by the caller; it is used in both the status check and
		// the update.
		m_stdID = getIntent().getStringExtra("studentID");

	}// end of onCreate Method

	public void LateMark(View v) {
		m_daystatus = LATE;
		Intent intent = new Intent(getApplicationContext(),
				ClassAttandance_Activity.class);

		// finish runs right after execute, so the background chain keeps running after this screen
		// closes.
		if(CheckForExistance())
		{
		new DataThreadClass().execute();
		setResult(Activity.RESULT_OK, intent);
		}
		else
		{
			Toast.makeText(getApplicationContext(),"Sorry! Action invalid", Toast.LENGTH_SHORT).show();
			setResult(Activity.RESULT_CANCELED, intent);
		}
		finish();
		
		
	}

	public void HalfDay(View v) {
		m_daystatus = HALFDAY;
		Intent intent = new Intent(getApplicationContext(),
				ClassAttandance_Activity.class);
		
			if(CheckForExistance())
			{
			new DataThreadClass().execute();
			setResult(Activity.RESULT_OK, intent);
			}else{
				Toast.makeText(getApplicationContext(),"Sorry! Action invalid", Toast.LENGTH_SHORT).show();
				setResult(Activity.RESULT_CANCELED, intent);
			}
		finish();
		
	}

	
	/**
	 * Returns true only when a row exists for this class, division, student and today's date and
	 * its status allows the change. Late is allowed only from "000", and half day only from "100"
	 * or from "110". No row or any other status gives false. m_daystatus must be set before the
	 * call, as both handlers do, and sqlEscapeString quotes each value.
	 */
	public boolean CheckForExistance()
	{		
		m_dbMgr.openWritableDataBase();
		boolean validOperation =  false;
		String query = "select status from AttendanceTable where " +
				"classid="+DatabaseUtils.sqlEscapeString(String.valueOf(m_config.m_classId))+
				" and divisionid="+DatabaseUtils.sqlEscapeString(String.valueOf(m_config.m_divisionId))+
				" and studentid="+DatabaseUtils.sqlEscapeString(String.valueOf(m_stdID)) +
				" and date="+DatabaseUtils.sqlEscapeString(String.valueOf(m_config.m_todaysDate))+";";
		Log.d("CheckForExistance",query);
		Cursor cursor = m_dbMgr.getData(query);
		if(cursor.getCount()!=0)
		{			
			cursor.moveToFirst();
			String current_status = cursor.getString(cursor.getColumnIndex("status"));
			Log.d("CheckForExistance","StudId-"+m_stdID+"  status="+current_status);

			if(m_daystatus.equalsIgnoreCase(LATE) && current_status.equalsIgnoreCase("000"))
				validOperation = true;
			else if(m_daystatus.equalsIgnoreCase(HALFDAY) && (current_status.equalsIgnoreCase("100") || current_status.equalsIgnoreCase(LATE)))
				validOperation = true;
			
		}
		cursor.close();
		m_dbMgr.close();		
		return validOperation;
	}
	private class DataSenderClass extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// This runs on the UI thread before doInBackground. The update matches on m_date, the
			// server date cut in DataThreadClass, so the changed row is the one whose date equals
			// that text.
			m_dbMgr.openWritableDataBase();

			String[] args = { m_config.m_classId, m_config.m_divisionId,
					m_stdID, m_date };
			ContentValues latemark_values = new ContentValues();
			if (m_daystatus.equalsIgnoreCase(LATE))
				latemark_values.put("status", LATE);
			else
				latemark_values.put("status", HALFDAY);
			latemark_values.put("isSent", "0");// not sent
			m_dbMgr.performUpdateOperation("AttendanceTable", latemark_values,
					"classid=? and divisionid = ? " + "and studentid = ? and date = ?",
					args);

			latemark_values.clear();

			m_dbMgr.close();

		}// end of onPreExecute method

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// When offline nothing is posted and the row keeps isSent 0; any exception here is
				// only logged.
				if (m_comMgr.isOnline(Attendence_Selection_Activity.this)) {

					m_dataSync.postDataToServer(3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}// end of doInBackground method

		@Override
		protected void onPostExecute(Void result) {

		}// end of onPostExecute method

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);

		}
	}// end of DataSenderClass class

	private class DataThreadClass extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			
			 // Shows ClassAttendenceDialog while the server time is fetched in the background.
			 Intent intent = new Intent(Attendence_Selection_Activity.this, ClassAttendenceDialog.class);
			 intent.putExtra("DisplayMessage", "Attendence");
			 startActivity(intent);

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
			// A null or too-short time stamp stops the chain here, so DataSenderClass never runs
			// and no status is written. Otherwise the first 11 characters become m_date and the
			// rest becomes m_time.
			if (m_TimeStamp == null || m_TimeStamp.length() < 11)
				return;
			m_date = m_TimeStamp.substring(0, 11);
			m_time = m_TimeStamp.substring(11);
			new DataSenderClass().execute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);

		}
	}// end of DataThreadClass class
}
