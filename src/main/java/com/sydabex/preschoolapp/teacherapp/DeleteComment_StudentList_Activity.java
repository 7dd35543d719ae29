/*
 * Shows the teacher's comments for a date range so that one can be picked for deletion. onCreate
 * reads the range from the launching intent and the school, branch, staff and year ids from shared
 * preferences, then starts a background task that syncs comments through DataSynchronizer. When
 * the task finishes, the comment texts and ids are read back from DatabaseManager by class and
 * division and shown in the list. Tapping a row sends that comment's id, the comment details and
 * the same dates to DeleteCommentDetails_Activity, then closes this screen.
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
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class DeleteComment_StudentList_Activity extends Activity implements ICommonUtilities {
	AutoCompleteTextView et_searchStudent;
	ListView m_listView;
	Typeface typeFace;
	CommunicationManager m_comMgr;
	DatabaseManager m_dbMgr;
	DataSynchronizer m_dataSync;
	ProgressDialog m_progressDialog;
	SharedPreferences m_sharedPref;
	/**
	 * CommentList and CommentsIdList are parallel: the text at index i belongs to the id at index
	 * i, which is how a tapped row position becomes a comment id.
	 */
	ArrayList<String> CommentList = new ArrayList<String>();
	ArrayList<String> CommentsIdList = new ArrayList<String>();
	ArrayList<String> StudentsNameList = new ArrayList<String>();
	ArrayList<String> StudentsIdList = new ArrayList<String>();

	String m_classid;
	String m_devision_id;
	String m_schoolId, m_branchId, m_staffId, m_yearId;
	ConfigurationParameter m_config;
	TextView tv_sub_heading_class, tv_sub_heading_division, no_records;
	private ArrayAdapter<String> arrayAdapter;
	String startDate,endDate,m_commentId, m_subjectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_list);
		// Must run before the reads below, because it creates m_config and m_sharedPref.
		bindUiElements();
		Intent intent = getIntent();
		startDate = intent.getStringExtra("FromDate");
		endDate = intent.getStringExtra("ToDate");
		m_classid = m_config.m_classId;
		m_devision_id = m_config.m_divisionId;
		// "0" is stored when a key has never been saved, so the sync always receives a non-null id
		// string.
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_branchId = m_sharedPref.getString("BranchId", "0");
		m_staffId = m_sharedPref.getString("StaffId", "0");
		m_yearId = m_sharedPref.getString("YearId", "0");
		new ThreadClassForGetComment().execute();
	}

	/**
	 * Method for initialization of all widgets
	 */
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
		tv_sub_heading_class.setText("Class: " + m_config.m_className);
		tv_sub_heading_division.setText("Division: " + m_config.m_divisionName);

		tv_sub_heading_class.setTypeface(typeFace);
		tv_sub_heading_division.setTypeface(typeFace);
		et_searchStudent.setTypeface(typeFace);
		tv_sub_heading_class.setTypeface(typeFace);
		tv_sub_heading_division.setTypeface(typeFace);

	}

	// launching thread for getCommentList
	private class ThreadClassForGetComment extends AsyncTask<Void, Void, Void> {
	
		/**
		 * Holds the rows from populateCommentDetails, which are forwarded whole to the details
		 * screen rather than filtered to the tapped comment.
		 */
		ArrayList<String>commentDetails	  =new ArrayList<String>();
		
		@Override
		protected void onPreExecute() {
			m_progressDialog = ProgressDialog.show(DeleteComment_StudentList_Activity.this, "Loading", "Please wait", true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Log.d("m_schoolId  =>", m_schoolId);
				Log.d("m_branchId  =>", m_branchId);
				Log.d("m_yearId\t   =>", m_yearId);
				Log.d("m_staffId   =>", m_staffId);
				// Exceptions are caught and printed, so onPostExecute still runs and shows
				// whatever the local database already holds.
				m_dataSync.DS_GetViewComment(m_schoolId, m_branchId, m_yearId, startDate,endDate, m_staffId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			commentDetails.clear();
			// Runs on the main thread, so the dialog is closed before the database is read and the
			// list is filled.
			m_progressDialog.dismiss();
			commentDetails= m_dbMgr.populateCommentDetails();
			CommentList = m_dbMgr.getCommentList(m_classid, m_devision_id);
			// CommentIdList is a field on the manager that getCommentList fills, so it has to be
			// read after that call to match CommentList.
			CommentsIdList = m_dbMgr.CommentIdList;
			
			// When there are no ids, no adapter is set and the no-records message is shown. The
			// click listener is still attached, but there are no rows to tap.
			if (CommentsIdList.size() == 0) {
				no_records.setVisibility(View.VISIBLE);
				no_records.setText(getString(R.string.str_no_records));
			} else {
				arrayAdapter = new ArrayAdapter<String>(DeleteComment_StudentList_Activity.this, R.layout.custom_listview_stdlist, CommentList);
				m_listView.setAdapter(arrayAdapter);
			}
			m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				String commentId;

				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
					// pos indexes the id list directly; for example, tapping the third row sends
					// CommentsIdList.get(2).
					commentId = CommentsIdList.get(pos);
					
					Intent intent = new Intent(DeleteComment_StudentList_Activity.this, DeleteCommentDetails_Activity.class);
					intent.putStringArrayListExtra("commentDetails", commentDetails);
					intent.putExtra("commentId", commentId);
					intent.putExtra("FromDate",startDate);
					intent.putExtra("ToDate",endDate);
					startActivity(intent);
					// Closing here removes this screen from the back stack, and the dates are
					// passed on under the same FromDate and ToDate keys that this screen reads.
					finish();
				}
			});
		}
	}
}
