/*
 * Lets the teacher pick a class and then one of its divisions from two linked spinners. Each
 * choice is written into the shared ConfigurationParameter instance, and Go opens
 * ClassAttandance_Activity only once both are chosen. bindUiElements must run first, because it
 * looks up the views and creates cds and m_config. The class listener reloads the division
 * spinner, and both listeners read ids back by spinner position. Date fields with a picker that
 * rejects future dates are also wired up, although bindUiElements hides them.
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

public class AttendenceRegister_Activity extends Activity implements ICommonUtilities{
	Typeface mTypeFace;
	TextView tv_header, tv_search_student, tv_from_date, tv_to_date;
	EditText et_from_date, et_to_date;
	Spinner sp_class_selection;
	Button btn_att_submit;
	ArrayList<String> classNameList,classIdList, classDivisionNameList,classDivisionIdList;
	/**
	 * Ids of the current spinner choices, where an empty string marks a "Select" placeholder; both
	 * stay null until the first selection callback sets them.
	 */
	String m_classId, m_divisionId;
	ClassDivisionSelection cds;
	/**
	 * True while the picker is filling the from-date field and false for the to-date field;
	 * updateDisplay reads it to choose the target.
	 */
	boolean mdateFlag = true;
	Spinner sp_class_selection2, sp_division_selection2;
	TableRow tr3, tr4, tr5;
	ImageView ivLine3, ivLine4, ivLine5, ivLine6, ivLine7;
	ConfigurationParameter m_config;

	static final int DATE_DIALOG_ID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_register);

		// Must come first, because it creates cds, m_config and the lists and looks up every view
		// used below.
		bindUiElements();
		
		// Not focusable, so the text can't be typed and comes only from the date picker through
		// updateDisplay.
		et_from_date.setFocusable(false);
		et_to_date.setFocusable(false);
		
		btn_att_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty id means a placeholder is still selected, and a division id of "0" is
				// rejected too. The intent carries no extras, so the next screen gets the choice
				// through the m_config fields set by the listeners.
				if (m_classId.equals("") || m_divisionId.equals("") || m_divisionId.equals("0")) {
					Toast.makeText(getApplicationContext(),
							"Class or Division is not selected", 2000)
							.show();
				} else {
				Intent intent = new Intent(AttendenceRegister_Activity.this,
						ClassAttandance_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

				}
				
			}
		});

		// spinner for class selection
		classNameList = cds.classNameList;
		// These are the same list objects cds holds, so the placeholder inserts below change cds's
		// lists as well.
		classIdList = cds.classIdList;
		classDivisionNameList = cds.classDivisionNameList;
		classDivisionIdList = cds.classDivisionIdList;
		
		// A placeholder at index 0 of each name list and its id list keeps the pairs aligned, so
		// spinner position pos maps to index pos. For example, the first real class at pos 1 reads
		// classIdList.get(1).
		classNameList.add(0,"Select Class");
		classIdList.add(0,"");
	
		classDivisionNameList.add(0,"Select Division");
		classDivisionIdList.add(0,"");
		
		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,
				R.layout.spinnerlayout, classNameList);
		dataAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_class_selection2.setAdapter(dataAdapter1);
		sp_class_selection2
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						
						m_classId = classIdList.get(pos);
						
						Log.d("Class ID = ", ""+m_classId);
						
						m_config.m_classId = classIdList.get(pos);
						m_config.m_className = sp_class_selection2
								.getItemAtPosition(pos).toString();
						
						// When the placeholder class is chosen, the division spinner shows only
						// its placeholder. classDivisionIdList is left unchanged, so the division
						// listener reads its index 0, the empty id.
						if(m_classId.equals("")){
							
							ArrayList<String> arrEmptyDivision = new ArrayList<String>();
							arrEmptyDivision.add("Select Division");
							
							ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
									AttendenceRegister_Activity.this,
									R.layout.spinnerlayout, arrEmptyDivision);
							dataAdapter
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							sp_division_selection2.setAdapter(dataAdapter);
							
						}else{

						// Loads the divisions of the chosen class into cds, whose lists are taken
						// over just below.
						cds.DivisionNamesForSelectedClass(m_classId);
	
						classDivisionNameList = cds.classDivisionNameList;
						classDivisionIdList = cds.classDivisionIdList;

						// drop an existing placeholder so it is not added twice
						try{
						// Removes a placeholder already at index 0 so the list never starts with
						// two of them. On an empty list get(0) throws, and the catch only logs it
						// before the insert below.
						if(classDivisionNameList.get(0).equals("Select Division")){
							classDivisionNameList.remove(0);
							classDivisionIdList.remove(0);
						}
						}catch(Exception e){
							e.printStackTrace();
						}
						classDivisionNameList.add(0,"Select Division");
						classDivisionIdList.add(0,"");
						
						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
								AttendenceRegister_Activity.this,
								R.layout.spinnerlayout, classDivisionNameList);
						dataAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						sp_division_selection2.setAdapter(dataAdapter);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		sp_division_selection2
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						m_divisionId = classDivisionIdList.get(pos);
						m_config.m_divisionId = classDivisionIdList.get(pos);
						m_config.m_divisionName = sp_division_selection2
								.getItemAtPosition(pos).toString();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		et_from_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting the flag after the call still works, because the date callback fires
				// only later, when the user confirms the picker.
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
		
		// Seeds the picker with the current date, with the month zero-based as both Calendar and
		// DatePicker use it.
		final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        
	}

	private int mYear;
    private int mMonth;
    private int mDay;

	/**
	 * The text is built without zero padding, so month index 2 and day 5 give year-3-5, and
	 * SimpleDateFormat still parses single digits for MM and dd. Today is formatted and parsed
	 * back through the same pattern, so both Dates fall at midnight and the time of day is
	 * ignored.
	 */
	private void updateDisplay() {

		String date = new StringBuilder().append(mYear).append("-").append((mMonth + 1)).append("-").append(mDay).toString();
    	Calendar cal=Calendar.getInstance();
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
		DateFormat df= new SimpleDateFormat("yyyy-MM-dd");
		try {	
			Date day_entered= df.parse(date.toString());
			Date day_valid= df.parse(df.format(cal.getTime()));
			// dates in the future are not accepted
			if (day_entered.after(day_valid)) {
				if (mdateFlag)
			    et_from_date.setText("");
                else
                et_to_date.setText("");
			} else {
				if (mdateFlag)
				et_from_date.setText(date);
                else
                et_to_date.setText(date);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DATE_DIALOG_ID builds a dialog, seeded from mYear, mMonth and mDay; any other id
		// gives null.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	public void bindUiElements() {
		m_config = ConfigurationParameter.getInstance();
		mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");

		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setTypeface(mTypeFace);

		classNameList = new ArrayList<String>();
		classIdList =new ArrayList<String>();
		classDivisionNameList = new ArrayList<String>();
		classDivisionIdList =new ArrayList<String>();

		tv_from_date = (TextView) findViewById(R.id.tv_from_date);
		tv_from_date.setVisibility(View.GONE);

		tv_search_student = (TextView) findViewById(R.id.tv_search_student);
		tv_search_student.setVisibility(View.GONE);

		tv_to_date = (TextView) findViewById(R.id.tv_to_date);
		tv_to_date.setVisibility(View.GONE);

		et_from_date = (EditText) findViewById(R.id.et_from_date);
		et_from_date.setVisibility(View.GONE);
		et_from_date.setTypeface(mTypeFace);

		et_to_date = (EditText) findViewById(R.id.et_to_date);
		et_to_date.setVisibility(View.GONE);
		et_to_date.setTypeface(mTypeFace);

		sp_class_selection = (Spinner) findViewById(R.id.sp_search_student);
		sp_class_selection.setVisibility(View.GONE);

		btn_att_submit = (Button) findViewById(R.id.btn_att_submit);
		btn_att_submit.setText(R.string.str_go);
		
		sp_class_selection2= (Spinner) findViewById(R.id.sp_class_selection);
		sp_division_selection2 = (Spinner) findViewById(R.id.sp_division_selection);
		
		cds = new ClassDivisionSelection();
		
		tr3 = (TableRow) findViewById(R.id.tr3);
		tr4 = (TableRow) findViewById(R.id.tr4);
		tr5 = (TableRow) findViewById(R.id.tr5);

		tr3.setVisibility(View.GONE);
		tr4.setVisibility(View.GONE);
		tr5.setVisibility(View.GONE);

		ivLine3 = (ImageView)findViewById(R.id.ivLine3);
		ivLine4 = (ImageView)findViewById(R.id.ivLine4);
		ivLine5 = (ImageView)findViewById(R.id.ivLine5);
		ivLine6 = (ImageView)findViewById(R.id.ivLine6);
		ivLine7 = (ImageView)findViewById(R.id.ivLine7);
		
		ivLine3.setVisibility(View.GONE);
		ivLine4.setVisibility(View.GONE);
		ivLine5.setVisibility(View.GONE);
		ivLine6.setVisibility(View.GONE);
		ivLine7.setVisibility(View.GONE);
		
		
	}
}
