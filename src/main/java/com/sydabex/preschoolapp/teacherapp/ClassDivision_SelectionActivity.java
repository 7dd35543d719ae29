/*
 * Lets the teacher pick a class and a division before opening the teacher menu. onCreate fills the
 * class spinner from ClassTable. Choosing a class queries the divisions allocated to it and
 * rebuilds the division spinner, and choosing a division records it. Both choices are written to
 * the shared ConfigurationParameter and to static fields, and later screens read them from there.
 * TeacherMenu opens the menu only when the selections pass its checks and at least one student
 * matches them.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ClassDivision_SelectionActivity extends Activity implements CommonUtilities
{
	Spinner sp_Class, sp_Division, sp_Subject;
	/**
	 * These lists run in parallel. Index i of a name list and index i of its id list describe the
	 * same database row, and spinner positions index into both.
	 */
	ArrayList <String> classNameList = new ArrayList<String>();
	ArrayList <String> classIdList = new ArrayList<String>();
	ArrayList <String> classDivisionNameList = new ArrayList<String>();
	ArrayList <String> classDivisionIdList = new ArrayList<String>();
	
	/**
	 * Static copies of the current selection, each set next to the matching field of m_config.
	 */
	public static String m_classId;
	public static String m_divisionId;
	ArrayAdapter<CharSequence> adapter;
	CustomConfirmationDialog m_confirmationDialog;
	DatabaseManager m_dbMgr;
	ConfigurationParameter m_config;
	TextView tv_class,tv_division;
	Typeface typeFace;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_dairy);
		
		initialize();
		
		// This local variable hides the field. The spinner listeners use the field set in
		// initialize, not this one.
		DatabaseManager m_dbMgr = DatabaseManager.getInstance(this);
		m_dbMgr.openWritableDataBase();
		
		// Loads all classes once. The class spinner shows them in query order, so its positions
		// index classIdList.
		Cursor cursor = m_dbMgr.getData("SELECT classname, classid FROM ClassTable;");
		int count = cursor.getCount();
		if(count!=0)
		{   
			cursor.moveToFirst();
			// The cursor advances only while it is not on the last row, so after the final read it
			// stays on a valid row.
			for(int i=0;i<cursor.getCount();i++)
			{
				classNameList.add(cursor.getString(cursor.getColumnIndex("classname")));
	   	    	classIdList.add(cursor.getString(cursor.getColumnIndex("classid")));
				
				if(!cursor.isLast())
					cursor.moveToNext();
			}
		}   
		cursor.close();
		m_dbMgr.close();
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.spinnerlayout,classNameList);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_Class.setAdapter(dataAdapter);
		
		sp_Class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
			{
				// Records the chosen class in both places. m_classId is then used in the division
				// query below.
				m_classId=classIdList.get(pos);
				m_config.m_classId = classIdList.get(pos);
				m_config.m_className = sp_Class.getItemAtPosition(pos).toString();
				
				m_dbMgr.openWritableDataBase();
				// Finds the divisions allocated to the chosen class. DT.* supplies the
				// divisionname and divisionid columns read below.
				Cursor cursor = m_dbMgr.getData("SELECT DT.* FROM ClassDivisionAllocationTable CDA inner join DivisionTable DT on DT.divisionid=CDA.divisionid where CDA.classid="+ m_classId + ";");
				// Clearing before refilling stops the lists from growing when the class is
				// selected again.
				classDivisionNameList.clear();
				classDivisionIdList.clear();
				if(cursor.getCount()!=0)
				{
					cursor.moveToFirst();
					for(int i=0;i<cursor.getCount();i++)
					{
						Log.d("Cursor_Size","Cursor Size = "+cursor.getCount());
						classDivisionNameList.add(cursor.getString(cursor.getColumnIndex("divisionname")));
						classDivisionIdList.add(cursor.getString(cursor.getColumnIndex("divisionid")));
						
						if(!cursor.isLast())
							cursor.moveToNext();
					}
				}
				else
				{
					// When the class has no divisions, one placeholder row with id "-" is shown.
					// TeacherMenu rejects it by its text.
					classDivisionNameList.add("Select Division");
					classDivisionIdList.add("-");
				}
				cursor.close();
				m_dbMgr.close();
				
				// A fresh adapter replaces the old one, so the division spinner shows only the new
				// class's divisions.
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ClassDivision_SelectionActivity.this,R.layout.spinnerlayout, classDivisionNameList);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_Division.setAdapter(dataAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{	}
		});
		
		sp_Division.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
			{
				// The position indexes classDivisionIdList because the adapter was built from
				// classDivisionNameList in the same order.
				m_divisionId = classDivisionIdList.get(pos);
				m_config.m_divisionId = classDivisionIdList.get(pos);
				m_config.m_divisionName = sp_Division.getItemAtPosition(pos).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				
			}
		});
	}
	/**
	 * Must run before the listeners fire, since they use m_config and the spinners found here.
	 */
	private void initialize()
	{
		sp_Class = (Spinner) findViewById(R.id.sp_Class);
		sp_Division = (Spinner) findViewById(R.id.sp_Division);
		sp_Subject = (Spinner) findViewById(R.id.sp_Subject);
		typeFace=Typeface.createFromAsset(getAssets(),"fonts/comicsansms.ttf");
		m_config = ConfigurationParameter.getInstance();
		m_confirmationDialog = new CustomConfirmationDialog();
		m_dbMgr = DatabaseManager.getInstance(this);
		tv_class=(TextView)findViewById(R.id.tv_class);
		tv_division=(TextView)findViewById(R.id.tv_division);
		
		tv_class.setTypeface(typeFace);
		tv_division.setTypeface(typeFace);
	}
	
	public void TeacherMenu(View v)
	{
		TeacherMenu_Activity.m_student_attendance = false; // Using this boolean global variable for checking if student list activity is called for attendnace actvity.
		
		// Blocks when no division was loaded or either spinner still shows its placeholder text.
		// The comparisons ignore case.
		if(classDivisionNameList.size()==0 || sp_Division.getSelectedItem().toString().equalsIgnoreCase("Select Division") || sp_Subject.getSelectedItem().toString().equalsIgnoreCase("Select Subject"))
			Toast.makeText(this,"Sorry, please make proper selection", 2000).show();
		else
		{
			m_dbMgr.openWritableDataBase();
			// Uses the ids stored in m_config by the spinner listeners. The menu opens only if at
			// least one student has that class and division.
			Cursor cursor = m_dbMgr.getData("select * from StudentTable where classid='"+m_config.m_classId+"' and divisionid='"+m_config.m_divisionId+"';");
			if(cursor.getCount()!=0)
			{
				Intent intent = new Intent(getApplicationContext(),TeacherMenu_Activity.class);
				startActivity(intent);
			}
			else
			{
				Toast.makeText(getApplicationContext(), "No students belongs to this class", Toast.LENGTH_SHORT).show();
			}
			cursor.close();
			m_dbMgr.close();
		}
	}
	
	/**
	 * Ends this screen and returns to the activity below it in the back stack.
	 */
	public void stayAlive(View v)
	{
		finish();
	}
	public void Close(View v)
    {
	   	// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing KidKonnect_Activity and
	   	// brings it to the front, and finish ends this screen too.
	   	Intent intent = new Intent(getApplicationContext(),KidKonnect_Activity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
    	finish();
    }
	@Override
	public void CallHome(View v) {	}
	@Override
	public void CallLogoff(View v) 
	{
		CustomDialog.ExitAppDialog(this);
	}
	@Override
	public void onBackPressed() 
	{
		CustomDialog.ExitAppDialog(this);
	}
}
