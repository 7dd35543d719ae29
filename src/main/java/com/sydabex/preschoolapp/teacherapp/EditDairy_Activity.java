/*
 * Lets a teacher pick a class and a division for diary editing, reusing the attendance_register
 * layout with its date, student-search and extra rows hidden. Class names and ids come from a
 * ClassDivisionSelection helper, and choosing a class asks the helper for that class's divisions
 * and rebuilds the division spinner. Each selection is written both to this activity's fields and
 * to the ConfigurationParameter singleton. That singleton is how the choice reaches
 * EditDairy_View_Activity, which the Go button opens with no extras. bindUiElements must run
 * before the class lists are read, because it creates the helper.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Parent class to perform
 * 1.Class-division selection
 * 2.call to edit Diaries activity
 * */

public class EditDairy_Activity extends Activity implements ICommonUtilities 
{
	
	//===================================UI Elements=================================================
	Button btn_go;
	EditText et_from_date,et_to_date;
	TextView tv_from_date,tv_to_date;
	Spinner sp_class_selection,sp_division_selection,sp_search_student;
	ImageView ivLine3,ivLine4,ivLine5,ivLine6,ivLine7;
	TextView tv_search_student;
	TableRow tr3,tr4,tr5;
	
	//====================================Shared variables============================================
	ConfigurationParameter m_config;
	CommunicationManager m_comMgr;
	DataSynchronizer m_dataSync;
	DatabaseManager m_dbMgr;
	ArrayList<String> m_alerts;
	
	//===============================Class-Division Details============================================
	ArrayList<String> classNameList = new ArrayList<String>();
	ArrayList<String> classIdList = new ArrayList<String>();
	ArrayList<String> classDivisionNameList = new ArrayList<String>();
	ArrayList<String> classDivisionIdList = new ArrayList<String>();
	ClassDivisionSelection cds;
	
	/**
	 * These ids start from the ConfigurationParameter singleton and the static fields of
	 * ClassDivision_SelectionActivity. The spinner listeners then overwrite m_classId and
	 * m_divisionId on each selection.
	 */
	String m_schoolID,m_branchId,m_classId,m_divisionId,m_staffId;
	
	//====================ArrayList for catching Data============================================
	ArrayList<String> m_DiaryDetails;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_register);
		
		// Runs first because, besides finding the views, it creates cds, the source of the class
		// lists read below; reading them earlier would throw a NullPointerException.
		bindUiElements();
		
		m_config=ConfigurationParameter.getInstance();
		m_comMgr=new CommunicationManager(this);
		m_dataSync=new DataSynchronizer(this);
		m_dbMgr=DatabaseManager.getInstance(this);
		
		m_schoolID=m_config.m_schoolId;
		m_branchId=m_config.m_branchId;
		m_classId=ClassDivision_SelectionActivity.m_classId;
		m_divisionId=ClassDivision_SelectionActivity.m_divisionId;
		m_staffId=m_config.m_staffId;
		
		m_alerts=new ArrayList<String>();
		
		m_alerts.clear();
		
		// The lists are taken from cds by reference, so inserting the placeholder below also
		// changes the helper's own lists.
		classNameList=cds.classNameList;
		classIdList=cds.classIdList;
		
		// A placeholder with id "0" goes at index 0 so that each spinner position indexes both
		// lists alike: position 0 maps to "All Class"/"0", and position 1 to the helper's first
		// class.
		classNameList.add(0,"All Class");
		classIdList.add(0,"0");
					
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinnerlayout,classNameList);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_class_selection.setAdapter(dataAdapter);

		sp_class_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			// Spinner normally reports the initial position once the adapter is set. So m_config
			// starts at "All Class" with id "0" before the teacher touches the spinner.
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) 
			{
				m_classId=classIdList.get(pos);
				m_config.m_classId=classIdList.get(pos);
				m_config.m_className=sp_class_selection.getItemAtPosition(pos).toString();
							
				// Refills the helper's division lists for the chosen class; they are read back
				// just below, so this call has to come first.
				cds.DivisionNamesForSelectedClass(m_classId);
				
				classDivisionNameList=cds.classDivisionNameList;
				classDivisionIdList=cds.classDivisionIdList;
	
				if(classDivisionNameList.size()==0)
				{
					classDivisionNameList.clear();
					classDivisionIdList.clear();
					Log.d("All Class", "All Division");
				}
				
				// As with classes, "All Division" with id "0" takes index 0, so even a class with
				// no divisions offers one entry. A fresh adapter is then set so the spinner shows
				// only this class's divisions.
				classDivisionNameList.add(0,"All Division");
				classDivisionIdList.add(0,"0");
				
				Log.d("classDivisionNameList = ",""+classDivisionNameList.size());
				ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(EditDairy_Activity.this, R.layout.spinnerlayout,classDivisionNameList); 
	       		dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_division_selection.setAdapter(dataAdapter1);					
			}

			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});
	
		sp_division_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) 
			{	
				// pos indexes classDivisionIdList, which lines up with the adapter's names because
				// both lists got their placeholder at index 0.
				m_divisionId=classDivisionIdList.get(pos);
				m_config.m_divisionId=classDivisionIdList.get(pos);
				m_config.m_divisionName=sp_division_selection.getItemAtPosition(pos).toString();
			}
			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});
		
		btn_go.setOnClickListener(new View.OnClickListener() 
		{				
			@Override
			public void onClick(View v) 
			{
				// No extras are passed; the view screen reads the class and division from
				// m_config.
				Intent intent =new Intent(EditDairy_Activity.this,EditDairy_View_Activity.class);
				startActivity(intent);
			}
		});			
	}

	@Override
	public void bindUiElements() 
	{
		tv_search_student=(TextView)findViewById(R.id.tv_search_student);
		tv_search_student.setVisibility(View.GONE);
		sp_search_student=(Spinner)findViewById(R.id.sp_search_student);
		sp_search_student.setVisibility(View.GONE);
		tv_from_date=(TextView)findViewById(R.id.tv_from_date);
		tv_from_date.setVisibility(View.GONE);
		et_from_date=(EditText)findViewById(R.id.et_from_date);
		et_from_date.setVisibility(View.GONE);
		tv_to_date=(TextView)findViewById(R.id.tv_to_date);
		tv_to_date.setVisibility(View.GONE);
		et_to_date=(EditText)findViewById(R.id.et_to_date);
		et_to_date.setVisibility(View.GONE);
		btn_go=(Button)findViewById(R.id.btn_att_submit);
		btn_go.setText(R.string.str_search_dairy);
		
		sp_class_selection=(Spinner)findViewById(R.id.sp_class_selection);
		sp_division_selection=(Spinner)findViewById(R.id.sp_division_selection);
		
		tr3=(TableRow)findViewById(R.id.tr3);
		tr4=(TableRow)findViewById(R.id.tr4);
		tr5=(TableRow)findViewById(R.id.tr5);
		tr3.setVisibility(View.GONE);
		tr4.setVisibility(View.GONE);
		tr5.setVisibility(View.GONE);
		
		ivLine3=(ImageView)findViewById(R.id.ivLine3);
		ivLine4=(ImageView)findViewById(R.id.ivLine4);
		ivLine5=(ImageView)findViewById(R.id.ivLine5);
		ivLine3.setVisibility(View.GONE);
		ivLine4.setVisibility(View.GONE);
		ivLine5.setVisibility(View.GONE);
		ivLine6=(ImageView)findViewById(R.id.ivLine6);
		ivLine6.setVisibility(View.GONE);
		ivLine7=(ImageView)findViewById(R.id.ivLine7);
		ivLine7.setVisibility(View.GONE);
		
		// Created here so it exists before onCreate reads its class lists.
		cds=new ClassDivisionSelection();
	}

	public void CallHome(View v)
	{
		// FLAG_ACTIVITY_CLEAR_TOP returns to an existing TeacherMenu_Activity and removes the
		// activities above it; finish() also closes this one.
		Intent intent = new Intent(this,TeacherMenu_Activity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	public void CallLogoff(View v)
	{
		CustomDialog.ExitAppDialog(this);
	}

}
