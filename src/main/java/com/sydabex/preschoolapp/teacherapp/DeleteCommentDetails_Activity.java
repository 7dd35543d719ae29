/*
 * Shows the details of one comment passed in through the Intent and lets the teacher delete it on
 * the server. The delete button opens a YES/NO dialog, and YES starts a background task that calls
 * the data synchronizer. On success the task reopens the student list with the same date range and
 * closes this screen. On failure it shows a toast and leaves the screen open.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class DeleteCommentDetails_Activity extends Activity implements
		ICommonUtilities {

	/**
	 * Each K view is a label and the V view beside it shows that label's value.
	 */
	TextView tv_student_nameK, tv_student_nameV;
	TextView tv_class_nameK, tv_class_nameV;
	TextView tv_division_nameK, tv_division_nameV;
	TextView tv_added_onK, tv_added_onV;
	TextView tv_reasonK, tv_reasonV;
	TextView tv_parent_nameK, tv_parent_nameV;
	TextView tv_replied_commentK, tv_replied_commentV;
	TextView tv_reply_byK;
	View tv_reply_byV;
	Typeface mTypeFace;
	Button btn_att_submit,btn_delete;

	AlertDialog.Builder alertDialog;

	CommunicationManager m_comMgr;
	ConfigurationParameter m_config;
	DataSynchronizer m_dataSync;
	/**
	 * These are the comment's fields as sent by the caller, read by fixed position.
	 */
	ArrayList<String> m_CommentDetails;
	DatabaseManager m_dbMgr;
	SharedPreferences m_sharedPref;
	ProgressDialog m_progressDialog;
	
	TextView tv_search_student, tv_from_date, tv_to_date,
			tv_class_selection, tv_div_selection;
	EditText et_from_date, et_to_date;
	Spinner sp_search_student, sp_class_selection, sp_div_selection;
	String m_staffId, m_schoolId, m_yearId,
	       m_subjectId, m_devision_id, m_branchId;
	String m_classid;
	String m_commentId;
	
	String startDate,endDate,commentId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.absentee_form_details);

		bindUiElements();

		Intent intent = getIntent();
		// The id read here, not m_commentId, is the one sent with the delete request.
		commentId = intent.getStringExtra("commentId");
		// Both dates are kept only so they can be handed back to the student list after a
		// successful delete.
		startDate=intent.getStringExtra("FromDate");
		endDate=intent.getStringExtra("ToDate");
		Log.d("commentId", intent.getStringExtra("commentId"));
		m_CommentDetails = intent.getStringArrayListExtra("commentDetails");

		// Indices used: 1 reason, 2 student name, 3 class, 4 division, 5 added-on value. The list
		// needs at least six entries or get() throws.
		tv_student_nameV.setText(m_CommentDetails.get(2));

		tv_class_nameV.setText(m_CommentDetails.get(3));

		tv_division_nameV.setText(m_CommentDetails.get(4));

		// Keeps only the first ten characters, which is the date part when the value starts with a
		// yyyy-MM-dd date. A shorter value throws StringIndexOutOfBoundsException.
		tv_added_onV.setText(m_CommentDetails.get(5).substring(0, 10));

		tv_reasonV.setText(m_CommentDetails.get(1));

		m_commentId = m_config.m_commentId;
		// Each key falls back to "0" when it has never been stored.
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_branchId = m_sharedPref.getString("BranchId", "0");
		m_staffId = m_sharedPref.getString("StaffId", "0");
		m_yearId = m_sharedPref.getString("YearId", "0");
		
		// The listener refers to alertDialog, which is built only further down. This works because
		// a click can only arrive after onCreate has returned.
		btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.show();
			}
		});
		
		
		// DeleteComment Button DialogBox
		alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Confirmation");
		alertDialog.setMessage(getString(R.string.str_delete_comment_conf_msg));
		// Only YES starts the delete task; NO just closes the dialog.
		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new ThreadClassForDeleteComment().execute();
					}
				});
		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

	}

	private class ThreadClassForDeleteComment extends
			AsyncTask<Void,Void,Void> {

		/**
		 * Written in doInBackground and read in onPostExecute on the UI thread; AsyncTask makes
		 * the write visible there.
		 */
		private boolean m_deleteFailed = false;

		/**
		 * Runs on the UI thread before the background call. It opens a message activity and then a
		 * modal progress dialog that cannot be cancelled.
		 */
		protected void onPreExecute() {
			Intent intent = new Intent(DeleteCommentDetails_Activity.this,
					ClassAttendenceDialog.class);
			intent.putExtra("DisplayMessage",
					getString(R.string.str_delete_comment_msg));
			startActivity(intent);
			m_progressDialog = ProgressDialog.show(
					DeleteCommentDetails_Activity.this, "Wait", "Please wait",
					true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Log.d("commentId   =>", commentId);
				// Counts as success only when the response contains the exact success element. Any
				// other text, or any exception thrown during the call, marks the delete as failed.
				m_deleteFailed = !m_dataSync.DS_DeleteComment(m_schoolId, m_branchId, m_yearId, commentId)
						.contains("<Mobile_GetDeleteCommentbyStaffidResult>success</Mobile_GetDeleteCommentbyStaffidResult>");
			} catch (Exception e) {
				e.printStackTrace();
				m_deleteFailed = true;
			}
			return null;
		}

		protected void onPostExecute(Void result) {

			// Dismissed before the outcome check, so the progress dialog closes on both success
			// and failure.
			m_progressDialog.dismiss();
			if (m_deleteFailed) {
				Toast.makeText(DeleteCommentDetails_Activity.this,
						"Could not delete the comment. Please try again.",
						Toast.LENGTH_LONG).show();
				return;
			}
			// Sends the original date range back so the list reopens for the same period. finish()
			// then takes this details screen off the back stack.
			Intent intent = new Intent(DeleteCommentDetails_Activity.this,
					DeleteComment_StudentList_Activity.class);
			intent.putExtra("FromDate", startDate);
			intent.putExtra("ToDate", endDate);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			finish();
		}

		/**
		 * Nothing calls publishProgress, so this is never triggered.
		 */
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}
	
	@Override
	public void bindUiElements() {
		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(this);
		m_dbMgr = DatabaseManager.getInstance(this);
		m_sharedPref = getSharedPreferences(
				"com.sydabex.demoschool.teacherapp",
				Context.MODE_PRIVATE);
		tv_student_nameK = (TextView) findViewById(R.id.tv_student_nameK);
		tv_student_nameV = (TextView) findViewById(R.id.tv_student_nameV);

		tv_class_nameK = (TextView) findViewById(R.id.tv_class_nameK);
		tv_class_nameV = (TextView) findViewById(R.id.tv_class_nameV);

		tv_division_nameK = (TextView) findViewById(R.id.tv_division_nameK);
		tv_division_nameV = (TextView) findViewById(R.id.tv_division_nameV);

		tv_added_onK = (TextView) findViewById(R.id.tv_added_onK);
		tv_added_onV = (TextView) findViewById(R.id.tv_added_onV);

		tv_replied_commentK = (TextView) findViewById(R.id.tv_replied_commentK);
		tv_replied_commentV = (TextView) findViewById(R.id.tv_replied_commentV);

		tv_parent_nameK = (TextView) findViewById(R.id.tv_parent_nameK);
		// The layout is shared with other screens, so the parent and reply rows are hidden here
		// and the reason row and delete button are forced visible.
		tv_parent_nameK.setVisibility(View.GONE);

		tv_parent_nameV = (TextView) findViewById(R.id.tv_parent_nameV);
		tv_parent_nameV.setVisibility(View.GONE);

		tv_reasonK = (TextView) findViewById(R.id.tv_reasonK);
		tv_reasonK.setVisibility(View.VISIBLE);

		tv_reasonV = (TextView) findViewById(R.id.tv_reasonV);
		tv_reasonV.setVisibility(View.VISIBLE);

		tv_reply_byK = (TextView) findViewById(R.id.tv_reply_byK);
		tv_reply_byK.setVisibility(View.GONE);

		tv_reply_byV = (TextView) findViewById(R.id.tv_reply_byV);
		tv_reply_byV.setVisibility(View.GONE);
		
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setVisibility(View.VISIBLE);

	}

}
