/*
 * Shows the timetable list for the class and division passed in by TimeTableView, along with the
 * via action. On create it reads the extras, binds the list view and, when online, runs
 * AsyncTimeTableViewList, which calls SoapHelper on a worker thread and then walks the shared
 * static SoapHelper.xmlPullParser with parsing on the UI thread. Tapping a row opens a borderless
 * dialog showing the absentee form layout.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimeTableViewList extends Activity{

	ListView list_view_add_comment;
	/**
	 * Filled from the intent extras in onCreate; each is null if its extra is missing.
	 */
	String intentClassId = "",intentDivisionId = "",via = "";
	
	ConnectionDetector connectionDetector;
	boolean isInternetPresent = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_comment_std_list_activity);
		
		via = getIntent().getStringExtra("via");
		intentClassId = getIntent().getStringExtra("classId");
		intentDivisionId = getIntent().getStringExtra("divisionId");
		
		// Must run before connectionDetector is used on the next line.
		initialization();
		//SOAP method
		isInternetPresent = connectionDetector.isConnectingToInternet();
  		    
  		    // When offline only a toast is shown; the list stays empty and nothing retries.
  		    if (isInternetPresent) 
  		    {
  		    	AsyncTimeTableViewList listView = new AsyncTimeTableViewList();
  				listView.execute();
  	        }else 
  	        {
  	        	Toast.makeText(TimeTableViewList.this, "Internet connection error",Toast.LENGTH_SHORT).show();     	
  	    }
		
		list_view_add_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Dialog absentee_form = new Dialog(TimeTableViewList.this);
				// This second Dialog replaces the first; only this one is configured and shown.
				absentee_form = new Dialog(TimeTableViewList.this);
				// Window features must be requested before setContentView.
				absentee_form.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// A transparent window background lets the layout's own background set the
				// dialog's look.
				absentee_form.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				absentee_form.setContentView(R.layout.absentee_form_details);
				
				if(via.equals("View")){}
				if(via.equals("Edit")){}
				if(via.equals("Delete")){}
				
				absentee_form.show();
			}
		});
		
	}
	//XML Pull Parse
    void parsing(int event)
    {    
    	// Same walk as in TimeTableAdd: advances to END_DOCUMENT, printing text only while no
    	// start-tag name has been seen, and stopping on a parse or IO error.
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
		
		// Cleared so this consumed parser is not walked again.
		SoapHelper.xmlPullParser = null;
    }
	
	void afterParsing()
    {
		
    }
	
	//Async Task to access the web
    class AsyncTimeTableViewList extends AsyncTask<String, String, String>
    {
    	ProgressDialog m_progressDialog;
    	SoapHelper soapHelper;
    	int event;
    	
  		@Override
  		protected void onPreExecute() 
  		{
  		super.onPreExecute();    
  			// Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
  			m_progressDialog = ProgressDialog.show(TimeTableViewList.this, "Loading...", "Please wait",true,false);
  			soapHelper = new SoapHelper();
  		}
  		
  		@Override
  		protected String doInBackground(String... params) 
  		{
  			String SOAP_ACTION = ""+Config.NAMESPACE;
  			
  			LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
  			
  			try {
  				// A failed request gives -1 (SoapHelper does not throw); the user is told it failed.
  				event = soapHelper.getSoapRequest(Config.NAMESPACE, "", Config.SERVER_URL, SOAP_ACTION, parameters);
  			} catch (Exception e) {
  				// If the call throws, event keeps its default 0 rather than -1, so no failure
  				// toast is shown.
  				System.out.println("CATCH");
  			}
  			
  			return null;
  		}
  		
  		@Override
  		protected void onPostExecute(String result) 
  		{
  			super.onPostExecute(result);
  			
  			try {
  				// Parsing is tried even when event is -1; any exception is swallowed so the
  				// dismiss below still runs.
  				parsing(event);
  			} catch (Exception e) {
  			}
  			
  			afterParsing();
  			
  			m_progressDialog.dismiss();
  			
  			// The failure toast comes after the dialog is dismissed.
  			if (event == -1) {
  				Toast.makeText(TimeTableViewList.this, "Unable to load time table", Toast.LENGTH_SHORT).show();
  			}
  		}
    }
	
	/**
	 * Binds the list view and creates the connection detector used in onCreate.
	 */
	void initialization()
	{
		list_view_add_comment = (ListView)findViewById(R.id.list_view_add_comment);
		
		connectionDetector = new ConnectionDetector(this);
	}
}
