/*
 * Lists diary entries for the class and division held in the shared ConfigurationParameter,
 * limited to the start and end dates passed in the launching intent. onCreate binds views and
 * services, reads the school, branch, staff and year ids from shared preferences, and starts an
 * AsyncTask. The task's background step asks the data synchronizer to fetch diary data; when it
 * finishes, the entries are read back from the database manager rather than from the task's
 * result. Tapping a row opens either an edit screen or a detail screen, depending on the "via"
 * extra.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class DairyList_Activity extends Activity implements ICommonUtilities {
	ConfigurationParameter m_config;
	CommunicationManager m_comMgr;
	DataSynchronizer m_dataSync;
	AutoCompleteTextView et_searchStudent;
	ArrayAdapter<String> arrayAdapter;
	ListView m_listView;
	TextView tv_sub_heading_class, tv_sub_heading_division, no_records;
	ProgressDialog m_progressDialog;
	DatabaseManager m_dbMgr;
	ArrayList<String> DiaryList = new ArrayList<String>();
	ArrayList<String> DiaryIdList = new ArrayList<String>();
	ArrayList<String> DiaryDateTime = new ArrayList<String>();
	String startDate, endDate, m_yearId;
	SharedPreferences m_sharedPref; 
	Typeface typeFace;
	String m_branchId = "";
	String m_schoolId = "";
	String m_devision_id = "";
	String m_catId = "";
	String m_diaryId = "";
	String m_classid = "";
	String m_subjectId = "";
	String m_staffId = "";
	String via = "";
	/**
	 * Set in onDestroy and checked in onPostExecute, so a task that finishes after the screen is
	 * gone does not touch the list or the dialog.
	 */
	boolean m_isDestroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_list);
		// Must run before the preference and config reads below, because m_sharedPref and m_config
		// are only assigned inside bindUiElements.
		bindUiElements();
		Intent intent = getIntent();
		startDate = intent.getStringExtra("FromDate");
		endDate = intent.getStringExtra("ToDate");
		via = intent.getStringExtra("via");
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_branchId = m_sharedPref.getString("BranchId", "0");
		m_staffId = m_sharedPref.getString("StaffId", "0");
		m_yearId = m_sharedPref.getString("YearId", "0");
		// Class and division come from the shared configuration singleton, not from the intent, so
		// they reflect whatever screen last set them.
		m_classid = m_config.m_classId;
		m_devision_id = m_config.m_divisionId;
		// The category id is fixed to "0" for this request.
		m_catId = "0";

		new ThreadClassForGetDiary().execute();
	}

	private class ThreadClassForGetDiary extends
			AsyncTask<Void, Void, Void> {
		/**
		 * Filled on the UI thread in onPostExecute and later handed whole to the detail screen,
		 * whichever row is tapped.
		 */
		ArrayList<String> diaryDetails = new ArrayList<String>();
		@Override
		protected void onPreExecute() {
			// The final false makes the dialog non-cancelable, so the user waits until
			// onPostExecute dismisses it.
			m_progressDialog = ProgressDialog.show(DairyList_Activity.this,
					"Loading", "Please wait", true, false);

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// Failures are printed and swallowed, so onPostExecute still runs and shows
				// whatever the database already holds.
				m_dataSync.DS_GetViewDiary(m_schoolId, m_branchId,
						m_yearId, m_classid,m_devision_id, m_catId, startDate, endDate, m_staffId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (m_isDestroyed) {
				return;
			}
			diaryDetails.clear();
			m_progressDialog.dismiss();
			diaryDetails = m_dbMgr.populateDiaryDetails();
			// The id and date-time lists are read from the manager's fields right after
			// getDiaryList; the click handler relies on row position pos indexing the same entry
			// in all three lists.
			DiaryList = m_dbMgr.getDiaryList(m_classid, m_devision_id);
			DiaryIdList = m_dbMgr.DiaryIdList;
			DiaryDateTime = m_dbMgr.DiaryDateTime;

			CustomAdapterEvents customAdapterEvents = new CustomAdapterEvents(
					DairyList_Activity.this, DiaryList, DiaryDateTime);
			m_listView.setAdapter(customAdapterEvents);

			// The empty-state text is only made visible here, never hidden, because this runs once
			// per screen.
			if (DiaryList.size() == 0) {
				no_records.setVisibility(View.VISIBLE);
				no_records.setText(getString(R.string.str_no_records));
			}

			m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int pos, long arg3) {
					m_diaryId = DiaryIdList.get(pos);					
						
					// Any value of via other than "Edit" falls through to the read-only detail
					// screen; the edit path first writes class and division back into the shared
					// config.
					if (via.equals("Edit")) {
						m_config.m_classId = m_classid;
						m_config.m_divisionId = m_devision_id;
						Intent intent = new Intent(DairyList_Activity.this,EditDairy_View_Activity.class);
						intent.putExtra("diaryid", DiaryIdList.get(pos));
						startActivity(intent);
					} else {
						Intent intent = new Intent(DairyList_Activity.this,ViewDiaryDetail_Activity.class);
						// The detail screen gets the full details list plus the chosen id and its
						// position, so it can pick the entry itself.
						intent.putStringArrayListExtra("diaryDetails", diaryDetails);
						intent.putExtra("diaryId", m_diaryId);
						intent.putExtra("TempInt", pos);
						startActivity(intent);
					}
				}
			});		
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing a still-showing dialog here keeps it from outliving its window.
		m_isDestroyed = true;
		if (m_progressDialog != null && m_progressDialog.isShowing()) {
			m_progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void bindUiElements() {
		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(this);
		m_dbMgr = DatabaseManager.getInstance(this);		   	
		m_sharedPref = getSharedPreferences("com.sydabex.demoschool.teacherapp", MODE_PRIVATE);
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/comicsansms.ttf");
		
		tv_sub_heading_class = (TextView) findViewById(R.id.tv_sub_heading_class);
		tv_sub_heading_division = (TextView) findViewById(R.id.tv_sub_heading_division);
		et_searchStudent = (AutoCompleteTextView) findViewById(R.id.et_srhStudent);
		m_listView = (ListView) findViewById(R.id.lv_student_list);
		no_records = (TextView) findViewById(R.id.no_records);
	
		// Headings use the class and division names the shared config already holds from an
		// earlier selection.
		tv_sub_heading_class.setText("Class: " + m_config.m_className);
		tv_sub_heading_division.setText("Division: " + m_config.m_divisionName);
		
		tv_sub_heading_class.setTypeface(typeFace);
		tv_sub_heading_division.setTypeface(typeFace);
		et_searchStudent.setTypeface(typeFace);
		tv_sub_heading_class.setTypeface(typeFace);
		tv_sub_heading_division.setTypeface(typeFace);
	}

}
