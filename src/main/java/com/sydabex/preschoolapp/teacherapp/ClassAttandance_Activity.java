/*
 * Lets a teacher mark which students of the configured class and division are present today, then
 * posts the result. onCreate looks up the views and reads the class, division, staff and school
 * ids from ConfigurationParameter. It then calls display_details, which fills a multiple-choice
 * list from the database's student objects and prechecks the rows. onClickChecked opens a
 * confirmation dialog; YES collects the unchecked rows as absent ids. DataThreadClass then fetches
 * the server time, stores the attendance locally and starts DataSenderClass, which posts the
 * absent ids and reports the server's reply. Throughout this flow, row position i must refer to
 * StudentObjectList index i.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The class is to take attendance of Group Of Student 
 */
public class ClassAttandance_Activity extends Activity implements
		CommonUtilities {
	ListView mListView;
	/**
	 * Row index that onActivityResult toggles when request 555 returns RESULT_OK.
	 */
	int m_listItemLongClickPosition;
	private ArrayAdapter<String> arrayAdapter;
	Typeface typeFace;
	TextView tv_sub_heading_class, tv_sub_heading_division;
	TextView no_records;
	String m_staffId;
	String m_schoolId, m_branchId;

	/**
	 * Names ("first last"), ids and StudentObjectList are appended together in display_details, so
	 * one index refers to the same student in all three lists and to the same list row.
	 */
	ArrayList<String> classStudentNameList = new ArrayList<String>();
	/**
	 * Names of students already stored as present today, used only to precheck rows when
	 * attendance was taken before.
	 */
	ArrayList<String> classPresentStudentNameList = new ArrayList<String>();
	ArrayList<String> classStudentIDList = new ArrayList<String>();

	/**
	 * Filled by the YES handler with the ids of checked rows and handed to
	 * PutAttendanceToDatabase.
	 */
	ArrayList<String> presentStudentIdList = new ArrayList<String>();
	ArrayList<String> absentStudentIDList = new ArrayList<String>();
	ConfigurationParameter m_config;
	DataSynchronizer m_dataSync;
	DatabaseManager m_dbMgr;
	String m_classid, m_devision_id;
	CommunicationManager m_comMgr;
	/**
	 * Static, so every instance of this activity shares it; display_details clears it before
	 * refilling.
	 */
	static ArrayList<Student> StudentObjectList = new ArrayList<Student>();
	AutoCompleteTextView et_searchStudent;
	MultiSelectionAdapter<String> mName_Adapter;
	static String m_std_name;
	ProgressDialog m_progressDialog;
	ProgressDialog progressDialog;
	String m_studentID;
	boolean m_student_attendance = TeacherMenu_Activity.m_student_attendance;
	/**
	 * Comma-separated ids of unchecked students with no trailing comma, sent to the server by
	 * DataSenderClass.
	 */
	String m_absentStudents = "";
	/**
	 * Server date-time text fetched by DataThreadClass; it is split into date and time for the
	 * local save and posted whole.
	 */
	String m_TimeStamp = "";
	Button btnShowCheckedItems;
	Button btnShowCheckedItemsCancel;

	Button btnShowCheckedItemsOk;

	AlertDialog.Builder alertDialog;

	/**
	 * Static counters set by the YES handler: the total is the class size and the absent count is
	 * the number of unchecked rows.
	 */
	static int m_totalStudents = 0, m_presentStudent = 0, m_absentStudent = 0;;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_attendance_activity);
		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(this);
		// Must run before display_details, which uses the views it looks up; it reads m_config for
		// the heading text, so m_config has to be assigned first.
		initialize();

		m_dbMgr = DatabaseManager.getInstance(this);

		m_classid = m_config.m_classId;
		m_devision_id = m_config.m_divisionId;
		m_branchId = m_config.m_branchId;
		m_staffId = m_config.m_staffId;
		m_schoolId = m_config.m_schoolId;

		// Runs before display_details, which reads m_dbMgr.m_studentObjectList.
		m_dbMgr.PopulateDatabase();

		display_details();

	}

	/**
	 * Displays the group of associated students of particular class and divison
	 */
	public void display_details() {
		StudentObjectList.clear();
		classPresentStudentNameList.clear();
		// Replaced with the database result for this class, division and today's date; rows are
		// later matched against it by name, not by id.
		classPresentStudentNameList = m_dbMgr.getPresentStudentsNameList(
				m_classid, m_devision_id, m_config.m_todaysDate);
		System.out.println("m_dbMgr.m_studentObjectList.size(): "
				+ m_dbMgr.m_studentObjectList.size());
		for (int i = 0; i < m_dbMgr.m_studentObjectList.size(); i++) {
			System.out.println(m_dbMgr.m_studentObjectList.get(i).classid);
			System.out.println(m_classid);
			System.out.println(m_dbMgr.m_studentObjectList.get(i).divisionid);
			System.out.println(m_devision_id);
			// Keeps only students whose class and division ids equal the configured ones,
			// appending each kept student to all three parallel lists at the same index.
			if (m_dbMgr.m_studentObjectList.get(i).classid.equals(m_classid)
					&& m_dbMgr.m_studentObjectList.get(i).divisionid
							.equals(m_devision_id)) {
				classStudentNameList
						.add(m_dbMgr.m_studentObjectList.get(i).firstname
								+ " "
								+ m_dbMgr.m_studentObjectList.get(i).lastname);
				classStudentIDList
						.add(m_dbMgr.m_studentObjectList.get(i).studentid);
				StudentObjectList.add(m_dbMgr.m_studentObjectList.get(i));
			}
		}

		arrayAdapter = new ArrayAdapter<String>(this,
				R.layout.multiple_choice_list, classStudentNameList);

		// With no students, the empty-state text is shown, the OK button is removed from the
		// layout and the cancel button is hidden but keeps its space.
		if (classStudentNameList.size() == 0) {
			no_records.setVisibility(View.VISIBLE);
			btnShowCheckedItemsOk.setVisibility(View.GONE);
			btnShowCheckedItemsCancel.setVisibility(View.INVISIBLE);

		}
		// A second adapter over the same names supplies the search box's suggestions.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line,
				classStudentNameList);

		mListView.setAdapter(arrayAdapter);
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

		if (classStudentNameList.size() == 0) {
			no_records.setText(getString(R.string.str_no_records));
		}

		// If attendance already exists for today, only names found in the present list are
		// checked; otherwise every row starts checked, so everyone defaults to present. Example:
		// names A, B and C with present list [A, C] leave rows 0 and 2 checked.
		for (int i = 0; i < mListView.getCount(); i++) {
			if (m_dbMgr.isAttendanceAlreadyTaken(m_config.m_classId,
					m_config.m_divisionId, m_config.m_todaysDate)) {
				if (classPresentStudentNameList.contains(classStudentNameList
						.get(i).toString())) {
					mListView.setItemChecked(i, true);
				} else {
					mListView.setItemChecked(i, false);
				}
			} else {
				mListView.setItemChecked(i, true);
			}
		}

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg, View view, int pos,
					long id) {
				// The list has already toggled the row before this listener runs; this re-applies
				// the same state.
				if (mListView.isItemChecked(pos)) {
					mListView.setItemChecked(pos, true);
				} else {
					mListView.setItemChecked(pos, false);
				}
			}
		});

		// Suggestions appear after one typed character.
		et_searchStudent.setThreshold(1);
		et_searchStudent.setAdapter(adapter);
		et_searchStudent.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				m_std_name = parent.getItemAtPosition(pos).toString();

				// Finds the id by comparing full names. If two students share a name, the last
				// match wins; with no match, m_studentID keeps its previous value.
				for (int i = 0; i < StudentObjectList.size(); i++) {
					String temp = StudentObjectList.get(i).firstname + " "
							+ StudentObjectList.get(i).lastname;
					if (temp.equals(m_std_name)) {
						m_studentID = StudentObjectList.get(i).studentid
								.toString();
					}
				}

				// Opens the per-student attendance screen with the found id under the "studentID"
				// extra.
				startActivity(new Intent(ClassAttandance_Activity.this,
						Attendence_Selection_Activity.class).putExtra(
						"studentID", m_studentID));

			}
		});

		alertDialog = new AlertDialog.Builder(ClassAttandance_Activity.this);
		alertDialog.setTitle("Confirmation");
		alertDialog.setMessage(getString(R.string.attendance_post));
		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Every press of YES rebuilds the absent and present data from the current
						// checks.
						m_absentStudents = "";
						m_totalStudents = StudentObjectList.size();
						m_absentStudent = 0;
						presentStudentIdList.clear();
						int len = mListView.getCount();
						SparseBooleanArray checked = mListView
								.getCheckedItemPositions();
						// SparseBooleanArray.get returns false for positions never stored, so such
						// rows count as absent. Example: ids 11, 22, 33 and 44 with rows 1 and 3
						// unchecked give "22,44," (trimmed below to "22,44"), present list [11,
						// 33] and m_absentStudent 2.
						for (int i = 0; i < len; i++)
							if (!checked.get(i)) {

								m_absentStudents = m_absentStudents
										+ StudentObjectList.get(i).studentid
										+ ",";
								m_absentStudent++;
							} else {
								presentStudentIdList
										.add(StudentObjectList.get(i).studentid);
							}
						// Drops the trailing comma; an empty string means every student is
						// present.
						if (m_absentStudents.length() > 0) {
							m_absentStudents = m_absentStudents.substring(0,
									m_absentStudents.length() - 1);
						}

						// Starts the chain of time fetch, local save and post; the attendance
						// flags below are set at once, before any reply arrives.
						new DataThreadClass().execute();
						TeacherMenu_Activity.m_student_attendance = true;
						m_student_attendance = true;
					}
				});

		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();
					}
				});

	}

	/**
	 * Used to call corresponding method based on the Activity result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Toggles the remembered row only for request code 555 with RESULT_OK; any other result
		// leaves the list unchanged.
		if (requestCode == 555) {
			if (resultCode == Activity.RESULT_OK) {
				if (mListView.isItemChecked(m_listItemLongClickPosition)) {
					mListView.setItemChecked(m_listItemLongClickPosition, false);
				} else {
					mListView.setItemChecked(m_listItemLongClickPosition, true);
				}
			}
		}
	}

	public void onClickChecked(View v) {

		// The confirmation is shown only when no attendance is stored for this class, division and
		// date; otherwise a toast reports that it was already posted.
		if (!m_dbMgr.isAttendanceAlreadyTaken(m_config.m_classId,
				m_config.m_divisionId, m_config.m_todaysDate)) {
			alertDialog.show();
		} else {
			Toast.makeText(ClassAttandance_Activity.this,
					getString(R.string.attendance_already_posted),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void Close(View v) {
		this.finish();
	}

	/**
	 * Loads the asset font and looks up the views; uses m_config for the headings, so m_config
	 * must be set before this is called.
	 */
	public void initialize() {
		typeFace = Typeface.createFromAsset(this.getAssets(),
				"fonts/comicsansms.ttf");
		tv_sub_heading_class = (TextView) this
				.findViewById(R.id.tv_sub_heading_class);
		tv_sub_heading_division = (TextView) this
				.findViewById(R.id.tv_sub_heading_division);
		et_searchStudent = (AutoCompleteTextView) findViewById(R.id.et_searchStudent);
		mListView = (ListView) findViewById(R.id.student_list_view);
		no_records = (TextView) findViewById(R.id.no_records);

		tv_sub_heading_class.setText("Class : " + m_config.m_className
				+ "\nDivision: " + m_config.m_divisionName);
		tv_sub_heading_division
				.setText("Division : " + m_config.m_divisionName);
		btnShowCheckedItemsOk = (Button) findViewById(R.id.btnShowCheckedItemsOk);

		tv_sub_heading_class.setTypeface(typeFace);
		tv_sub_heading_division.setTypeface(typeFace);
		et_searchStudent.setTypeface(typeFace);

		btnShowCheckedItemsOk = (Button) findViewById(R.id.btnShowCheckedItemsOk);

		btnShowCheckedItemsCancel = (Button) findViewById(R.id.btnShowCheckedItemsCancel);

	}

	/**
	 * To check Internet connectivity availble or not
	 * 
	 * @return true or false
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A null NetworkInfo means no active network, so this returns false.
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	@Override
	public void CallHome(View v) {
		Intent intent = new Intent(this, TeacherMenu_Activity.class);
		// CLEAR_TOP returns to an existing TeacherMenu_Activity by closing the activities above
		// it, and this activity finishes as well.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void CallLogoff(View v) {
		CustomDialog.ExitAppDialog(this);
	}

	/**
	 * Called when the activity has detected the user's press of the back key
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ClassAttandance_Activity.this.overridePendingTransition(
				R.anim.slide_in, R.anim.slide_out);
	}

	/**
	 * Adapter over classStudentNameList; each getView call inflates a new row and writes the name
	 * at that position into it.
	 */
	class CustomAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		Holder holder;

		public CustomAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return classStudentNameList.size();
		}

		@Override
		public Object getItem(int position) {
			return classStudentNameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View rowView = inflater.inflate(R.layout.row_custom, null);
			holder = new Holder();

			holder.textView = (TextView) rowView.findViewById(R.id.tv);
			holder.textView.setText(classStudentNameList.get(position));

			rowView.setTag(holder);
			holder = (Holder) rowView.getTag();

			return rowView;
		}

		class Holder {
			TextView textView;
		}
	}

	/**
	 * Used to GenerateAttendanceList
	 * 
	 */

	private class DataThreadClass extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread; on an exception the stack trace is printed and m_TimeStamp
			// keeps its previous value.
			try {
				m_TimeStamp = m_comMgr.GetServerDateTime();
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

			Log.d("List Sizes", "SOL-" + StudentObjectList.size() + "/PL-"
					+ presentStudentIdList.size() + "/TM-" + m_TimeStamp);
			// Without at least 11 characters the split below cannot run, so an error toast is
			// shown and nothing is saved or posted.
			if (m_TimeStamp == null || m_TimeStamp.length() < 11) {
				Toast.makeText(ClassAttandance_Activity.this
						.getApplicationContext(),
						getString(R.string.attendance_er), Toast.LENGTH_SHORT).show();
				return;
			}
			// The first 11 characters are taken as the date and the rest as the time; a
			// 19-character stamp, for example, gives an 11-character date and an 8-character time.
			String date = m_TimeStamp.substring(0, 11);
			String time = m_TimeStamp.substring(11);
			Log.d("date", "-" + date + "-");
			Log.d("time", "-" + time + "-");
			// Saves locally before posting, so the local record exists even if the later post
			// fails.
			m_dbMgr.PutAttendanceToDatabase(StudentObjectList,
					presentStudentIdList, date, time, m_staffId);

			new DataSenderClass().execute();
		}
	}

	/**
	 * Pass Attendance to the Database for Daily
	 * 
	 */
	private class DataSenderClass extends AsyncTask<Void, Void, Void> {
		String temp = "", reply = "";

		@Override
		protected void onPreExecute() {
			try {
				// Indeterminate and non-cancelable; onPostExecute dismisses it.
				m_progressDialog = ProgressDialog.show(
						ClassAttandance_Activity.this, "Authenticating",
						"Please wait", true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// When offline, no post is made and reply stays "", which leads to the generic
				// error message.
				if (m_comMgr.isOnline(ClassAttandance_Activity.this)) {
					// Sends the absent id list together with the full, unsplit server timestamp.
					reply = m_comMgr.PostAttendanceDailyIn(m_classid,
							m_devision_id, m_absentStudents, m_TimeStamp,
							m_staffId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			m_progressDialog.dismiss();
			// Replies are compared case-insensitively. "success" opens the confirmation screen
			// with the message and finishes this activity; "holiday" and "duplicate" get their own
			// toasts; any other value, including the initial empty reply, gets the generic error.
			if (reply.equalsIgnoreCase("success")) {
				Intent intent = new Intent(ClassAttandance_Activity.this,
						ClassAttendenceDialog.class);
				intent.putExtra("DisplayMessage", getString(R.string.attendance)
						+ " posted successfully.");
				startActivity(intent);
				finish();
			} else if (reply.equalsIgnoreCase("holiday"))
			{
				Toast.makeText(ClassAttandance_Activity.this
						.getApplicationContext(),
						getString(R.string.attendance_hd), 2000).show();
			} else if (reply.equalsIgnoreCase("duplicate"))
			{
				Toast.makeText(ClassAttandance_Activity.this
						.getApplicationContext(),
						getString(R.string.attendance_dp), 2000).show();
			} else if (reply.equalsIgnoreCase(null))
			{
				Toast.makeText(ClassAttandance_Activity.this
						.getApplicationContext(),
						getString(R.string.attendance_er), 2000).show();
			} else {
				Toast.makeText(ClassAttandance_Activity.this
						.getApplicationContext(),
						getString(R.string.attendance_er), 2000).show();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
}
