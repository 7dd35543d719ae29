/*
 * Shows from and to date fields and a search button on the attendance_register layout; the button
 * opens ViewVisitorDiary_DiaryList_Activity with no extras. Both date fields share one dialog and
 * set mdateFlag when tapped. The dialog's listener stores the picked day, and updateDisplay writes
 * it as year-month-day text into the field that asked, or clears that field for a future day.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ViewVisitorDiary_Activity extends Activity implements
		ICommonUtilities {

	TextView tv_category_selection, tv_from_date, tv_to_date, tv_header;
	EditText et_from_date, et_to_date;
	Button btn_search;
	Typeface mTypeFace;

	/**
	 * Last picked day, set to today at the end of onCreate, so the first dialog opens on the
	 * current date.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	boolean mdateFlag = true;
	static final int DATE_DIALOG_ID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_register);
		bindUiElements();

		// With focus off, taps reach the click listeners and no keyboard opens.
		et_from_date.setFocusable(false);
		et_to_date.setFocusable(false);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ViewVisitorDiary_Activity.this,
						ViewVisitorDiary_DiaryList_Activity.class));
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
		});

		et_from_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	// Clears the chosen field when the picked date lies after today
	private void updateDisplay() {
		// Builds year-month-day text without zero padding: picker month 0, day 7 gives the year
		// followed by "-1-7". The same text is shown in the field when accepted.
		String date = new StringBuilder().append(mYear).append("-")
				.append(mMonth + 1).append("-").append(mDay).toString();
		Calendar cal = Calendar.getInstance();
		// The set keeps today's date. Formatting and re-parsing through df drops the time, so the
		// comparison is by day and today itself passes.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DATE));
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date day_entered;
		Date day_valid;
		try {
			day_entered = df.parse(date.toString());
			day_valid = df.parse(df.format(cal.getTime()).toString());
			if (day_entered.after(day_valid)) {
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
			e.printStackTrace();
		}
	}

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

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DATE_DIALOG_ID is handled; other ids return null.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	@Override
	public void bindUiElements() {
		// The student-search label is reused here as the category label.
		tv_category_selection = (TextView) findViewById(R.id.tv_search_student);
		tv_category_selection.setText(R.string.alert_category);
		btn_search = (Button) findViewById(R.id.btn_att_submit);
		btn_search.setText(R.string.str_search_dairy);
		tv_from_date = (TextView) findViewById(R.id.tv_from_date);
		tv_to_date = (TextView) findViewById(R.id.tv_to_date);
		et_from_date = (EditText) findViewById(R.id.et_from_date);
		et_from_date.setTypeface(mTypeFace);
		et_to_date = (EditText) findViewById(R.id.et_to_date);
		et_to_date.setTypeface(mTypeFace);
	}
}
