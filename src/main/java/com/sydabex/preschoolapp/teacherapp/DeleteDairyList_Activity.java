/*
 * Lists diary entries for the configured class and division within a date range so that one can be
 * opened for deletion. The "Activity" int extra decides which intent keys hold the range. A
 * background task syncs diary data through DS_GetViewDiary, and the entries, their ids and their
 * times are then read from DatabaseManager into parallel lists for CustomAdapterEvents. Tapping
 * opens DeleteDiaryDetail_Activity with the diary id and the dates, and this screen stays open.
 * onResume rebuilds the list from the database only while Config.isBackPressed is set.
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

public class DeleteDairyList_Activity extends Activity implements ICommonUtilities {
	AutoCompleteTextView et_searchStudent;
	ListView m_listView;
	Typeface typeFace;
	CommunicationManager m_comMgr;
	DatabaseManager m_dbMgr;
	DataSynchronizer m_dataSync;
	ProgressDialog m_progressDialog;
	SharedPreferences m_sharedPref;
	/**
	 * DiaryList, DiaryIdList and DiaryDateTime are parallel: index i in each describes the same
	 * entry, so a row position maps to its id and time.
	 */
	ArrayList<String> DiaryList = new ArrayList<String>();
	ArrayList<String> DiaryIdList = new ArrayList<String>();
	ArrayList<String> DiaryDateTime = new ArrayList<String>();
	String m_classid;
	String m_devision_id;
	String m_schoolId, m_branchId, m_staffId, m_yearId;
	ConfigurationParameter m_config;
	TextView tv_sub_heading_class, tv_sub_heading_division, no_records;
	ArrayAdapter<String> arrayAdapter;
	String startDate, endDate, m_diaryId, m_subjectId;
	/**
	 * Category "0" is the value sent to the sync call and is reset in onCreate.
	 */
	String m_catId = "0";
	int temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_list);
		bindUiElements();
		Intent intent = getIntent();
		// A value of 0, which is also the default when the extra is missing, reads FromDate and
		// ToDate. Any other value reads startDate and endDate, the keys this screen itself sends
		// to the details screen.
		temp = intent.getIntExtra("Activity", 0);
		if (temp == 0) {
			startDate = intent.getStringExtra("FromDate");
			endDate = intent.getStringExtra("ToDate");
		} else {
			startDate = intent.getStringExtra("startDate");
			endDate = intent.getStringExtra("endDate");
		}
		m_classid = m_config.m_classId;
		m_devision_id = m_config.m_divisionId;
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_branchId = m_sharedPref.getString("BranchId", "0");
		m_staffId = m_sharedPref.getString("StaffId", "0");
		m_yearId = m_sharedPref.getString("YearId", "0");
		m_catId = "0";
		new ThreadClassForGetDiary().execute();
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
		tv_sub_heading_class.setText("Class: " + m_config.m_className);
		tv_sub_heading_division.setText("Division: " + m_config.m_divisionName);

		tv_sub_heading_class.setTypeface(typeFace);
		tv_sub_heading_division.setTypeface(typeFace);
		et_searchStudent.setTypeface(typeFace);
		tv_sub_heading_class.setTypeface(typeFace);
		tv_sub_heading_division.setTypeface(typeFace);
		no_records = (TextView) findViewById(R.id.no_records);

	}

	// launching thread for getDiary
	private class ThreadClassForGetDiary extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			m_progressDialog = ProgressDialog.show(DeleteDairyList_Activity.this, "Loading", "Please wait", true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Failures are only printed, so onPostExecute still shows the entries already
				// stored locally.
				m_dataSync.DS_GetViewDiary(m_schoolId, m_branchId, m_yearId, m_classid, m_devision_id, m_catId, startDate, endDate, m_staffId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			m_progressDialog.dismiss();
			DiaryList = m_dbMgr.getDiaryList(m_classid, m_devision_id);
			// These manager fields are filled by getDiaryList, so they are read after it to stay
			// aligned with DiaryList.
			DiaryIdList = m_dbMgr.DiaryIdList;
			DiaryDateTime = m_dbMgr.DiaryDateTime;
			// Unlike the comment list, the adapter is still set when the list is empty, so the
			// empty list appears under the no-records message.
			if (DiaryIdList.size() == 0) {
				no_records.setVisibility(View.VISIBLE);
			}
			CustomAdapterEvents customAdapterEvents = new CustomAdapterEvents(DeleteDairyList_Activity.this, DiaryList, DiaryDateTime);
			m_listView.setAdapter(customAdapterEvents);
			m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
					// The tapped position indexes the id list; for example, pos 0 opens the first
					// id from the last load.
					m_diaryId = DiaryIdList.get(pos);
					Intent intent = new Intent(DeleteDairyList_Activity.this, DeleteDiaryDetail_Activity.class);
					intent.putExtra("diaryId", m_diaryId);
					// No finish call follows, so returning from the details screen resumes this
					// activity and runs onResume.
					intent.putExtra("startDate", startDate);
					intent.putExtra("endDate", endDate);
					startActivity(intent);
				}
			});
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("RESUME");
		// The flag is cleared at the end of this block, so the refresh runs once each time the
		// flag is set.
		if (Config.isBackPressed) {
			DiaryList.clear();
			DiaryIdList.clear();
			// Reads only the local database; no new sync is started on resume.
			DiaryList = m_dbMgr.getDiaryList(m_classid, m_devision_id);
			DiaryIdList = m_dbMgr.DiaryIdList;
			if (DiaryIdList.size() == 0) {
				no_records.setVisibility(View.VISIBLE);
			}
			CustomAdapterEvents customAdapterEvents = new CustomAdapterEvents(DeleteDairyList_Activity.this, DiaryList, DiaryDateTime);
			m_listView.setAdapter(customAdapterEvents);
			Config.isBackPressed = false;
		}
	}

}
