/*
 * Lists the students of the class and division held in ConfigurationParameter and opens the
 * comment screen for the tapped student. Names and ids are read from DatabaseManager as two
 * parallel lists, so a list position identifies both. The tapped student's name and id travel to
 * AddComment_PostComment_Activity as intent extras.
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

public class AddCommentStdList_Activity extends Activity implements ICommonUtilities
 {

	private ArrayAdapter<String> arrayAdapter;

	Typeface typeFace;
	String m_subjectId, m_classid, m_devision_id, m_staffId, m_branchId,
			m_schoolId;
	ListView m_listView;
	DatabaseManager m_dbMgr;
	CommunicationManager m_comMgr;
	DataSynchronizer m_dataSync;
	ConfigurationParameter m_config;
	TextView no_records, tv_sub_heading_class, tv_sub_heading_division;
	
	AutoCompleteTextView et_searchStudent;
	ArrayList<String> StudentsNameList = new ArrayList<String>();
	ArrayList<String> StudentsIdList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.student_list);
		
		// Must run first because it sets m_config and m_dbMgr, which the following lines use.
		bindUiElements();

		m_classid = m_config.m_classId;
		m_devision_id = m_config.m_divisionId;
		m_branchId = m_config.m_branchId;
		m_staffId = m_config.m_staffId;
		m_schoolId = m_config.m_schoolId;

		// Besides returning the names, this call fills m_dbMgr.StudentIdList, which is read right
		// after. Index i in both lists refers to the same student, and the click handler depends
		// on this.
		StudentsNameList = m_dbMgr.getStudentsNameList(m_classid, m_devision_id);
		StudentsIdList = m_dbMgr.StudentIdList;

		arrayAdapter = new ArrayAdapter<String>(this, R.layout.custom_listview_stdlist, StudentsNameList);
		m_listView.setAdapter(arrayAdapter);

		// With no students the list stays empty and the no-records message is shown instead.
		if (StudentsNameList.size() == 0) {
			no_records.setVisibility(View.VISIBLE);
			no_records.setText(R.string.str_no_records);
		}
		
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg, View view,
							int pos, long id) {

						// Taken from the adapter, so it is the same entry as
						// StudentsNameList.get(pos).
						String m_std_name = arg.getItemAtPosition(pos)
								.toString();

						Intent i = new Intent(getApplicationContext(),
								AddComment_PostComment_Activity.class);
						
						// The receiving screen must read these exact key strings, spelled as
						// written here, or the extras arrive missing.
						i.putExtra("Selected_Sutdent_Name", m_std_name);

						// The variable is reused to hold the student id from the same position.
						m_std_name = StudentsIdList.get(pos);

						i.putExtra("Selected_Sutdent_Id", m_std_name);

						AddCommentStdList_Activity.this.startActivity(i);

					}
				});

	}

	@Override
	public void bindUiElements() {
		// Creates the managers and reads the configuration singleton here, so onCreate can use
		// them once this has run.
		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(this);
		m_dbMgr = DatabaseManager.getInstance(this);

		typeFace = Typeface.createFromAsset(getAssets(), "fonts/comicsansms.ttf");
		tv_sub_heading_class = (TextView) findViewById(R.id.tv_sub_heading_class);
		tv_sub_heading_division = (TextView) findViewById(R.id.tv_sub_heading_division);
		
		et_searchStudent = (AutoCompleteTextView) findViewById(R.id.et_srhStudent);
		m_listView = (ListView) findViewById(R.id.lv_student_list);

		no_records = (TextView) findViewById(R.id.no_records);
		
		
		// The headers show the class and division names held in m_config, which may be null if no
		// selection has stored them.
		tv_sub_heading_class.setText("Class: "+m_config.m_className);
		tv_sub_heading_division.setText("Division: "+m_config.m_divisionName);
		
		tv_sub_heading_class.setTypeface(typeFace);
		tv_sub_heading_division.setTypeface(typeFace);
		et_searchStudent.setTypeface(typeFace);
		tv_sub_heading_class.setTypeface(typeFace);
		tv_sub_heading_division.setTypeface(typeFace);
		
	}

}
