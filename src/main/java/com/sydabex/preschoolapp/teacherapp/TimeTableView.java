/*
 * Lets the user pick a class and a division, then opens TimeTableViewList for that pair when the
 * device is online. It reuses the diary layout, hiding six rows and their divider lines, and uses
 * sp_class_selection2 for classes and sp_division_selection2 for divisions. Choosing a class asks
 * cds for that class's divisions and rebuilds the division spinner, whose listener sets
 * selectedDivisionId. The via value from the dashboard is forwarded unchanged with the two ids.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;

import java.util.ArrayList;

public class TimeTableView extends Activity{
	
	TableRow tr1,tr2,tr5,tr6,tr7,tr8;
	ImageView ivLine1,ivLine2,ivLine5,ivLine6,ivLine7,ivLine8;
	Spinner sp_class_selection2,sp_division_selection2;
	Button btn_okk;
	
	boolean isInternetPresent = false;
	ConnectionDetector connectionDetector;
	ClassDivisionSelection cds;
	ArrayList<String> arrClassNameList = new ArrayList<String>() ;
	ArrayList<String> arrClassIdList = new ArrayList<String>();
	ArrayList<String> arrDivisionName = new ArrayList<String>();
	ArrayList<String> arrDivisionId = new ArrayList<String>();
	String selectedClassId = "",selectedDivisionId = "";
	
	/**
	 * Holds "View", "Edit" or "Delete" from the dashboard; getStringExtra returns null when the
	 * extra is absent, and that null is forwarded as is.
	 */
	String via = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_dairy);
		
		// Must run before cds is read below, since it creates cds and binds the spinners.
		initialization();
		
		via = getIntent().getStringExtra("via");
		
		// Points at cds's own lists, not copies.
		arrClassNameList = cds.classNameList;
		arrClassIdList = cds.classIdList;
		
		//create an ArrayAdaptar from the String Array
		ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<String>(this,R.layout.spinnerlayout,arrClassNameList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_class_selection2.setAdapter(dataAdapter);
        
        sp_class_selection2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Class names and ids are parallel, so the position picks the matching id.
				selectedClassId = arrClassIdList.get(position);
				// Empties the lists last taken from cds before cds refills divisions for the new
				// class.
				arrDivisionName.clear();
				arrDivisionId.clear();
				
				cds.DivisionNamesForSelectedClass(selectedClassId);
				arrDivisionName = cds.classDivisionNameList;
				arrDivisionId = cds.classDivisionIdList;
				
				//create an ArrayAdaptar from the String Array
				ArrayAdapter<String> dataAdapter;
		        dataAdapter = new ArrayAdapter<String>(TimeTableView.this,R.layout.spinnerlayout, arrDivisionName);
		        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        sp_division_selection2.setAdapter(dataAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
        
        sp_division_selection2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Division names and ids are parallel lists.
				selectedDivisionId = arrDivisionId.get(position);
				System.out.println(selectedDivisionId);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
        
        btn_okk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Same rule as the add screen: empty ids or a division id of "0" count as
				// unselected; periods and breaks are not asked for here.
				if(selectedClassId.equals("") || selectedDivisionId.equals("") || selectedDivisionId.equals("0"))
				{
					Toast.makeText(TimeTableView.this, "All fields are mandatory",Toast.LENGTH_SHORT).show();
				}else{
					isInternetPresent = connectionDetector.isConnectingToInternet();
			  		    
					    if (isInternetPresent) 
					    {
					    	Intent intent = new Intent(TimeTableView.this,TimeTableViewList.class);
					    	intent.putExtra("via", via);
							intent.putExtra("classId", selectedClassId);
							intent.putExtra("divisionId", selectedDivisionId);
							// This activity is not finished, so back from the list returns to the
							// picker with its selections kept.
							startActivity(intent);
				        }else 
				        {
				        	Toast.makeText(TimeTableView.this, "Internet connection error",Toast.LENGTH_SHORT).show();     	
				    }
				}
			}
		});
		
	}
	
	/**
	 * Binds the views, hides rows and divider lines the picker does not use, and renames the
	 * button to "Search".
	 */
	void initialization(){
		tr1 = (TableRow)findViewById(R.id.tr1);tr2 = (TableRow)findViewById(R.id.tr2);tr5 = (TableRow)findViewById(R.id.tr5);tr6 = (TableRow)findViewById(R.id.tr6);tr7 = (TableRow)findViewById(R.id.tr7);
		tr8 = (TableRow)findViewById(R.id.tr8);
		
		tr1.setVisibility(View.GONE);tr2.setVisibility(View.GONE);tr5.setVisibility(View.GONE);tr6.setVisibility(View.GONE);tr7.setVisibility(View.GONE);tr8.setVisibility(View.GONE);
		
		ivLine1 = (ImageView)findViewById(R.id.ivLine1);ivLine2 = (ImageView)findViewById(R.id.ivLine2);ivLine5 = (ImageView)findViewById(R.id.ivLine5);
		ivLine6 = (ImageView)findViewById(R.id.ivLine6);ivLine7 = (ImageView)findViewById(R.id.ivLine7);ivLine8 = (ImageView)findViewById(R.id.ivLine8);
		
		ivLine1.setVisibility(View.GONE);ivLine2.setVisibility(View.GONE);ivLine5.setVisibility(View.GONE);ivLine6.setVisibility(View.GONE);ivLine7.setVisibility(View.GONE);ivLine8.setVisibility(View.GONE);
		
		btn_okk = (Button)findViewById(R.id.btn_okk);		btn_okk.setText("Search");
		
		
		sp_class_selection2 = (Spinner)findViewById(R.id.sp_class_selection2);
		sp_division_selection2 = (Spinner)findViewById(R.id.sp_division_selection2);
		cds = new ClassDivisionSelection();
		connectionDetector = new ConnectionDetector(this);
	}
}
