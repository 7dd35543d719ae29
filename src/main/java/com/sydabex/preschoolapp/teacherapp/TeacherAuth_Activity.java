/*
 * Lets a teacher or other staff member sign in to the school chosen on the previous screen, then
 * routes them onward. onCreate binds the views and reads the school and branch extras, and it
 * opens the teacher menu at once when the stored "firstTime" flag is already false. The Enter
 * button checks the input and runs DataThreadClass, which sends school id, username and password
 * to a SOAP service and condenses the JSON reply with parsing_loginResult. On success it saves the
 * staff details to preferences and ConfigurationParameter, handles GCM registration, and opens bus
 * selection or the menu by staff type. A broadcast receiver, registered in onCreate and removed in
 * onDestroy, shows push messages as toasts.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// ============================ Faculty( Teacher ) Login Screen ================================

public class TeacherAuth_Activity extends Activity implements ICommonUtilities{

	Typeface mTypeFace;
	EditText et_user_name,et_user_password;
	TextView tv_header, tv_schoolName, tv_user_name,
	tv_user_password, tv_call_no, tv_mail_id,
	lblMessage;
	Button btn_Enter;
	ConfigurationParameter m_config;
	CommunicationManager m_comMgr;
	DataSynchronizer m_dataSync;
	DatabaseManager m_dbMgr;
	String str_school_id, str_user_name, str_user_password, str_branch_id, str_schooName,
	str_branchName, str_studentId;
	ProgressDialog m_progressDialog;
	
	/**
	 * Public static so code outside this activity, such as the background registration task below,
	 * can read the logged-in ids; SchoolID and TeacherID are filled only after a successful login.
	 */
	public static String SchoolID, TeacherID, email, name;
	
	/**
	 * m_sharedPref (opened in bindUiElements) and sharedPref (opened in onCreate) use the same
	 * preferences file; the first is only read for "firstTime", the second is written after login.
	 */
	SharedPreferences m_sharedPref;
	SharedPreferences.Editor editor;
	SharedPreferences sharedPref,preferences;
	SharedPreferences.Editor prefEditor;
	// GCM
		String regId = "";
		AlertDialogManager alert = new AlertDialogManager();
		/**
		 * Holds the server-registration task only while it runs; its onPostExecute resets it to
		 * null, so onDestroy cancels only a task still in flight.
		 */
		AsyncTask<Void, Void, Void> mRegisterTask;

		/** Called when the activity is first created. */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.teacher_auth_activity);
			// bindUiElements must run first because it creates m_sharedPref, m_comMgr, m_config
			// and the views that the following lines and listeners use.
			bindUiElements();//for binding UI elements

			Intent getSchoolIntent = getIntent();

			str_school_id=getSchoolIntent.getStringExtra("SchoolId");
			str_branch_id=getSchoolIntent.getStringExtra("BranchId");
			str_schooName=getSchoolIntent.getStringExtra("SchooName");
			str_branchName=getSchoolIntent.getStringExtra("BranchName");
			sharedPref = getSharedPreferences("com.sydabex.demoschool.teacherapp", Context.MODE_PRIVATE);
			// A missing key defaults to true, meaning no successful login yet; DataThreadClass
			// stores false, after which this screen forwards straight to TeacherMenu_Activity1.
			boolean shared_PrefValue = m_sharedPref.getBoolean("firstTime", true);
			//check if   already true then skip the registration
			if(shared_PrefValue){
				tv_schoolName.setText(str_schooName);
			}
			else
			{
				Intent intent = new Intent(TeacherAuth_Activity.this, TeacherMenu_Activity1.class);
				startActivity(intent);
				finish();
			}

			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(this);

			// Make sure the manifest was properly set.
			GCMRegistrar.checkManifest(this);

			// The action string must match what the push-message sender broadcasts; the receiver
			// stays registered until onDestroy removes it.
			registerReceiver(mHandleMessageReceiver, new IntentFilter(
					"com.sydabex.preschoolapp.teacherapp" + ".DISPLAY_MESSAGE"));

			// Get GCM registration id
			regId = GCMRegistrar.getRegistrationId(this);

			System.out.println("regId: "+ regId);



			InputFilter[] filters = new InputFilter[1];
			// Rejects inserted text that contains any listed character: returning "" drops the
			// whole inserted range, while returning null keeps the input unchanged.
			filters[0] = new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start, int end,
						Spanned dest, int dstart, int dend) {
					if (end > start) {
						char[] keepChars = {'"','-','+','(',')','!','\'',':',';','/','?',',','~','`','|','\\','^','<','>','{','}',
								'[',']','=','\ufffd','\ufffd','\ufffd','.','\ufffd','\ufffd','\ufffd'};
						// Only the new characters source[start, end) are checked; pasting "a;b"
						// stops at ';' and none of the three characters is inserted.
						for (int k = start; k < end; k++)
							if(new String(keepChars).contains(String.valueOf(source.charAt(k)))){
								Toast.makeText(getApplicationContext(), "You can not enter this special character", Toast.LENGTH_SHORT).show();
								return "";
							}
					}
					// no filter applied
					return null;
				}
			};

			btn_Enter.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Both values are trimmed, so a field holding only spaces counts as empty
						// and triggers the matching prompt below.
						str_user_name=et_user_name.getText().toString().trim();
						str_user_password=et_user_password.getText().toString().trim(); 

						if(str_user_name.equals("")){
							Toast.makeText(TeacherAuth_Activity.this, "Enter username.", Toast.LENGTH_SHORT).show();
						}
						else if(str_user_password.equals("")){
							Toast.makeText(TeacherAuth_Activity.this, "Enter password.", Toast.LENGTH_SHORT).show();
						}
						else{
							// The login task starts only when a network is available; otherwise
							// only the network-error toast appears.
							if(m_comMgr.isOnline(TeacherAuth_Activity.this)) {
								new DataThreadClass().execute();
							}
							else {
								Toast.makeText(TeacherAuth_Activity.this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

			//call by click on num
			tv_call_no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_CALL dials directly instead of opening the dialer, and Android
					// requires the CALL_PHONE permission for it.
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"+tv_call_no.getText().toString()));
					startActivity(callIntent);
				}
			});

			//open mail app by click on mail id
			tv_mail_id.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// EXTRA_EMAIL must be a String array; the shown address becomes the recipient
					// and the user picks the sending app.
					Intent emailIntent = new Intent(Intent.ACTION_SEND); 
					emailIntent.setType("text/plain");  
					emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{tv_mail_id.getText().toString()});
					startActivity(emailIntent); 
				}
			});
		}

		// Create a broadcast receiver to get message and show on screen 
		private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				try {
					// Any failure here, such as an intent without extras, lands in the catch
					// block, and the message is only printed as a stack trace.
					String newMessage = intent.getExtras().getString("message");

					Log.v("Broadcast Message : ", newMessage);

					// Waking up mobile if it is sleeping
					WakeLocker.acquire(getApplicationContext());

				Toast.makeText(getApplicationContext(),"New Message: " + newMessage,Toast.LENGTH_LONG).show();
				System.out.println("Got Message : " + newMessage);

				// Releasing wake lock
				WakeLocker.release();
				}

				catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		/**
		 * Condenses the reply into "staffid,YearID,Staff_Name,Staff_TypeID" when the first
		 * LoginDetail entry has Result "Success". Any other Result gives "invalid", and unparsable
		 * JSON or a missing field gives "". For example staffid 15, YearID 4, Staff_Name X,
		 * Staff_TypeID 2 gives "15,4,X,2", which onPostExecute splits back into temp[0] to
		 * temp[3].
		 */
		private String parsing_loginResult(String event)
		{
			String result = "";
			try {			
				JSONArray jArray = new JSONObject(event).getJSONArray("LoginDetail");

				// Only the first element is read; an empty array throws JSONException and the
				// method returns "".
				JSONObject jlogin = jArray.getJSONObject(0);

				if (jlogin.getString("Result").equals("Success")) {
					
					result = result + jlogin.getString("staffid");// adding staffid
					result = result + "," + jlogin.getString("YearID");// adding yearid
					result = result + "," + jlogin.getString("Staff_Name");// adding staff name
					result = result + "," + jlogin.getString("Staff_TypeID");// adding staff_type_id
				}
				else {
					result = "invalid";
				}
			}
			catch (JSONException e) { e.printStackTrace(); result = "";}

			return result;
		}

		/**
		 * Runs the login call off the UI thread; temp_staff_id carries the outcome to
		 * onPostExecute as "error", "invalid", "" or the comma string from parsing_loginResult.
		 */
		private class DataThreadClass extends AsyncTask<Void, Void, Void>
		{
			String temp_staff_id = "invalid";

			@Override
			protected void onPreExecute(){ 
				// Indeterminate and non-cancelable; each branch of onPostExecute dismisses it.
				m_progressDialog = ProgressDialog.show(TeacherAuth_Activity.this, "Authenticating", "Please wait", true, false);
			}

			@Override
			protected Void doInBackground(Void... params) {
				String event;

				//Making use of the Helper class available to query the webservice
				SoapHelper_JSON helper = new SoapHelper_JSON();

				//Use a Hashmap to store the list of parameters
				LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

				//Add to map in the order in which webservice accepts it's parameters

				parameters.put("schoolid", str_school_id);
				parameters.put("username",str_user_name);
				parameters.put("password", str_user_password);

				try {

					// Blocking SOAP call on the background thread; any exception it throws sets
					// temp_staff_id to "error" in the catch below.
					event = helper.getSoapRequest("http://tempuri.org/", 
							"BusTrakingAuthentication",
							"http://webservice.example/mobile/attendance.asmx",
							"http://tempuri.org/BusTrakingAuthentication",										
							parameters);

					// SoapHelper_JSON gives "" when the call fails.
					temp_staff_id = event.equals("") ? "error" : parsing_loginResult(event);

					Log.e("event", event);

				}
				catch (Exception e) {
					e.printStackTrace();
					temp_staff_id = "error";
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				System.out.println("??? >>>>>>>>>>> "+result);
				Log.d("Teacher Details = " , temp_staff_id);
				Log.e("temp staff",temp_staff_id);
				// Three outcomes. "error" (empty reply or exception) shows the network message.
				// "invalid" or "" (rejected credentials or unparsable reply) clears both fields.
				// Anything else is treated as the four-field success string.
				if(temp_staff_id.equals("error")){
					Toast.makeText(TeacherAuth_Activity.this, getString(R.string.str_networkError), Toast.LENGTH_SHORT).show();
					m_progressDialog.dismiss();
				}
				else if(temp_staff_id.equalsIgnoreCase("invalid") || temp_staff_id.equals("")){
					Toast.makeText(TeacherAuth_Activity.this, "Please enter correct username or password", Toast.LENGTH_SHORT).show();
					m_progressDialog.dismiss();
					et_user_name.setText("");
					et_user_password.setText("");
				}
				else{
					m_progressDialog.dismiss();
					// temp holds staff id, year id, staff name and staff type id in that order, as
					// built by parsing_loginResult.
					String []temp=temp_staff_id.split(",");

					m_config.m_studentId = temp[0];
					m_config.m_yearId = temp[1];
					// SchoolID and TeacherID are set here, before the registration task further
					// down reads them.
					SchoolID=str_school_id;
					TeacherID=temp[0];
					
					m_dbMgr.PopulateDatabase();
					// m_config.m_staffId first receives the whole comma string and is overwritten
					// with temp[0] further down; m_comMgr.m_staffId keeps the whole string.
					m_config.m_staffId = temp_staff_id;
					m_comMgr.m_staffId=temp_staff_id;
					email=str_branch_id;

					// Login state and staff details go into one commit; the IsNonTeachingStaff
					// value written here is replaced by the staff-type check below before the
					// commit runs.
					prefEditor = sharedPref.edit();
					prefEditor.putBoolean("firstTime", false);
					prefEditor.putBoolean("IsNonTeachingStaff", false);
					prefEditor.putString("SchoolId", str_school_id);
					prefEditor.putString("SchoolName", str_schooName);
					prefEditor.putString("BranchId", str_branch_id );
					prefEditor.putString("BranchName", str_branchName );
					prefEditor.putString("StaffId", temp[0] );
					prefEditor.putString("YearId", temp[1]);
					prefEditor.putString("username", temp[2]);
					prefEditor.putString("Staff_TypeID", temp[3]); 
					
					prefEditor.putString("password", str_user_password);//adding password from uesr..
					
					//temp[3] is Staff_TypeID here
					if(temp[3].equals("2"))
					{
						prefEditor.putBoolean("IsNonTeachingStaff", true);
					}
					else
					{
						prefEditor.putBoolean("IsNonTeachingStaff", false);
					}
					
					prefEditor.commit();

					m_config.m_schoolId = str_school_id;
					m_config.m_branchId = str_branch_id;
					m_config.m_staffId = temp[0];
					m_config.m_yearId = temp[1];

					// An empty regId means the device has no GCM registration yet, so one is
					// requested; otherwise the id is sent to the app server only when GCMRegistrar
					// does not mark it as registered there.
					if (regId.equals("")) {
						// Registration is not present, register now with GCM   
						GCMRegistrar.register(TeacherAuth_Activity.this, "YOUR_GCM_SENDER_ID");
					} else {
						// Device is already registered on GCM
						if (GCMRegistrar.isRegisteredOnServer(TeacherAuth_Activity.this)) {
							// Skips registration.
							Toast.makeText(getApplicationContext(),"Already registered with GCM", Toast.LENGTH_LONG).show();
						} else {

							// Try to register again, but not in the UI thread.
							final Context context = TeacherAuth_Activity.this;

							mRegisterTask = new AsyncTask<Void, Void, Void>() {

								@Override
								protected Void doInBackground(Void... params) {

									// Register on our server
									// On server creates a new user
									System.out.println(regId);
									// Sends staff id, school id and GCM id to the server; this
									// network call runs on the background thread.
									ServerUtilities.register(context, TeacherID,SchoolID, regId);
									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									mRegisterTask = null;
								}

							};

							// execute AsyncTask
							mRegisterTask.execute(null, null, null);

						}
					}
					// Staff type "2" goes to bus selection and every other type to the teacher
					// menu; this activity finishes either way, so back does not return to login.
					if(temp[3].equals("2"))
					{
						startActivity( new Intent(TeacherAuth_Activity.this, BusSelectionActivity.class) );
						overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
						finish();
						
					}
					else
					{
					startActivity( new Intent(TeacherAuth_Activity.this, TeacherMenu_Activity1.class) );
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
					finish();
					}
				}
			}

			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);

			}
		}
		@Override
		protected void onDestroy() {
			// Cancels a still-running registration so it does not outlive the activity.
			if (mRegisterTask != null) {
				mRegisterTask.cancel(true);
			}
			// unregisterReceiver throws when the receiver is not registered, so errors are logged
			// and super.onDestroy() still runs.
			try {
				// Unregister Broadcast Receiver
				unregisterReceiver(mHandleMessageReceiver);
				// Clear internal resources.
				GCMRegistrar.onDestroy(this);
			} catch (Exception e) {
				Log.e("UnRegister Rec Error", "> " + e.getMessage());
			}
			super.onDestroy();

		}
		//==========Bind UI Elements for this Activity ====================
		@Override
		public void bindUiElements() {

			// ConfigurationParameter and DatabaseManager come from getInstance, so values stored
			// in them here are seen by the later screens.
			m_config = ConfigurationParameter.getInstance();	
			m_comMgr = new CommunicationManager(this);
			m_dataSync = new DataSynchronizer(this);
			m_sharedPref = getSharedPreferences("com.sydabex.demoschool.teacherapp", Context.MODE_PRIVATE);

			//For "Fonts" constant setup
			mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");

			m_dbMgr = DatabaseManager.getInstance(this);

			//Initialize labels of this screen
			tv_header = (TextView) findViewById(R.id.tv_header);
			// The font loaded from assets/fonts/calibri.ttf is applied to every label, field and
			// button of this screen.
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

			tv_call_no = (TextView) findViewById(R.id.tv_call_no);
			tv_call_no.setTypeface(mTypeFace);
			
			tv_mail_id = (TextView) findViewById(R.id.tv_mail_id);
			tv_mail_id.setTypeface(mTypeFace);
		}
		
		//===============to pass the control on BACK key press===========
			@Override
			public void onBackPressed() {
				// super.onBackPressed() already finishes this activity; starting the
				// school-selection screen makes back lead to choosing a school again.
				super.onBackPressed();
				startActivity(new Intent(TeacherAuth_Activity.this,SchoolAuth_Activity.class));
				finish();
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
	}
