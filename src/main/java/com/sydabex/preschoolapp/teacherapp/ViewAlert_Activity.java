/*
 * Lets a teacher filter alerts by class, division, category and date range, then passes the
 * matching alerts to a list screen. onCreate reads the stored school, branch, staff and year ids
 * and fills the class and division spinners from a ClassDivisionSelection. When a network is up,
 * it runs ThreadClassForAlertCategory, which fetches the categories and fills the category
 * spinner. The search button checks the dates and runs ThreadClassForAlerts, which fetches alerts
 * through DataSynchronizer, reads them from DatabaseManager and starts
 * ViewAlert_AlertList_Activity. Selections are kept in fields and also in the shared
 * ConfigurationParameter instance.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ViewAlert_Activity extends Activity implements ICommonUtilities{
	
	//Necessary Variables
	DatabaseManager m_dbMgr;
	ConfigurationParameter m_config;
	ProgressDialog m_progressDialog;
	ProgressDialog m_progressDialog1;
	CommunicationManager m_comMgr;
	DataSynchronizer m_dataSync;
	/**
	 * m_categoryId stays null until a category is picked, and the search handler then replaces
	 * null or empty with "0".
	 */
	String m_staffId,m_schoolId,m_branchId,m_yearId,m_classId,m_divisionId,m_comment,m_categoryId;
	private int mYear, mMonth, mDay;
	Calendar c;
	SharedPreferences m_sharedPref;
	
	//To hold perticular alerts and its all information
	ArrayList<AlertInfo> m_alertInfo=new ArrayList<AlertInfo>();
	
	//UI Variables
	TextView tv_class_selection,tv_division_selection,tv_category_selection,tv_from_date,tv_to_date,tv_header;
	Spinner sp_class_selection,sp_division_selection,sp_category_selection;
	Button btn_search;
	EditText et_from_date,et_to_date;
	ImageView ivLine6, ivLine7;
	ArrayList<AlertInformation> mAlertList;
	
	//Class and division lists provider
	ClassDivisionSelection cds;
	
	/**
	 * True when the next picked date is for the from field and false when it is for the to field.
	 * The two date-field click handlers set it, and updateDisplay reads it.
	 */
	boolean mdateFlag=true;
	
	//Typeface for the Calibri font
	Typeface mTypeFace;
	ArrayList<String> classNameList=new ArrayList<String>(); 
	ArrayList<String> classIdList=new ArrayList<String>();
	ArrayList<String> classDivisionNameList=new ArrayList<String>(); 
	ArrayList<String> classDivisionIdList=new ArrayList<String>();
	String via="";
	static final int DATE_DIALOG_ID = 0;
	final String REQUIRED_MSG="required";
	Intent intent;
	
	ArrayList<String> m_alerts;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_register);
		// bindUiElements must run first, because it creates m_sharedPref and cds, and onCreate
		// reads both further down.
		bindUiElements();
		
		via = getIntent().getStringExtra("via"); 
		System.out.println(via);
		
		m_config=ConfigurationParameter.getInstance();
		m_comMgr=new CommunicationManager(this);
		m_dataSync=new DataSynchronizer(this);
		m_dbMgr=DatabaseManager.getInstance(this);
		
		c = Calendar.getInstance();
		
		// In Edit mode both dates are set to today in MM/dd/yyyy and disabled, so a search covers
		// only today's alerts.
		if(via.equals("Edit")){
			  SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			  String currentDate = sdf.format(new Date());
			  System.out.println(currentDate);
			  et_from_date.setText(currentDate);
			  et_to_date.setText(currentDate);
			  et_from_date.setEnabled(false);
			  et_to_date.setEnabled(false);
		  }
		
		// Class and division start from the static values held by ClassDivision_SelectionActivity,
		// and the spinner listeners below overwrite them on each selection.
		m_classId = ClassDivision_SelectionActivity.m_classId;
		m_divisionId = ClassDivision_SelectionActivity.m_divisionId;
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_branchId = m_sharedPref.getString("BranchId", "0");
		m_staffId = m_sharedPref.getString("StaffId", "0");
		m_yearId = m_sharedPref.getString("YearId", "0");
		// The staff id read from preferences is replaced by the one in ConfigurationParameter. The
		// year id goes the other way, from preferences into the configuration.
		m_staffId = m_config.m_staffId;
		m_config.m_yearId = m_yearId;
		m_alerts = new ArrayList<String>();
		m_alerts.clear();
		
		// finish() does not return from onCreate, so when offline the spinner and listener setup
		// below still runs before the activity closes.
		if(isOnline()){
			try {
				new ThreadClassForAlertCategory().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "Please check network connection", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		
		classNameList=cds.classNameList;
		classIdList=cds.classIdList;
		// "All Class" with id "0" is inserted at index 0 of both lists, so a spinner position
		// still maps to the same index in classIdList.
		classNameList.add(0, "All Class");
		classIdList.add(0, "0");
		ArrayAdapter<String> dataAdapter;
		dataAdapter = new ArrayAdapter<String>(this,R.layout.spinnerlayout, classNameList);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_class_selection.setAdapter(dataAdapter);
		
		// A Spinner reports its first selection after layout, so this handler also runs for
		// position 0 and fills the division spinner with no user action. Each run rebuilds the
		// division lists for the chosen class and puts "All Division" with id "0" first, which
		// keeps names and ids index-aligned.
		sp_class_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view,int pos,long id)
			{
				m_classId=classIdList.get(pos);
				m_config.m_classId=classIdList.get(pos);
				m_config.m_className=sp_class_selection.getItemAtPosition(pos).toString();
				cds.DivisionNamesForSelectedClass(m_classId);
				classDivisionNameList=cds.classDivisionNameList;
				classDivisionIdList=cds.classDivisionIdList;
				classDivisionNameList.add(0, "All Division");
				classDivisionIdList.add(0, "0");
				Log.d("classDivisionNameList = ",""+classDivisionNameList.size());
				ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(ViewAlert_Activity.this,R.layout.spinnerlayout, classDivisionNameList);
				dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_division_selection.setAdapter(dataAdapter1);
			}
			
			public void onNothingSelected(AdapterView<?> adapter) {}
		});
				
		sp_division_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view,int pos,long id)
			{
				// Division id and name are written both to this activity's field and to
				// ConfigurationParameter, which DataThreadClass reads.
				m_divisionId=classDivisionIdList.get(pos);
				m_config.m_divisionId=classDivisionIdList.get(pos);
				m_config.m_divisionName=sp_division_selection.getItemAtPosition(pos).toString();
					
			}
			public void onNothingSelected(AdapterView<?> adapter) {}
		});
				
		// With focus off, a tap reaches the click listeners below and opens the date picker
		// instead of the keyboard.
		et_from_date.setFocusable(false);
		et_to_date.setFocusable(false);
		
		btn_search.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// A missing category maps to "0", the same id the "All" entries use.
				if(m_categoryId == null || m_categoryId.equals(""))
				{
					m_categoryId="0";
				}
				if(!et_from_date.getText().toString().equals("") && !et_to_date.getText().toString().equals(""))
				{
					String from_date=et_from_date.getText().toString();
					String to_date=et_to_date.getText().toString();
					DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
					Date from_day = null;
					Date to_day = null;
					try 
					{
						from_day = df.parse(from_date);
						to_day = df.parse(to_date);
					} 
					catch (ParseException e) 
					{
						e.printStackTrace();
					}
					// Rounded to whole days (a daylight-saving hour does not change the count); the +1
					// makes the span inclusive. Dates 182 days apart give 183 and pass; 183 give 184.
					int diffInDays = (int) Math.round((to_day.getTime() - from_day.getTime()) / (double) (1000 * 60 * 60 * 24));
					if ((diffInDays+1) > 183) {
						Toast.makeText(getApplicationContext(), getString(R.string.date_span), 2500).show();
					} else if (!(from_day.compareTo(to_day) >= 0) || from_day.compareTo(to_day) == 0) {
						try {
							new ThreadClassForAlerts().execute();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.str_date_err2), 2000).show();
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Please enter the date", 2000).show();
				}
			}
		});
		
		et_from_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// showDialog builds the picker through onCreateDialog only the first time and
				// reuses it on later calls. The flag can be set after the call because onDateSet
				// fires only when the user confirms a date later.
				showDialog(DATE_DIALOG_ID);
				mdateFlag=true;
			}
		});
		
		et_to_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
				mdateFlag=false;
			}
		});
		
		// Seeds the picker's first date with today. This local c is separate from the field c set
		// earlier.
		final Calendar c = Calendar.getInstance();
	      mYear=c.get(Calendar.YEAR);
	      mMonth=c.get(Calendar.MONTH);
	      mDay=c.get(Calendar.DAY_OF_MONTH);
	      
	      Log.d("View Alert --------------------", ""+InstaAlertDashboard_Activity.CALL_TYPE);
	}
	
	/**
	 * Formats the picked date as zero-padded MM/dd/yyyy and writes it to the field that mdateFlag
	 * selects. For example, mMonth 2 and mDay 5 give "03/05/" followed by the year. The picked
	 * date and today are both parsed back from that format, so only whole days are compared. A
	 * date after today clears the field instead and shows str_date_err1.
	 */
	private void updateDisplay() {
		
		int m_MMonth=mMonth+1;
		String m_Year=""+mYear;		
		String m_Month;
		if(m_MMonth<=9)
		{
		 m_Month="0"+m_MMonth;
		}
		else
		{
			m_Month=String.valueOf(m_MMonth);
		}
		String m_Day;
		if(mDay<=9)
		{
		 m_Day="0"+mDay;
		}
		else
		{
			m_Day=String.valueOf(mDay);
		}
		String FDate = m_Month+"/"+m_Day+"/"+m_Year;
		// This unpadded form parses to the same Date as FDate and is used only for the comparison.
		String date = (mMonth + 1) + "/"+ mDay + "/" + mYear;
		Calendar cal = Calendar.getInstance();
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		Date day_entered = new Date();
		Date day_valid = new Date();
		try 
		{
			day_entered = df.parse(date);
			day_valid = df.parse(df.format(cal.getTime()));
			if((day_entered.compareTo(day_valid))>0)
			{
				if(mdateFlag)
				{
					Toast.makeText(getApplicationContext(), getString(R.string.str_date_err1), 2000).show();
					et_from_date.setText("");	
				}
				else
				{
					Toast.makeText(getApplicationContext(), getString(R.string.str_date_err1), 2000).show();
					et_to_date.setText("");	
				}
				
			}
			else
			{
				if(mdateFlag)
				{
					et_from_date.setText(FDate);
				}
				else
				{
					et_to_date.setText(FDate);
				}
			}
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			
				return new DatePickerDialog(this,mDateSetListener, mYear, mMonth, mDay);
			
		}
		return null;
	}
	
	@Override
	public void bindUiElements() {
		mTypeFace= Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
		tv_header = (TextView)findViewById(R.id.tv_header);
		tv_header.setTypeface(mTypeFace);
		
		tv_class_selection=(TextView)findViewById(R.id.tv_class_selection);
		
		// Preferences are opened here, which is why onCreate can read the stored ids only after
		// bindUiElements has run.
		m_sharedPref = this.getSharedPreferences("com.sydabex.demoschool.teacherapp",Context.MODE_PRIVATE);
		tv_division_selection=(TextView)findViewById(R.id.tv_division_selection);
		tv_category_selection=(TextView)findViewById(R.id.tv_search_student);
		tv_category_selection.setText(R.string.alert_category);
		
		btn_search=(Button)findViewById(R.id.btn_att_submit);
		btn_search.setText(R.string.str_search_dairy);
		
		tv_from_date=(TextView)findViewById(R.id.tv_from_date);
		tv_to_date=(TextView)findViewById(R.id.tv_to_date);
		
		et_from_date=(EditText)findViewById(R.id.et_from_date);
		et_to_date=(EditText)findViewById(R.id.et_to_date);
		et_from_date.setTypeface(mTypeFace);
		et_to_date.setTypeface(mTypeFace);
		
		
		sp_class_selection=(Spinner)findViewById(R.id.sp_class_selection);
		sp_division_selection=(Spinner)findViewById(R.id.sp_division_selection);
		sp_category_selection=(Spinner)findViewById(R.id.sp_search_student);
		
		// Two divider images in the layout are hidden on this screen.
		ivLine6 = (ImageView)findViewById(R.id.ivLine6);
		ivLine6.setVisibility(View.GONE);
		ivLine7 = (ImageView)findViewById(R.id.ivLine7);
		ivLine7.setVisibility(View.GONE);
		// cds supplies the class lists that onCreate reads and the division lists that the class
		// spinner listener rebuilds.
		cds=new ClassDivisionSelection();
		
		
	}
	
	/**
	 * Takes a View parameter, the signature an android:onClick attribute needs, and closes the
	 * screen.
	 */
	public void Close(View v) {
		this.finish();
	}

	/**
	 * Called after the category adapter is set. A selected position indexes
	 * m_dbMgr.m_alertsListId, so that list must stay index-aligned with m_alertsList, which the
	 * spinner shows.
	 */
	public void displaySpinner(){
		
		sp_category_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view,int pos,long id)
			{
				m_categoryId=m_dbMgr.m_alertsListId.get(pos);
			}
			
			public void onNothingSelected(AdapterView<?> adapter) {}
		});
	}
	
	/**
	 * Returns true only when an active network exists and reports itself connected. A null active
	 * network gives false.
	 */
	public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }
	
	//Stores the comment locally and posts it to the server
			private class DataThreadClass extends AsyncTask<Void, Void, Void>  {
				
				@Override
				protected void onPreExecute() {
					
				}
				@Override
				protected Void doInBackground(Void... params) {
					try{
		
						String timestamp = m_comMgr.GetServerDateTime();
							
							// Add this data to Database
							m_dbMgr.PutDiaryDataToDatabase(
									m_config.m_classId,
									m_config.m_divisionId,
									m_comment,m_config.m_staffId,
									m_categoryId,
									timestamp); 
							
							// Post all these data to Server
							if(m_comMgr.isOnline(ViewAlert_Activity.this)) {
								m_dataSync.postDataToServer(1);
								m_comment="";
							}
					}catch(Exception e){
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
			//To set the date which is slected
				private DatePickerDialog.OnDateSetListener mDateSetListener =new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						// monthOfYear is zero-based, as in Calendar. updateDisplay adds one when
						// it formats the month.
						mYear=year;
						mMonth=monthOfYear;
						mDay=dayOfMonth;
						updateDisplay();
					}
				};
	/**
	 * Shows a progress dialog that cannot be cancelled and downloads the categories on a
	 * background thread. Then, on the UI thread, it loads them from the database and binds the
	 * category spinner. A failed download is only printed, and the database lists are still read.
	 */
	private class ThreadClassForAlertCategory extends AsyncTask<Void, Void, Void> {

		String temp_studentId = "invalid";

		protected void onPreExecute() {
			m_progressDialog1 = ProgressDialog.show(
					ViewAlert_Activity.this,
					"Loading", "Please wait", true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				
				m_dataSync.DS_GetAlertCategory();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is dismissed before the database read, so it closes even if
			// populateAlerts throws.
			m_progressDialog1.dismiss();
			m_dbMgr.populateAlerts();
			getAlerts();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		private void getAlerts() {
			// m_alerts now refers to DatabaseManager's list itself, and the adapter shows that
			// list.
			m_alerts = m_dbMgr.m_alertsList;
			Log.d("m_alerts", "" + m_alerts);

			ArrayAdapter<String> dataAdapter;
			dataAdapter = new ArrayAdapter<String>(ViewAlert_Activity.this,R.layout.spinnerlayout, m_alerts);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			sp_category_selection.setAdapter(dataAdapter);
			displaySpinner();
		}
	}
	/**
	 * Uses its own progress dialog field, so it never dismisses the category task's dialog.
	 */
	private class ThreadClassForAlerts extends AsyncTask<Void, Void, Void> {

			String temp_studentId = "invalid";

			/**
			 * Set only when DS_GetAllAlert returns without throwing, and onPostExecute reads
			 * results only in that case.
			 */
			boolean m_fetched = false;

			protected void onPreExecute() {
				m_progressDialog = ProgressDialog.show(
						ViewAlert_Activity.this,
						"Loading", "Please wait", true, false);
			}

			@Override
			protected Void doInBackground(Void... params) {
				
				if (et_from_date.getText().length() == 0) {
					et_from_date.setError(REQUIRED_MSG);
				} else if(et_to_date.getText().length() == 0) {
					et_to_date.setError(REQUIRED_MSG);
				}
				
				// The dates go to DS_GetAllAlert as the typed MM/dd/yyyy strings. The search
				// handler has already checked that both are present.
				String SDate = et_from_date.getText().toString();
				String EDate = et_to_date.getText().toString();
				
				try {
					
					m_dataSync.DS_GetAllAlert(m_schoolId,
							m_branchId, m_yearId,
							m_classId, m_divisionId,
							m_categoryId,
							SDate,EDate,m_staffId);
					m_fetched = true;
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				
				m_progressDialog.dismiss();
				if (!m_fetched) {
					// On failure the toast replaces navigation, so the user stays on the filter
					// screen and can search again.
					Toast.makeText(getApplicationContext(), "Unable to fetch alerts, please try again", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The fetched alerts are loaded into m_dbMgr.m_alertInfo first, because getAlerts
				// reads that list.
				m_dbMgr.populateAlertsByStaffId();
				getAlerts();
			}

			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
			}
			
			/**
			 * Builds two lists in step from m_alertInfo: the comment text and the AddedOn1 value
			 * of each alert. Index i in both lists therefore describes the same alert. via is
			 * passed on so the list screen knows whether this is Edit mode. An empty result still
			 * opens the list screen with two empty lists.
			 */
			private void getAlerts() {
				
				ArrayList<String> m_alertsId = new ArrayList<String>();
				ArrayList<String> m_alertsDateTime = new ArrayList<String>();
				m_alertInfo =m_dbMgr.m_alertInfo; 
				
				Log.d("m_alerts", "" + m_alerts);

				m_alertsId.clear();
				m_alertsDateTime.clear();
				for(int i=0; i < m_alertInfo.size(); i++) {
					m_alertsId.add(m_alertInfo.get(i).comment);
					
					//Adding the alerts addedOn date.
					m_alertsDateTime.add(m_alertInfo.get(i).AddedOn1);
					System.out.println(m_alertInfo.get(i).AddedOn1);
				}
				
				Intent intent = new Intent(ViewAlert_Activity.this,
						ViewAlert_AlertList_Activity.class);
				intent.putStringArrayListExtra("m_alertsId", m_alertsId);
				intent.putStringArrayListExtra("m_alertsDateTime", m_alertsDateTime);
				intent.putExtra("via", via);
				startActivity(intent);
				}
			}
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP reuses a TeacherMenu_Activity already in the task and removes the
	 * activities above it. finish() also ends this screen.
	 */
	public void CallHome(View v){
		Intent intent=new Intent(this,TeacherMenu_Activity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	public void CallLogoff(View v){
		// Logging off is handed to CustomDialog.ExitAppDialog with this activity as its context.
		CustomDialog.ExitAppDialog(ViewAlert_Activity.this);
	}

}
