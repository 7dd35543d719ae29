/*
 * Lets a teacher pick a school and then a branch before moving on to teacher sign-in. onCreate
 * binds the views and then, if online, runs ThreadClassForSchoolNameList, which fetches school
 * names in the background and feeds them to the autocomplete box. Picking a school looks up its id
 * and runs DataThreadClassForBranch, which fills the branch spinner. Both fetched lists are read
 * back from m_dbMgr as name and id lists that must line up by index. The Next button copies the
 * chosen ids and names into the shared ConfigurationParameter and into intent extras for
 * TeacherAuth_Activity.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class SchoolAuth_Activity extends Activity implements ICommonUtilities,TextWatcher {

	TextView tv_school_name,tv_branch_name,tv_header;
	
	AutoCompleteTextView atv_school_name;
	Spinner sp_branch_name;
	Button btn_next, btnRegister;
	String temp = "";
	Typeface mTypeFace;
	CommunicationManager m_comMgr;
	/**
	 * Parallel lists: entry i of each name list belongs to entry i of the matching id list, which
	 * is how a picked name is turned into its id.
	 */
	ArrayList<String> m_schoolNameList,m_schoolIdList, m_schoolBranchNameList,m_schoolBranchIdList;
	DatabaseManager m_dbMgr;
	DataSynchronizer m_dataSynchronizer;
	/**
	 * Both fetch tasks share this field: each stores the dialog it shows here and closes whatever
	 * the field holds when it finishes.
	 */
	ProgressDialog progressDialog;
	/**
	 * schoolId and branchId hold the user's picks; an empty schoolId blocks the Next button.
	 */
	String schoolId ="",branchId = "",str_school_id ="",str_branch_id ="";
	String str_branchName="",str_password="";
	ConfigurationParameter m_config;
	/**
	 * "invalid" marks that no school has been picked yet; ThreadClassForSchoolNameList checks it
	 * to decide between filling the list and going straight on.
	 */
	String str_schooName = "invalid";
	boolean temp_status = false;
	AlertDialogManager alert = new AlertDialogManager();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_auth_activity);

		m_schoolNameList = new ArrayList<String>();
		m_schoolIdList = new ArrayList<String>();
		m_schoolBranchNameList = new ArrayList<String>();
		m_schoolBranchIdList = new ArrayList<String>();
		
		// bindUiElements must run first because it creates m_comMgr, m_dbMgr and
		// m_dataSynchronizer, which the online check and both tasks use.
		bindUiElements();
		// The branch spinner stays disabled until a school is picked.
		sp_branch_name.setEnabled(false);
		// With no network the screen shows the error and closes instead of fetching.
		if(m_comMgr.isOnline(this))
			new ThreadClassForSchoolNameList().execute();
		else
		{
			Toast.makeText(this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
			finish();
			
		}
		InputFilter filter = new InputFilter() {
		    @Override
		    public CharSequence filter(CharSequence source, int start, int end, 
		            Spanned dest, int dstart, int dend) {
		        // end > start means characters are being inserted; deletions pass through
		        // unchecked.
		        if (end > start) {

		            // Characters which aren't allowed
		             char[] aChars = { '"', '-','+', '(', ')' , '!', ':', ';', '/', '?', ',', '~', '`', '|', '\\','^','<','>','{', '}', '[', ']', '=', '.', '\''};

		            for (int index = start; index < end; index++) {
		                // Check for disallowed character
		                if (new String(aChars).contains(String.valueOf(source.charAt(index)))) {
		                    Toast.makeText(getApplicationContext(), "You can not enter this special character", Toast.LENGTH_SHORT).show();
		                    // One banned character drops the whole inserted text, while returning
		                    // null keeps the input as typed.
		                    return "";
		                }
		            }
		        }
		        return null;
		    }
		};
		
		atv_school_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				try {
		        // Hides the keyboard once a suggestion is picked; failures such as having no
		        // focused view are only logged, so the selection still goes ahead.
		        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
				str_schooName = parent.getItemAtPosition(position).toString();
				// The name's position in m_schoolNameList picks the id at the same position in
				// m_schoolIdList; with duplicate names the first one's id is used.
				schoolId = m_schoolIdList.get(m_schoolNameList.indexOf(str_schooName)).toString();
				temp_status = true;
				
				// Branches are fetched for the new schoolId; the spinner is enabled at once, but
				// its adapter is only replaced in the task's onPostExecute.
				new DataThreadClassForBranch().execute();	
				sp_branch_name.setEnabled(true);
				sp_branch_name.setVisibility(View.VISIBLE);
				
			}
		});
		
		sp_branch_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            	str_branchName = parent.getItemAtPosition(position).toString();
            	// Same index lookup as for schools: the branch name's position picks its id from
            	// the parallel id list.
            	branchId = m_schoolBranchIdList.get(m_schoolBranchNameList.indexOf(str_branchName)).toString();            
            	
            	
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            	
            }
    });	
		
		btn_next.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				
				// Only the school is checked; branchId stays as the spinner last set it, or empty
				// if it never reported a selection.
				if (schoolId.equals("")) {
					Toast.makeText(SchoolAuth_Activity.this, "Select school", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The choice goes both into the shared ConfigurationParameter singleton and
					// into the intent extras.
					m_config.m_schoolId = schoolId;
		        	m_config.m_branchId = branchId;
		        	m_config.m_schoolName = str_schooName;
		        	m_config.m_branchName = str_branchName;
		        	
					Intent intent = new Intent(SchoolAuth_Activity.this, TeacherAuth_Activity.class);
					intent.putExtra("SchooName", str_schooName);
		        	intent.putExtra("SchoolId", schoolId);
		        	intent.putExtra("BranchId", branchId);
		        	intent.putExtra("BranchName",str_branchName);
		        	
					startActivity(intent);
					finish();
				
				}				
				
			}
		});
		
	
		
	}
	/**
	 * Performs the same hand-off as the Next button but without checking that a school was picked.
	 */
	public void DemoCalled()
	{
		
		m_config.m_schoolId = schoolId;
    	m_config.m_branchId = branchId;
    	m_config.m_schoolName = str_schooName;
    	m_config.m_branchName = str_branchName;
    	
		Intent intent = new Intent(SchoolAuth_Activity.this, TeacherAuth_Activity.class);
		intent.putExtra("SchooName", str_schooName);
    	intent.putExtra("SchoolId", schoolId);
    	intent.putExtra("BranchId", branchId);
    	intent.putExtra("BranchName",str_branchName);
    	startActivity(intent);
    	finish();
		
	}
	/**
	 * Creates the helpers and singletons the rest of the class uses and applies the bundled
	 * Calibri font to the labels, the autocomplete box and the Next button; the branch spinner
	 * keeps the default font.
	 */
	@Override
	public void bindUiElements() {
		m_comMgr = new CommunicationManager(this);
		m_dbMgr = DatabaseManager.getInstance(this);
		mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
		
		tv_header = (TextView)findViewById(R.id.tv_header);
		tv_header.setTypeface(mTypeFace);
		
		tv_school_name = (TextView)findViewById(R.id.tv_school_name);
		tv_school_name.setTypeface(mTypeFace);
		atv_school_name = (AutoCompleteTextView)findViewById(R.id.atv_school_name);
		atv_school_name.setTypeface(mTypeFace);
				
		tv_branch_name = (TextView)findViewById(R.id.tv_branch_name);
		tv_branch_name.setTypeface(mTypeFace);		
		sp_branch_name = (Spinner)findViewById(R.id.sp_branch_name);
		
		btn_next = (Button)findViewById(R.id.btn_next);
		btn_next.setTypeface(mTypeFace);
		
		
		m_config = ConfigurationParameter.getInstance();
		m_dataSynchronizer = new DataSynchronizer(this);
	}

	/**
	 * True only when an active network exists and reports itself connected; a null active network
	 * gives false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm =
		(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
		return true;
		}
		return false;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	public void afterTextChanged(Editable s) {
		//This method is called to notify you that, somewhere within s,the text has been changed.
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		//This method is called to notify you that, within s, the count characters beginning at start are about to be replaced by new text with length after.
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This method is called to notify you that, within s, the count characters beginning at start have just replaced old text that had length before.
		
		
	}
	/**
	 * Fetches the chosen school's branches. Errors are only logged; a failed fetch leaves the list
	 * empty and shows the network error.
	 */
	private class DataThreadClassForBranch extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			
			// Indeterminate and not cancelable, so the user waits until onPostExecute cancels it.
			progressDialog = ProgressDialog.show(SchoolAuth_Activity.this,
					"Fetching school details", "Please wait.....", true,false);
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {

			try {
				
				// onPostExecute runs whether or not this throws, and judges the result only by
				// what m_dbMgr holds.
				m_dataSynchronizer.DS_GetAllBranches(schoolId);
								
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			progressDialog.cancel();
			m_schoolBranchNameList = m_dbMgr.getSchoolBranchNameList();
			if(m_schoolBranchNameList.isEmpty())
				Toast.makeText(SchoolAuth_Activity.this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
			
			// The id list must be read together with the name list so that index i of each refers
			// to the same branch, as onItemSelected relies on.
			m_schoolBranchIdList = m_dbMgr.SchoolBranchIdList;	
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(SchoolAuth_Activity.this,
					android.R.layout.simple_dropdown_item_1line,
					m_schoolBranchNameList);
						
			// Setting a new adapter replaces any branches left from a previously picked school.
			sp_branch_name.setAdapter(adapter);
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		
	}
	private class ThreadClassForSchoolNameList extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			
			progressDialog = ProgressDialog.show(SchoolAuth_Activity.this,
					"Connecting...", "Please wait", true,false);
		}
		
		@Override
		protected Void doInBackground(Void... params) {

			try {
				
				// Exceptions are only logged; onPostExecute still reads whatever school names
				// m_dbMgr holds.
				m_dataSynchronizer.DS_GetAllSchoolName();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			// While no school has been chosen, the fetched names feed the autocomplete box;
			// otherwise the stored ids go into the config and teacher sign-in opens directly,
			// without intent extras.
			if(str_schooName.equalsIgnoreCase("invalid"))
			{
				m_schoolNameList = m_dbMgr.getSchoolsNameList();
				// A failed fetch leaves the list empty.
				if(m_schoolNameList.isEmpty())
					Toast.makeText(SchoolAuth_Activity.this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
				
				m_schoolIdList = m_dbMgr.SchoolIdList;	
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(SchoolAuth_Activity.this,
						android.R.layout.simple_dropdown_item_1line,
						m_schoolNameList);
		
				// The watcher's callbacks in this class are empty, so typing only drives the
				// adapter's own suggestion filtering.
				atv_school_name.addTextChangedListener(SchoolAuth_Activity.this);
				atv_school_name.setAdapter(adapter);
				
				progressDialog.dismiss();
			}
			else
			{
				
				m_config.m_schoolId = str_school_id;
				m_config.m_branchId = str_branch_id;
				m_config.m_schoolName = str_schooName;
				progressDialog.dismiss();
				startActivity(new Intent(SchoolAuth_Activity.this, TeacherAuth_Activity.class));
				finish();
			}
			
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
}
