/*
 * Shows a list of comments fetched for the logged-in staff member over a date range. Class,
 * division, student, date range and "via" arrive as intent extras, while school, branch, staff and
 * year ids come from shared preferences. onCreate binds the views, which also resets the static
 * comment list, and then starts an AsyncTask that makes the network call in the background.
 * onPostExecute parses the reply into mCommentInformation, copies it into parallel lists and hands
 * them to CustomAdapterAbsentee. Tapping a row opens ViewCommentDetail_Activity, and onResume
 * rebuilds the lists from the static list when Config.isBackPressed is set.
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

/**
 * This activity is used to display the comments
 * of the staff for the selected period with their added-on date
 *
 */
public class ViewCommentStdList_Activity extends Activity implements ICommonUtilities {

	ConfigurationParameter m_config;
	CommunicationManager m_comMgr;
	DataSynchronizer m_dataSync;
	DatabaseManager m_dbMgr;
	TextView tv_sub_heading_class,tv_sub_heading_division,no_records;
	AutoCompleteTextView et_searchStudent;
	ListView m_listView;
	/**
	 * Static, so it outlives this instance; bindUiElements replaces it with an empty list on each
	 * creation, and onResume rebuilds the screen from it.
	 */
	public static ArrayList<CommentInfo> mCommentInformation;
	SharedPreferences m_sharedPref;
	Typeface typeFace;
	/**
	 * CommentList, CommentsIdList and arrAddedOn are parallel lists filled in the same order as
	 * mCommentInformation, so a list-view position indexes all of them alike.
	 */
	ArrayList<String> CommentList = new ArrayList<String>();
	ArrayList<String> CommentsIdList = new ArrayList<String>();
	ArrayList<String> arrAddedOn = new ArrayList<String>();
	ArrayList<String> StudentsNameList = new ArrayList<String>();
	ArrayList<String> StudentsIdList = new ArrayList<String>();

	String m_classid, m_devision_id, studentId = "",m_schoolId,m_branchId,m_yearId,m_staffId,m_commentId,via = "";
	private ArrayAdapter<String> arrayAdapter;
	ProgressDialog m_progressDialog;
	ArrayList<String> arrStudentId;
	String m_subjectId;
	ArrayList<String> arrCommentId;
	String startDate,endDate;
	private ThreadClassForGetComment m_getCommentTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_list);
		// Must run before the preference reads below, because it assigns m_sharedPref.
		bindUiElements();
		Intent intent = getIntent();
		m_classid = intent.getStringExtra("classId");
		m_devision_id = intent.getStringExtra("divisionId");
		studentId = intent.getStringExtra("studentId");
		startDate = intent.getStringExtra("FromDate");
		endDate = intent.getStringExtra("ToDate");
		via= intent.getStringExtra("via");
		Log.d("endDate",endDate);
		System.out.println(m_classid);
		System.out.println(m_devision_id);
		System.out.println(studentId);
		// Each id falls back to "0" when its key has never been stored.
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_branchId = m_sharedPref.getString("BranchId", "0");
		m_staffId = m_sharedPref.getString("StaffId", "0");
		m_yearId = m_sharedPref.getString("YearId", "0");

		// The task is kept in a field so onDestroy can cancel it.
		m_getCommentTask = new ThreadClassForGetComment();
		m_getCommentTask.execute();

	}
	private  class ThreadClassForGetComment extends
	AsyncTask<Void, Void, Void> {
		XmlObjectContainer xmlObjectContainer;
		ArrayList<String> commentDetails = new ArrayList<String>();

		protected void onPreExecute() {
			// Indeterminate and not cancelable (the trailing true, false), so the user waits until
			// onPostExecute dismisses it.
			m_progressDialog = ProgressDialog.show(ViewCommentStdList_Activity.this,
					"Loading", "Please wait", true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Log.d("m_schoolId  =>",m_schoolId);
				Log.d("m_branchId  =>",m_branchId);
				Log.d("m_yearId\t   =>",m_yearId);
				Log.d("m_staffId   =>",m_staffId);
				// Any exception is printed and swallowed, which leaves xmlObjectContainer null, so
				// onPostExecute then shows the empty-list message.
				xmlObjectContainer = m_dataSync.DS_GetViewComment(m_schoolId, m_branchId,m_yearId,startDate,endDate,m_staffId);

			} catch (Exception e) {

				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			commentDetails.clear();
			m_progressDialog.dismiss();
			// With no reply, mCommentInformation keeps its contents, which are empty on a fresh
			// start.
			if(xmlObjectContainer != null) {
				getCommentInfo(xmlObjectContainer);
			}
			// Appends without clearing first; on the first load the three lists start empty.
			int totalComments = mCommentInformation.size();
			for (int i = 0; i < totalComments; i++) {
				CommentList.add(mCommentInformation.get(i).comment);
				CommentsIdList.add(mCommentInformation.get(i).commentId);
				arrAddedOn.add(mCommentInformation.get(i).addedon);

			}
			// With zero comments only the no-records text is shown and no adapter is set.
			if (CommentsIdList.size() == 0)
			{
				no_records.setVisibility(View.VISIBLE);
				no_records.setText(getString(R.string.str_no_records));
			}
			else
			{
			CustomAdapterAbsentee customAdapter = new CustomAdapterAbsentee(ViewCommentStdList_Activity.this,CommentList,
					arrAddedOn);

			m_listView.setAdapter(customAdapter);
			}
			// The listener is attached even when the list is empty, where it can never fire.
			m_listView
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0,
						View view, int pos, long arg3) {
					// pos indexes both CommentsIdList and mCommentInformation because both were
					// filled by the same loop.
					m_commentId = CommentsIdList.get(pos);

					Intent intent = new Intent(
							ViewCommentStdList_Activity.this,
							ViewCommentDetail_Activity.class);
					intent.putExtra("commentId", mCommentInformation
							.get(pos).commentId);
					intent.putExtra("comment", mCommentInformation
							.get(pos).comment);
					intent.putExtra("classname", mCommentInformation
							.get(pos).classname);
					intent.putExtra("divisionname", mCommentInformation
							.get(pos).divisionname);
					intent.putExtra("studentName", mCommentInformation
							.get(pos).studentName);
					intent.putExtra("addedon", mCommentInformation
							.get(pos).addedon);
					// The position is passed as text, so the third row sends "2".
					intent.putExtra("pos", ""+pos);
					intent.putExtra("via", via);
					startActivity(intent);	

				}
			});

		}

		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Turns each object index of the container into one CommentInfo, reading six fields by key,
	 * and appends it to mCommentInformation; nothing is done for a null container.
	 */
	private void getCommentInfo(XmlObjectContainer evalContainer) {
		if (evalContainer != null) {
			for (int i = 0; i < evalContainer.getNumObjects(); i++) {
				CommentInfo commentInfo = new CommentInfo();

				commentInfo.commentId = evalContainer
						.getObjectItemForGivenObjectIndex(i).get(
								"commentid");
				commentInfo.comment = evalContainer
						.getObjectItemForGivenObjectIndex(i).get(
								"comment");
				commentInfo.studentName = evalContainer
						.getObjectItemForGivenObjectIndex(i).get(
								"studentName");
				commentInfo.classname = evalContainer
						.getObjectItemForGivenObjectIndex(i).get(
								"classname");
				commentInfo.divisionname = evalContainer
						.getObjectItemForGivenObjectIndex(i).get(
								"divisionname");
				commentInfo.addedon = evalContainer
						.getObjectItemForGivenObjectIndex(i).get(
								"addedon");

				mCommentInformation.add(commentInfo);
			}
		}
	}


	@Override
	public void bindUiElements() {
		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(ViewCommentStdList_Activity.this);
		m_dataSync = new DataSynchronizer(ViewCommentStdList_Activity.this);
		m_dbMgr = DatabaseManager.getInstance(ViewCommentStdList_Activity.this);
		// Preferences are read from this named private file, which holds the ids used in onCreate.
		m_sharedPref = this.getSharedPreferences("com.sydabex.demoschool.teacherapp",MODE_PRIVATE);
		// The font is loaded from assets and applied to the headings and the search box below.
		typeFace = Typeface.createFromAsset(getAssets(),"fonts/comicsansms.ttf");

		tv_sub_heading_class = (TextView) findViewById(R.id.tv_sub_heading_class);
		tv_sub_heading_division = (TextView) findViewById(R.id.tv_sub_heading_division);
		et_searchStudent = (AutoCompleteTextView) findViewById(R.id.et_srhStudent);
		m_listView = (ListView) findViewById(R.id.lv_student_list);
		no_records = (TextView) findViewById(R.id.no_records);

		// The headings show the class and division names held by the ConfigurationParameter
		// singleton, not the intent ids.
		tv_sub_heading_class.setText("Class: " + m_config.m_className);
		tv_sub_heading_division.setText("Division: "
				+ m_config.m_divisionName);
		
		tv_sub_heading_class.setTypeface(typeFace);
		tv_sub_heading_division.setTypeface(typeFace);
		et_searchStudent.setTypeface(typeFace);
		tv_sub_heading_class.setTypeface(typeFace);
		tv_sub_heading_division.setTypeface(typeFace);
		// Resetting here gives each new instance an empty list, so old comments are not carried
		// over from a previous screen.
		mCommentInformation = new ArrayList<CommentInfo>();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen is rebuilt only when the flag was set elsewhere; the lists are cleared first
		// so rows are not duplicated.
		if (Config.isBackPressed == true) {
			CommentList.clear();
			CommentsIdList.clear();
			arrAddedOn.clear();
			int totalComments = mCommentInformation.size();
			for (int i = 0; i < totalComments; i++) {
				CommentList.add(mCommentInformation.get(i).comment);
				CommentsIdList.add(mCommentInformation.get(i).commentId);
				arrAddedOn.add(mCommentInformation.get(i).addedon);
			}
			if (CommentsIdList.size() == 0)
			{
				no_records.setVisibility(View.VISIBLE);
				no_records.setText(getString(R.string.str_no_records));
			}
			else
			{
			CustomAdapterAbsentee customAdapter = new CustomAdapterAbsentee(ViewCommentStdList_Activity.this,CommentList,
					arrAddedOn);

			m_listView.setAdapter(customAdapter);
			}
			// The flag is cleared so later resumes do not rebuild again.
			Config.isBackPressed = false;
		}
	}

	@Override
	protected void onDestroy() {
		if (m_getCommentTask != null) {
			// cancel(true) may interrupt the background fetch, and a cancelled task skips
			// onPostExecute.
			m_getCommentTask.cancel(true);
		}
		// The dialog is dismissed here because onPostExecute, which would normally close it, no
		// longer runs after cancel.
		if (m_progressDialog != null && m_progressDialog.isShowing()) {
			m_progressDialog.dismiss();
		}
		super.onDestroy();
	}

}
