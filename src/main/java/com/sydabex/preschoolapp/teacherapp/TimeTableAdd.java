/*
 * Collects a class, a division, a maximum number of periods and a maximum number of breaks for a
 * new timetable, then sends one SOAP request and returns to the timetable dashboard. It reuses the
 * diary layout, hiding unused rows and relabelling the rest, so the four spinners hold class,
 * division, periods and breaks whatever their names say. Spinner listeners copy each choice into
 * the selected* fields. The OK button checks all four fields and connectivity before starting
 * AsyncAddTimeTable, which shows a blocking dialog, calls SoapHelper on a worker thread, walks the
 * shared static SoapHelper.xmlPullParser on the UI thread and ends by opening TimeTableDashboard.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimeTableAdd extends Activity{

	TableRow tr5,tr6,tr7,tr8;
	ImageView ivLine5,ivLine6,ivLine7,ivLine8;
	EditText et_dairy_title;
	Spinner sp_1,sp_category_selection,sp_class_selection2,sp_division_selection2;
	TextView tv_dairy_title,tv_category_selection,tv_class_selection2,tv_division_selection2;
	Button btn_okk;
	
	/**
	 * Supplies class lists as soon as it is built, and division lists for a given class id; the
	 * array fields below end up pointing at its lists.
	 */
	ClassDivisionSelection cds;
	ArrayList<String> arrClassNameList = new ArrayList<String>() ;
	ArrayList<String> arrClassIdList = new ArrayList<String>();
	ArrayList<String> arrDivisionName = new ArrayList<String>();
	ArrayList<String> arrDivisionId = new ArrayList<String>();
	/**
	 * An empty string means nothing has been chosen yet, and the OK check depends on these
	 * starting as "".
	 */
	String selectedClassId = "",selectedDivisionId = "";
	/**
	 * Filled from string-array resources in onCreate; spinner positions index straight into them.
	 */
	String[] arrPeriods,arrBreaks;
	String selectedPeriods = "",selectedBreaks = "";
	
	ConnectionDetector connectionDetector;
	boolean isInternetPresent = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_dairy);
		
		// Must run before the lines below, because it creates cds and binds the spinners they use.
		intialization();
		
		// These fields now point at cds's own lists rather than copies, so the adapter shows
		// whatever those lists hold.
		arrClassNameList = cds.classNameList;
		arrClassIdList = cds.classIdList;
		arrPeriods = getResources().getStringArray(R.array.periods);
		arrBreaks = getResources().getStringArray(R.array.breaks);
		
		//create an ArrayAdaptar from the String Array
		ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<String>(this,R.layout.spinnerlayout,arrClassNameList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_1.setAdapter(dataAdapter);
        
      //create an ArrayAdaptar from the String Array
 		ArrayAdapter<String> dataAdapter1;
        dataAdapter1 = new ArrayAdapter<String>(this,R.layout.spinnerlayout,arrPeriods);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_class_selection2.setAdapter(dataAdapter1);
        
      //create an ArrayAdaptar from the String Array
        ArrayAdapter<String> dataAdapter2;
      dataAdapter2 = new ArrayAdapter<String>(this,R.layout.spinnerlayout,arrBreaks);
      dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      sp_division_selection2.setAdapter(dataAdapter2);
        
		// Spinner normally reports its initial position 0 once laid out, so the division spinner
		// is filled for the first class without a tap.
		sp_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Class names and ids are parallel lists, so the same position picks the matching
				// id; position 2 gives the third id.
				selectedClassId = arrClassIdList.get(position);
				// Empties whatever lists were last taken from cds before cds is asked for the new
				// class's divisions.
				arrDivisionName.clear();
				arrDivisionId.clear();
				
				cds.DivisionNamesForSelectedClass(selectedClassId);
				arrDivisionName = cds.classDivisionNameList;
				arrDivisionId = cds.classDivisionIdList;
				
				//create an ArrayAdaptar from the String Array
				ArrayAdapter<String> dataAdapter;
		        // A fresh adapter replaces the division spinner's content; that spinner's own
		        // listener then sets selectedDivisionId from the new list.
		        dataAdapter = new ArrayAdapter<String>(TimeTableAdd.this,R.layout.spinnerlayout, arrDivisionName);
		        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        sp_category_selection.setAdapter(dataAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		sp_category_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Division names and ids are parallel lists, like the class lists.
				selectedDivisionId = arrDivisionId.get(position);
				System.out.println(selectedDivisionId);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		sp_class_selection2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the displayed resource string itself, not a parsed number.
				selectedPeriods = arrPeriods[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		sp_division_selection2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectedBreaks = arrBreaks[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		btn_okk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// An empty field or a division id of "0" counts as unselected; for example class
				// "3" with division "0" only shows the toast and sends nothing.
				if(selectedClassId.equals("") || selectedDivisionId.equals("") || selectedDivisionId.equals("0") || selectedPeriods.equals("") || selectedBreaks.equals(""))
				{
					Toast.makeText(TimeTableAdd.this, "All fields are mandatory",Toast.LENGTH_SHORT).show();
				}else{
					// Connectivity is checked at click time, so a dropped connection is caught
					// before the task starts.
					isInternetPresent = connectionDetector.isConnectingToInternet();
			  		    
					    if (isInternetPresent) 
					    {
					    	AsyncAddTimeTable asyncAddTimeTable = new AsyncAddTimeTable();
			  				asyncAddTimeTable.execute();
				        }else 
				        {
				        	Toast.makeText(TimeTableAdd.this, "Internet connection error",Toast.LENGTH_SHORT).show();     	
				    }
				}
			}
		});
		
	}
	
	//XML Pull Parse
    void parsing(int event)
    {    
    	// Walks the shared parser from the given event up to END_DOCUMENT, remembering the last
    	// start-tag name; text is printed only while that name is still empty. A parse or IO error
    	// ends the walk early.
    	String name="";
		while (event != XmlPullParser.END_DOCUMENT) {

		    if(event==XmlPullParser.START_TAG)
		    {
		    	name = SoapHelper.xmlPullParser.getName();
		    }else if(event==XmlPullParser.TEXT)
			{
			   if(name.equals("")) 
			   {
				   System.out.println("My Pull: " + SoapHelper. xmlPullParser.getText());
			   }
			 }

			try {
				event = SoapHelper.xmlPullParser.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				break;
			} catch (IOException e) {
				e.printStackTrace();
				break;
			} 
		}
		
		// The static parser is cleared after one pass, so this consumed parser is not walked
		// again.
		SoapHelper.xmlPullParser = null;
    }
	
	/**
	 * Opens a new dashboard and finishes this screen, so back does not return to the filled form.
	 */
	void afterParsing()
    {
		Intent intent=new Intent(this,TimeTableDashboard.class);
		startActivity(intent);
		finish();
    }
	
	//Async Task to access the web
    class AsyncAddTimeTable extends AsyncTask<String, String, String>
    {
    	/**
    	 * event carries the result from doInBackground on the worker thread to onPostExecute on
    	 * the UI thread; AsyncTask makes that write visible there.
    	 */
    	ProgressDialog m_progressDialog;
    	SoapHelper soapHelper;
    	int event;
    	
  		@Override
  		protected void onPreExecute() 
  		{
  		super.onPreExecute();    
  			// Indeterminate and not cancelable, so OK cannot be pressed again until the dialog is
  			// dismissed.
  			m_progressDialog = ProgressDialog.show(TimeTableAdd.this, "Adding...", "Please wait",true,false);
  			soapHelper = new SoapHelper();
  		}
  		
  		@Override
  		protected String doInBackground(String... params) 
  		{
  			String SOAP_ACTION = ""+Config.NAMESPACE;
  			
  			// LinkedHashMap keeps parameters in insertion order; none are added before the call.
  			LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
  			
  			try {
  				// A failed request gives -1 (SoapHelper does not throw); onPostExecute reports it.
  				event = soapHelper.getSoapRequest(Config.NAMESPACE, "", Config.SERVER_URL, SOAP_ACTION, parameters);
  			} catch (Exception e) {
  				// If getSoapRequest throws, event keeps its default 0, which is not -1, so
  				// onPostExecute goes on to parse and then opens the dashboard.
  				System.out.println("CATCH");
  			}
  			
  			return null;
  		}
  		
  		@Override
  		protected void onPostExecute(String result) 
  		{
  			super.onPostExecute(result);
  			// The dialog is dismissed here because the return skips the dismiss at the end.
  			if (event == -1) {
  				m_progressDialog.dismiss();
  				Toast.makeText(TimeTableAdd.this, "Unable to add time table", Toast.LENGTH_SHORT).show();
  				return;
  			}
  			
  			try {
  				// Any exception from parsing is swallowed so the screen change and dismiss below
  				// still run.
  				parsing(event);
  			} catch (Exception e) {
  			}
  			
  			// Runs whether or not parsing succeeded. finish() does not destroy the
  			// activity at once, so the dismiss below still works.
  			afterParsing();
  			
  			m_progressDialog.dismiss();
  		}
    }
    
	/**
	 * Binds the views, hides rows tr5 to tr8, their divider lines and the title field, relabels
	 * the four remaining rows, and creates cds and connectionDetector.
	 */
	void intialization()
	{
		tr5 = (TableRow) findViewById(R.id.tr5);tr6 = (TableRow) findViewById(R.id.tr6);tr7 = (TableRow) findViewById(R.id.tr7);tr8 = (TableRow) findViewById(R.id.tr8);
		tr5.setVisibility(View.GONE);tr6.setVisibility(View.GONE);tr7.setVisibility(View.GONE);tr8.setVisibility(View.GONE);

		ivLine5 = (ImageView)findViewById(R.id.ivLine5);ivLine6 = (ImageView)findViewById(R.id.ivLine6);ivLine7 = (ImageView)findViewById(R.id.ivLine7);ivLine8 = (ImageView)findViewById(R.id.ivLine8);
		ivLine5.setVisibility(View.GONE);ivLine6.setVisibility(View.GONE);ivLine7.setVisibility(View.GONE);ivLine8.setVisibility(View.GONE);

		et_dairy_title = (EditText)findViewById(R.id.et_dairy_title);et_dairy_title.setVisibility(View.GONE);
		sp_1 = (Spinner)findViewById(R.id.sp_1);sp_1.setVisibility(View.VISIBLE);

		sp_category_selection = (Spinner)findViewById(R.id.sp_category_selection);
		sp_class_selection2 = (Spinner)findViewById(R.id.sp_class_selection2);
		sp_division_selection2 = (Spinner)findViewById(R.id.sp_division_selection2);
		tv_dairy_title = (TextView)findViewById(R.id.tv_dairy_title);tv_dairy_title.setText("Class");
		tv_category_selection = (TextView)findViewById(R.id.tv_category_selection);tv_category_selection.setText("Division");
		tv_class_selection2 = (TextView)findViewById(R.id.tv_class_selection2);tv_class_selection2.setText("Max. no. of periods");
		tv_division_selection2 = (TextView)findViewById(R.id.tv_division_selection2);tv_division_selection2.setText("Max. no. of breaks");

		btn_okk = (Button)findViewById(R.id.btn_okk);

		cds = new ClassDivisionSelection();
		connectionDetector = new ConnectionDetector(this);
	}
}
