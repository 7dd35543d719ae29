/*
 * Shows the teacher's home menu, with header labels filled from the shared ConfigurationParameter
 * and a grid whose cells open feature dashboards. onCreate reads the screen size and the isTablet
 * resource for ImageAdapter1 and calls initialize to bind views and singletons. It then starts a
 * two-step background chain. getAllDataThreadClass opens a progress dialog and runs
 * DataSynchronizer.synchronizeAllData, and its onPostExecute launches getTimeThread, which fetches
 * the server time, stores today's date and dismisses that same dialog.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

public class TeacherMenu_Activity extends Activity implements CommonUtilities {
	TextView tv_sub_heading_class, tv_sub_heading_division,
	tv_staffName, tv_subjectName, tv_class_total,
	tv_class_present, tv_class_absent,tv_displayteachermenu_heading;
	Typeface typeFace;
	static boolean m_student_attendance = false;
	Button btn_daily_att, btn_diary, btn_comment,btn_settings;
	
	GridView gridView;
	/**
	 * Grid labels in cell order; the click switch below opens a dashboard only for positions 0 to
	 * 7.
	 */
	static final String[] GridItems = new String[] { "Attendance", "Diary",
		"Comment", "Alert", "Profile", "Events","Visitor Dairy", 
		"Gallery", "Evaluation","ParentFeedback","MyLeave","FileManager"};
	ConfigurationParameter m_config;
	CommunicationManager m_comMgr;
	DataSynchronizer m_dataSync;
	DatabaseManager m_dbMgr;
	String m_classid = "", m_devision_id="";
	int m_totalStudents;
	ProgressDialog m_progressDialog;
	final String PHOTO_PATH = "/data/data/com.appealqualiserv.demoschool.parentsapp/Staff_Photo/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teachermenu_activity);
		
		// Pixel height and width, together with the isTablet flag, are passed to ImageAdapter1.
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int wwidth = displaymetrics.widthPixels;

        // Check is Tablet or not
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        Log.d("isTablet", isTablet+"");
        
		// initialize must run before the lines below, because it binds the TextViews and fetches
		// the m_config singleton they read.
		initialize();
		m_classid = m_config.m_classId;
		m_devision_id = m_config.m_divisionId;
		m_totalStudents = 0;
		
		
		// Class, division, subject and staff name come from ConfigurationParameter as it stands
		// when this screen opens.
		tv_sub_heading_class.setText("Class: " + m_config.m_className);
		tv_sub_heading_division.setText("Division: " + m_config.m_divisionName);
		tv_subjectName.setText("Subject: " + m_config.m_subjectName);

		tv_staffName.setText("Welcome, " + m_config.m_staffName);
		
		// Starts the sync chain; the progress dialog it shows is dismissed only by getTimeThread,
		// after the date is fetched.
		new getAllDataThreadClass().execute();

		
		gridView.setAdapter(new ImageAdapter1(TeacherMenu_Activity.this, GridItems, height, wwidth, isTablet));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position is the grid index: 0 Attendance, 1 Diary, 2 Comment, 3 Alert, 4
				// Profile, 5 Events, 6 Visitor Dairy, 7 Gallery; any other index falls to default
				// and starts nothing.
				switch(position) {
				case 0:
					//Attendance
					Intent intent0 = new Intent(getApplicationContext(), AttendanceDashboard_Activity.class);
					startActivity(intent0);
					break;
					
				case 1:
					//Diary
					Intent intent1 = new Intent(getApplicationContext(), DailyDiaryDashboard_Activity.class);
					startActivity(intent1);
					break;
					
				case 2:
					//Personnel Comments
					Intent intent2 = new Intent(getApplicationContext(), PersonalCommentsDashboard_Activity.class);
					startActivity(intent2);
					break;
					
				case 3:
					//Insta Alert
					Intent intent3 = new Intent(getApplicationContext(), InstaAlertDashboard_Activity.class);
					startActivity(intent3);
					break;
					
				case 4:
					//Student Profile
					Intent intent4 = new Intent(getApplicationContext(), StudentProfileDashboard_Activity.class);
					startActivity(intent4);
					break;

					case 5:
						//Events
						Intent intent5 = new Intent(getApplicationContext(), EventDashboard_Activity.class);
						startActivity(intent5);
						break;

					case 6: startActivity(new Intent(getApplicationContext(), VisitorDiaryDashboard_Activity.class)); break;
					case 7: startActivity(new Intent(getApplicationContext(), GalleryDashboard_Activity.class)); break;

					default:
					break;
					
				}
			}
		});
	}
	
	
	
	/**
	 * Binds the views, creates the communication and sync helpers used by the background tasks,
	 * and applies the font from assets/fonts/comicsansms.ttf to the labels.
	 */
	private void initialize(){
		gridView = (GridView) findViewById(R.id.grid_view);
		
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(this);
		typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/comicsansms.ttf");
		tv_sub_heading_class = (TextView) findViewById(R.id.tv_sub_heading_class);
		tv_sub_heading_division = (TextView) findViewById(R.id.tv_sub_heading_division);
		tv_staffName = (TextView) findViewById(R.id.tv_staffName);
		tv_subjectName = (TextView) findViewById(R.id.tv_subjectName);
		tv_class_total = (TextView) findViewById(R.id.tv_class_total);
		tv_class_present = (TextView) findViewById(R.id.tv_class_present);
		tv_class_absent = (TextView) findViewById(R.id.tv_class_absent);
		tv_displayteachermenu_heading = (TextView) findViewById(R.id.tv_displayteachermenu_heading);

		m_config = ConfigurationParameter.getInstance();
		m_dbMgr = DatabaseManager.getInstance(this);


		tv_sub_heading_class.setTypeface(typeFace);
		tv_sub_heading_division.setTypeface(typeFace);
		tv_class_total.setTypeface(typeFace);
		tv_class_present.setTypeface(typeFace);
		tv_class_absent.setTypeface(typeFace);
		tv_staffName.setTypeface(typeFace);
		tv_displayteachermenu_heading.setTypeface(typeFace);
		tv_subjectName.setTypeface(typeFace);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void Close(View v) {
		finish();
	}
	
	@Override
	public void CallLogoff(View v) {
		// Log off is handed to CustomDialog.ExitAppDialog.
		CustomDialog.ExitAppDialog(this);
	}
	
	@Override
	public void CallHome(View v) {

	}
	
	/**
	 * Second step of the sync chain, started only from getAllDataThreadClass.onPostExecute; it
	 * relies on m_progressDialog already showing.
	 */
	private class getTimeThread extends AsyncTask<Void, Void, Void>
	{
		String m_TimeStamp, temp_studentId = "invalid";

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			m_TimeStamp = m_comMgr.GetServerDateTime();	
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {					
			// Keeps the first 11 characters as the date part, so a 19-character timestamp keeps
			// characters 0 to 10; a null or shorter reply leaves m_todaysDate as it was.
			if (m_TimeStamp != null && m_TimeStamp.length() >= 11) {
				m_config.m_todaysDate = m_TimeStamp.substring(0, 11);
			}
			m_progressDialog.dismiss();
			Log.d("m_TimeStamp", m_config.m_todaysDate);			
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
	
	/**
	 * First step of the chain: synchronizeAllData runs on the background thread while a
	 * non-cancelable dialog covers the menu.
	 */
	private class getAllDataThreadClass extends AsyncTask<Void, Void, Void> {
		String m_TimeStamp, temp_studentId = "invalid";

		@Override
		protected void onPreExecute() {
			m_progressDialog = ProgressDialog.show(TeacherMenu_Activity.this, "Synching data", "Please wait", true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			m_dataSync.synchronizeAllData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {	

			// The time is fetched only after the sync finishes, and the dialog stays up until
			// getTimeThread ends.
			new getTimeThread().execute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
}
