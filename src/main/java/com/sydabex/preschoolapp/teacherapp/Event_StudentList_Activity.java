/*
 * Fetches the events in a date range from a SOAP service and lists them, opening a detail dialog
 * when one is tapped. onCreate first runs bindUiElements, which reads school, branch and year ids
 * from shared preferences, checks connectivity and creates empty per-field lists. It then reads
 * the two date extras and, when both are non-empty and a connection was found, starts
 * AsyncBtnView. That task sends the request off the UI thread. Back on the UI thread it hands the
 * returned parser event to parsing, which appends each element's text to its list, and then calls
 * listView to bind the lists to the ListView.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Event_StudentList_Activity extends Activity implements ICommonUtilities{
	
	SharedPreferences m_sharedPref;
	SharedPreferences.Editor prefEditor;
	
	ListView listViewAddComment;
	TextView tvNoRecords;
	
	String SchoolId;
	String BranchId;
	String YearId;

	Event_StudentList_Activity_Adapter studentList_Activity_Adapter;
	
	/**
	 * Per-event columns that parsing fills by appending. listView and the item dialog read them by
	 * list position, so entry i of each list is taken to belong to the same event.
	 */
	ArrayList<String> arrEventID,arrTitle,arrEventDesc,arrCreatedOn,arrEventHour,arrEventTimeZone,arrEventMin,arrStartEvent,arrEventEndSchedule,arrStatus,arrCategoryName,arrUsername,arrClassname;
	
	Typeface typeface;
	
	/**
	 * Set once in bindUiElements and read once in onCreate, so a connection that comes up later
	 * does not start a fetch.
	 */
	Boolean isInternetPresent = false;
	ConnectionDetector connectionDetector;
	String StaffId;
	
	/**
	 * Date bounds taken from the launching intent and sent as SDate and EDate.
	 */
	String intentStartDate="",intentEndDate="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_comment_std_list_activity);
		// Must run before the connectivity check below, because it sets isInternetPresent and
		// creates the lists that parsing later appends to.
		bindUiElements();

		intentStartDate = getIntent().getStringExtra("intentStartDate");
		intentEndDate = getIntent().getStringExtra("intentEndDate");
		
		// Both dates must be non-empty before a request is made; otherwise only a toast is shown
		// and the list is never bound.
		if(!intentStartDate.equals("") && !intentEndDate.equals("")){
			if (isInternetPresent) {
				AsyncBtnView asyncBtnView = new AsyncBtnView();
				asyncBtnView.execute();
			}
			else{
				Toast.makeText(Event_StudentList_Activity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(Event_StudentList_Activity.this, "Internet Error", Toast.LENGTH_SHORT).show();
		}	
	}

	/**
	 * With no EventID entries this only makes tvNoRecords visible. Otherwise it binds titles and
	 * creation dates through CustomAdapterEvents and sets a click listener that builds a detail
	 * dialog for the tapped row.
	 */
	private void listView(){
		if(arrEventID.size()==0){
			tvNoRecords.setVisibility(View.VISIBLE);
		}else{
			
			CustomAdapterEvents customAdapterEvents = new CustomAdapterEvents(Event_StudentList_Activity.this, arrTitle, arrCreatedOn);
			listViewAddComment.setAdapter(customAdapterEvents);
			listViewAddComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					new Dialog(Event_StudentList_Activity.this);
					// The dialog reuses the absentee_form_details layout: rows tr7 and tr8 are
					// made visible, and the key labels below are renamed to event fields.
					Dialog dialog = new Dialog(Event_StudentList_Activity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dialog.setContentView(R.layout.absentee_form_details);
					
					
					TableRow tr7 = (TableRow) dialog.findViewById(R.id.tr7);	
					tr7.setVisibility(View.VISIBLE);
					
					TableRow tr8 = (TableRow) dialog.findViewById(R.id.tr8);	
					tr8.setVisibility(View.VISIBLE);
					
					
					TextView tv_student_nameK = (TextView) dialog.findViewById(R.id.tv_student_nameK);
					TextView tv_class_nameK = (TextView) dialog.findViewById(R.id.tv_class_nameK);
					TextView tv_division_nameK = (TextView) dialog.findViewById(R.id.tv_division_nameK);
					TextView tv_parent_nameK = (TextView) dialog.findViewById(R.id.tv_parent_nameK);
					TextView tv_reasonK = (TextView) dialog.findViewById(R.id.tv_reasonK);
					TextView tv_added_onK = (TextView) dialog.findViewById(R.id.tv_added_onK);
					TextView tv_replied_commentK = (TextView) dialog.findViewById(R.id.tv_replied_commentK);
					TextView tv_reply_byK = (TextView) dialog.findViewById(R.id.tv_reply_byK);
					
					
					tv_student_nameK.setText("Title");
					tv_class_nameK.setText("Class Name");
					tv_division_nameK.setText("Category Name");
					tv_parent_nameK.setText("Event Description");
					tv_reasonK.setText("Created On");
					tv_added_onK.setText("Start Event");
					tv_replied_commentK.setText("End Event");
					tv_reply_byK.setText("Posted By");
					
					
					TextView tv_student_nameV = (TextView) dialog.findViewById(R.id.tv_student_nameV);
					TextView tv_class_nameV = (TextView) dialog.findViewById(R.id.tv_class_nameV);
					TextView tv_division_nameV = (TextView) dialog.findViewById(R.id.tv_division_nameV);
					TextView tv_parent_nameV = (TextView) dialog.findViewById(R.id.tv_parent_nameV);
					TextView tv_reasonV = (TextView) dialog.findViewById(R.id.tv_reasonV);
					TextView tv_added_onV = (TextView) dialog.findViewById(R.id.tv_added_onV);
					TextView tv_replied_commentV = (TextView) dialog.findViewById(R.id.tv_replied_commentV);
					TextView tv_reply_byV = (TextView) dialog.findViewById(R.id.tv_reply_byV);
					
				
					tv_student_nameV.setTypeface(typeface);
					tv_class_nameV.setTypeface(typeface);
					tv_division_nameV.setTypeface(typeface);
					tv_parent_nameV.setTypeface(typeface);
					tv_reasonV.setTypeface(typeface);
					tv_added_onV.setTypeface(typeface);
					tv_replied_commentV.setTypeface(typeface);
					tv_reply_byV.setTypeface(typeface);
					
					
					// Each value is read from its list at the tapped position. For the three
					// dates, substring(0, 10) keeps the first ten characters, so a timestamp
					// shaped like yyyy-MM-ddTHH:mm:ss shows as yyyy-MM-dd.
					tv_student_nameV.setText(arrTitle.get(position));
					tv_class_nameV.setText(arrClassname.get(position));
					tv_division_nameV.setText(arrCategoryName.get(position));
					tv_parent_nameV.setText(arrEventDesc.get(position));
					tv_reasonV.setText(arrCreatedOn.get(position).substring(0, 10));
					tv_added_onV.setText(arrStartEvent.get(position).substring(0, 10));
					tv_replied_commentV.setText(arrEventEndSchedule.get(position).substring(0, 10));
					tv_reply_byV.setText(arrUsername.get(position));
					
					dialog.show();
				}
				
			});					
		}
				
	}

	
	/**
	 * Walks the shared SoapHelper.xmlPullParser from the given event up to END_DOCUMENT. Text
	 * inside an element whose name matches one of the names below is appended to that element's
	 * list. Names are compared case-sensitively, and two of them, "username" and "classname", are
	 * lower-case.
	 */
	void parsing(int eventType){
		// TAG is set at each start tag and cleared at each end tag, so text between elements is
		// not matched against any name.
		String TAG = "";
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				TAG = SoapHelper.xmlPullParser.getName();
				break;
			case XmlPullParser.END_TAG:
				TAG = "";
				break;
			case XmlPullParser.TEXT:
				// TAG holds a single name, so each text event adds to at most one list even though
				// these are separate ifs.
				if (TAG.equals("EventID")) {
					arrEventID.add(SoapHelper.xmlPullParser.getText());
					System.out.println("My Pull: " + SoapHelper.xmlPullParser.getText());
				}
				if (TAG.equals("Title")) {
					arrTitle.add(SoapHelper.xmlPullParser.getText());
					System.out.println("My Pull: " + SoapHelper.xmlPullParser.getText());
				}
				if (TAG.equals("EventDesc")) {
					arrEventDesc.add(SoapHelper.xmlPullParser.getText());
					System.out.println("My Pull: " + SoapHelper.xmlPullParser.getText());
				}
				if (TAG.equals("CreatedOn")) {
					arrCreatedOn.add(SoapHelper.xmlPullParser.getText());
					System.out.println("My Pull: " + SoapHelper.xmlPullParser.getText());
				}
				if (TAG.equals("EventHour")) {
					arrEventHour.add(SoapHelper.xmlPullParser.getText());
					System.out.println("My Pull: " + SoapHelper.xmlPullParser.getText());
				}
				if (TAG.equals("EventMin")) {
					arrEventMin.add(SoapHelper.xmlPullParser.getText());
					System.out.println("My Pull: " + SoapHelper.xmlPullParser.getText());
				}
				if (TAG.equals("EventTimeZone")) {
					arrEventTimeZone.add(SoapHelper.xmlPullParser.getText());
					System.out.println("My Pull: " + SoapHelper.xmlPullParser.getText());
				}
				if (TAG.equals("StartEvent")) {
					arrStartEvent.add(SoapHelper.xmlPullParser.getText());
					System.out.println("My Pull: " + SoapHelper.xmlPullParser.getText());
				}
				if (TAG.equals("EventEndSchedule")) {
					arrEventEndSchedule.add(SoapHelper.xmlPullParser.getText());
					System.out.println("My Pull: " + SoapHelper.xmlPullParser.getText());
				}
				if (TAG.equals("Status")) {
					arrStatus.add(SoapHelper.xmlPullParser.getText());
					System.out.println("My Pull: " + SoapHelper.xmlPullParser.getText());
				}
				if (TAG.equals("CategoryName")) {
					arrCategoryName.add(SoapHelper.xmlPullParser.getText());
					System.out.println("My Pull: " + SoapHelper.xmlPullParser.getText());
				}
				if (TAG.equals("username")) {
					arrUsername.add(SoapHelper.xmlPullParser.getText());
					System.out.println("My Pull: " + SoapHelper.xmlPullParser.getText());
				}
				if (TAG.equals("classname")) {
					arrClassname.add(SoapHelper.xmlPullParser.getText());
					System.out.println("My Pull: " + SoapHelper.xmlPullParser.getText());
				}
			}
			// If reading fails, the walk stops there.
			try {
				eventType = SoapHelper.xmlPullParser.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				eventType = XmlPullParser.END_DOCUMENT;
			} catch (IOException e) {
				e.printStackTrace();
				eventType = XmlPullParser.END_DOCUMENT;
			}

		}
		// Clears the shared static parser once the walk ends, so it is not read again from here.
		SoapHelper.xmlPullParser = null;
	}

	/**
	 * Besides finding views, this loads the ids, the typeface and the connection state, and it
	 * allocates the lists used by parsing.
	 */
	@Override
	public void bindUiElements() {
		listViewAddComment = (ListView) findViewById(R.id.list_view_add_comment);
		
		m_sharedPref = getSharedPreferences("com.sydabex.demoschool.teacherapp", MODE_PRIVATE);
		prefEditor = m_sharedPref.edit();
		
		typeface = Typeface.createFromAsset(getAssets(), "fonts/comicsansms.ttf");
		
		// A missing key falls back to "0", and that value is sent unchanged in the request.
		SchoolId = m_sharedPref.getString("SchoolId", "0");
		BranchId = m_sharedPref.getString("BranchId", "0");
		YearId = m_sharedPref.getString("YearId", "0");
		StaffId = m_sharedPref.getString("StaffId", "0");
		
		tvNoRecords = (TextView) findViewById(R.id.tvNoRecords);
		tvNoRecords.setTypeface(typeface);
		
		connectionDetector = new ConnectionDetector(this);
		isInternetPresent = connectionDetector.isConnectingToInternet();
		
		// New empty lists on each call; parsing only appends, so a second fetch without this step
		// would add to the old entries.
		arrEventID = new ArrayList<String>();
	    arrTitle = new ArrayList<String>();
	    arrEventDesc = new ArrayList<String>();
	    arrCreatedOn = new ArrayList<String>();
	    arrEventHour = new ArrayList<String>();
	    arrEventMin = new ArrayList<String>();
	    arrEventTimeZone = new ArrayList<String>();
	    arrStartEvent = new ArrayList<String>();
	    arrEventEndSchedule = new ArrayList<String>();
	    arrStatus = new ArrayList<String>();
	    arrCategoryName = new ArrayList<String>();
	    arrUsername = new ArrayList<String>();
	    arrClassname = new ArrayList<String>();

	}

	/**
	 * onPreExecute shows a progress dialog that cannot be cancelled. doInBackground sends the SOAP
	 * call and stores the returned parser event in event. onPostExecute parses that event, binds
	 * the list and then dismisses the dialog. The String params and result are not used.
	 */
	class AsyncBtnView extends AsyncTask<String, String, String> {
		SoapHelper soapHelper;
		ProgressDialog m_progressDialog;
		/**
		 * If the request throws, event keeps its default 0, which equals
		 * XmlPullParser.START_DOCUMENT, and parsing is still attempted.
		 */
		int event;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Create Progress Dialog
			m_progressDialog = ProgressDialog.show(Event_StudentList_Activity.this, 
					"Synching data", 
					"Please wait", 
					true, 
					false);

			soapHelper = new SoapHelper();
		}

		@Override
		protected String doInBackground(String... params) {
			// Create Request
			final String SOAP_ACTION = Config.NAMESPACE + "Mobile_Staff_AllEventbyStaffid";
			// A LinkedHashMap iterates in insertion order, so anything walking it sees schoolid,
			// branchid, yearid, SDate, EDate in that order.
			LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
			parameters.put("schoolid", SchoolId);
			parameters.put("branchid", BranchId);
			parameters.put("yearid", YearId);
			parameters.put("SDate",intentStartDate);
			parameters.put("EDate",intentEndDate);

			System.out.println(Config.NAMESPACE);
			System.out.println("Mobile_Staff_AllEventbyStaffid");
			System.out.println(Config.SERVER_URL);
			System.out.println(SOAP_ACTION);

			try {
				// Execute Request
				event = soapHelper.getSoapRequest(Config.NAMESPACE,
						"Mobile_Staff_AllEventbyStaffid",
						Config.SERVER_URL,
						SOAP_ACTION, 
						parameters);
			} catch (Exception e) {
				System.out.println("CATCH");
			}

			// The result is always null; onPostExecute relies on the event field instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

	
			// Any exception from parsing only shows a toast. listView still runs on whatever was
			// appended before the failure, and the progress dialog is still dismissed.
			try {
				parsing(event);
			}catch (Exception e) {
				Toast.makeText(Event_StudentList_Activity.this, "Internet connection error", Toast.LENGTH_SHORT).show();
			}
			
			listView();
			m_progressDialog.dismiss();

		}

	}
}
