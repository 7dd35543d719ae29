/*
 * Shows a teacher's home menu as a grid, fills its headings from the shared
 * ConfigurationParameter, and reads ids and credentials from private preferences. When the device
 * is online and a password is stored, onCreate starts a chain of three background tasks: a
 * staff-status check with a full sync, then a server-time fetch, then a notification-count fetch
 * whose results set badge counts on the grid adapter. A DISPLAY_MESSAGE broadcast reruns only the
 * last step. The field m_staffStatus, set by the sync task, decides what the later tasks do. A
 * "false" or unrecognised status clears the stored password and opens a blocking dialog that
 * returns the user to school authentication.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * CallLogoff and CallHome override methods declared by CommonUtilities.
 */
public class TeacherMenu_Activity1 extends Activity implements CommonUtilities {

	TextView tv_sub_heading_class, tv_sub_heading_division, tvUserName;
	TextView tv_class_total, tv_class_present, tv_class_absent;
	TextView tv_displayteachermenu_heading;
	TextView tv_staffName, tv_subjectName;
	SharedPreferences m_sharedPref;
	SharedPreferences.Editor prefEditor;
	GridView gridView;
	CommunicationManager m_comMgr;
	DataSynchronizer m_dataSync;
	DatabaseManager m_dbMgr;
	ProgressDialog m_progressDialog;
	ConfigurationParameter m_config;

	ConnectionDetector cd;

	String m_classid = "", m_devision_id = "";

	int m_totalStudents;
	/**
	 * m_staffStatus stays "" until getAllDataThreadClass sets it. While it is empty, the
	 * notification step only shows the slow-connection toast.
	 */
	String m_branchId = "", m_staffId = "", m_schoolId = "", m_yearId = "",
			m_staffStatus = "", password = "";
	/**
	 * After the first notification run, ModuleNotificationCount holds the same list object as
	 * DatabaseManager.NotificationCount.
	 */
	ArrayList<String> ModuleName = new ArrayList<String>();
	ArrayList<String> ModuleNotificationCount = new ArrayList<String>();

	Button btn_daily_att;
	Button btn_diary;
	Button btn_comment;
	Button btn_settings;

	static boolean m_student_attendance = false;
	/**
	 * GridItems is the array handed to every ImageAdapter2 this activity builds, so it decides
	 * which tiles appear.
	 */
	static String GridItems[] = { "Attendance", "School Diary", "Comments",
			"Alert", "Profile", "Daycare", "Bus", "Holiday Calendar", "Notice Board" };

	/**
	 * ALL_GRID_ITEMS keeps a reference to the full array, so the full menu can be restored after
	 * GridItems has been replaced.
	 */
	static final String ALL_GRID_ITEMS[] = GridItems;

	Dialog dialogWelcome;
	Typeface typeFace;

	final String PHOTO_PATH = "/data/data/com.appealqualiserv.demoschool.parentsapp/Staff_Photo/";

	AlertDialogManager alert = new AlertDialogManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_menu_list_activity);
		initialize();
		m_classid = m_config.m_classId;
		m_devision_id = m_config.m_divisionId;
		m_totalStudents = 0;
		tv_sub_heading_class.setText("Class: " + m_config.m_className);
		tv_sub_heading_division.setText("Division: " + m_config.m_divisionName);
		tv_subjectName.setText("Subject: " + m_config.m_subjectName);
		tv_staffName.setText("Welcome, " + m_config.m_staffName);

		// Ids missing from preferences default to "0". Staff_TypeID also chooses the menu below
		// and is passed to the adapter.
		m_config.m_branchId = m_sharedPref.getString("BranchId", "0");
		m_config.m_staffId = m_sharedPref.getString("StaffId", "0");
		m_config.m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_config.m_yearId = m_sharedPref.getString("YearId", "0");
		m_config.staffTypeId = m_sharedPref.getString("Staff_TypeID", "0");
		// Staff types 10 and 11 get a reduced menu without Daycare
		if (m_config.staffTypeId.equals("10")
				|| m_config.staffTypeId.equals("11")) {
			GridItems = new String[] { "Attendance", "School Diary", "Comments",
					"Alert", "Bus", "Profile" };
		} else {
			// GridItems is static: other staff get the full menu back after bus staff in the same
			// process.
			GridItems = ALL_GRID_ITEMS;
		}

		m_branchId = m_sharedPref.getString("BranchId", "0");
		m_staffId = m_sharedPref.getString("StaffId", "0");
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_yearId = m_sharedPref.getString("YearId", "0");

		password = m_sharedPref.getString("password", "");

		cd = new ConnectionDetector(getApplicationContext());
		String userName = m_sharedPref.getString("username", "");

		// Expects at least three underscore-separated parts, showing the first and third, e.g.
		// "first_mid_last" gives "Welcome first last".
		String[] uSplit = userName.split("_");
		tvUserName.setText("Welcome " + uSplit[0] + " " + uSplit[2]);

		if (m_comMgr.isOnline(TeacherMenu_Activity1.this)) {
			// An empty password means an earlier "false" or unrecognised status removed it, so the
			// user must log in again.
			if (password.equals("")) {
				dialogStatus("Your account is deactivated or your credentials are changed. Please login again");
			} else {
				new getAllDataThreadClass().execute();
			}
		} else {
			alert.showAlertDialog(TeacherMenu_Activity1.this,
					"Internet Connection Error",
					"Please connect to working Internet connection", false);
		}

		// Registered here and unregistered in onDestroy. Each matching broadcast refreshes the
		// notification counts.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				"com.sydabex.preschoolapp.teacherapp.DISPLAY_MESSAGE"));

	}

	private void initialize() {
		gridView = (GridView) findViewById(R.id.grid_view);
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(TeacherMenu_Activity1.this);
		typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/comicsansms.ttf");
		tv_sub_heading_class = ((TextView) findViewById(R.id.tv_sub_heading_class));
		tv_sub_heading_division = ((TextView) findViewById(R.id.tv_sub_heading_division));
		tv_staffName = ((TextView) findViewById(R.id.tv_staffName));
		tv_subjectName = ((TextView) findViewById(R.id.tv_subjectName));

		// Every read and write of ids, username, password and firstTime in this class goes through
		// this one private preferences file.
		m_sharedPref = getSharedPreferences(
				"com.sydabex.demoschool.teacherapp", Context.MODE_PRIVATE);
		tv_class_total = ((TextView) findViewById(R.id.tv_class_total));
		tv_class_present = ((TextView) findViewById(R.id.tv_class_present));
		tv_class_absent = ((TextView) findViewById(R.id.tv_class_absent));
		tv_displayteachermenu_heading = ((TextView) findViewById(R.id.tv_displayteachermenu_heading));
		tvUserName = ((TextView) findViewById(R.id.tvUserName));
		m_config = ConfigurationParameter.getInstance();
		m_dbMgr = DatabaseManager.getInstance(TeacherMenu_Activity1.this);
		tv_sub_heading_class.setTypeface(typeFace);
		tv_sub_heading_division.setTypeface(typeFace);
		tv_class_total.setTypeface(typeFace);
		tv_class_present.setTypeface(typeFace);
		tv_class_absent.setTypeface(typeFace);
		tv_staffName.setTypeface(typeFace);
		tv_displayteachermenu_heading.setTypeface(typeFace);
		tv_subjectName.setTypeface(typeFace);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is rebuilt on each resume so the grid shows the current GridItems and the
		// current static badge counts in ImageAdapter2.
		gridView.setAdapter(new ImageAdapter2(TeacherMenu_Activity1.this,
				GridItems, m_config.staffTypeId));

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mHandleMessageReceiver);
		super.onDestroy();
	}

	private class getTimeThread extends AsyncTask<Void, Void, Void> {
		String m_TimeStamp, temp_studentId = "invalid";

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread because it contacts the server. A null result leaves
			// m_todaysDate unchanged.
			m_TimeStamp = m_comMgr.GetServerDateTime();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The date part as AttendanceTable stores it: the first 11 characters of the server time.
			if (m_TimeStamp != null && m_TimeStamp.length() >= 11) {
				m_config.m_todaysDate = m_TimeStamp.substring(0, 11);
			}
			// Starting the count fetch here makes it run only after the date has been updated.
			new ThreadClassForNotification().execute();

		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}

	private class getAllDataThreadClass extends AsyncTask<Void, Void, Void> {
		String m_TimeStamp, temp_studentId = "invalid";

		@Override
		protected void onPreExecute() {
			// The dialog is indeterminate and not cancelable, so the user waits until a later step
			// dismisses it.
			m_progressDialog = ProgressDialog.show(TeacherMenu_Activity1.this,
					"Synchronizing data", "Hang on for a moment", true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Expected results are "true", "false", "error" or a message string. Any other
				// value is shown to the user as the dialog text.
				m_staffStatus = m_comMgr.GetStaffstatus(m_schoolId, m_staffId,
						m_branchId, m_yearId, password);
				// A full sync runs only for an active account. An exception is printed and
				// swallowed, which can leave m_staffStatus empty.
				if (m_staffStatus.equalsIgnoreCase("true")) {
					m_dataSync.synchronizeAllData();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// getTimeThread sets today's date from the server time, then starts the notification
			// fetch after the sync, so counts are read from freshly synced data.
			new getTimeThread().execute();
			m_progressDialog.dismiss();
			if (m_staffStatus.equalsIgnoreCase("error")
					|| m_staffStatus.equals("")) {
				Toast.makeText(TeacherMenu_Activity1.this,
						"Data not fetched due to slow internet connection",
						Toast.LENGTH_SHORT).show();
			} else if (m_staffStatus.equalsIgnoreCase("true")) {

			} else if (m_staffStatus.equalsIgnoreCase("false")) {

				// Removing the password makes the next onCreate show the re-login dialog without
				// contacting the server.
				prefEditor = m_sharedPref.edit();
				prefEditor.remove("password");
				prefEditor.commit();
				dialogStatus("Your account is deactivated.\n Kindly contact to administrator.");

			} else {
				// An unrecognised status is treated as a server message: the password is cleared
				// and the text is shown as is.
				prefEditor = m_sharedPref.edit();
				prefEditor.remove("password");
				prefEditor.commit();
				dialogStatus(m_staffStatus);
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Called by mHandleMessageReceiver. It skips the sync and time steps and only refetches
	 * counts.
	 */
	public void updateAdapter() {
		new ThreadClassForNotification().execute();

	}

	private class ThreadClassForNotification extends
			AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Requests counts for this staff member's school, branch and year. Failures are
				// logged, and onPostExecute still runs.
				m_dataSync.DS_GetNotificationCount(m_schoolId,
						m_staffId, m_branchId, m_yearId);
				Log.d("updateAdapter -", "updateAdapter");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// This is the dialog shown by getAllDataThreadClass. Calling dismiss on a dialog that
			// is no longer showing does nothing. It is never created when no sync was started.
			if (m_progressDialog != null) {
				m_progressDialog.dismiss();
			}
			if (m_staffStatus.equalsIgnoreCase("error")
					|| m_staffStatus.equals("")) {
				Toast.makeText(TeacherMenu_Activity1.this,
						"Data not fetched due to slow internet connection",
						Toast.LENGTH_SHORT).show();
			} else if (m_staffStatus.equalsIgnoreCase("true")) {
				m_dbMgr.populateNotification();

				// This empties the list the field currently holds. After the first run that is
				// DatabaseManager.NotificationCount itself, because of the assignment below.
				ModuleNotificationCount.clear();
				m_dbMgr.populateNotification();
				ModuleNotificationCount = DatabaseManager.NotificationCount;

				Log.e("notification", "" + DatabaseManager.NotificationCount.size());
				Log.e("notification count", "" + ModuleNotificationCount.size());

				// Positions 0, 1 and 2 fill the static ABSENTEE, EVALUATION and COMMENT values
				// that ImageAdapter2 reads. The grid is rebuilt so the badges update.
				if (ModuleNotificationCount.size() != 0) {
					ImageAdapter2.ABSENTEE = ModuleNotificationCount.get(0);
					ImageAdapter2.EVALUATION = ModuleNotificationCount.get(1);
					ImageAdapter2.COMMENT = ModuleNotificationCount.get(2);

					gridView.setAdapter(new ImageAdapter2(
							TeacherMenu_Activity1.this, GridItems,
							m_config.staffTypeId));
				}

			} else {
				// For any status other than empty, "error" or "true", firstTime is set so the app
				// treats the next start as a first launch.
				prefEditor = m_sharedPref.edit();
				prefEditor.putBoolean("firstTime", true);
				prefEditor.commit();

			}
		}
	}

	/**
	 * Ends only this activity. Preferences are left untouched, unlike the status dialog.
	 */
	public void Close(View view) {
		finish();
	}

	@Override
	public void CallLogoff(View v) {
		// Logging off is delegated to the shared exit dialog.
		CustomDialog.ExitAppDialog(TeacherMenu_Activity1.this);
	}

	@Override
	public void CallHome(View v) {

	}

	/**
	 * Runs on the main thread and starts the notification task, so the receiver itself does no
	 * network work.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			updateAdapter();
			Log.e("Broadcast reciever", "msg recieved");
		}
	};

	/* Dialog */

	void dialogStatus(String strText) {
		// Dialog settings:

		final Dialog dialog = new Dialog(this);
		// With no title, a transparent background from ColorDrawable(0) and no cancel by back key
		// or outside touch, the button is the only way to close the dialog.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.status_dialog);

		TextView tvText = (TextView) dialog.findViewById(R.id.tvText);
		Button btn_status = (Button) dialog.findViewById(R.id.btn_status);

		// strText can be a server-supplied status string, shown without change.
		tvText.setText(strText);

		btn_status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Clears the username and sets firstTime so the auth screen starts fresh. The
				// stored password was already removed, or was empty, on every path that reaches
				// this dialog.
				prefEditor = m_sharedPref.edit();
				prefEditor.putBoolean("firstTime", true);
				prefEditor.remove("username");
				prefEditor.commit();

				Intent SchoolIntent = new Intent(getApplicationContext(),
						SchoolAuth_Activity.class);
				// The "caller" extra tells SchoolAuth_Activity to treat this start like a
				// splash-screen launch.
				SchoolIntent.putExtra("caller", "SplashScreen");
				startActivity(SchoolIntent);
				// Finishing stops the back key from returning to a menu whose session is no longer
				// valid.
				finish();
			}
		});

		dialog.show();

	}

}
