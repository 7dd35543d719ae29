/*
 * Shows the class, division and one student's name, lets the teacher type a comment about that
 * student, and saves it after a confirmation dialog. The student's id and name arrive as intent
 * extras, and class, division, school, branch and staff ids come from the shared
 * ConfigurationParameter singleton. On YES, DataThreadClass takes a copy of the typed text, opens
 * a status screen, stamps the comment with the server's time, writes it to the local database and,
 * when a network is up, pushes pending data to the server.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Implements the shared Home and Log-off button handlers.
 */
public class Comment_Activity extends Activity implements CommonUtilities
{
	ArrayAdapter<String> adapter;
	ArrayList<Student> StudentObjectList = new ArrayList<Student>();
	ArrayList<String> classStudentNameList = new ArrayList<String>();
	DatabaseManager m_dbMgr;
	CommunicationManager m_comMgr;
	DataSynchronizer m_dataSync;

	ConfigurationParameter m_config;
	String m_classId, m_divisionId, m_staffId, m_comment, m_branchId,
			m_studentId, m_schoolID, m_subjectId;

	Typeface typeFace;

	TextView tv_sub_heading_class, tv_sub_heading_division,
			tv_comment_remark,tv_name;

	EditText et_comment_remark;
	Spinner sp_student;
	AlertDialog.Builder alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity);
		// Must run after setContentView, because initialize looks up views in that layout, and
		// before the lines below, which read m_config and set text on those views.
		initialize();
		
		tv_sub_heading_class.setText("Class: "+m_config.m_className);
		tv_sub_heading_division.setText("Division: "+m_config.m_divisionName);

		m_classId = m_config.m_classId;
		m_divisionId = m_config.m_divisionId;
		m_dbMgr = DatabaseManager.getInstance(this);
		
		Intent intent  = getIntent();
	
		// If the extra is missing, m_studentId is null and the name line shows "Name : null".
		m_studentId = intent.getStringExtra("CommentForStudentID");
		String studentName = intent.getStringExtra("CommentForStudentName");
		
		tv_name.setText("Name : "+studentName);

		m_schoolID = m_config.m_schoolId;
		m_branchId = m_config.m_branchId;
		m_staffId = m_config.m_staffId;

		alertDialog = new AlertDialog.Builder(this);
		// Setting Dialog Title
		alertDialog.setTitle("Confirmation");

		// Setting Dialog Message
		alertDialog.setMessage("Are you sure you want to send data?");

		// Setting Positive "Yes" Button

		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					// The task is built before the text box is cleared. Building it copies
					// m_comment into the task, so clearing the box afterwards does not affect what
					// gets saved.
					public void onClick(DialogInterface dialog, int which) {

						DataThreadClass dataThread = new DataThreadClass();
						dataThread.execute();
						et_comment_remark.setText("");
					}
				});
		// Setting Negative "NO" Button
		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		// Rejects input containing any of the listed special characters
		InputFilter filter = new InputFilter() {
			// Returning "" drops the whole inserted chunk and returning null keeps it unchanged.
			// For example, pasting "a-b" is rejected entirely because of '-', while typing "ab" is
			// kept.
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// A deletion has end == start, so removing characters is never blocked.
				if (end > start) {
					char[] rejectedChars = new char[] { '"', '-', '+', '(', ')', '!','\'',':',';','/','?',',','~','`','|','\\','^','<','>','{','}','[',']','=' };
					for (int index = start; index < end; index++) {
						if (new String(rejectedChars)
								.contains(String.valueOf(source.charAt(index)))) {
							Toast.makeText(getApplicationContext(),
									"Special characters not allowed",
									Toast.LENGTH_SHORT).show();
							return "";
						}
					}
				}
				return null;
			}
		};
		// Replaces any filters already on the field with this one.
		et_comment_remark.setFilters(new InputFilter[] { filter });

	}

	/**
	 * Caches the singletons and helpers and applies the font loaded from assets to every text view
	 * this screen uses.
	 */
	public void initialize()
	{
		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(this);

		typeFace = Typeface.createFromAsset(getAssets(), "fonts/comicsansms.ttf");
		
		tv_sub_heading_class = (TextView) findViewById(R.id.tv_sub_heading_class);
		tv_sub_heading_division = (TextView) findViewById(R.id.tv_sub_heading_division);
		
		et_comment_remark = (EditText) findViewById(R.id.et_comment_remark);
		
		tv_comment_remark = (TextView) findViewById(R.id.tv_comment_remark);
		tv_name = (TextView) findViewById(R.id.tv_name);

		tv_sub_heading_class.setTypeface(typeFace);
		tv_sub_heading_division.setTypeface(typeFace);
		et_comment_remark.setTypeface(typeFace);
		tv_comment_remark.setTypeface(typeFace);
		tv_name.setTypeface(typeFace);

		
	}

	@SuppressLint("NewApi")
	public void SendComment(View v)
	{
		m_comment = et_comment_remark.getText().toString();
		// The confirmation dialog opens only for non-empty text. Whitespace-only text still counts
		// as a comment.
		if (!m_comment.isEmpty()) {
			alertDialog.show();
		} else {
			Toast.makeText(getApplicationContext(), "Please enter comment", Toast.LENGTH_SHORT).show();
		}
	}

	public void Close(View v) {
		finish();
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	@Override
	public void CallHome(View v)
	{
		Intent intent = new Intent(this, TeacherMenu_Activity.class);
		// CLEAR_TOP brings an existing menu activity to the front and removes the activities above
		// it. finish also closes this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void CallLogoff(View v) {
		CustomDialog.ExitAppDialog(this);
	}

	/**
	 * Runs the save off the UI thread. onPostExecute does nothing, so this screen gets no signal
	 * when the save ends.
	 */
	private class DataThreadClass extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Read once when the task object is constructed, before the box is cleared.
		 */
		private final String m_taskComment = m_comment;

		@Override
		protected void onPreExecute() 
		{
			Intent intent = new Intent(Comment_Activity.this, ClassAttendenceDialog.class );
			intent.putExtra("DisplayMessage", "Comment");
			startActivity(intent);
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			try {
				 
				// The server time is fetched first so the stored comment uses the server clock. If
				// this call throws, the comment is not stored.
				String current_date = m_comMgr.GetServerDateTime();
				m_dbMgr.PutCommentsToDatabase(m_classId, m_divisionId, m_studentId, m_taskComment,
						m_staffId,current_date);
				
				// Offline, the comment stays only in the local database.
				if (m_comMgr.isOnline(Comment_Activity.this))
				{
					m_dataSync.postDataToServer(2);
				}

			} catch (Exception e) {
				// Any exception from the time fetch, the insert or the upload is printed and not
				// passed on.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);

		}

	}
}
