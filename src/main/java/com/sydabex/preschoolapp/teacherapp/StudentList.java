/*
 * Lists the students of the class and division held in the shared ConfigurationParameter, read
 * from the local database. Tapping a row opens StudentProfile_Activity with that student's name
 * and id. initialize must run first because it sets the config, database manager and views used
 * afterwards; CallHome and CallLogoff serve the shared header buttons.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class StudentList extends Activity implements CommonUtilities{

	AutoCompleteTextView et_searchStudent;
	ListView m_listView;

	ConfigurationParameter m_config;
	CommunicationManager m_comMgr;
	DataSynchronizer m_dataSync;
	DatabaseManager m_dbMgr;
	String m_classid;
	String m_devision_id;
	String m_branchId;
	String m_staffId;
	String m_subjectId;
	String m_schoolId;
	ArrayList<String> StudentsNameList=new ArrayList<String>();
	ArrayList<String> StudentsIdList=new ArrayList<String>();
	TextView tv_sub_heading_class;
	TextView tv_sub_heading_division;
	private ArrayAdapter<String> arrayAdapter;

	Typeface typeFace;
	TextView no_records;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_list);

		// Must come before the config reads below, since m_config is still null until initialize
		// sets it.
		initialize();
		m_classid = m_config.m_classId;
		m_devision_id = m_config.m_divisionId;
		m_branchId = m_config.m_branchId;
		m_staffId = m_config.m_staffId;
		m_schoolId = m_config.m_schoolId;

		StudentsNameList = m_dbMgr.getStudentsNameList(m_classid, m_devision_id);
		// Clicks look up ids in this list by the row position of the name list, so both lists must
		// stay in the same order and length.
		StudentsIdList = m_dbMgr.StudentIdList;
		
		CustomAdapter customAdapter = new CustomAdapter(this, StudentsNameList);
		 m_listView.setAdapter(customAdapter);


		// An empty result still installs the empty adapter and only reveals the "no records"
		// message.
		if(StudentsNameList.size() == 0){
			no_records.setVisibility(View.VISIBLE);
			no_records.setText(getString(R.string.str_no_records));
		}
		
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg, View view, int pos, long id) {
				// The row's text, taken from the adapter item, is the student's name.
				String m_std_name = arg.getItemAtPosition(pos).toString();

				Intent intent=new Intent(getApplicationContext(),StudentProfile_Activity.class);
				intent.putExtra("Selected_Sutdent_Name", m_std_name);
				// Row 3 tapped gives the id at index 3 of StudentsIdList.
				String m_std_Id=StudentsIdList.get(pos);
				intent.putExtra("Selected_Sutdent_Id", m_std_Id);
				startActivity(intent);

			}
		});

	}

	public void initialize(){
		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(this);
		m_dbMgr = DatabaseManager.getInstance(this);

		// One font from the app assets, applied to the headings and the search field.
		typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/comicsansms.ttf");

		tv_sub_heading_class = (TextView) findViewById(R.id.tv_sub_heading_class);
		tv_sub_heading_division = (TextView) findViewById(R.id.tv_sub_heading_division);
		et_searchStudent = (AutoCompleteTextView) findViewById(R.id.et_srhStudent);
		m_listView = (ListView) findViewById(R.id.lv_student_list);
		no_records = (TextView) findViewById(R.id.no_records);

		tv_sub_heading_class.setText("Class: "+m_config.m_className);
		tv_sub_heading_division.setText("Division: "+m_config.m_divisionName);

		tv_sub_heading_class.setTypeface(typeFace);
		tv_sub_heading_division.setTypeface(typeFace);
		et_searchStudent.setTypeface(typeFace);
		tv_sub_heading_class.setTypeface(typeFace);
		tv_sub_heading_division.setTypeface(typeFace);

	}

	@Override
	public void CallHome(View v) {
		Intent intent = new Intent(this, TeacherMenu_Activity.class);
		// Returns to an existing menu instance and closes the screens above it instead of stacking
		// a new menu.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void CallLogoff(View v) {
		// Logoff is handed to the shared exit dialog, which decides whether the app closes.
		CustomDialog.ExitAppDialog(this);
	}

}
