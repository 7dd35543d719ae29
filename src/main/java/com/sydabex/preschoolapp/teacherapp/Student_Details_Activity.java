/*
 * Shows one student's details, with the student chosen on the previous screen by name and id
 * passed as intent extras. It first filters DatabaseManager's loaded students to the class and
 * division held in ConfigurationParameter, then matches records by "firstname lastname" against
 * the name extra. The photo is looked up as <studentid>.jpg in a fixed local directory. If no file
 * is found, a button lets the user download it through DataSynchronizer in a background task.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class Student_Details_Activity extends Activity implements CommonUtilities {

	Typeface typeFace;

	ImageView m_stdImage;

	TextView m_stdName, m_stdRollNo, m_gender, m_mobileNo, m_address;
	TextView m_stdNameTitle, m_stdRollNoTitle, m_genderTitle, m_mobileNoTitle,
	 tv_sub_heading_class, tv_sub_heading_division;

	/**
	 * Static, but initialize assigns a fresh list on every onCreate, so each screen starts with
	 * its own empty filtered list.
	 */
	static ArrayList<Student> m_StudentObjectList;
	
	ProgressDialog progressDialog;
	
	CommunicationManager m_comMgr;
	
	DataSynchronizer  m_dataSync;
	
	ConfigurationParameter m_config;

	String m_selectedStudent;
	
	String m_selectedStudentId;
	
	DatabaseManager         m_dbMgr;
	
	Button btn_getPhoto;
	
	/**
	 * Directory where student photos are expected, each file named <studentid>.jpg.
	 */
	final String PHOTO_DIR = "/data/data/com.sydabex.demoschool.teacherapp/Student_Photos/";

	ArrayList<Student> StudentObjectList = new ArrayList<Student>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_details_activity);
		
		Intent intent = getIntent();
		m_selectedStudent = intent.getStringExtra("Selected_Sutdent_Name");
		m_selectedStudentId = intent.getStringExtra("Selected_Sutdent_Id");
		
		// Must run before the code below, because it creates m_config, m_dbMgr and the list
		// cleared next.
		initialize();
		
		tv_sub_heading_class.setText("Class: "+m_config.m_className);
		tv_sub_heading_division.setText("Division: "+m_config.m_divisionName);
		
		String m_classid = m_config.m_classId;
		String m_devision_id = m_config.m_divisionId;
		m_StudentObjectList.clear();
		for (int i = 0; i < m_dbMgr.m_studentObjectList.size(); i++) {

			// A student is kept only when both the class id and the division id match the ones
			// chosen on the previous screen.
			if (m_dbMgr.m_studentObjectList.get(i).classid.equals(m_classid) && 
					m_dbMgr.m_studentObjectList.get(i).divisionid.equals(m_devision_id) ) {
				m_StudentObjectList.add(m_dbMgr.m_studentObjectList.get(i));
			}
		}

		for (int i = 0; i < m_StudentObjectList.size(); i++) {

			String temp = m_StudentObjectList.get(i).firstname + " "
					+ m_StudentObjectList.get(i).lastname;
			
			// Matches on first and last name joined by a single space; every matching record
			// writes the same views, so the last match is the one left on screen.
			if (temp.equals(m_selectedStudent)) {
				m_stdImage.setImageResource(R.drawable.student_no_photo);
				m_stdName.setText(temp);
				m_stdRollNo.setText(m_StudentObjectList.get(i).rollno);
				// A gender value of "true", in any case, shows Male, and any other value shows
				// Female.
				if(m_StudentObjectList.get(i).gender.equalsIgnoreCase("true"))
				{
					m_gender.setText("Male");
				}
				else
				{
					m_gender.setText("Female");
				}
				m_mobileNo.setText("YYYYY");
				
				// The local lookup uses the matched record's studentid, while the download task
				// uses the id taken from the intent extra.
				Uri uri = getStudentPhoto(m_StudentObjectList.get(i).studentid);
				if(uri==null)
				{
					btn_getPhoto.setVisibility(View.VISIBLE);
					m_stdImage.setImageResource(R.drawable.student_no_photo);
				}
				else
				{
					btn_getPhoto.setVisibility(View.GONE);
					m_stdImage.setImageURI(uri);
				}

			}

		}
		
		btn_getPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The download starts only when CommunicationManager reports a network connection;
				// otherwise a toast is shown.
				if ( m_comMgr.isOnline(Student_Details_Activity.this) ) 
				{
					// call service
					new ImageThreadClass().execute(); 
				}else{
					Toast.makeText(getApplicationContext(), "Please check your network connection", Toast.LENGTH_SHORT).show();
				}
				
				
			}
		});
	}

	/**
	 * Returns a Uri built from the path only when the file exists, and null otherwise, which tells
	 * the caller to show the download button.
	 */
	private Uri getStudentPhoto(String studentId) {
		File photo = new File(PHOTO_DIR, studentId + ".jpg");
		Uri uri = null;
		if(photo.exists())
		{
			uri= Uri.parse(PHOTO_DIR + studentId + ".jpg");
		}
		return uri;
		
	}

	public void close(View v) {
		finish();
	}

	public void initialize() {
		m_StudentObjectList = new ArrayList<Student>();
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/comicsansms.ttf");

		m_stdImage = (ImageView) findViewById(R.id.quickContactStudent);

		m_stdName = (TextView) findViewById(R.id.tv_std_details_std_name);
		m_stdRollNo = (TextView) findViewById(R.id.tv_std_details_rollNO);
		m_gender = (TextView) findViewById(R.id.tv_std_details_gender);
		m_mobileNo = (TextView) findViewById(R.id.tv_std_details_mobile_noV);
		m_address = (TextView) findViewById(R.id.tv_std_details_address);

		m_stdNameTitle = (TextView) findViewById(R.id.tv_std_details_std_nameH);
		m_stdRollNoTitle = (TextView) findViewById(R.id.tv_std_details_rollNoH);
		m_genderTitle = (TextView) findViewById(R.id.tv_std_details_genderH);
		m_mobileNoTitle = (TextView) findViewById(R.id.tv_std_details_mobile_noH);
		
		
		tv_sub_heading_class = (TextView) findViewById(R.id.tv_sub_heading_class);
		tv_sub_heading_division = (TextView) findViewById(R.id.tv_sub_heading_division);
		
		
		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);

		m_stdName.setTypeface(typeFace);
		m_stdRollNo.setTypeface(typeFace);
		m_gender.setTypeface(typeFace);
		tv_sub_heading_class.setTypeface(typeFace);
		tv_sub_heading_division.setTypeface(typeFace);
		
		m_dataSync = new DataSynchronizer(this);
		
		btn_getPhoto = (Button) findViewById(R.id.btn_getPhoto);
		
		 m_dbMgr = DatabaseManager.getInstance(this);
	}
	
	


	@Override
	public void CallHome(View v) {
		Intent intent = new Intent(this, TeacherMenu_Activity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void CallLogoff(View v) {
		CustomDialog.ExitAppDialog(this);
	}

	

	/**
	 * Downloads the selected student's photo off the UI thread and shows it, or shows a toast when
	 * nothing comes back.
	 */
	private class ImageThreadClass extends AsyncTask<Void, Void, Void> {
		Uri photouri = null;

		@Override
		protected void onPreExecute() {

			progressDialog = ProgressDialog.show(Student_Details_Activity.this,
					"Fetching Photo", "Please wait", true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Any exception leaves photouri null, so onPostExecute reports the photo as
				// unavailable.
				photouri = m_dataSync.loadImageOfStudent(m_selectedStudentId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The button is hidden after every attempt, whether it succeeds or not.
			btn_getPhoto.setVisibility(View.GONE);
			progressDialog.dismiss();
			if (photouri != null) {
                BitmapFactory.decodeFile(photouri+"");
                m_stdImage.setImageURI(photouri);
			} else {
				Toast.makeText(Student_Details_Activity.this,
						"Sorry! Requested photo is not available",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
