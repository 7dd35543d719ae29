/*
 * Lists the students of the class and division chosen earlier and opens Comment_Activity for the
 * student picked. The class and division ids and names come from the shared
 * ConfigurationParameter, so the selection screen must set them first. Students can be picked from
 * the list or from an autocomplete search box. Both paths send the student's id and name as
 * extras.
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

public class CommentStudentList_Activity extends Activity implements CommonUtilities
{
	ConfigurationParameter m_config;
	DatabaseManager m_dbMgr;
	/**
	 * Parallel lists: a student's id sits at the same index as the student's name.
	 */
	ArrayList<String> StudentsNameList,StudentsIdList;
	ListView m_listView;
	TextView tv_sub_heading_class,tv_sub_heading_division;
	Typeface typeFace;
	AutoCompleteTextView act_searchStudent;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_list_comment);
		
		m_listView = (ListView)findViewById(R.id.mylistview);
		act_searchStudent = (AutoCompleteTextView)findViewById(R.id.act_searchStudent);
		StudentsNameList=new ArrayList<String>();
		StudentsIdList=new ArrayList<String>();
		m_dbMgr=DatabaseManager.getInstance(this);
		m_config = ConfigurationParameter.getInstance();
		typeFace=Typeface.createFromAsset(getAssets(),"fonts/comicsansms.ttf");
		tv_sub_heading_class=(TextView)findViewById(R.id.tv_sub_heading_class);
		tv_sub_heading_division=(TextView)findViewById(R.id.tv_sub_heading_division);
		// The headings show the class and division names stored in m_config by the selection
		// screen.
		tv_sub_heading_class.setText("Class: "+m_config.m_className);
		tv_sub_heading_division.setText("Division: "+m_config.m_divisionName);
		tv_sub_heading_class.setTypeface(typeFace);
		tv_sub_heading_division.setTypeface(typeFace);
		
		String classid = m_config.m_classId;
		String divisionid = m_config.m_divisionId;

		// The names come back from the call, and the ids are read from the manager's StudentIdList
		// just after it. The clicks below rely on both being in the same order.
		StudentsNameList=m_dbMgr.getStudentsNameList(classid,divisionid);
		StudentsIdList=m_dbMgr.StudentIdList;
		
		m_listView.setAdapter(new CustomStudentList2Adapter(CommentStudentList_Activity.this, StudentsNameList));

		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
					// List positions follow StudentsNameList, so the same index gives the matching
					// id.
					String studentID = StudentsIdList.get(position).toString();
					String studentName = StudentsNameList.get(position).toString();

					Intent intent= new Intent(getApplicationContext(),Comment_Activity.class);
					intent.putExtra("CommentForStudentID", studentID);
					intent.putExtra("CommentForStudentName", studentName);
					startActivity(intent);
			}

		});
		
		// This adapter filters StudentsNameList as the user types in the search box.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, StudentsNameList);
		
		// Suggestions appear after one typed character.
		act_searchStudent.setThreshold(1);
		act_searchStudent.setAdapter(adapter);
		act_searchStudent.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				// The position is within the filtered suggestions, so look the name up in the full list
				String m_std_name = adapterView.getItemAtPosition(position).toString();
				
				// If two students share a name, indexOf returns the first one, so both names lead
				// to that student's id.
				int index = StudentsNameList.indexOf(m_std_name);
				
				String studentID = StudentsIdList.get(index).toString();
				String studentName = StudentsNameList.get(index).toString();;
				
				Intent intent= new Intent(getApplicationContext(),Comment_Activity.class);
				intent.putExtra("CommentForStudentID", studentID);
				intent.putExtra("CommentForStudentName", studentName);
				startActivity(intent);
			}
		});
	}

	@Override
	public void CallHome(View v)
	{
			// FLAG_ACTIVITY_CLEAR_TOP returns to an existing TeacherMenu_Activity and removes the
			// screens above it, and finish ends this screen too.
			Intent intent=new Intent(this,TeacherMenu_Activity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
	}

	@Override
	public void CallLogoff(View v)
	{
		// Logoff shows the app's exit dialog rather than closing at once.
		CustomDialog.ExitAppDialog(this);
	}
 
}
