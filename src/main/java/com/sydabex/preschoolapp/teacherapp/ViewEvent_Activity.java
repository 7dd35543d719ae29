/*
 * Lets the user pick a start date and an end date and passes both as text to
 * Event_StudentList_Activity. Each field has its own dialog id, listener and stored year, month
 * and day, so the two pickers keep separate state. bindUiElements sets both to the current date
 * and reads school, branch, year and staff ids from shared preferences, each defaulting to "0".
 * Searching only requires both fields to be non-empty; the order of the two dates is not compared.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Calendar;

public class ViewEvent_Activity extends Activity implements ICommonUtilities {
	/**
	 * Set when the activity object is built; bindUiElements copies its year, month and day into
	 * both the start and the end fields.
	 */
	Calendar c = Calendar.getInstance();

	/**
	 * Separate ids make showDialog keep one dialog per field, so each opens at its own last date.
	 */
	static final int DATE_DIALOG_ID = 999;
	static final int DATE_DIALOG_ID_END = 9999;
	private int startYear;
	private int startMonth;
	private int startDay;
	private int endYear;
	private int endMonth;
	private int endDay;

	Typeface typeface;
	Button btnView;
	EditText etFrom, etTo;
	SharedPreferences.Editor prefEditor;
	SharedPreferences m_sharedPref;
	String SchoolId, BranchId, YearId, StaffId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_events);

		bindUiElements();

		etFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);

			}
		});

		etTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID_END);
			}
		});
		btnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness is checked; both texts are passed exactly as shown, in
				// month/day/year form.
				if(!etFrom.getText().toString().equals("") && !etTo.getText().toString().equals(""))
				{
					Intent intent = new Intent(ViewEvent_Activity.this, Event_StudentList_Activity.class);
					intent.putExtra("intentStartDate", etFrom.getText().toString());
					intent.putExtra("intentEndDate", etTo.getText().toString());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				}
				else
				{
					Toast.makeText(ViewEvent_Activity.this, "Please select Start Date and End Date", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// Any other id falls through to the default Activity behaviour.
		switch (id) {
		case DATE_DIALOG_ID:
				return new DatePickerDialog(this, datePickerListener, startYear,
						startMonth, startDay);
		case DATE_DIALOG_ID_END:
				return new DatePickerDialog(this, datePickerListener2, endYear,
						endMonth, endDay);
		}
		return super.onCreateDialog(id);
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			startYear = selectedYear;
			startMonth = selectedMonth;
			startDay = selectedDay;
			// The picker's month is 0-based, hence the +1, and nothing is zero-padded: month 0,
			// day 9 gives "1/9/" plus the year.
			etFrom.setText(new StringBuilder().append(startMonth + 1)
					.append("/").append(startDay).append("/").append(startYear)
					.append(""));

		}
	};

	private DatePickerDialog.OnDateSetListener datePickerListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			endYear = selectedYear;
			endMonth = selectedMonth;
			endDay = selectedDay;
			// Same format as the start field, built from the end values.
			etTo.setText(new StringBuilder().append(endMonth + 1).append("/")
					.append(endDay).append("/").append(endYear).append(""));

		}
	};

	@Override
	public void bindUiElements() {
		// Missing keys default to "0"; the values are only printed here.
		m_sharedPref = getSharedPreferences(
				"com.sydabex.demoschool.teacherapp", MODE_PRIVATE);
		prefEditor = m_sharedPref.edit();
		typeface = Typeface.createFromAsset(getAssets(), "fonts/comicsansms.ttf");

		SchoolId = m_sharedPref.getString("SchoolId", "0");
		BranchId = m_sharedPref.getString("BranchId", 0 + "");
		YearId = m_sharedPref.getString("YearId", 0 + "");
		StaffId = (m_sharedPref.getString("StaffId", 0 + ""));

		System.out.println(SchoolId);
		System.out.println(BranchId);
		System.out.println(YearId);
		System.out.println(StaffId);

		// Must run before the first showDialog, because onCreateDialog reads these values to set
		// each picker's opening date.
		startYear = c.get(Calendar.YEAR);
		startMonth = c.get(Calendar.MONTH);
		startDay = c.get(Calendar.DAY_OF_MONTH);
		endYear = c.get(Calendar.YEAR);
		endMonth = c.get(Calendar.MONTH);
		endDay = c.get(Calendar.DAY_OF_MONTH);

		etFrom = (EditText) findViewById(R.id.etFrom);
		etTo = (EditText) findViewById(R.id.etTo);
		btnView = (Button) findViewById(R.id.btnView);
		btnView.setText("Search");

	}

}
