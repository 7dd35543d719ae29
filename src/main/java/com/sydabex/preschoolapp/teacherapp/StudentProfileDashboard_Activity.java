/*
 * Lets a teacher pick a class and then a division from two linked spinners, and opens StudentList
 * once both are chosen. It reuses the attendance register layout and hides its date and
 * student-search rows. Class names and ids come from a ClassDivisionSelection instance, with a
 * placeholder entry at index 0 whose id is "". Choosing a class refills the division spinner from
 * the same helper. Each choice is written into the shared ConfigurationParameter singleton, which
 * is how later screens such as Student_Details_Activity learn the class and division. A background
 * staff-status check can clear the stored password and send the user back to the school login
 * screen.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class StudentProfileDashboard_Activity extends Activity implements
		ICommonUtilities {
	
	ConfigurationParameter  m_config;
	CommunicationManager  m_comMgr;
	DataSynchronizer      m_dataSync;
	DatabaseManager         m_dbMgr;
	Intent                  intent;
	Spinner                 sp_class_selection, sp_division_selection;
	TextView         tv_search_student, tv_from_date, tv_to_date;
	Spinner                 sp_search_student;
	EditText                et_from_date, et_to_date;
	Button                  btn_att_submit;
	TableRow                tr3, tr4, tr5;
	ImageView               ivLine3, ivLine4, ivLine5, ivLine6, ivLine7;
	/**
	 * m_schoolID is read from the configuration in onCreate, while m_schoolId below is read from
	 * shared preferences and is the one passed to the staff-status call.
	 */
	String           m_classId, m_divisionId, m_branchId, m_staffId,
	                        m_schoolID;
	ClassDivisionSelection  cds;
	ArrayList<String>       classNameList=new ArrayList<String>();
	ArrayList<String>       classIdList=new ArrayList<String>();
	ArrayList<String>       classDivisionNameList=new ArrayList<String>();
	ArrayList<String>       classDivisionIdList=new ArrayList<String>();

	ArrayList<String>    m_alerts;
	
	SharedPreferences m_sharedPref;
	SharedPreferences.Editor prefEditor;
	ConnectionDetector cd; 
	AsyncStatusCheck asyncStatusCheck;
	/**
	 * Starts empty so that, if the status call throws, onPostExecute sees "" and shows the
	 * slow-connection toast.
	 */
	String m_staffStatus = "";
	
	String m_schoolId="", m_yearId="", password="";
	boolean isInternetPresent = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_register);

		// Must run first: it finds the spinners and button and creates cd and cds, which the lines
		// below use.
		bindUiElements();
		
		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(this);
		m_dbMgr = DatabaseManager.getInstance(this);
		m_schoolID = m_config.m_schoolId;
		m_branchId = m_config.m_branchId;
		
		// The starting ids are copied from the selection screen's static fields; the submit check
		// later compares them against "".
		m_classId=ClassDivision_SelectionActivity.m_classId;
		m_divisionId=ClassDivision_SelectionActivity.m_divisionId;
		m_staffId=m_config.m_staffId;
		
		m_alerts=new ArrayList<String>();
		
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
		}
		m_alerts.clear();

		
		// These assignments make classNameList and classIdList the very same list objects as
		// cds's, so the placeholder inserted next also lands in cds's lists.
		classNameList=cds.classNameList;
		classIdList=cds.classIdList;
		
		// The name list and id list stay index-aligned, so spinner position pos maps to
		// classIdList.get(pos); for example position 0 gives "" and means no class is chosen, and
		// position 2 gives the id of the second real class.
		classNameList.add(0,"Select Class");
		classIdList.add(0, "");
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinnerlayout, classNameList);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_class_selection.setAdapter(dataAdapter);
		sp_class_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				m_classId=classIdList.get(pos);
				// With no class chosen, the division spinner is reset to a single "Select
				// Division" entry.
				if(m_classId.equals(""))
				{
					ArrayList<String> arr = new ArrayList<String>();
					arr.add("Select Division");
					
					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(StudentProfileDashboard_Activity.this,
							R.layout.spinnerlayout, arr);
					dataAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp_division_selection.setAdapter(dataAdapter);
				}
				else{
					m_config.m_classId=classIdList.get(pos);
					m_config.m_className=sp_class_selection.getItemAtPosition(pos).toString();
				// The helper refills its own division lists for this class id, and the two fields
				// below then point at those lists.
				cds.DivisionNamesForSelectedClass(m_classId);
				classDivisionNameList=cds.classDivisionNameList;
				classDivisionIdList=cds.classDivisionIdList;
				try {
					// Removes a placeholder left from an earlier selection so that picking the
					// same class again does not stack two "Select Division" entries; on an empty
					// list get(0) throws IndexOutOfBoundsException, which is caught, and the list
					// then holds only the new placeholder.
					if(classDivisionNameList.get(0).equals("Select Division"))
					{
					classDivisionNameList.remove(0);
					classDivisionIdList.remove(0);
					}
                  } catch (Exception e) {
					e.printStackTrace();
				}
				classDivisionNameList.add(0,"Select Division");
				classDivisionIdList.add(0,"");
				Log.d("classDivisionNameList = ", ""+classDivisionNameList.size());
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(StudentProfileDashboard_Activity.this,
						R.layout.spinnerlayout, classDivisionNameList);
				dataAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_division_selection.setAdapter(dataAdapter);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		sp_division_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Division picks are ignored until a class is chosen; position 0 still stores the
				// placeholder id "".
				if(!m_classId.equals(""))
				{
				m_divisionId=classDivisionIdList.get(pos);
				m_config.m_divisionId=classDivisionIdList.get(pos);
				m_config.m_divisionName=sp_division_selection.getItemAtPosition(pos).toString();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		btn_att_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// StudentList is started with no extras, so the chosen class and division reach it
				// only through the m_config fields set by the listeners above.
				if(!m_classId.equals("")&&!m_divisionId.equals(""))
				{
					intent=new Intent(getApplicationContext(), StudentList.class);
					startActivity(intent);
				}else
				{
					Toast.makeText(StudentProfileDashboard_Activity.this, "Class or Division is not selected",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void bindUiElements() {
		// Ids default to "0" and the password defaults to "" when the keys have never been stored.
		m_sharedPref = getSharedPreferences("com.sydabex.demoschool.teacherapp", Context.MODE_PRIVATE);
		prefEditor = m_sharedPref.edit();
		m_comMgr = new CommunicationManager(this);
		cd = new ConnectionDetector(getApplicationContext());
		
		m_branchId = m_sharedPref.getString("BranchId", "0");
		m_staffId = m_sharedPref.getString("StaffId", "0");
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_yearId = m_sharedPref.getString("YearId", "0");
		password = m_sharedPref.getString("password", "");
		
		// An AsyncTask instance can be executed only once, so each status check needs this single
		// object or a fresh one.
		asyncStatusCheck = new AsyncStatusCheck();
		
		// Hides the search-student and date-range widgets, which this screen does not use.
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
		btn_att_submit=(Button)findViewById(R.id.btn_att_submit);
		// Relabels the shared layout's submit button for this screen.
		btn_att_submit.setText(R.string.str_search_dairy);
		
		sp_class_selection=(Spinner)findViewById(R.id.sp_class_selection);
		sp_division_selection=(Spinner)findViewById(R.id.sp_division_selection);
		
		tr3=(TableRow)findViewById(R.id.tr3);
		tr4=(TableRow)findViewById(R.id.tr4);
		tr5=(TableRow)findViewById(R.id.tr5);
		// Rows 3 to 5 and their divider lines are hidden so only the class and division rows
		// remain visible.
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
		
		
		// Created here, before onCreate reads its class lists.
		cds=new ClassDivisionSelection();
	}
	
	
	/**
	 * True only when an active network exists and reports itself connected; getActiveNetworkInfo
	 * returns null when there is no active network.
	 */
	public  boolean isOnline() {
		  ConnectivityManager cm
		  =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo netinfo = cm.getActiveNetworkInfo();
		  if (netinfo != null && netinfo.isConnected()) return true;
		  else return false;
		  }
	
	/*
	 * Go to home 
	 */
	
	public void CallHome(View v)
	{			
		Intent intent = new Intent(this, TeacherMenu_Activity.class);
		// If the menu activity is already in the back stack, the activities above it are cleared,
		// and finish closes this one as well.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	public void CallLogoff(View v)
	{
		CustomDialog.ExitAppDialog(this);
	
	}
	
	/**
	 * Shows a non-cancelable status dialog whose only exit is its button, which sets "firstTime"
	 * to true, opens SchoolAuth_Activity with caller "SplashScreen", and finishes this activity.
	 */
	void dialogStatus(final String strText)
	{
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.status_dialog);
		
		final TextView tvText = (TextView) dialog.findViewById(R.id.tvText);
		Button btn_status = (Button) dialog.findViewById(R.id.btn_status);
		tvText.setText(strText);
		
		btn_status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
					prefEditor = m_sharedPref.edit();
					prefEditor.putBoolean("firstTime", true);
					prefEditor.commit();
					
					Intent loginIntent = new Intent(getApplicationContext(), SchoolAuth_Activity.class);
					loginIntent.putExtra("caller", "SplashScreen");
    				startActivity(loginIntent);
    				finish();
				
			}
		}); 
		dialog.show();
	}
	
	
	/**
	 * Fetches the staff's status on a background thread, stores it in m_staffStatus, and acts on
	 * it on the UI thread once the progress dialog closes.
	 */
	class AsyncStatusCheck extends AsyncTask<String, String, String> 
	{
		ProgressDialog m_progressDialog;

		@Override
		protected void onPreExecute() 
		{
		    super.onPreExecute();
		    // The dialog is indeterminate and cannot be cancelled, so the user waits until
		    // onPostExecute dismisses it.
		    m_progressDialog = ProgressDialog.show(StudentProfileDashboard_Activity.this,
		            "Synching data", "Please wait", true, false);
		}

		@Override
		protected String doInBackground(String... params) 
		{
			try
			{
				// The result is kept in the activity field rather than returned; doInBackground
				// returns null and onPostExecute reads the field.
				m_staffStatus = m_comMgr.GetStaffstatus(m_schoolId, m_staffId, m_branchId, m_yearId, password);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
		    super.onPostExecute(result);
		    
		    m_progressDialog.dismiss();
		    // "error" or "" only shows a toast and "true" does nothing, while "false" or any other
		    // text removes the stored password and opens the status dialog, with a fixed message
		    // for "false" and the returned text itself otherwise.
		    if ( m_staffStatus.equalsIgnoreCase("error") || m_staffStatus.equals("")) 
			{
				Toast.makeText(StudentProfileDashboard_Activity.this, "Data not fetched due to slow internet connection", Toast.LENGTH_SHORT).show();	
			} else if ( !m_staffStatus.equalsIgnoreCase("true") ) 
			{
				if ( m_staffStatus.equalsIgnoreCase("false") ) 
				{
					prefEditor = m_sharedPref.edit();
					prefEditor.remove("password");
					prefEditor.commit();
					
					dialogStatus("Your account is deactivated.\n Kindly contact to administrator.");
					
				} else
				{
					prefEditor = m_sharedPref.edit();
					prefEditor.remove("password");
					prefEditor.commit();
					
					dialogStatus(m_staffStatus);
				}
			}
		}
	}
}
