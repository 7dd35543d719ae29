/*
 * Signs a teacher in. On first run it shows the school name and a login form; after a successful
 * login it goes straight to TeacherMenu_Activity. The Enter button checks connectivity, then a
 * background task calls AuthenticateTeacher with the fixed school id and the typed credentials. A
 * null result means the call failed, and "invalid" (any case) means wrong credentials. Any other
 * value stores firstTime false plus the school and branch details in preferences and opens the
 * menu. bindUiElements must run before the preference check, because it creates m_sharedPref.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ParentsAuth_Activity  extends Activity implements ICommonUtilities{
	
	Typeface mTypeFace;
	TextView tv_header, tv_schoolName, tv_user_name, tv_user_password;
	EditText et_user_name, et_user_password;
	Button btn_Enter;
	/**
	 * Fixed school and branch values; these are what a successful login writes to preferences.
	 */
	String str_school_id = "4", str_user_name, str_user_password, str_branch_id = "1", str_schooName = "Demo Preschool", str_branchName = "Demo Preschool";
	String str_studentId = "";
	TextView lblMessage;  
	SharedPreferences sharedPref,m_sharedPref; 
	SharedPreferences.Editor prefEditor;  
	public static String email;
	AlertDialogManager alert = new AlertDialogManager();
	
	ConfigurationParameter m_config;
	ProgressDialog m_progressDialog;
	CommunicationManager m_comMgr;
	AsyncTask<Void, Void, Void> mRegisterTask;
	String regId = "";
	public static String name;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_auth_activity);
		bindUiElements();
		
		// sharedPref and m_sharedPref open the same preferences file: the flag is read through one
		// and written through the other.
		sharedPref= getSharedPreferences("com.sydabex.demoschool.teacherapp",Context.MODE_PRIVATE);
		

	    // Defaults to true, so a fresh install, where the key was never written, shows the login
	    // form.
	    boolean shared_PrefValue = m_sharedPref.getBoolean("firstTime", true);  
			
		if(shared_PrefValue)
		{
			
			tv_schoolName.setText(str_schooName);

		}
		else
		{

			// The shown code writes the flag as false only after a successful login, so this skips
			// the form. onCreate still goes on to set up the listener below before the activity
			// finishes.
			Intent intent_TeacherMenuDashboardActivity = new Intent(ParentsAuth_Activity.this, TeacherMenu_Activity.class);
        	startActivity(intent_TeacherMenuDashboardActivity);
        	finish();	
		}
		
		// Rejects any input chunk that contains one of the listed punctuation characters, showing
		// a toast and inserting nothing; returning null keeps the input as typed.
		InputFilter filter = new InputFilter() { 
            @Override 
            public CharSequence filter(CharSequence source, int start, int end, 
                    Spanned dest, int dstart, int dend) { 
                // The end > start check skips deletions, which pass an empty source range.
                if (end > start) { 
                    char[] acceptedChars = "\"-+()!':;,/?~`|\\^<>{}[]=".toCharArray();
                    for (int index = start; index < end; index++) { 
                        if(new String(acceptedChars).contains(String.valueOf(source.charAt(index)))){
                        	Toast.makeText(getApplicationContext(), "You can not enter this special character",  Toast.LENGTH_SHORT).show();
                            return ""; 
                        } 
                    } 
                } 
                return null; 
            } 
        };
		
		
		btn_Enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				str_user_name = et_user_name.getText().toString();
				str_user_password = et_user_password.getText().toString();
				
				// When offline, the activity shows the network error and closes instead of
				// starting the task.
				if (m_comMgr.isOnline(ParentsAuth_Activity.this)) {
	        		
	        		new DataThreadClass().execute();
	        		
				}
		        else
		        {
		        	Toast.makeText(ParentsAuth_Activity.this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
		        	finish();
		        }
			
				
				}
		});
		
	
	}
	@Override
	public void bindUiElements() {
		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);
		m_sharedPref= getSharedPreferences("com.sydabex.demoschool.teacherapp",Context.MODE_PRIVATE); //Local pref
		mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");


		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setTypeface(mTypeFace);
		
		tv_schoolName = (TextView) findViewById(R.id.tv_schoolName);
		tv_schoolName.setTypeface(mTypeFace);
		
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		et_user_name.setTypeface(mTypeFace);
		tv_user_name.setTypeface(mTypeFace);
		
		et_user_password = (EditText) findViewById(R.id.et_user_password);
		tv_user_password = (TextView) findViewById(R.id.tv_user_password);
		et_user_password.setTypeface(mTypeFace);
		tv_user_password.setTypeface(mTypeFace);
		
		btn_Enter = (Button) findViewById(R.id.btn_enter);
		btn_Enter.setTypeface(mTypeFace);
	}
	 @Override
	    public void onBackPressed() {
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        }
	 
	 /*
	  * Async Task to make http request
	  */
	 private class DataThreadClass extends AsyncTask<Void, Void, Void> {
	        @Override
	        protected void onPreExecute() {
	              m_progressDialog = ProgressDialog.show(ParentsAuth_Activity.this,
		 			     "Authenticating", "Please wait", true, false);
	        }

	        /**
	         * Starts as "invalid", so the wrong-credentials branch is the default; doInBackground
	         * replaces it with the service result, or with null when the call throws.
	         */
	        String temp_studentId = "invalid";
	        @Override
	        protected Void doInBackground(Void... params) {
	 	        try {
	 	        	temp_studentId = m_comMgr.AuthenticateTeacher(str_school_id, str_user_name, str_user_password);
				} catch (Exception e) {
					e.printStackTrace();
					temp_studentId = null;
					
				}
				
	        	return null;
	        }
	        @Override
	        protected void onProgressUpdate(Void... values) {
	            super.onProgressUpdate(values); 
	            
	        }

	        @Override
	        protected void onPostExecute(Void result) {
	        	
	        	// null comes only from the exception path, and the typed credentials are kept for
	        	// a retry.
	        	if(temp_studentId == null) {
	        		Toast.makeText(ParentsAuth_Activity.this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
	        		m_progressDialog.dismiss();
	        	}
	        	else if(!temp_studentId.equalsIgnoreCase("invalid")) {

	        		
        			// The branch id is stored in the static email field, where other classes can
        			// read it.
        			ParentsAuth_Activity.email = str_branch_id;
        			
        			prefEditor = sharedPref.edit();
					prefEditor.putBoolean("firstTime", false);
					
					prefEditor.putString("SchoolId", str_school_id);
					prefEditor.putString("SchoolName", str_schooName);
					prefEditor.putString("BranchId", str_branch_id);
					prefEditor.putString("BranchName", str_branchName);					
					// commit writes synchronously, so the flag is saved before the menu starts.
					prefEditor.commit(); 
				
					startActivity(new Intent(ParentsAuth_Activity.this,TeacherMenu_Activity.class));
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
					// Finishing removes the login screen, so pressing back from the menu does not
					// return here.
					finish();
		        	 m_progressDialog.dismiss();
	        	}
	        	else {
	           	 	Toast.makeText(ParentsAuth_Activity.this,"Please enter correct username or password", Toast.LENGTH_SHORT).show();
	           	 	m_progressDialog.dismiss();
	           	 	// Both fields are cleared after a rejected login.
	           	 	et_user_name.setText("");
	        		et_user_password.setText("");
	        	}
	        	
			}
	    }
}
