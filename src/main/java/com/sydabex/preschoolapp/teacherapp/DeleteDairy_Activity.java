/*
 * Lets a teacher choose a class, a division and a from/to date range, then opens
 * DeleteDairyList_Activity with the two dates. onCreate sets up the views and fills the class
 * spinner from a ClassDivisionSelection helper. Each class pick refills the division spinner, and
 * both picks are written into the ConfigurationParameter instance, not the intent. Tapping either
 * date field opens one shared DatePickerDialog, and mdateFlag records which field gets the picked
 * date. The Go button checks that both dates are set, that the span is at most 183 days counting
 * both ends, and that the start is not after the end.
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

public class DeleteDairy_Activity extends Activity {
	Spinner sp_division_selection, sp_class_selection, sp_search_student;
	/**
	 * classNameList and classIdList are index-aligned: the spinner position picked in the name
	 * list is used directly as an index into the id list, so any insert into one must be mirrored
	 * in the other.
	 */
	ArrayList<String> classNameList = new ArrayList<String>();
	ArrayList<String> classIdList = new ArrayList<String>();
	ArrayList<String> classDivisionNameList = new ArrayList<String>();
	ArrayList<String> classDivisionIdList = new ArrayList<String>();
	EditText et_from_date, et_to_date;
	TextView tv_header, tv_from_date, tv_to_date, tv_search_student;
	Button btn_att_submit;
	Typeface mTypeFace;
	DatabaseManager m_dbMgr;
	ConfigurationParameter m_config;
	ArrayList<String> m_alerts;
	CommunicationManager m_comMgr;
	DataSynchronizer m_dataSync;
	ClassDivisionSelection cds;
	/**
	 * Year, zero-based month and day the date picker opens on; set to today in onCreate, then to
	 * the last picked date.
	 */
	private int mYear, mMonth, mDay;
	String m_divisionId, m_classId, m_schoolID, m_branchId, m_staffId;
	/**
	 * True when the from-date field opened the picker, false for the to-date field; updateDisplay
	 * reads it to choose which field to fill.
	 */
	boolean mdateFlag = true;
	ImageView ivLine3, ivLine6, ivLine7;
	TableRow tr3;
	static final int DATE_DIALOG_ID = 0;

	/**
	 * bindUiElements must run right after setContentView because the lines below use the views,
	 * m_config and cds that it sets up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_register);
		bindUiElements();
		// Not focusable, so a tap opens the date picker instead of a keyboard, and the fields hold
		// only text built by updateDisplay.
		et_from_date.setFocusable(false);
		et_to_date.setFocusable(false);

		m_schoolID = m_config.m_schoolId;
		m_branchId = m_config.m_branchId;
		m_classId = ClassDivision_SelectionActivity.m_classId;
		m_divisionId = ClassDivision_SelectionActivity.m_divisionId;
		m_staffId = m_config.m_staffId;

		m_alerts = new ArrayList<String>();
		m_alerts.clear();
		
		// These are the helper's own list objects, not copies, so the "All Class" entry below is
		// inserted into cds's lists too.
		classNameList = cds.classNameList;
		classIdList = cds.classIdList;

		// Index 0 becomes "All Class" with id "0", which shifts every real class to position 1 and
		// up in both lists together.
		classNameList.add(0, "All Class");
		classIdList.add(0, "0");

		// for Adding into spinner class names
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

						// pos can index classIdList because the adapter was built from
						// classNameList, which has the same order.
						m_classId = classIdList.get(pos);
						m_config.m_classId = classIdList.get(pos);
						m_config.m_className = sp_class_selection
								.getItemAtPosition(pos).toString();

						// Refills cds's division lists for the chosen class; the id "0" from "All
						// Class" is passed on unchanged.
						cds.DivisionNamesForSelectedClass(m_classId);
						classDivisionNameList = cds.classDivisionNameList;
						classDivisionIdList = cds.classDivisionIdList;

						if (classDivisionNameList.size() == 0) {
							classDivisionNameList.clear();
							classDivisionIdList.clear();
							Log.d("All Class", "All Division");
						}
						// Names and ids get the same index-0 entry, "All Division" with id "0", so
						// positions still line up; if no divisions are found, the spinner shows
						// only this entry.
						classDivisionNameList.add(0, "All Division");
						classDivisionIdList.add(0, "0");
						Log.d("classDivisionNameList = ",
								"" + classDivisionNameList.size());
						// A new adapter replaces the old one on every class change, so the
						// division spinner always matches the current class.
						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
								DeleteDairy_Activity.this,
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
						// Reads classDivisionIdList as the class listener last assigned it, so
						// this relies on the division adapter having been built from the matching
						// name list.
						m_divisionId = classDivisionIdList.get(pos);
						m_config.m_divisionId = classDivisionIdList.get(pos);
						m_config.m_divisionName = sp_division_selection
								.getItemAtPosition(pos).toString();

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		btn_att_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both fields must be non-empty; otherwise only the "Please enter the date" toast
				// is shown.
				if (!(et_from_date.getText().toString().equals("")) && !(et_to_date.getText().toString().equals(""))) {

					String from_date = et_from_date.getText().toString();
					String to_date = et_to_date.getText().toString();

					// Same pattern updateDisplay writes, so the field text parses back to midnight
					// of the chosen day.
					DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
					Date from_day = null, to_day = null;
					try {
						from_day = df.parse(from_date);
						to_day = df.parse(to_date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					long timeDiff = to_day.getTime() - from_day.getTime();
					// 86,400,000 ms per day, rounded so a daylight-saving hour does not change the count.
					int diffInDays = (int) Math.round(timeDiff / (double) (1000 * 60 * 60 * 24));
					Log.d("Total Days = ", "" + diffInDays);
					// Counts both ends: equal dates give diffInDays 0, which is 1 day. A 183-day
					// range passes with diffInDays 182, while a 184-day range is refused.
					if ((diffInDays + 1) > 183) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.date_span), 2500).show();
					} else

					if (from_day.compareTo(to_day) < 0
							|| from_day.compareTo(to_day) == 0) {
						// Only the two date strings and a fixed "Activity" value of 0 go into the
						// intent; the class and division choice stays in m_config.
						Intent intent = new Intent(DeleteDairy_Activity.this,DeleteDairyList_Activity.class);
						intent.putExtra("FromDate", et_from_date.getText()
								.toString());
						intent.putExtra("ToDate", et_to_date.getText()
								.toString());
						intent.putExtra("Activity", 0);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
					} else {
						Toast.makeText(getApplicationContext(),
								getString(R.string.str_date_err2),
								2000).show();
					}
				}

				else {
					Toast.makeText(getApplicationContext(),
							"Please enter the date", 2000).show();
				}
			}
		});

		et_from_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// showDialog goes through onCreateDialog. The flag is set right after the call but
				// before the user can pick a date, so updateDisplay sees the right field.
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

		// For Date Picker
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Stores the picked date so the next picker opens on it, then formats and checks it in
	 * updateDisplay.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * Builds the zero-padded MM/dd/yyyy text for the field that mdateFlag selects, after refusing
	 * dates later than today. Example: mMonth 2 and mDay 5 give m_MMonth 3 and the text "03/05/"
	 * followed by the year.
	 */
	private void updateDisplay() 
	{
		String m_Month, m_Day, m_Year, FDate;
		// DatePicker months start at 0, so 1 is added for display.
		int m_MMonth = mMonth + 1;

		m_Year = "" + mYear;

		if (m_MMonth <= 9) 
		{	m_Month = "0" + m_MMonth;} 
		else
		{	m_Month = String.valueOf(m_MMonth);}

		if (mDay <= 9) 
		{	m_Day = "0" + mDay;} 
		else 
		{	m_Day = String.valueOf(mDay);}

		FDate = m_Month + "/" + m_Day + "/" + m_Year;

		// Unpadded form used only for the comparison; MM and dd in SimpleDateFormat still parse
		// one-digit values.
		String date = (mMonth + 1) + "/" + mDay + "/" + mYear;

		Calendar cal = Calendar.getInstance();
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		Date day_now = new Date(), day_entered = new Date(), day_valid;
		try 
		{
			day_entered = df.parse(date);
			// Formatting and reparsing the current time drops the time of day, so today compares
			// equal and is allowed.
			day_valid = df.parse(df.format(cal.getTime()));

			// a date after today is rejected
			if (day_entered.compareTo(day_valid) > 0) 
			{

				// A rejected date empties the target field, so any earlier value in that field is
				// cleared.
				if (mdateFlag) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.str_date_err1),
							2000).show();
					et_from_date.setText("");
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.str_date_err1),
							2000).show();
					et_to_date.setText("");
				}
			} else if (mdateFlag)
				et_from_date.setText(FDate);
			else
				et_to_date.setText(FDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * showDialog calls this the first time an id is requested; the Activity keeps that dialog and
	 * reuses it afterwards, so it keeps its last date. Any other id gets no dialog.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	/**
	 * Gets the configuration instance, the managers and the font, looks up the views, and hides
	 * the attendance_register views this screen does not use. It also creates the cds helper that
	 * onCreate reads.
	 */
	public void bindUiElements() {

		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(this);
		m_dbMgr = DatabaseManager.getInstance(this);

		mTypeFace = Typeface.createFromAsset(getAssets(),
				"fonts/calibri.ttf");

		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setTypeface(mTypeFace);
		tv_from_date = (TextView) findViewById(R.id.tv_from_date);
		tv_to_date = (TextView) findViewById(R.id.tv_to_date);

		et_from_date = (EditText) findViewById(R.id.et_from_date);
		et_to_date = (EditText) findViewById(R.id.et_to_date);

		et_from_date.setTypeface(mTypeFace);
		et_to_date.setTypeface(mTypeFace);

		tv_search_student = (TextView) findViewById(R.id.tv_search_student);
		tv_search_student.setVisibility(View.GONE);
		btn_att_submit = (Button) findViewById(R.id.btn_att_submit);
		btn_att_submit.setText(R.string.str_go);
		sp_search_student = (Spinner) findViewById(R.id.sp_search_student);
		sp_search_student.setVisibility(View.GONE);
		sp_class_selection = (Spinner) findViewById(R.id.sp_class_selection);
		sp_division_selection = (Spinner) findViewById(R.id.sp_division_selection);

		tr3 = (TableRow) findViewById(R.id.tr3);
		tr3.setVisibility(View.GONE);

		ivLine3 = (ImageView) findViewById(R.id.ivLine3);
		ivLine3.setVisibility(View.GONE);
		ivLine6 = (ImageView) findViewById(R.id.ivLine6);
		ivLine6.setVisibility(View.GONE);
		ivLine7 = (ImageView) findViewById(R.id.ivLine7);
		ivLine7.setVisibility(View.GONE);
		// Created last, but onCreate reads its lists only after this method returns.
		cds = new ClassDivisionSelection();
	}
}
