/*
 * Lets a teacher choose a class, a division and a from/to date range, then opens
 * DairyList_Activity with the two dates and the "via" extra. It reuses the attendance_register
 * layout and hides the student-search row and some divider lines that this screen does not use.
 * The class and division choices go into the shared ConfigurationParameter instance, not into the
 * intent. Both date fields are filled only through one shared DatePickerDialog; mdateFlag records
 * which field opened it, and updateDisplay rejects any date after today. When via is "Edit", both
 * dates are fixed to today and cannot be changed.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class ViewDairy_Activity extends Activity{

	Spinner sp_class_selection,sp_division_selection, sp_search_student;
	ArrayList<String> classNameList = new ArrayList<String>();
	ArrayList<String> classIdList = new ArrayList<String>();
	ArrayList<String> classDivisionNameList = new ArrayList<String>();
	ArrayList<String> classDivisionIdList = new ArrayList<String>();
	ClassDivisionSelection cds;
	/**
	 * Start from the static ids of ClassDivision_SelectionActivity; the spinner listeners
	 * overwrite them.
	 */
	String m_classId,m_divisionId;

	String m_schoolId = "", m_branchId = "", m_staffId = "", m_yearId = "";
	TextView tv_search_student,tv_header,tv_from_date,tv_to_date;
	EditText et_from_date,et_to_date;
	ImageView ivLine3,ivLine6,ivLine7;
	Button btn_go;

	String m_schoolID;
	ConfigurationParameter m_config;
	CommunicationManager m_comMgr; 
	DatabaseManager m_dbMgr;
	DataSynchronizer m_dataSync;
	SharedPreferences m_sharedPref;
	Typeface mTypeFace;
	TableRow tr3;
	ArrayList<String> m_alerts;
	
	

	/**
	 * True sends the picked date to the from field, false to the to field; each field's click
	 * listener sets it.
	 */
	boolean mdateFlag = true;
	static final  int DATE_DIALOG_ID = 0;
	/**
	 * Picker date, with a zero-based month as Calendar and DatePicker use; it is set to today at
	 * the end of onCreate and overwritten by each onDateSet.
	 */
	private int mYear,mMonth,mDay;
	String via="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_register);
		// Must run first, because everything below uses m_config, cds and the bound views.
		bindUiElements();
		// Compared with "Edit" below and forwarded unchanged to DairyList_Activity.
		via = getIntent().getStringExtra("via");
		
		// Not focusable, so a tap runs the click listener that opens the picker rather than the
		// keyboard.
		et_from_date.setFocusable(false);
		et_to_date.setFocusable(false);

		if(via.equals("Edit"))
		{
			// Same MM/dd/yyyy pattern the Go handler parses, so today's date gives a difference of
			// 0 days and passes every check.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			String currentDate = sdf.format(new Date());
			System.out.println(currentDate);
			
			et_from_date.setText(currentDate);
			et_to_date.setText(currentDate);
			
			// Disabled fields get no clicks, so the picker cannot change the fixed dates.
			et_from_date.setEnabled(false);
			et_to_date.setEnabled(false);

		}
		
		m_schoolID = m_config.m_schoolId;
		m_branchId = m_config.m_branchId;
		m_classId = ClassDivision_SelectionActivity.m_classId;
		m_divisionId = ClassDivision_SelectionActivity.m_divisionId;
		m_staffId = m_config.m_staffId;
		m_alerts = new ArrayList<String>();
		m_alerts.clear();

		classNameList = cds.classNameList;
		classIdList = cds.classIdList;

		// Prepending to both lists at index 0 keeps names and ids aligned, so a spinner position
		// maps straight to its id, and "All Class" maps to "0".
		classNameList.add(0, "All Class");
		classIdList.add(0, "0");

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.spinnerlayout, classNameList);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_class_selection.setAdapter(dataAdapter);

		sp_class_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// The position indexes both the local list and the shared configuration, which
				// later screens may read.
				m_classId = classIdList.get(pos);
				m_config.m_classId = classIdList.get(pos);
				m_config.m_className = sp_class_selection.getItemAtPosition(pos).toString();

				// Reloads the cds division lists for the chosen class id, including "0" for All
				// Class.
				cds.DivisionNamesForSelectedClass(m_classId);
				classDivisionNameList = cds.classDivisionNameList;
				classDivisionIdList = cds.classDivisionIdList;
				if(classDivisionNameList.size()==0)
				{
					classDivisionNameList.clear();
					classDivisionIdList.clear();
					Log.d("All Class","All Division");
				}
				
				// Prepended after the lists are reloaded, so the division spinner always has at
				// least this one entry, with id "0".
				classDivisionNameList.add(0, "All Division");
				classDivisionIdList.add(0, "0");

				Log.d("classDivisionNameList = ",""+classDivisionNameList.size());

				// A new adapter each time the class changes keeps the division spinner's positions
				// in step with the lists the listener below reads.
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ViewDairy_Activity.this,R.layout.spinnerlayout, classDivisionNameList);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_division_selection.setAdapter(dataAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		sp_division_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) 
			{	
				m_divisionId = classDivisionIdList.get(pos);
				m_config.m_divisionId = classDivisionIdList.get(pos);
				m_config.m_divisionName = sp_division_selection.getItemAtPosition(pos).toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
		});

		btn_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				//calculate the difference in dates 

				if(et_from_date.getText().toString().equals("")||et_to_date.getText().toString().equals(""))
				{
					Toast.makeText(getApplicationContext(), "Please enter the date", 2000).show(); 
				}
				else
				{
					String from_date = et_from_date.getText().toString();
					String to_date = et_to_date.getText().toString();

					DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
					Date from_day = null;
					Date to_day = null;
					try 
					{
						from_day = df.parse(from_date.toString());
						to_day = df.parse(to_date.toString());

					} catch (ParseException e) {
						e.printStackTrace();
					}

					// Whole days between the two dates, using 86,400,000 ms per day rounded to
					// the nearest day so a daylight-saving hour does not change the count.
					int diffInDays = (int) Math.round((to_day.getTime() - from_day.getTime()) / (double) (1000 * 60 * 60 * 24));
					Log.d("Total Days = ", ""+diffInDays);
					// Adding 1 makes the span inclusive: a diffInDays of 182 gives 183 and passes,
					// while 183 gives 184 and is rejected. A reversed range gives a negative
					// difference, passes this check and is caught by the compareTo below.
					if((diffInDays+1)>183) 
					{
							Toast.makeText(getApplicationContext(), getString(R.string.date_span), 2500).show();
					} 
					else if (((from_day).compareTo(to_day))>0) 
					{
						Toast.makeText(getApplicationContext(), getString(R.string.str_date_err2),2000).show();
					}
					else
					{
						// Only the dates and via travel in the intent; the class and division
						// reach the next screen through m_config.
						Intent intent = new Intent(ViewDairy_Activity.this,DairyList_Activity.class);
						intent.putExtra("FromDate", et_from_date.getText().toString());
						intent.putExtra("ToDate", et_to_date.getText().toString());
						intent.putExtra("via", via);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
					}
				}
			}
		});

		et_from_date.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				// The dialog's result arrives later through mDateSetListener, so setting the flag
				// after showDialog still decides which field is filled.
				showDialog(DATE_DIALOG_ID);
				mdateFlag = true;
			}
		});
		et_to_date.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				showDialog(DATE_DIALOG_ID);
				mdateFlag = false;
			}
		});
		// The picker opens on today until a date has been picked.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Builds a zero-padded MM/dd/yyyy string from the picker fields; for example, month index 2
	 * and day 5 give "03/05/" plus the year. A date after today clears the target field and shows
	 * a toast; otherwise the padded string is written to it.
	 */
	private void updateDisplay() 
	{
		int m_MMonth = mMonth + 1;
		String m_Year = "" + mYear;
		String m_Month;
		String m_Day;

		if (m_MMonth <= 9)
			m_Month = "0" + m_MMonth;
		else
			m_Month = String.valueOf(m_MMonth);
		if (mDay <= 9)
			m_Day = "0" + mDay;
		else
			m_Day = String.valueOf(mDay);

		String FDate = new StringBuffer().append(m_Month).append("/").append(m_Day).append("/").append(m_Year).toString();
		
		// Unpadded, but SimpleDateFormat still parses one-digit month and day values against
		// MM/dd.
		String date = (mMonth+1) + "/" + mDay + "/" + mYear;
		Calendar cal = Calendar.getInstance();
		DateFormat df = (DateFormat) new SimpleDateFormat("MM/dd/yyyy");

		Date day_entered = new Date();
		Date day_valid = new Date();
		try 
		{
			day_entered = df.parse(date.toString());
			// Formatting and reparsing now drops the time of day, so picking today compares equal
			// and is accepted rather than counted as later.
			day_valid = df.parse(df.format(cal.getTime()));
			if(day_entered.compareTo(day_valid)>0)
			{
				if(mdateFlag)
				{
					Toast.makeText(getApplicationContext(), getString(R.string.str_date_err1),2000).show();
					et_from_date.setText("");
				}
				else
				{ 
					Toast.makeText(getApplicationContext(), getString(R.string.str_date_err1),2000).show();
					et_to_date.setText("");
				}
			}
			else
			{
				if(mdateFlag)
					et_from_date.setText(FDate);
				else
					et_to_date.setText(FDate);
			}
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Stores the chosen values, then updateDisplay checks them and writes the field that mdateFlag
	 * selects.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = 
			new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
		{
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};
	/**
	 * Called through showDialog; both date fields share the one DATE_DIALOG_ID dialog.
	 */
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;
		switch (id) 
		{
		case DATE_DIALOG_ID:
			// Opens on the stored mYear, mMonth and mDay.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,mDay);
			break;
		// Any other id gets no dialog.
		default:
			dialog = null;
			break;
		}
		return dialog;
	}
	/**
	 * Besides binding views, it sets up the configuration, communication, database and sync
	 * helpers that onCreate relies on.
	 */
	public void bindUiElements() 
	{
		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(this);
		m_dbMgr = DatabaseManager.getInstance(this);
		m_sharedPref = getSharedPreferences("com.sydabex.demoschool.teacherapp",MODE_PRIVATE);
		mTypeFace = Typeface.createFromAsset(getAssets(),"fonts/calibri.ttf");

		tv_header = (TextView)findViewById(R.id.tv_header);
		tv_header.setTypeface(mTypeFace);

		tv_from_date = (TextView)findViewById(R.id.tv_from_date); 
		tv_to_date = (TextView)findViewById(R.id.tv_to_date); 
		
		et_from_date = (EditText)findViewById(R.id.et_from_date);
		et_to_date = (EditText)findViewById(R.id.et_to_date);
		
		et_from_date.setTypeface(mTypeFace);
		et_to_date.setTypeface(mTypeFace);
		
		// Parts of the shared attendance layout that this screen does not use are hidden here and
		// below.
		tv_search_student = (TextView)findViewById(R.id.tv_search_student);
		tv_search_student.setVisibility(View.GONE);

		btn_go = (Button)findViewById(R.id.btn_att_submit);
		btn_go.setText(R.string.str_go);
		
		sp_class_selection=(Spinner)findViewById(R.id.sp_class_selection);
		sp_division_selection=(Spinner)findViewById(R.id.sp_division_selection);
		// Supplies the class and division lists that onCreate and the class spinner listener read.
		cds = new ClassDivisionSelection();
		
		tr3= (TableRow)findViewById(R.id.tr3);
		tr3.setVisibility(View.GONE);
	
		ivLine3=(ImageView)findViewById(R.id.ivLine3);
		ivLine3.setVisibility(View.GONE);
		
		ivLine6=(ImageView)findViewById(R.id.ivLine6);
		ivLine6.setVisibility(View.GONE);
		
		ivLine7=(ImageView)findViewById(R.id.ivLine7);
		ivLine7.setVisibility(View.GONE);
		
		sp_search_student =(Spinner)findViewById(R.id.sp_search_student); 
		sp_search_student.setVisibility(View.GONE);
		}
	}
