/*
 * Lets a teacher pick a class, a division and a from/to date range, then opens
 * AttendanceReport_StdList_Activity for that selection. The class and division spinners are filled
 * from ClassDivisionSelection lists that have a placeholder at index 0. Each selection is written
 * both to local fields and to the ConfigurationParameter singleton, which the next screen reads.
 * Both date fields share one DatePickerDialog: mdateFlag records which field asked for it, and
 * updateDisplay writes the picked date back as MM/dd/yyyy, refusing dates after today. The Go
 * button checks the selection, empty fields, a 183-day span and the date order before starting the
 * next activity with the two date strings as extras.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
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

public class AttendanceReport_Activity extends Activity implements
		ICommonUtilities {

	// Class/Division spinner elements declaration
	Spinner sp_class_selection2, sp_division_selection2, sp_search_student;
	/**
	 * Year, month and day used to open the picker, set to today in onCreate and then to the last
	 * picked date; mMonth is zero-based, as in Calendar and DatePicker.
	 */
	private int mDay;
	private int mMonth;
	private int mYear;
	ImageView ivLine3, ivLine6, ivLine7;
	TableRow tr3;
	ClassDivisionSelection cds;
	/**
	 * Aliases of the ClassDivisionSelection lists; each name list is index-aligned with its id
	 * list, so a spinner position picks the id at the same index.
	 */
	ArrayList<String> classNameList;
	ArrayList<String> classIdList;
	ArrayList<String> classDivisionNameList;
	ArrayList<String> classDivisionIdList;

	EditText et_from_date, et_to_date;
	Button btn_go;
	TextView tv_header, tv_from_date, tv_to_date, tv_search_student;
	Typeface mTypeFace;
	/**
	 * Ids of the current spinner selections; an empty string means the placeholder entry is
	 * selected.
	 */
	String m_classId, m_divisionId;
	/**
	 * True when the from-date field opened the picker and false for the to-date field;
	 * updateDisplay uses it to decide which field receives the date.
	 */
	boolean mdateFlag = true;
	static final int DATE_DIALOG_ID = 0;

	ConfigurationParameter m_config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.attendance_register);
		// Must run first, because it assigns the views, m_config and cds that every later step in
		// onCreate uses.
		bindUiElements();
		
		// Not focusable, so a tap only opens the picker and the text always comes from
		// updateDisplay in MM/dd/yyyy form, which the Go handler parses.
		et_from_date.setFocusable(false);
		et_to_date.setFocusable(false);
		btn_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index 0 of both spinners carries the empty id, so this check rejects the
				// placeholders; a division id of "0" is rejected as well.
				if (m_classId.equals("") || m_divisionId.equals("")||m_divisionId.equals("0")) {
					Toast.makeText(getApplicationContext(),
							"Class or Division is not selected", 2000).show();
				} else if (et_from_date.getText().toString().equals("")
						|| et_to_date.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.str_date_err2), 2000).show();
				} else {
					String from_date = et_from_date.getText().toString();
					String to_date = et_to_date.getText().toString();
					// to calculate date span
					java.text.DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
					Date from_day = null, to_day = null;
					try {
						from_day = df.parse(from_date.toString());
						to_day = df.parse(to_date.toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Whole days between the two dates, found by dividing the millisecond
					// difference by one day; rounding absorbs an hour gained or lost at a
					// daylight-saving change.
					int diffInDays = (int) Math.round((to_day.getTime() - from_day
							.getTime()) / (24.0 * 60 * 60 * 1000));
					Log.d("Total Days = ", "" + diffInDays);

					// Adding 1 counts both end days: a difference of 182 gives 183 and passes,
					// while 183 gives 184 and is refused. A from-date after the to-date gives a
					// negative count, so it passes here and is caught by the next test, whose two
					// compareTo checks together are true only when from is strictly after to.
					// Equal dates are allowed.
					if (diffInDays + 1 > 183) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.date_span), 2500).show();
					} else if (from_day.compareTo(to_day) >= 0
							&& from_day.compareTo(to_day) != 0) {
						// wrong date entered
						Toast.makeText(getApplicationContext(),
								getString(R.string.str_date_err2), 2000).show();
					} else {
						// Only the date strings travel as extras; the class and division reach the
						// next screen through m_config, which the spinner listeners set.
						Intent intent = new Intent(
								AttendanceReport_Activity.this,
								AttendanceReport_StdList_Activity.class);
						intent.putExtra("FromDate", et_from_date.getText()
								.toString());
						intent.putExtra("ToDate", et_to_date.getText()
								.toString());
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in,
								R.anim.slide_out);
					}
				}
			}
		});

		// These fields refer to the same list objects as cds, so the placeholders added below also
		// land in the lists held by cds.
		classNameList = cds.classNameList;
		classIdList = cds.classIdList;
		classDivisionNameList = cds.classDivisionNameList;
		classDivisionIdList = cds.classDivisionIdList;

		// adding select class item to the list
		classNameList.add(0, "Select Class");
		// An empty id is paired with "Select Class", so position 0 reads as no selection.
		classIdList.add(0, "");

		// adding select division item to the list
		classDivisionNameList.add(0, "Select Division");
		classDivisionIdList.add(0, "");

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,
				R.layout.spinnerlayout, classNameList);
		// Drop down layout style - list view with radio button
		dataAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_class_selection2.setAdapter(dataAdapter1);

		sp_class_selection2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// The id is saved locally for the Go check and in m_config, together with the
				// name, for AttendanceReport_StdList_Activity to read.
				m_classId = classIdList.get(pos);
				Log.d("Class ID = ", "" + m_classId);
				m_config.m_classId = classIdList.get(pos);
				m_config.m_className = sp_class_selection2.getItemAtPosition(
						pos).toString();
				// When the placeholder is chosen, the division spinner gets a one-item list
				// holding only "Select Division".
				if (m_classId.equals("")) {
					/* Making an empty list */
					ArrayList<String> arrEmptyDivision = new ArrayList<String>();
					arrEmptyDivision.add("Select Division");
					ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(
							AttendanceReport_Activity.this,
							R.layout.spinnerlayout, arrEmptyDivision);
					dataAdapter2
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp_division_selection2.setAdapter(dataAdapter2);

				} else {
					// Calling the database to fetch division names
					cds.DivisionNamesForSelectedClass(m_classId);
					classDivisionNameList = cds.classDivisionNameList;
					classDivisionIdList = cds.classDivisionIdList;
					// Drops a placeholder already at index 0 so that only one is present after it
					// is re-added below. On an empty list get(0) throws; the exception is caught
					// and the placeholder is still added.
					try {
						if (classDivisionNameList.get(0).equals(
								"Select Division")) {
							classDivisionNameList.remove(0);
							classDivisionIdList.remove(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// set on the top select division
					classDivisionNameList.add(0, "Select Division");
					classDivisionIdList.add(0, "");

					ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(
							AttendanceReport_Activity.this,
							R.layout.spinnerlayout, classDivisionNameList);
					dataAdapter2
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp_division_selection2.setAdapter(dataAdapter2);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		sp_division_selection2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// The position lines up with classDivisionIdList because the adapter's names and
				// this id list both carry the placeholder at index 0; picking the placeholder
				// yields an empty id.
				m_divisionId = classDivisionIdList.get(pos);
				m_config.m_divisionId = classDivisionIdList.get(pos);
				m_config.m_divisionName = sp_division_selection2
						.getItemAtPosition(pos).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		et_from_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields open the same dialog id, so this flag is what routes the picked date
				// to the from field.
				mdateFlag = true;
				showDialog(DATE_DIALOG_ID);
			}
		});

		et_to_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mdateFlag = false;
				showDialog(DATE_DIALOG_ID);
			}
		});
		// get the current date
		final Calendar c = Calendar.getInstance();
		// The picker starts at today the first time it opens.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Stores the picked date in the shared fields before updateDisplay formats and checks it.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	// method for displaying date in string
	private void updateDisplay() {
		// Calendar months are zero-based, so 1 is added. Month and day are padded to two digits:
		// month index 2 and day 5 give "03/05/" followed by the year.
		int m_MMonth = mMonth + 1;
		String m_Year = mYear + "";
		String m_Month;
		if (m_MMonth <= 9) {
			m_Month = "0" + m_MMonth;
		} else {
			m_Month = String.valueOf(m_MMonth);
		}

		String m_Day;

		if (mDay <= 9) {
			m_Day = "0" + mDay;
		} else {
			m_Day = String.valueOf(mDay);
		}
		String FDate = m_Month + "/" + m_Day + "/" + m_Year;

		// Unpadded form used only for parsing; MM/dd/yyyy parses it to the same date as the padded
		// one.
		String date = ((mMonth + 1) + "/" + mDay + "/" + mYear);
		Calendar cal = Calendar.getInstance();
		java.text.DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		Date dt = new Date();
		Date day_entered = dt, day_valid = dt;
		try {
			day_entered = df.parse(date.toString());
			// Formatting today and parsing it back drops the time of day, so picking today
			// compares equal and is accepted; only later dates are refused.
			day_valid = df.parse(df.format(cal.getTime()));
			// A future date clears the field it was meant for and shows an error instead of
			// filling it.
			if (day_entered.compareTo(day_valid) > 0) {

				if (mdateFlag) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.str_date_err1), 2000).show();
					et_from_date.setText("");
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.str_date_err1), 2000).show();
					et_to_date.setText("");
				}
			} else {
				if (mdateFlag) {
					et_from_date.setText(FDate);
				} else {
					et_to_date.setText(FDate);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The picker is built from the current mYear, mMonth and mDay; any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch (id) {
		case DATE_DIALOG_ID:
			d = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);

			break;
		default:
			break;
		}
		return d;
	}

	@Override
	public void bindUiElements() {
		// m_config is the ConfigurationParameter singleton that carries the class and division
		// selection to the next screen.
		m_config = ConfigurationParameter.getInstance();
		mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");

		// for banner Text View
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setTypeface(mTypeFace);

		// for Field Text Views and Editable Text Views
		tv_from_date = (TextView) findViewById(R.id.tv_from_date);
		tv_to_date = (TextView) findViewById(R.id.tv_to_date);
		et_from_date = (EditText) findViewById(R.id.et_from_date);
		et_to_date = (EditText) findViewById(R.id.et_to_date);

		// set type face
		et_from_date.setTypeface(mTypeFace);
		et_to_date.setTypeface(mTypeFace);

		// for spinner / dropdownlist
		tv_search_student = (TextView) findViewById(R.id.tv_search_student);
		// The student search controls, row tr3 and three divider lines are hidden on this screen.
		tv_search_student.setVisibility(View.GONE);
		// for Button
		btn_go = (Button) findViewById(R.id.btn_att_submit);
		btn_go.setText(R.string.str_go);
		sp_search_student = (Spinner) findViewById(R.id.sp_search_student);
		sp_search_student.setVisibility(View.GONE);
		// for Class Division Spinner
		sp_class_selection2 = (Spinner) findViewById(R.id.sp_class_selection);
		sp_division_selection2 = (Spinner) findViewById(R.id.sp_division_selection);
		// create Class Division Selection object to get class and divisions by
		// calling method
		cds = new ClassDivisionSelection();
		tr3 = (TableRow) findViewById(R.id.tr3);
		tr3.setVisibility(View.GONE);

		ivLine3 = (ImageView) findViewById(R.id.ivLine3);
		ivLine3.setVisibility(View.GONE);

		ivLine6 = (ImageView) findViewById(R.id.ivLine6);
		ivLine6.setVisibility(View.GONE);

		ivLine7 = (ImageView) findViewById(R.id.ivLine7);
		ivLine7.setVisibility(View.GONE);

	}

}
