/*
 * Collects a class, a division and a from/to date range, then opens ViewEvaluation with them as
 * extras. Class names and ids come from a ClassDivisionSelection instance created in
 * bindUiElements. The division lists are refreshed from that same object each time a real class is
 * picked. Both date fields open one shared date dialog, and mdateFlag records which field asked,
 * so updateDisplay writes into that field. The Go button checks that neither id is the "0"
 * placeholder and that both date fields hold text.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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

public class ViewEvalution_Activity extends Activity implements
		ICommonUtilities {
	EditText et_from_date, et_to_date;
	Button btn_go;
	ImageView ivLine3, ivLine6, ivLine7;
	TableRow tr3;
	Spinner sp_search_student, sp_class_selection, sp_division_selection;
	TextView tv_search_student, tv_from_date, tv_to_date, tv_header;
	private int mYear;
	private int mMonth;
	private int mDay;
	boolean mdateFlag = true;
	Typeface mTypeFace;
	/**
	 * Name and id lists stay index-aligned: the spinner position picks the name, and the same
	 * index in the id list gives the id that is sent on.
	 */
	ArrayList<String> arrClassNameList = new ArrayList<String>(), arrClassIdList = new ArrayList<String>();
	ArrayList<String> arrClassDivisionNameList = new ArrayList<String>(),
			arrClassDivisionIdList = new ArrayList<String>();
	static final int DATE_DIALOG_ID = 0;
	ClassDivisionSelection cds;
	/**
	 * "0" means nothing is chosen yet; the Go handler will not continue while either id is still
	 * "0".
	 */
	String selectedClassId = "0", selectedDivisionId = "0";
	/**
	 * getStringExtra returns null when the extra is absent, so via can end up null rather than
	 * this empty default; it is forwarded unchanged to ViewEvaluation.
	 */
	String via = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_register);
		try
		{via=getIntent().getStringExtra("via");}
		catch(Exception e)
		{}
		System.out.println("Via: "+via);
		bindUiElements();

		// With focus off, a tap fires the click listeners below and opens the date dialog instead
		// of a keyboard, so only updateDisplay fills these fields.
		et_from_date.setFocusable(false);
		et_to_date.setFocusable(false);
		// These assignments share cds's own lists rather than copies, so inserting the placeholder
		// at index 0 also changes the lists held by cds.
		arrClassNameList = cds.classNameList;
		arrClassIdList = cds.classIdList;
		// Index 0 is the prompt with id "0", so real classes start at index 1; for example,
		// spinner position 2 maps to arrClassIdList.get(2).
		arrClassNameList.add(0, "Select Class");
		arrClassIdList.add(0, "0");

		for (int i = 0; i < arrClassNameList.size(); i++) {
			System.out.println(arrClassNameList.get(i));
		}
		ArrayAdapter<String> dataAdapterClass = new ArrayAdapter<String>(this,
				R.layout.spinnerlayout, arrClassNameList);
		dataAdapterClass
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_class_selection.setAdapter(dataAdapterClass);
		// Until a class is chosen, the division spinner holds only this prompt, so
		// selectedDivisionId stays "0".
		arrClassDivisionNameList.add("Select Division");
		arrClassDivisionIdList.add("0");
		ArrayAdapter<String> dataAdapterDivision = new ArrayAdapter<String>(
				this, R.layout.spinnerlayout, arrClassDivisionNameList);
		dataAdapterDivision
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_division_selection.setAdapter(dataAdapterDivision);
		// Spinner also reports its initial position 0 once laid out; that maps to id "0" and is
		// skipped by the check below.
		sp_class_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						selectedClassId = arrClassIdList.get(position);
						if (!selectedClassId.equals("0")) {
							// Refreshes cds's division lists for this class; they are then read
							// back and shared by reference, like the class lists.
							cds.DivisionNamesForSelectedClass(selectedClassId);
							arrClassDivisionNameList = cds.classDivisionNameList;
							arrClassDivisionIdList = cds.classDivisionIdList;
							// Drops an existing prompt first, so picking a class again does not
							// stack a second "Select Division" at the top. On an empty list get(0)
							// throws; that is caught, and the prompt is still added below.
							try {
								if (arrClassDivisionNameList.get(0).equals(
										"Select Division")) {
									arrClassDivisionNameList.remove(0);
									arrClassDivisionIdList.remove(0);
								}
							} catch (Exception e) {
								e.printStackTrace();
								System.out.println(e);
							}
							arrClassDivisionNameList.add(0, "Select Division");
							arrClassDivisionIdList.add(0, "0");
							ArrayAdapter<String> dataAdapterDivision = new ArrayAdapter<String>(
									ViewEvalution_Activity.this,
									R.layout.spinnerlayout,
									arrClassDivisionNameList);
							dataAdapterDivision
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							// A fresh adapter replaces the old one, so the spinner shows the new
							// class's divisions starting at the prompt.
							sp_division_selection.setAdapter(dataAdapterDivision);
							// The division listener is attached only after a real class has been
							// picked, so selectedDivisionId cannot change before then.
							sp_division_selection
									.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

										@Override
										public void onItemSelected(
												AdapterView<?> parent,
												View view, int position, long id) {
											selectedDivisionId = arrClassDivisionIdList
													.get(position);

										}

										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {

										}
									});
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		btn_go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selection is checked before dates; each failure shows its own toast and launches
				// nothing.
				if(!selectedClassId.equals("0")&&!selectedDivisionId.equals("0"))
				{
					if(!et_from_date.getText().toString().equals("")&&!et_to_date.getText().toString().equals(""))
					{
						Intent intent = new Intent(
								ViewEvalution_Activity.this,
								ViewEvaluation.class);
						intent.putExtra("classId", selectedClassId);
						intent.putExtra("divisionId", selectedDivisionId);
						intent.putExtra("fromDate", et_from_date.getText()
								.toString());
						intent.putExtra("toDate", et_to_date.getText()
								.toString());
						intent.putExtra("via", via);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
					}
					else
					{
						Toast.makeText(ViewEvalution_Activity.this, "Check dates", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(ViewEvalution_Activity.this, "Class or Division is not selected", Toast.LENGTH_SHORT).show();
				}
			}
		});
		et_from_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showDialog only displays the picker. The picked date arrives later in
				// mDateSetListener, which reads this flag to choose the target field.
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
		// Seeds the picker with today; onCreateDialog reads these values the first time the dialog
		// is built.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Stores the picked day, with the month 0-based as DatePicker gives it, and hands off to
	 * updateDisplay to validate and write it.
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
	// Clears the chosen field when the picked date lies after today
	private void updateDisplay() {
		// Shifts the month from 0-based to calendar numbering, with no zero padding: picker month
		// 2, day 5 gives "3-5-" plus the year. SimpleDateFormat still parses this against
		// MM-dd-yyyy.
		String date = new StringBuilder().append(mMonth + 1).append("-")
				.append(mDay).append("-").append(mYear).toString();
		Calendar cal = Calendar.getInstance();
		// Re-sets today's year, month and day. Formatting and parsing back through df then drops
		// the time of day, so day_valid is today at midnight.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DATE));
		DateFormat df = new SimpleDateFormat("MM-dd-yyyy");
		Date day_entered;
		Date day_valid;
		try {
			day_entered = df.parse(date.toString());
			day_valid = df.parse(df.format(cal.getTime()).toString());
			// Both sides are at midnight, so today is accepted and only later days clear the
			// field.
			if (day_entered.after(day_valid)) {
				if (mdateFlag) {
					et_from_date.setText("");
				} else {
					et_to_date.setText("");
				}
			} else {
				if (mdateFlag) {
					et_from_date.setText(new StringBuilder().append(mMonth + 1)
							.append("-").append(mDay).append("-").append(mYear)
							.append(""));
				} else {
					et_to_date.setText(new StringBuilder().append(mMonth + 1)
							.append("-").append(mDay).append("-").append(mYear)
							.append(""));
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity builds a managed dialog once per id and reuses it. Later openings keep the
		// dialog's last picked date instead of rereading these fields.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}
	@Override
	public void bindUiElements() {
		// The loaded font is applied only to the header and the from-date field.
		mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setTypeface(mTypeFace);
		tv_from_date = (TextView) findViewById(R.id.tv_from_date);
		tv_to_date = (TextView) findViewById(R.id.tv_to_date);
		et_from_date = (EditText) findViewById(R.id.et_from_date);
		et_from_date.setTypeface(mTypeFace);
		et_to_date = (EditText) findViewById(R.id.et_to_date);
		tv_search_student = (TextView) findViewById(R.id.tv_search_student);
		// Hides the student search, row tr3 and divider lines of the shared attendance_register
		// layout, which this screen does not use.
		tv_search_student.setVisibility(View.GONE);
		btn_go = (Button) findViewById(R.id.btn_att_submit);
		btn_go.setText(R.string.str_search_dairy);
		// Created here, so onCreate must call bindUiElements before it reads cds's lists.
		cds = new ClassDivisionSelection();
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

	}
}
