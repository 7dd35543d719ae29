/*
 * Lets a teacher post an alert. It loads alert categories from the server into a spinner, lets the
 * user pick a class and a division (each list has an "All" entry with id "0"), and sends the
 * trimmed comment once a confirmation dialog is accepted. Selections go both into local fields and
 * into the shared ConfigurationParameter instance, and the posting task reads class and division
 * from that instance. Categories are fetched by ThreadClassForAlertCategory and read back from
 * DatabaseManager's m_alertsList and m_alertsListId. DataThreadClass writes a local diary row,
 * posts the alert, deletes that row and opens a screen that reports the outcome.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AddAlert_Activity extends Activity implements ICommonUtilities {

	TextView tv_header, tv_dairy_title, tv_category_selection;
	EditText et_add_alert;
	ImageView ivLine1, ivLine5, ivLine6, ivLine7;
	Spinner sp_category_selection;
	Spinner sp_division_selection2, sp_class_selection2;
	
	TextView tv_alert_comment;
	String m_branchId, m_staffId, m_comment, m_categoryId;
	String m_classId, m_divisionId;
	ArrayList<String> m_alerts;
	DatabaseManager m_dbMgr;
	CommunicationManager m_comMgr;
	DataSynchronizer m_dataSync;
	ConfigurationParameter m_config;
	SharedPreferences m_sharedPref;
	TableRow tr1, tr5, tr6, tr7;
	Typeface mTypeFace;
	AlertDialog.Builder alertDialog;
	ProgressDialog m_progressDialog;

	String m_schoolID;
	ArrayList<String> classNameList, classIdList, classDivisionNameList,
			classDivisionIdList;
	ClassDivisionSelection cds;
	EditText et_dairy_title;
	String m_title;
	Calendar c;
	String m_schoolId = "";
	String m_yearId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_dairy);
		// Must run before anything else here: it creates m_sharedPref, cds and the spinners that
		// the following lines read and configure.
		bindUiElements();
		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(this);
		m_dbMgr = DatabaseManager.getInstance(this);
		c = Calendar.getInstance();

		// Starting class and division come from static fields of the selection screen; the class
		// and division spinner listeners overwrite them once they fire.
		m_classId = ClassDivision_SelectionActivity.m_classId;
		m_divisionId = ClassDivision_SelectionActivity.m_divisionId;
		// Each missing preference key falls back to "0".
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_branchId = m_sharedPref.getString("BranchId", "0");
		m_staffId = m_sharedPref.getString("StaffId", "0");
		m_yearId = m_sharedPref.getString("YearId", "0");

		m_alerts = new ArrayList<String>();

		m_config.m_yearId = m_yearId;
		m_alerts.clear();
		// The category download runs asynchronously, so the spinner below is first bound to an
		// empty list. finish() does not end onCreate, so the remaining setup still runs when
		// offline.
		if (isOnline()) {
			new ThreadClassForAlertCategory().execute();
		} else {
			Toast.makeText(this, "Please check network connection",
					Toast.LENGTH_SHORT).show();
			finish();
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				AddAlert_Activity.this, R.layout.spinnerlayout, m_alerts);

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_category_selection.setAdapter(dataAdapter);

		// These assignments share the cds list objects rather than copying them, so the "All
		// Class" entries inserted next also appear in cds's own lists.
		classNameList = cds.classNameList;
		classIdList = cds.classIdList;
		classDivisionNameList = cds.classDivisionNameList;
		classDivisionIdList = cds.classDivisionIdList;

		// The name and id lists receive their index-0 entries together so they stay aligned:
		// position pos in the spinner maps to classIdList.get(pos), and position 0 yields class id
		// "0".
		classNameList.add(0, "All Class");
		classIdList.add(0, "0");

		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(
				AddAlert_Activity.this, R.layout.spinnerlayout, classNameList);
		dataAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_class_selection2.setAdapter(dataAdapter1);

		sp_class_selection2
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {

						// Android also calls this when the adapter is first set, so the initial
						// class and its divisions are loaded without any user action. The class is
						// written to m_config as well because DataThreadClass posts using
						// m_config.
						m_classId = classIdList.get(pos);
						m_config.m_classId = classIdList.get(pos);
						m_config.m_className = sp_class_selection2
								.getItemAtPosition(pos).toString();
						// Refills cds's division lists for the chosen class; they are read again
						// afterwards so the local references point at the current contents.
						cds.DivisionNamesForSelectedClass(m_classId);
						classDivisionNameList = cds.classDivisionNameList;
						classDivisionIdList = cds.classDivisionIdList;
						// When the class has no divisions, both lists end up holding only the "All
						// Division" entry with id "0" after the insert below.
						if ( classDivisionNameList.size()==0)
						{
							classDivisionNameList.clear();
							classDivisionIdList.clear();
							Log.d("All Class",
									"All Division");
							
						}

						// Adds the "All Division" entry to both lists at index 0 so spinner
						// positions keep matching classDivisionIdList indexes.
						classDivisionNameList.add(0, "All Division");
						classDivisionIdList.add(0, "0");

						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
								AddAlert_Activity.this,
								R.layout.spinnerlayout, classDivisionNameList);
						dataAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						sp_division_selection2.setAdapter(dataAdapter);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		sp_category_selection
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {

						// Relies on the spinner's adapter holding m_dbMgr.m_alertsList, whose
						// order matches m_alertsListId, so the same position gives both the id and
						// the name. The name becomes the title of the local diary row.
						m_categoryId = m_dbMgr.m_alertsListId.get(pos);
						System.out.println("CATEGORY ID: " + m_categoryId);

						m_title = m_dbMgr.m_alertsList.get(pos);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

		sp_division_selection2
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						// Stored in m_config too because the posting task reads the division from
						// there rather than from m_divisionId.
						m_divisionId = classDivisionIdList.get(pos);
						m_config.m_divisionId = classDivisionIdList.get(pos);
						m_config.m_divisionName = sp_division_selection2
								.getItemAtPosition(pos).toString();

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// Built once and shown by alert_comment_post on each attempt; choosing YES starts a new
		// DataThreadClass, so each confirmed tap posts once.
		alertDialog = new AlertDialog.Builder(AddAlert_Activity.this);

		alertDialog.setTitle("Confirmation");

		alertDialog.setMessage(getString(R.string.str_add_alert_conf_msg));

		alertDialog.setPositiveButton("YES",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DataThreadClass task = new DataThreadClass();
						task.execute();

					}
				});

		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

	}

	@SuppressLint("NewApi")
	public void alert_comment_post(View v) {

		m_comment = et_add_alert.getText().toString().trim();

		if (!m_comment.isEmpty() && m_categoryId != null && !m_categoryId.equals("")) {

			alertDialog.show();

		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.str_mandatory), Toast.LENGTH_SHORT)
					.show();

		}

	}

	/**
	 * Closes this screen without posting anything.
	 */
	public void Close(View v) {

		finish();
	}

	@Override
	public void bindUiElements() {
		mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");

		// Reads the StaffId, BranchId, SchoolId and YearId values that onCreate loads, from this
		// named private preferences file.
		m_sharedPref = getSharedPreferences(
				"com.sydabex.demoschool.teacherapp",
				MODE_PRIVATE);
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setTypeface(mTypeFace);

		classNameList = new ArrayList<String>();
		classIdList = new ArrayList<String>();
		classDivisionNameList = new ArrayList<String>();
		classDivisionIdList = new ArrayList<String>();

		tv_dairy_title = (TextView) findViewById(R.id.tv_dairy_title);
		tv_dairy_title.setVisibility(View.GONE);
		et_dairy_title = (EditText) findViewById(R.id.et_dairy_title);
		et_dairy_title.setVisibility(View.GONE);

		tv_alert_comment = (TextView) findViewById(R.id.tv_add_comment);
		tv_alert_comment.setText(Html.fromHtml(getResources().getString(
				R.string.str_alert_comment)
				+ "<font color=red> *</font>"));
		et_add_alert = (EditText) findViewById(R.id.et_comment_add);
		et_add_alert.setTypeface(mTypeFace);

		sp_category_selection = (Spinner) findViewById(R.id.sp_category_selection);
		sp_class_selection2 = (Spinner) findViewById(R.id.sp_class_selection2);
		sp_division_selection2 = (Spinner) findViewById(R.id.sp_division_selection2);

		tv_category_selection = (TextView) findViewById(R.id.tv_category_selection);
		tv_category_selection.setText(Html.fromHtml(getResources().getString(
				R.string.str_category_selection)
				+ "<font color=red> *</font>"));

		// Created before onCreate reads its class and division lists, so that step depends on this
		// line running first.
		cds = new ClassDivisionSelection();

		tr1 = (TableRow) findViewById(R.id.tr1);
		tr5 = (TableRow) findViewById(R.id.tr5);
		tr6 = (TableRow) findViewById(R.id.tr6);
		tr7 = (TableRow) findViewById(R.id.tr7);

		tr1.setVisibility(View.GONE);
		tr5.setVisibility(View.GONE);
		tr6.setVisibility(View.GONE);
		tr7.setVisibility(View.GONE);

		ivLine1 = (ImageView) findViewById(R.id.ivLine1);
		ivLine5 = (ImageView) findViewById(R.id.ivLine5);
		ivLine6 = (ImageView) findViewById(R.id.ivLine6);
		ivLine7 = (ImageView) findViewById(R.id.ivLine7);

		ivLine1.setVisibility(View.GONE);
		ivLine5.setVisibility(View.GONE);
		ivLine6.setVisibility(View.GONE);
		ivLine7.setVisibility(View.GONE);

	}

	/**
	 * Returns true only when there is an active network and it reports itself connected; a null
	 * network info means offline.
	 */
	public boolean isOnline() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		if (netInfo != null && netInfo.isConnected())

		{

			return true;

		}

		return false;

	}
	
	/**
	 * Returns to the teacher menu instead of opening a new copy on top; CLEAR_TOP removes the
	 * activities above an existing menu instance.
	 */
	public void CallHome(View v) {
		Intent i = new Intent(this, TeacherMenu_Activity.class);

		// to refresh home activity
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	/**
	 * Delegates the exit confirmation to CustomDialog.
	 */
	public void CallLogoff(View v){
		
		CustomDialog.ExitAppDialog(this);
	}
	/**
	 * Downloads the alert categories off the UI thread, then loads them from the database into the
	 * category spinner.
	 */
	private class ThreadClassForAlertCategory extends
			AsyncTask<Void, Void, Void> {

		String temp_studentId = "invalid";

		@Override
		protected void onPreExecute() {
			// The last two arguments make the dialog indeterminate and not cancelable, which
			// blocks the screen until onPostExecute dismisses it.
			m_progressDialog = ProgressDialog.show(AddAlert_Activity.this,
					"Loading", "Please wait", true, false);

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// An exception is only printed, so onPostExecute still runs and fills the spinner
				// from whatever categories the database holds.
				m_dataSync.DS_GetAlertCategory();

			} catch (Exception e) {
				e.printStackTrace();

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Runs on the UI thread, so the adapter can be replaced here. populateAlerts must run
			// before getDiary because it fills the lists that getDiary binds.
			m_progressDialog.dismiss();
			m_dbMgr.populateAlerts();
			getDiary();
		}

		private void getDiary() {
			// Rebinds the spinner to m_dbMgr.m_alertsList itself, so spinner positions line up
			// with m_alertsListId in the category listener.
			m_alerts = m_dbMgr.m_alertsList;
			Log.d("m_alerts", "" + m_alerts.size());

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					AddAlert_Activity.this, R.layout.spinnerlayout, m_alerts);

			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_category_selection.setAdapter(dataAdapter);

		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Posts the confirmed alert in the background, then cleans up the local row and shows the
	 * outcome.
	 */
	private class DataThreadClass extends AsyncTask<Void, Void, Void> {

		CommunicationManager m_commMgr = new CommunicationManager(
				AddAlert_Activity.this);
		/**
		 * Stays "" when the device is offline or an exception is thrown, and that value then leads
		 * to the failure message.
		 */
		String result = "";

		@Override
		protected void onPreExecute() {
			m_progressDialog = ProgressDialog.show(AddAlert_Activity.this,
					"Loading", "Please wait", true, false);

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The timestamp is only the current date in month/day/year form, with no time of
				// day.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				String currentDate = sdf.format(new Date());
				String timestamp = currentDate;

				// Nothing is stored or posted when offline; the task still goes on to
				// onPostExecute.
				if (m_comMgr.isOnline(AddAlert_Activity.this)) {

					// Saves the alert as a diary row using the category name as its title;
					// onPostExecute deletes it again by class, division and comment.
					m_dbMgr.PutDiaryDataToDatabase(m_config.m_classId,
							m_config.m_divisionId, m_comment,
							m_config.m_staffId, m_categoryId, timestamp,
							m_title, "");

					result = m_commMgr.PostAlert(m_config.m_classId,
							m_config.m_divisionId, m_categoryId, m_comment,
							m_config.m_staffId, timestamp);
				}
			} catch (Exception e) {

				e.printStackTrace();

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			et_add_alert.setText("");

			// Built before m_comment is cleared below; reversing that order would make the delete
			// match an empty comment instead.
			String[] args = { m_config.m_classId, m_config.m_divisionId,
					m_comment };

			// PutDiaryDataToDatabase closed the database, so it is opened again for the delete.
			m_dbMgr.openWritableDataBase();
			// Removes every local diary row whose class, division and comment match, whether or
			// not the post succeeded.
			m_dbMgr.performDeleteOperation("DiaryTable",
					"classid=? and divisionid = ? and comment = ?", args);
			m_dbMgr.close();

			String reply = DataThreadClass.this.result;
			System.out.println("RESULT: " + reply);
			m_comment = "";
			m_progressDialog.dismiss();
			Intent i = new Intent(AddAlert_Activity.this,
					ClassAttendenceDialog.class);
			// Any case of "success" counts, so "SUCCESS" shows the success text; anything else,
			// including the initial "", shows the failure text.
			i.putExtra("DisplayMessage", "success".equalsIgnoreCase(reply)
					? getString(R.string.str_add_alert_msg)
					: "Alert could not be posted");
			startActivity(i);
			// The result screen is started first, then this screen is closed so back navigation
			// does not return to the filled-in form.
			finish();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}

}
