/*
 * Collects a from/to date range from two read-only fields filled through a date picker. It then
 * opens the student list for that range. Each picked date is checked against today and rejected if
 * it lies in the future. The class and division spinners are hidden, but their adapters and
 * listeners still copy any selection into the shared configuration object. The home and log-off
 * handlers navigate back to the menu or exit.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DeleteComment_Activity extends Activity implements ICommonUtilities {

	TextView tv_search_student, tv_from_date, tv_to_date,
			tv_class_selection, tv_division_selection, tv_students;
	EditText et_from_date, et_to_date;
	Spinner sp_search_student, sp_class_selection, sp_division_selection;
	Button btn_go;

	CommunicationManager m_comMgr;
	ConfigurationParameter m_config;
	DataSynchronizer m_dataSync;
	DatabaseManager m_dbMgr;
	SharedPreferences m_sharedPref;
	ArrayList<String> m_alerts;

	String m_staffId, m_schoolId, m_yearId, m_schoolID, m_branchId;

	private int mDay, mMonth, mYear;
	/**
	 * true means the picker result goes to the from field, and false means the to field.
	 */
	boolean mdateFlag = true;
	static final int DATE_DIALOG_ID = 0;

	ImageView ivLine1, ivLine2, ivLine3, ivLine7, ivLine6;
	TableRow tr1, tr2, tr3;

	/**
	 * Created in bindUiElements, and onCreate reads its lists right after that call.
	 */
	ClassDivisionSelection cds;
	ArrayList<String> classNameList = new ArrayList<String>();
	ArrayList<String> classIdList = new ArrayList<String>();

	ArrayList<String> classDivisionNameList = new ArrayList<String>();
	ArrayList<String> classDivisionIdList = new ArrayList<String>();
	String m_classId, m_divisionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_register);

		bindUiElements();
		// Not focusable, so the keyboard never opens; these fields are filled only by the date
		// picker.
		et_from_date.setFocusable(false);
		et_to_date.setFocusable(false);

		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(this);
		m_dbMgr = DatabaseManager.getInstance(this);

		// Starts from the ids held statically by the selection activity; the spinner listeners
		// below can overwrite them.
		m_classId = ClassDivision_SelectionActivity.m_classId;
		m_divisionId = ClassDivision_SelectionActivity.m_divisionId;

		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_branchId = m_sharedPref.getString("BranchId", "0");
		m_staffId = m_sharedPref.getString("StaffId", "0");
		m_yearId = m_sharedPref.getString("YearId", "0");
		// Overrides the StaffId value just read from preferences with the one in the configuration
		// object.
		m_staffId = m_config.m_staffId;

		m_alerts = new ArrayList<String>();
		m_alerts.clear();

		// Takes the helper's list objects themselves, so the adapter shows whatever those lists
		// hold.
		classNameList = cds.classNameList;
		classIdList = cds.classIdList;

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinnerlayout, classNameList);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_class_selection.setAdapter(dataAdapter);

		sp_class_selection
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						// Position pos in the name list must match pos in the id list. Picking a
						// class reloads that class's divisions and replaces the division adapter.
						m_classId = classIdList.get(pos);
						m_config.m_classId = classIdList.get(pos);
						m_config.m_className = sp_class_selection
								.getItemAtPosition(pos).toString();
						cds.DivisionNamesForSelectedClass(m_classId);
						classDivisionNameList = cds.classDivisionNameList;
						classDivisionIdList = cds.classDivisionIdList;

						Log.d("classDivisionNameList = ", ""
								+ classDivisionNameList.size());
						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
								DeleteComment_Activity.this,
								R.layout.spinnerlayout, classDivisionNameList);
						dataAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						sp_division_selection.setAdapter(dataAdapter);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		sp_division_selection
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						// Reads the division id list last loaded by the class listener, so both
						// lists must have the same length.
						m_divisionId = classDivisionIdList.get(pos);
						m_config.m_divisionId = classDivisionIdList.get(pos);
						m_config.m_divisionName = sp_division_selection
								.getItemAtPosition(pos).toString();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		btn_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Requires both dates and from <= to. A plain string compare is enough because
				// updateDisplay writes zero-padded yyyy-MM-dd, which sorts in date order. Equal
				// dates pass.
				if (!et_from_date.getText().toString().equals("")
						&& !et_to_date.getText().toString().equals("")
						&& et_from_date.getText().toString()
								.compareTo(et_to_date.getText().toString()) <= 0) {

						Intent intent = new Intent(DeleteComment_Activity.this,
								DeleteComment_StudentList_Activity.class);
						intent.putExtra("FromDate", et_from_date.getText()
								.toString());
						intent.putExtra("ToDate", et_to_date.getText()
								.toString());
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in,
								R.anim.slide_out);

				} else {
					Toast.makeText(DeleteComment_Activity.this.getApplicationContext(),
							"Please enter the correct date", 2000).show();
				}
			}
		});

		et_from_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is set after showDialog, but the picker reports only when the user
				// confirms, so the flag is already set by then.
				showDialog(DATE_DIALOG_ID);
				mdateFlag = true;
			}
		});
		et_to_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
				mdateFlag = false;
			}
		});

		// get the current date by default
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	// method to update the date EditTextField
	private void updateDisplay() {

		// Month is 0 based so add 1
		int m_MMonth = mMonth + 1;

		String m_Year = "" + mYear;
		String m_Month, m_Day;

		if (m_MMonth <= 9) {
			m_Month = "0" + m_MMonth;
		} else {
			m_Month = String.valueOf(m_MMonth);
		}

		if (mDay <= 9) {
			m_Day = "0" + mDay;
		} else {
			m_Day = String.valueOf(mDay);
		}

		String FDate = m_Year + "-" + m_Month + "-" + m_Day;
		String date = mYear + "-" + (mMonth + 1) + "-" + mDay;

		Calendar cal = Calendar.getInstance();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date start_date = new Date();
		Date day_entered = new Date();
		try {
			day_entered = df.parse(date);
			// Formatting and reparsing today drops the time of day, so a date equal to today is
			// accepted and only later dates are rejected.
			Date day_valid = df.parse(df.format(cal.getTime()));
			if (day_entered.compareTo(day_valid) > 0) {

				// A rejected date clears only the field being edited, and the other field keeps
				// its value.
				if (mdateFlag == true) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.str_date_err1), 2000).show();

					et_from_date.setText("");
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.str_date_err1), 2000).show();

					et_to_date.setText("");
				}
			} else {
				if (mdateFlag == true) {
					et_from_date.setText(FDate);
				} else {
					et_to_date.setText(FDate);
				}
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	// the listener is implemented, so that it will be notified when the user
	// sets the date
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	@Override
	// the callback that will be executed when showDialog() is called in order
	// to show the dialog
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	@Override
	public void bindUiElements() {

		// Must be assigned here because onCreate reads the preferences right after this method
		// returns.
		m_sharedPref = getSharedPreferences(
				"com.sydabex.demoschool.teacherapp",
				Context.MODE_PRIVATE);
		tv_search_student = (TextView) findViewById(R.id.tv_search_student);
		tv_search_student.setVisibility(View.GONE);

		sp_search_student = (Spinner) findViewById(R.id.sp_search_student);
		sp_search_student.setVisibility(View.GONE);

		tv_from_date = (TextView) findViewById(R.id.tv_from_date);

		et_from_date = (EditText) findViewById(R.id.et_from_date);

		tv_to_date = (TextView) findViewById(R.id.tv_to_date);

		et_to_date = (EditText) findViewById(R.id.et_to_date);

		// Reuses the layout's submit button as the search button with a different label.
		btn_go = (Button) findViewById(R.id.btn_att_submit);
		btn_go.setText(R.string.str_search_dairy);

		sp_class_selection = (Spinner) findViewById(R.id.sp_class_selection);
		// The selection spinners and rows are hidden, so on this screen the dates are the only
		// inputs.
		sp_class_selection.setVisibility(View.GONE);

		sp_division_selection = (Spinner) findViewById(R.id.sp_division_selection);
		sp_division_selection.setVisibility(View.GONE);

		tv_class_selection = (TextView) findViewById(R.id.tv_class_selection);
		tv_class_selection.setVisibility(View.GONE);

		tv_division_selection = (TextView) findViewById(R.id.tv_division_selection);
		tv_division_selection.setVisibility(View.GONE);

		tr1 = (TableRow) findViewById(R.id.tr1);
		tr1.setVisibility(View.GONE);

		tr2 = (TableRow) findViewById(R.id.tr2);
		tr2.setVisibility(View.GONE);

		tr3 = (TableRow) findViewById(R.id.tr3);
		tr3.setVisibility(View.GONE);

		ivLine1 = (ImageView) findViewById(R.id.ivLine1);
		ivLine1.setVisibility(View.GONE);

		ivLine2 = (ImageView) findViewById(R.id.ivLine2);
		ivLine2.setVisibility(View.GONE);

		ivLine3 = (ImageView) findViewById(R.id.ivLine3);
		ivLine3.setVisibility(View.GONE);

		ivLine7 = (ImageView) findViewById(R.id.ivLine7);
		ivLine7.setVisibility(View.GONE);

		ivLine6 = (ImageView) findViewById(R.id.ivLine6);
		ivLine6.setVisibility(View.GONE);

		cds = new ClassDivisionSelection();

	}

	public void CallHome(View v) {
		Intent intent = new Intent(DeleteComment_Activity.this,
				TeacherMenu_Activity.class);
		// CLEAR_TOP returns to an existing menu instance and removes the activities above it.
		// finish() also closes this one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	public void CallLogoff(View v) {
		// Exit handling is left to CustomDialog.
		CustomDialog.ExitAppDialog(this);
	}

}
