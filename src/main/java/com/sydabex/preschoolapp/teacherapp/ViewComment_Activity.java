/*
 * Lets a teacher pick a class, division, optional student and a from/to date range, checks the
 * choice, then opens ViewCommentStdList_Activity with those values as intent extras. Class and
 * division names come from ClassDivisionSelection and students from DatabaseManager. Each
 * spinner's listener rebuilds the next spinner's adapter, so selection flows from class to
 * division to student. Both date fields share one date-picker dialog, and mdateFlag records which
 * field the picked date goes to. The nested AsyncTask syncs comments through DataSynchronizer and
 * then fills the student spinner from the local comment lists.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ViewComment_Activity extends Activity implements ICommonUtilities
{
    Spinner sp_class_selection,sp_division_selection,sp_search_student;
	Button btn_go;
    TextView tv_search_student,tv_class_selection,tv_division_selection,tv_from_date,tv_to_date;
	EditText et_from_date,et_to_date;
	SharedPreferences m_sharedPref;
	ClassDivisionSelection cds;
	DatabaseManager m_dbMgr;
	CommunicationManager m_comMgr;
    ConfigurationParameter m_config;
    DataSynchronizer m_dataSync;
    /**
     * Ids from preferences default to "0"; m_studentId starts empty and is set only once a
     * division is chosen.
     */
    String m_yearId,m_classId,m_divisionId,m_studentId="",m_schoolId,m_branchId,m_staffId;
    ImageView ivLine6, ivLine7;
	/**
	 * Key passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	/**
	 * mYear, mMonth and mDay hold the last picked date and seed the picker; mMonth is zero-based,
	 * as in Calendar.
	 */
	private int mYear;
    private int mMonth;
    private int mDay;
	/**
	 * True sends the picked date to the from field, false to the to field.
	 */
	boolean mdateFlag=true;
	/**
	 * Each name list is kept parallel to its id list, so a spinner position indexes both.
	 */
	ArrayList<String> classNameList = new ArrayList<String>();
    ArrayList<String> classIdList = new ArrayList<String>();
    ArrayList<String> classDivisionNameList = new ArrayList<String>();
    ArrayList<String> classDivisionIdList = new ArrayList<String>(); 
    ArrayList<String> CommentList = new ArrayList<String>();
    ArrayList<String> CommentsIdList = new ArrayList<String>();
    ArrayList<String> arrStudentList = new ArrayList<String>();
    ArrayList<String> arrStudentIdList = new ArrayList<String>();
    ArrayList<String> m_alerts;
    /**
     * Read from the launching intent and passed on unchanged to the next screen.
     */
    String via = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_register);
		// Must run before the lines below, because it creates m_sharedPref and cds, which are read
		// further down.
		bindUiElements();
		via = getIntent().getStringExtra("via");

		// Not focusable, so tapping opens the date picker through the click listeners rather than
		// a keyboard.
		et_from_date.setFocusable(false);	
		et_to_date.setFocusable(false);
	
		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(this);
		m_dbMgr = DatabaseManager.getInstance(this);
		// Starting ids come from static fields of ClassDivision_SelectionActivity and are replaced
		// when a spinner selection sets them.
		m_classId = ClassDivision_SelectionActivity.m_classId;
		m_divisionId = ClassDivision_SelectionActivity.m_divisionId;
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
        m_branchId = m_sharedPref.getString("BranchId", "0");
        m_staffId = m_sharedPref.getString("StaffId", "0");
        m_yearId = m_sharedPref.getString("YearId", "0");
        m_alerts = new ArrayList<String>();
		m_alerts.clear();
		
		// These assignments share the ClassDivisionSelection lists rather than copying them, so
		// the placeholder insert below also changes cds's lists.
		this.classNameList = this.cds.classNameList;
        this.classIdList = this.cds.classIdList;
        
        // Placeholder at index 0 with an empty id, so position 0 reads as "no class" in the
        // listener.
        this.classNameList.add(0, "Select Class");
        this.classIdList.add(0, "");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinnerlayout, this.classNameList);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_class_selection.setAdapter(dataAdapter);
        sp_class_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int pos, long id)
            {

                m_classId = classIdList.get(pos);

                // An empty id means the placeholder was picked, so the division spinner is reset
                // to its own single placeholder.
                if (m_classId.equals(""))
                {
					ArrayList<String> arr = new ArrayList<String>();
					arr.add("Select Division");
					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
							ViewComment_Activity.this,
							R.layout.spinnerlayout,
							arr);
					dataAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp_division_selection.setAdapter(dataAdapter);
                    
                    
                } else
                {
                    // Records the chosen class id and name on the ConfigurationParameter
                    // singleton.
                    m_config.m_classId = classIdList.get(pos);
                    m_config.m_className = sp_class_selection.getItemAtPosition(pos).toString();
                    
                    // Fills cds's division name and id lists for this class, and the two fields
                    // below take those lists.
                    cds.DivisionNamesForSelectedClass(m_classId);
                    classDivisionNameList = cds.classDivisionNameList;
                    classDivisionIdList = cds.classDivisionIdList;
                    
                    try
                    {
                        // Drops an existing placeholder so it is never stacked twice; for example
                        // [Select Division, A] becomes [A], then the insert below restores [Select
                        // Division, A]. An empty list makes get(0) throw, which is caught and
                        // logged.
                        if(classDivisionNameList.get(0).equals("Select Division"))
                        {
                            classDivisionNameList.remove(0);
                            classDivisionIdList.remove(0);
                        } 
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                    classDivisionNameList.add(0, "Select Division");
                    classDivisionIdList.add(0, "");
                    
                    Log.d("classDivisionNameList = ", ""+classDivisionNameList.size());
                    
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                            ViewComment_Activity.this,
                            R.layout.spinnerlayout,
                            classDivisionNameList);
                    dataAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_division_selection.setAdapter(dataAdapter);
                }
                
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
		
		sp_division_selection
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int pos, long id) {

                        // With no class chosen the division is cleared and the student spinner
                        // shows only "All Students".
                        if (m_classId.equals("")) 
                        {
                            
                            m_divisionId = "";
                            ArrayList<String> arr = new ArrayList<String>();
        					arr.add("All Students");
        					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
        							ViewComment_Activity.this,
        							R.layout.spinnerlayout,
        							arr);
        					dataAdapter
        							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        					sp_search_student.setAdapter(dataAdapter);
                        } 
                        else 
                        {
                            // Position 0 gives the empty placeholder id, which the Go button
                            // treats as no division.
                            m_divisionId = classDivisionIdList.get(pos);
                            m_config.m_divisionId = classDivisionIdList.get(pos);
                            m_config.m_divisionName = sp_division_selection.getItemAtPosition(pos).toString();
                            
                            arrStudentList.clear();
                            arrStudentIdList.clear();
                            // The id list is read from DatabaseManager right after the name query,
                            // so it must be the one that query filled.
                            arrStudentList =  m_dbMgr.getStudentsNameList(m_classId,m_divisionId);
                            arrStudentIdList = m_dbMgr.StudentIdList; 
                            // The "All Students" entry with id "0" keeps names and ids aligned;
                            // "0" is the student id sent when no single student is picked.
                            arrStudentList.add(0,"All Students");
                            arrStudentIdList.add(0,"0");
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ViewComment_Activity.this,R.layout.spinnerlayout,arrStudentList);
                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_search_student.setAdapter(arrayAdapter);
                            
                            if (!m_divisionId.equals("")) 
                            {
                                // A size of 1 or less means only the placeholder was added, so no
                                // students exist for this class and division.
                                if (arrStudentList.size()<=1) 
                                {
                                	ArrayList<String> arr = new ArrayList<String>();
                					arr.add("All Students");
                					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                							ViewComment_Activity.this,
                							R.layout.spinnerlayout,
                							arr);
                					dataAdapter
                							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                					sp_search_student.setAdapter(dataAdapter);
                                	
                                    Toast.makeText(ViewComment_Activity.this, "Selected Class and Division dont have any student", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
		
		sp_search_student.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int  position,long id) 
			{
				  // With no division chosen, m_studentId keeps its previous value.
				  if(!m_divisionId.equals(""))
				  {
					  m_studentId = arrStudentIdList.get(position);
				  }
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		btn_go.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
			    // class or division not selected
				if(m_classId.equals("") || m_divisionId.equals(""))
                {
                    Toast.makeText(ViewComment_Activity.this, "Class or Division is not selected", Toast.LENGTH_SHORT).show();
                    
                } else 
                {
                    // Both dates are required; this shares its message with the from-after-to
                    // check below.
                    if((et_from_date.getText().toString().equals(""))|| (et_to_date.getText().toString().equals("")))
                    {
    					Toast toast = Toast.makeText(getApplicationContext(),
    							getString(R.string.str_date_err2), 2000);
    					toast.show();
                    } else 
                    {
                        String from_date = et_from_date.getText().toString();
                        String to_date = et_to_date.getText().toString();
                        // Same pattern that updateDisplay writes into the fields.
                        DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
                        
                        Date from_day = null;
                        Date to_day = null;
                        try 
                        {
                            from_day = df.parse(from_date.toString());
                            to_day = df.parse(to_date.toString());
                        } catch (ParseException e) 
                        {
                            e.printStackTrace();
                        }
                        
                        long diff = to_day.getTime() - from_day.getTime();
                        // Rounds to whole days, so a daylight-saving hour does not change the count.
                        // For example, from 01/01 to 07/02 in a non-leap year gives 182.
                        int diffInDays = (int) Math.round(diff / (1000.0 * 60 * 60 * 24));
                        
                        Log.d("Total Days = ", ""+diffInDays);
                        
                        // Adding 1 counts both end days; 182 days apart gives 183 and passes,
                        // while 183 days apart gives 184 and is rejected.
                        if((diffInDays+1)>183)
                        {
                            Toast.makeText(getApplicationContext(),
        							getString(R.string.date_span), 2500).show();
                        } else
                        {
                            //Date Validation
                            if ( from_day.compareTo(to_day) > 0 ) 
        					{
        				          // from date is after to date
        						Toast.makeText(getApplicationContext(),
        							getString(R.string.str_date_err2), 2000).show();
        				    }else
        					{
                                // Hands the selection and the raw date strings to the list screen.
                                Intent intent = new Intent(ViewComment_Activity.this, ViewCommentStdList_Activity.class);
                                intent.putExtra("classId", m_classId);
                                intent.putExtra("divisionId", m_divisionId);
                                intent.putExtra("studentId", m_studentId);
                                intent.putExtra("FromDate", et_from_date.getText().toString());
                                intent.putExtra("ToDate", et_to_date.getText().toString());
                                intent.putExtra("via", via);
                                startActivity(intent);
        					}
                        }
                    }
                }
			}
		});
		
		et_from_date.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				
				// The picker result arrives later through mDateSetListener, so setting the flag
				// after showDialog still routes the date to this field.
				showDialog(DATE_DIALOG_ID);
				mdateFlag=true;						
			}
		});
		
		et_to_date.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v)
			{
				showDialog(DATE_DIALOG_ID);
				mdateFlag=false;						
			}
		});
		
		// Seeds the picker with today's date before it is first shown.
		final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
		
	}
	
	/**
	 * Stores the picked year, month and day, then lets updateDisplay check and write them.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =new DatePickerDialog.OnDateSetListener() 
	{
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth)
        {
        	mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };
    
    // Writes the picked date into the active field, rejecting dates in the future
    private void updateDisplay()
    {
    	Calendar cal = Calendar.getInstance();
    	// Converts the zero-based month and pads month and day to two digits; month index 2 and
    	// day 5 give "03/05/" followed by the year.
    	int m_MMonth = mMonth+1;
		String m_Year = ""+mYear;
		String m_Month="";
		String m_Day="";
		if (m_MMonth<=9)
		{
			m_Month = "0"+m_MMonth;
		}else
		{
			m_Month = String.valueOf(m_MMonth);
		}
		if (mDay<=9)
		{
			m_Day= "0"+mDay;
		}else
		{
			m_Day = String.valueOf(mDay);
		}
		String FDate = m_Month+"/"+m_Day+"/"+m_Year;
    	  
     // The unpadded form is parsed only for the comparison; the padded FDate is what gets written
     // into the field.
     String date = (mMonth+1)+"/"+mDay+"/"+mYear; 
     DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
     Date cal_date = new Date();
     Date day_entered = new Date();
     
     try 
     {
      day_entered = df.parse(date.toString());
      // Formatting today and parsing it back removes the time of day, so today passes and only
      // later dates are rejected.
      cal_date = df.parse(df.format(cal.getTime()));
      if ( day_entered.compareTo(cal_date) > 0 ) 
		{
	    	// A rejected date clears whichever field was being set.
	    	if(mdateFlag==true){
				Toast toast = Toast.makeText(getApplicationContext(),
							getString(R.string.str_date_err1), 2000);
				toast.show();
				et_from_date.setText("");
			}
			else
			{
				Toast toast = Toast.makeText(getApplicationContext(),
    							getString(R.string.str_date_err1), 2000);
				toast.show();
				et_to_date.setText("");
			}
		}else
		{
			if(mdateFlag==true)
			{
				et_from_date.setText(FDate);
			}
			else
			{
				et_to_date.setText(FDate);
			}
		}
		
     
	 } catch (ParseException e) 
	 {
		e.printStackTrace();
	 }
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Only DATE_DIALOG_ID builds a dialog; any other id returns null.
        switch (id) 
        {
        case DATE_DIALOG_ID:
        	
            return new DatePickerDialog(this,
                        mDateSetListener,mYear, mMonth,mDay);
            
            
        }
        return null;
    }



    @Override
    public void bindUiElements()
    {
        // Reuses the attendance layout and relabels its student caption and button for this
        // screen.
        tv_search_student = (TextView)findViewById(R.id.tv_search_student);
      tv_search_student.setText("Student Name");
      sp_search_student = (Spinner)findViewById(R.id.sp_search_student);
      tv_from_date = (TextView)findViewById(R.id.tv_from_date);
      et_from_date = (EditText)findViewById(R.id.et_from_date);
      tv_to_date = (TextView)findViewById(R.id.tv_to_date);
      et_to_date = (EditText)findViewById(R.id.et_to_date);
      btn_go = (Button)findViewById(R.id.btn_att_submit);
      btn_go.setText(R.string.str_search_dairy);
      
      sp_class_selection = (Spinner)findViewById(R.id.sp_class_selection);
      sp_division_selection = (Spinner)findViewById(R.id.sp_division_selection);
      tv_class_selection = (TextView)findViewById(R.id.tv_class_selection);
      tv_division_selection = (TextView)findViewById(R.id.tv_division_selection);
      // Opens the named preferences file that onCreate reads school, branch, staff and year ids
      // from.
      m_sharedPref = this.getSharedPreferences(
                "com.sydabex.demoschool.teacherapp", MODE_PRIVATE);
      // Created here because onCreate reads cds's class lists right after this method returns.
      cds = new ClassDivisionSelection();
      
      ivLine6 = (ImageView)findViewById(R.id.ivLine6);
      // Hides two divider images of the shared layout.
      ivLine6.setVisibility(View.GONE);
      ivLine7 = (ImageView)findViewById(R.id.ivLine7);
      ivLine7.setVisibility(View.GONE);
        
    }

    /**
     * Returns to TeacherMenu_Activity, clearing activities above it, and finishes this screen.
     */
    public void CallHome(View v)
    {
        Intent intent = new Intent(ViewComment_Activity.this, TeacherMenu_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        ViewComment_Activity.this.finish();
        
    }
    
    public void CallLogoff(View v)
    {
        CustomDialog.ExitAppDialog(ViewComment_Activity.this);
    }
    
    /**
     * Shows a progress dialog that cannot be cancelled, syncs comments on a background thread,
     * then dismisses the dialog and rebuilds the student spinner from the database on the UI
     * thread.
     */
    private class ThreadClassForGetComment extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog m_progressDialog;
        ArrayList<String> commentDetails = new ArrayList<String>();
        @Override
        protected void onPreExecute()
        {
            m_progressDialog = ProgressDialog.show(ViewComment_Activity.this, "Loading", "Please wait", true, false);
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try 
            {
                Log.d("m_schoolId  =>", m_schoolId);
                Log.d("m_branchId  =>", m_branchId);
                Log.d("m_yearId	   =>", m_yearId);
                Log.d("m_staffId   =>", m_staffId);
                
                // Requests comments for this school, branch, year and staff member within the two
                // dates; any exception is logged and the task still moves on to onPostExecute.
                m_dataSync.DS_GetViewComment(m_schoolId, m_branchId, m_yearId,
                        et_from_date.getText().toString(), et_to_date.getText().toString(), m_staffId);
                
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result)
        {
            commentDetails.clear();
            // The dialog is dismissed before the database is read, even when the sync threw.
            m_progressDialog.dismiss();
            commentDetails.clear();
            CommentList.clear();
            CommentsIdList.clear();
                commentDetails = m_dbMgr.populateCommentDetails();
                // Comment names come from the database for the current class and division; the
                // matching ids are read from CommentIdList right after.
                CommentList = m_dbMgr.getCommentList(m_classId,m_divisionId);
                CommentsIdList = m_dbMgr.CommentIdList; 
                
                
                // With no comments, a single "All Students" entry with id "0" is shown instead of
                // an empty spinner.
                if (CommentsIdList.size()==0)
                {
                	CommentList.add("All Students");
                	CommentsIdList.add("0");
                	ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ViewComment_Activity.this,R.layout.spinnerlayout,CommentList);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_search_student.setAdapter(arrayAdapter);
                }else
                {
                	ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ViewComment_Activity.this,R.layout.spinnerlayout,CommentList);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_search_student.setAdapter(arrayAdapter);
                }
                
                
            }
            
        
        
        @Override
        protected void onProgressUpdate(Void... values)
        {
            super.onProgressUpdate(values);
        }
    
    }
}
