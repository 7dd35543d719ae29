/*
 * Event entry screen that reuses the add_dairy layout, relabelled for events, with the division
 * spinner and its label hidden. A class spinner fed from ClassDivisionSelection writes the chosen
 * class into this activity and into the shared ConfigurationParameter. The from-date and to-date
 * fields share one date-picker dialog. mdateFlag decides which field receives the picked date, and
 * a date before today clears that field instead.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AddEvent_Activity extends Activity implements ICommonUtilities {

	Typeface mTypeFace;
	ConfigurationParameter m_config;
	CommunicationManager m_comMgr;
	DataSynchronizer m_dataSync;
	DatabaseManager m_dbMgr;

	TextView tv_header, tv_from_date, tv_to_date, tv_time, tv_dairy_title,
			tv_division_selection2, tv_alert_comment;
	EditText et_time, et_dairy_title, et_from_date, et_to_date, et_add_alert;
	Spinner sp_category_selection, sp_class_selection2, sp_division_selection2;

	ArrayList<String> classNameList;
	ArrayList<String> classIdList;
	ArrayList<String> classDivisionNameList;
	ArrayList<String> classDivisionIdList;
	
	
	/**
	 * Starts from the static class id in ClassDivision_SelectionActivity and is replaced whenever
	 * a class is chosen.
	 */
	String m_classId;
	ClassDivisionSelection cds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_dairy);

		bindUiElements();

		// Making the date fields non-focusable stops them from taking keyboard input; a tap still
		// reaches their click listeners, which open the picker.
		et_from_date.setFocusable(false);
		et_to_date.setFocusable(false);

		// **************************************************************
		m_classId = ClassDivision_SelectionActivity.m_classId;

		// These lists come from cds and replace the empty ones made in bindUiElements; no
		// placeholder is added, so every position is a real class.
		classNameList = cds.classNameList;
		classIdList = cds.classIdList;

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinnerlayout, classNameList);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_class_selection2.setAdapter(dataAdapter);

	

		sp_class_selection2
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {

						m_classId = classIdList.get(pos);

						// Writing to the ConfigurationParameter singleton makes the chosen class
						// id and name visible to other code that reads m_config.
						m_config.m_classId = classIdList.get(pos);
						m_config.m_className = sp_class_selection2
								.getItemAtPosition(pos).toString();

						

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// **************************************************************
		et_from_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
				// The flag is set after showDialog, which is enough because it is read only later,
				// when the user confirms a date in the picker.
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

		// The picker opens on today's date. showDialog calls onCreateDialog only the first time
		// for an id, so later openings reuse the same dialog.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

	}

	public void alert_comment_post(View v) {
		System.out.println("Hello");
	}

	// date picker starts
	static final int DATE_DIALOG_ID = 0;
	/**
	 * true routes the picked date to the from-date field, false to the to-date field.
	 */
	boolean mdateFlag = true;

	private int mYear;
	private int mMonth;
	private int mDay;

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

	private void updateDisplay() {
		// The month is zero-based, hence the +1, and no zero padding is added: monthOfYear 2 and
		// dayOfMonth 5 give the parts "3" and "5", which the "yyyy-MM-dd" parser still accepts.
		String date = mYear + "-" + (mMonth + 1) + "-" + mDay;
		Calendar cal = Calendar.getInstance();
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date day_entered;
		java.util.Date day_valid;
		try {
			day_entered = df.parse(date.toString());
			// Formatting today and parsing it back drops the time of day, so both dates are
			// midnight and before() compares whole days; picking today is therefore accepted.
			day_valid = df.parse(df.format(cal.getTime()));

			// dates before today are rejected
			if (day_entered.before(day_valid)) {
				// A date before today clears the field being edited instead of keeping any earlier
				// value.
				if (mdateFlag) {
					et_from_date.setText("");
				} else {
					et_to_date.setText("");
				}
			} else {
				if (mdateFlag) {
					et_from_date.setText(date);
				} else {
					et_to_date.setText(date);
				}
			}
		} catch (ParseException e) {
			// A parse failure leaves both date fields unchanged.
			e.printStackTrace();
		}

	}

	protected Dialog onCreateDialog(int id) {
		// Only DATE_DIALOG_ID produces a dialog; any other id returns null.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	// date picker ends

	@Override
	public void bindUiElements() {
		// Must run at the start of onCreate: it creates the managers, font, views and cds that the
		// rest of onCreate and the listeners use.
		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(this);
		m_dbMgr = DatabaseManager.getInstance(this);

		mTypeFace = Typeface.createFromAsset(this.getAssets(),
				"fonts/calibri.ttf");

		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setTypeface(mTypeFace);

		classNameList = new ArrayList<String>();
		classIdList = new ArrayList<String>();
		classDivisionNameList = new ArrayList<String>();
		classDivisionIdList = new ArrayList<String>();

		tv_dairy_title = (TextView) findViewById(R.id.tv_dairy_title);
		tv_dairy_title.setText(R.string.str_event_title);
		
		et_dairy_title = (EditText) findViewById(R.id.et_dairy_title);

		tv_alert_comment = (TextView) findViewById(R.id.tv_add_comment);
		tv_alert_comment.setText(R.string.str_alert_comment);
		// The second setText replaces the first, so the label shows alert_details.
		tv_alert_comment.setText(R.string.alert_details);

		et_add_alert = (EditText) findViewById(R.id.et_comment_add);
		et_add_alert.setTypeface(mTypeFace);

		sp_category_selection = (Spinner) findViewById(R.id.sp_category_selection);
		sp_class_selection2 = (Spinner) findViewById(R.id.sp_class_selection2);
		sp_division_selection2 = (Spinner) findViewById(R.id.sp_division_selection2);

		// The division spinner and its label are hidden, so this screen offers a class choice
		// only.
		sp_division_selection2.setVisibility(View.GONE);
		tv_division_selection2 = (TextView) findViewById(R.id.tv_division_selection2);
		tv_division_selection2.setVisibility(View.GONE);

		// to date
		tv_to_date = (TextView) findViewById(R.id.tv_to_date);
		tv_to_date.setVisibility(View.VISIBLE);

		et_to_date = (EditText) findViewById(R.id.et_to_date);
		et_to_date.setVisibility(View.VISIBLE);

		// from date
		tv_from_date = (TextView) findViewById(R.id.tv_from_date);
		tv_from_date.setVisibility(View.VISIBLE);

		et_from_date = (EditText) findViewById(R.id.et_from_date);
		et_from_date.setVisibility(View.VISIBLE);

		// time
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setVisibility(View.VISIBLE);
		et_time = (EditText) findViewById(R.id.et_time);
		et_time.setVisibility(View.VISIBLE);

		// onCreate reads cds's class lists immediately after this method returns.
		cds = new ClassDivisionSelection();
	}
}
