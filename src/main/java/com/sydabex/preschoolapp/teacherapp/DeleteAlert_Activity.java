/*
 * Search screen for alerts: the user picks a class, division, alert category and a date range, and
 * the search button opens the alert list. onCreate binds views, reads ids from shared preferences
 * and the static class-division selection, and, when online, starts a task that fetches alert
 * categories and delete-alert data through the synchronizer, then fills the category spinner from
 * the database manager. Choosing a class refills the division spinner through
 * ClassDivisionSelection and writes the choice into the shared ConfigurationParameter. Both date
 * fields share one date-picker dialog, and mdateFlag tells updateDisplay which field receives the
 * picked date.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DeleteAlert_Activity extends Activity implements ICommonUtilities {

	TextView tv_category_selection, tv_class_selection, tv_division_selection,
			tv_from_date, tv_to_date;
	Spinner sp_category_selection, sp_class_selection, sp_division_selection;

	EditText et_from_date, et_to_date;
	Button btn_search;
	ClassDivisionSelection cds;
	/**
	 * Current picker value; mMonth is zero-based as in Calendar, so it is shifted by one when
	 * displayed.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	AlertDialog.Builder alertDialog;
	Calendar c;
	String m_categoryId, m_classId, m_divisionId, m_staffId;
	String m_comment;
	ArrayList<String> m_alerts;
	Intent intent;
	
	CommunicationManager m_comMgr;
	DataSynchronizer m_dataSync;
	/**
	 * True sends the picked date to the from-date field, false to the to-date field.
	 */
	boolean mdateFlag = true;
	DatabaseManager m_dbMgr;
	ProgressDialog m_progressDialog;
	ConfigurationParameter m_config;
	SharedPreferences m_sharedPref;
	String m_schoolID;
	
	String m_schoolId = "";
	String m_branchId = "";
	String m_yearId = "";
	
	ArrayList<String> classDivisionNameList = new ArrayList<String>();
	ArrayList<String> classDivisionIdList = new ArrayList<String>();

	ArrayList<String> classNameList, classIdList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_register);
		// bindUiElements assigns m_sharedPref and cds, which the lines below read.
		bindUiElements();
		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(this);
		m_dbMgr = DatabaseManager.getInstance(this);
		
		c = Calendar.getInstance();
		// Initial ids come from static fields of the selection screen and are overwritten once the
		// spinners report a selection.
		m_classId = ClassDivision_SelectionActivity.m_classId;
		m_divisionId = ClassDivision_SelectionActivity.m_divisionId;			
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_branchId = m_sharedPref.getString("BranchId", "0");
		m_staffId = m_sharedPref.getString("StaffId", "0");		
		m_yearId = m_sharedPref.getString("YearId", "0");
		m_alerts = new ArrayList<String>();
		m_alerts.clear();
		
		// finish() does not stop the rest of onCreate, so the spinners and listeners below are
		// still set up when offline.
		if (isOnline()) {
			new ThreadClassForAlertCategory().execute();
		} else {
			Toast.makeText(this, "Please check network connection", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		// The class lists come from the ClassDivisionSelection created in bindUiElements; names
		// feed the adapter and ids are looked up by the same position.
		classNameList = cds.classNameList;
		classIdList = cds.classIdList;

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinnerlayout, classNameList);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_class_selection.setAdapter(dataAdapter);

		sp_class_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				m_classId = classIdList.get(pos);
				m_config.m_classId = classIdList.get(pos);
				m_config.m_className = sp_class_selection.getItemAtPosition(pos).toString();
				// Refreshes the division lists inside cds for this class, so they are read back
				// only after this call.
				cds.DivisionNamesForSelectedClass(m_classId);
				
				classDivisionNameList = cds.classDivisionNameList;				
				classDivisionIdList = cds.classDivisionIdList;

				Log.d("classDivisionNameList = ", ""+ classDivisionNameList.size());

				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(DeleteAlert_Activity.this, R.layout.spinnerlayout,classDivisionNameList);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_division_selection.setAdapter(dataAdapter);

			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		
		sp_division_selection	.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				m_divisionId = classDivisionIdList.get(pos);
				m_config.m_divisionId = classDivisionIdList.get(pos);
				m_config.m_divisionName = sp_division_selection.getItemAtPosition(pos).toString();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		
		
		sp_category_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				// The category id is taken by position from m_alertsListId, which must line up
				// with m_alertsList, the list the spinner shows.
				m_categoryId = m_dbMgr.m_alertsListId.get(pos);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		
		// YES starts DataThreadClass to store and send the record; NO only cancels the dialog.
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

		// Non-focusable fields open the date picker on tap instead of the keyboard.
		et_from_date.setFocusable(false);
		et_to_date.setFocusable(false);

		btn_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Only emptiness is checked here; the two dates are not compared with each other.
				if(  et_from_date.getText().toString().equals("")  || et_to_date.getText().toString().equals("") )
					Toast.makeText(getApplicationContext(), "Please enter the date", 2000).show();
				else {
					intent = new Intent(DeleteAlert_Activity.this,DeleteAlert_AlertList_Activity.class);
					startActivity(intent);
				}
				
			}
		});

		et_from_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The flag is set after showDialog, but the picker only reports a date later
				// through onDateSet, so the flag is already correct by then.
				showDialog(0);
				
				mdateFlag = true;				
			}
		});
		
		et_to_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				showDialog(0);	
				mdateFlag = false;	
				
			}
		});

		// The picker starts at today's date; this local c shadows the field of the same name.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

	}

	private void updateDisplay() {
		// Zero-pads month and day, so mMonth 2 and mDay 5 become "-03-05" in FDate, while date
		// keeps the unpadded "-3-5" form, which the parser below still accepts.
		int m_MMonth = mMonth + 1;
		String m_Year = mYear + "";
		String m_Month = m_MMonth <= 9 ? "0" + m_MMonth : String.valueOf(m_MMonth);
		String m_Day = mDay <= 9 ? "0" + mDay : String.valueOf(mDay);
		String FDate = m_Year + "-" + m_Month + "-" + m_Day;
		String date = (mYear + "-" + (mMonth + 1) + "-" + mDay);

		// Formatting today through df and parsing it back drops the time of day, so the comparison
		// is by date only and today itself is allowed.
		Calendar cal = Calendar.getInstance();
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date day_entered;
		try {
			
			day_entered = df.parse(date.toString());
			Date day_valid = df.parse(df.format(cal.getTime()));
			// dates in the future are rejected
			if (day_entered.after(day_valid)) {

				// A future date clears whichever field was being edited instead of keeping an old
				// value.
				if (mdateFlag)
					et_from_date.setText("");
				else
					et_to_date.setText("");
				

			}

			else {
				
				if (mdateFlag)
					et_from_date.setText(FDate);
				else
					et_to_date.setText(FDate);			

			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog _date = null;
		// Only id 0 builds a picker, and any other id returns null; the Activity caches the dialog
		// per id, so it is built once with the values at first opening.
		switch (id) {
		case 0:
			_date = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return _date;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Stores the picked values before updateDisplay formats and validates them.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	@Override
	public void bindUiElements() {

		tv_class_selection = (TextView) findViewById(R.id.tv_class_selection);
		tv_division_selection = (TextView) findViewById(R.id.tv_division_selection);
		tv_category_selection = (TextView) findViewById(R.id.tv_search_student);
		tv_category_selection .setText(R.string.alert_category);
		m_sharedPref = getSharedPreferences("com.sydabex.demoschool.teacherapp", MODE_PRIVATE);
		btn_search = (Button) findViewById(R.id.btn_att_submit);
		btn_search.setText(R.string.str_search_dairy);

		tv_from_date = (TextView) findViewById(R.id.tv_from_date);
		tv_to_date = (TextView) findViewById(R.id.tv_to_date);
		et_from_date = (EditText) findViewById(R.id.et_from_date);
		et_to_date = (EditText) findViewById(R.id.et_to_date);

		sp_class_selection = (Spinner) findViewById(R.id.sp_class_selection);
		sp_division_selection = (Spinner) findViewById(R.id.sp_division_selection);
		sp_category_selection = (Spinner) findViewById(R.id.sp_search_student);


		cds = new ClassDivisionSelection();

	}

	public void Close(View v) {
		finish();
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which counts as
		// offline.
		return netInfo != null && netInfo.isConnected();
	}

	public void CallHome(View v) {
		Intent intent = new Intent(this, TeacherMenu_Activity.class);
		// CLEAR_TOP reuses an existing menu instance and removes the screens above it, and
		// finish() closes this one too.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	public void CallLogoff(View v) {
		CustomDialog.ExitAppDialog(this);
	}

	private class DataThreadClass extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The record is stamped with server time and saved locally first; it is posted and
				// the comment cleared only when a connection is available, so offline records stay
				// in the database.
				String timestamp = m_comMgr.GetServerDateTime();
				m_dbMgr.PutDiaryDataToDatabase(m_config.m_classId,m_config.m_divisionId,m_comment, m_config.m_staffId,
						m_categoryId, timestamp);

				if (m_comMgr.isOnline(DeleteAlert_Activity.this)) {
					m_dataSync.postDataToServer(1);
					m_comment = "";
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
	
	private class ThreadClassForAlertCategory extends AsyncTask<Void, Void, Void> {

		String temp_studentId = "invalid";

		@Override
		protected void onPreExecute() {
			m_progressDialog = ProgressDialog.show(DeleteAlert_Activity.this,
					"Loading", "Please wait", true, false);

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// Categories are fetched before delete-alert data; exceptions are swallowed, so
				// onPostExecute still fills the spinner from whatever the manager holds.
				m_dataSync.DS_GetAlertCategory();
				m_dataSync.DS_GetDeleteAlert();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			m_progressDialog.dismiss();			
			getAlerts();
		}

		private void getAlerts() {
			// m_alerts now refers to the manager's list, and the spinner positions index it
			// directly.
			m_alerts = m_dbMgr.m_alertsList;

			Log.d("m_alerts", "" + m_alerts);
			
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(DeleteAlert_Activity.this, R.layout.spinnerlayout, m_alerts);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_category_selection.setAdapter(dataAdapter);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}

}
