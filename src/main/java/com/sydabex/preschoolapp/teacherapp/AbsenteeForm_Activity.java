/*
 * Lists absentee forms for the staff member's school, branch and year, all read from shared
 * preferences. A background task first syncs the forms through DataSynchronizer. Its onPostExecute
 * then reloads DatabaseManager's m_absenteeFormList and builds parallel lists of student names and
 * AddedOn strings for CustomAdapterAbsentee. Tapping a row reports an unread form as read to the
 * web service and opens AbsenteeFormDetails with the row position. That position is also the index
 * into m_absenteeFormList, because both lists are filled in the same order.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AbsenteeForm_Activity extends Activity
{
	ListView lv_student_list;
	Spinner sp_class_selection, sp_division_selection;

	ArrayList<String> absenteeFormList;
	CustomAdapterAbsentee customAdapterAbsentee;

	ArrayAdapter<String> arrayAdapter;
    ArrayList<String> arrDateTime;
    TextView no_records;
	

	TextView tv_from_date, tv_to_date, tv_header, tv_class_selection,
			tv_division_selection;
	EditText et_from_date, et_to_date;


	String m_schoolId = "";
	String m_branchId = "";
	String m_staffId = "";
	String m_yearId = "";

		 Typeface mTypeFace;
			DataSynchronizer m_dataSync;
			DatabaseManager m_dbMgr;
			String NCountStatus="",NCount="";
		
			SharedPreferences m_sharedPref;
		
			ProgressDialog m_progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_list);
		m_dataSync=new DataSynchronizer(this);
		m_dbMgr= DatabaseManager.getInstance(this);
		lv_student_list=(ListView)findViewById(R.id.lv_student_list);
		
		 no_records =(TextView)findViewById(R.id.no_records);
		 m_sharedPref =getSharedPreferences("com.sydabex.demoschool.teacherapp", MODE_PRIVATE);
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		 m_branchId = m_sharedPref.getString("BranchId", "0");
		 m_staffId = m_sharedPref.getString("StaffId", "0");
		 m_yearId = m_sharedPref.getString("YearId", "0");
		 // The count is copied before ImageAdapter2.ABSENTEE is cleared below, so the task still
		 // has it after the shared value is reset.
		 NCount=ImageAdapter2.ABSENTEE;
		 // A CALL_TYPE of "REPORT" limits the list to the newest NCount forms.
		 NCountStatus=getIntent().getStringExtra("CALL_TYPE");
		 new ThreadClassForStudentAbsenteeForm().execute();
		 ImageAdapter2.ABSENTEE="";
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		try 
		{
			// Redraws the rows so that read flags changed in arrDateTime show up. When the list
			// was empty no adapter was created, and the catch absorbs that case.
			customAdapterAbsentee.notifyDataSetChanged();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}


		private class ThreadClassForStudentAbsenteeForm extends AsyncTask<Void, Void, Void> 
		{
	       
	       ArrayList<String> studentReport = new ArrayList<String>();

	       @Override
	       protected void onPreExecute() 
	       {
	   		// The non-cancelable dialog blocks the screen until onPostExecute dismisses it.
	   		m_progressDialog = ProgressDialog.show(AbsenteeForm_Activity.this, "Loading","Please wait", true, false);
	       }

	       @Override
	       protected Void doInBackground(Void... params)
	       {
	    	 try
	    	 {
	    		 m_dataSync.DS_GetAbsenteeForms(m_schoolId, m_branchId, m_yearId,
	    		            m_staffId);
	    		 // Only staff type "7" also resets the "Absentee" notification count.
	    		 if(m_sharedPref.getString("Staff_TypeID", "0").equals("7"))
	 	        	m_dataSync.DS_ClearNotificationCount(m_schoolId,m_staffId,m_branchId,m_yearId,"Absentee");
	    	 }
	    	 catch(Exception e)
	    	 {
	    		 // A failed sync is only logged; onPostExecute still shows whatever
	    		 // populateAbsenteeForm loads.
	    		 e.printStackTrace();
	    	 }
	           return null;
	       }

	       @Override
	       protected void onPostExecute(Void result) 
	       {
	           studentReport.clear();
	   		m_progressDialog.dismiss();
	   		// Runs after the sync, so the in-memory list reflects any forms just fetched.
	   		m_dbMgr.populateAbsenteeForm();
	   		
	    		absenteeFormList = new ArrayList<String>();
	    		 arrDateTime =new ArrayList<String>();
	    		int newFormCount=0;
	    		try
	    		{
	    			// An empty or non-numeric NCount leaves newFormCount at 0, so a REPORT call shows no
	    			// rows.
	    			newFormCount=Integer.parseInt(NCount);
	    		}
	    		catch(Exception e){}
	    		Log.d("m_absenteeFormList", ""+m_dbMgr.m_absenteeFormList.size());
	    		absenteeFormList.clear();
	    		arrDateTime.clear();
	    		// For example, NCount "3" shows rows 0 to 2; the list must hold at least that many
	    		// forms.
	    		if(NCountStatus.equals("REPORT"))
	    		{
	    			for(int i=0;i<newFormCount;i++)
	    			{
	    				absenteeFormList.add(m_dbMgr.m_absenteeFormList.get(i).StudentName);
	    				arrDateTime.add(m_dbMgr.m_absenteeFormList.get(i).AddedOn);
	    			}
	    		}
	    		else
	    		{
	    		for (int i = 0; i < m_dbMgr.m_absenteeFormList.size(); i++)
	    		{
	    			absenteeFormList.add(m_dbMgr.m_absenteeFormList.get(i).StudentName);	    			
	    			arrDateTime.add(m_dbMgr.m_absenteeFormList.get(i).AddedOn);
				} 
	    		}
	    		
	    		if(absenteeFormList.size()==0)
	    		{
	    			// With no rows, the empty-state text replaces the list.
	    			no_records.setVisibility(View.VISIBLE);
	    			lv_student_list.setVisibility(View.GONE);
	    		}
	    		else
	    		{
	    		customAdapterAbsentee = new CustomAdapterAbsentee(AbsenteeForm_Activity.this, absenteeFormList,arrDateTime);
		   		lv_student_list.setAdapter(customAdapterAbsentee);
	    		}
		   		
		   		lv_student_list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id)
					{
						
							// the third field of AddedOn is the read flag; mark unread forms as read
							if(!Boolean.parseBoolean(arrDateTime.get(position).split(",")[2]))	
							{
							new AsyncTask<Void, Void, Void>() 
							{
								@Override
								protected Void doInBackground(Void... params)
								{
									SoapHelper soapHelper = new SoapHelper();
									LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();

									requestParams.put("schoolid", m_schoolId);
									requestParams.put("branchid", m_branchId);
									requestParams.put("yearid", m_yearId);
									requestParams.put("absenteeid", m_dbMgr.m_absenteeFormList.get(position).absenteeid);

									try
									{
										soapHelper.getSoapRequest(
												"http://tempuri.org/",
												"mobile_ReadAbsenteeFormbyAbsenteeId",
												"http://preschoolwebservice.example/mobile/attendance.asmx",
												"http://tempuri.org/mobile_ReadAbsenteeFormbyAbsenteeId",
												requestParams);
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
									return null;
								}

								@Override
								protected void onPostExecute(Void result)
								{
									// Flips the local flag so that a second tap sends no request,
									// even if the call failed. replace changes every "false" in
									// the string.
									arrDateTime.set(position,arrDateTime.get(position).replace("false", "true"));
								}
							}.execute();
							}
							// The details screen opens at once, without waiting for the read
							// request.
							Intent intent =new Intent(AbsenteeForm_Activity.this,AbsenteeFormDetails.class);
							intent.putExtra("SelectedAbsenteeForm", position);
							startActivity(intent);
					}
				});
	       }

	       @Override
	       protected void onProgressUpdate(Void... values) {

	           super.onProgressUpdate(values);
	       }
		}
}
