/*
 * Shows one diary entry, read through DatabaseManager by the diaryId the intent carries, and
 * deletes it after a confirmation. onCreate fills the labels from fixed positions of the list that
 * populateDiaryDetails returns. When entry 2 contains commas, it is split into added-on date,
 * image URL and poster, and the image is loaded with AQuery. The confirmation's YES button runs
 * ThreadClassForDeleteComment, which deletes through DatabaseManager, then calls DataSynchronizer
 * with the school, branch and year ids from shared preferences, then opens a message screen.
 * onPostExecute closes the progress dialog and finishes this activity.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class DeleteDiaryDetail_Activity extends Activity implements
		ICommonUtilities {

	ProgressDialog m_progressDialog;
	Button btn_delete;
	String m_diaryId, m_startDate, m_endDate, m_staffId, m_schoolId,
			m_branchId, m_yearId;
	ArrayList<String> diaryDetails = new ArrayList<String>();
	TextView tv_student_nameK, tv_student_nameV, tv_class_nameK,
			tv_class_nameV, tv_division_nameK, tv_division_nameV,
			tv_added_onK, tv_added_onV, tv_replied_commentK, tv_replied_commentV,
			tv_parent_nameK, tv_parent_nameV, tv_reasonK, tv_reasonV,
			tv_reply_byK, tv_reply_byV;
	ImageView ivLine4, ivLine1, ivLine7, ivLine8, ivPreview;
	ArrayList<String> m_DiaryDetails;
	TableRow tr1, tr4, tr7;
	ConfigurationParameter m_config;
	CommunicationManager m_comMgr;
	DataSynchronizer m_dataSync;
	DatabaseManager m_dbMgr;
	SharedPreferences m_sharedPref;
	AlertDialog.Builder alertDialog;
	ScrollView scrollView;
	AQuery aQuery;
	/**
	 * strImgDate holds entry 2 as stored; imgUrl and postedBy take its second and third
	 * comma-separated parts when present, and imgUrl stays in a field so the preview click can
	 * load it again.
	 */
	String strImgDate = "", imgUrl = "", postedBy = "";
	ProgressBar progressBarPrev;
	RelativeLayout rrLowerImgPrev;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.absentee_form_details);
		// Must come first: it sets m_dbMgr, m_sharedPref, aQuery and the views used below.
		bindUiElements();

		// Full width and height with weight 10 in TableLayout parameters.
		scrollView.setLayoutParams(new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.FILL_PARENT, 10));

		Intent intent = getIntent();
		m_diaryId = intent.getStringExtra("diaryId");
		m_startDate = intent.getStringExtra("startDate");
		m_endDate = intent.getStringExtra("endDate");

		// Positions used below: 1 description, 2 date or date/image/poster, 3 class, 4 division,
		// and 6 title, shown in the student-name row relabelled "Diary Title".
		m_DiaryDetails = m_dbMgr.populateDiaryDetails(m_diaryId);

		tv_class_nameV.setText(m_DiaryDetails.get(3));

		tv_division_nameV.setText(m_DiaryDetails.get(4));

		tv_reasonV.setText(m_DiaryDetails.get(1));

		tv_student_nameV.setText(m_DiaryDetails.get(6));

		strImgDate = m_DiaryDetails.get(2);

		try {
			System.out.println(strImgDate);
		} catch (Exception e) {
			strImgDate = "";
		}

		// entry 2 is either a plain date or "date,imageUrl,postedBy"
		if (strImgDate.equals("")) {
			progressBarPrev.setVisibility(View.GONE);
		} else if (strImgDate.contains(",")) {
			// split drops trailing empty parts. "d,u,p" gives three parts and postedBy "p", while
			// "d,u" or "d,u," gives two parts and postedBy "". "d," gives only one part, so
			// reading part 1 below throws and the catch hides the image area.
			String[] arrImgDate = m_DiaryDetails.get(2).split(",");
			String addedOn = arrImgDate[0]; // Added On Date
			postedBy = arrImgDate.length > 2 ? arrImgDate[2] : "";

			tv_added_onV.setText(addedOn);
			tv_replied_commentV.setText(postedBy);

			try {
				rrLowerImgPrev.setVisibility(View.VISIBLE);
				imgUrl = arrImgDate[1];
				// AQuery shows progressBarPrev while the image downloads into ivPreview.
				aQuery.id(ivPreview).progress(progressBarPrev).image(imgUrl);

				ivPreview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the preview opens a borderless, transparent dialog that loads
						// the same URL again into a larger image view.
						final Dialog dialog = new Dialog(
								DeleteDiaryDetail_Activity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.TRANSPARENT));
						dialog.setContentView(R.layout.dialog_preview_image);

						final ImageView ivDialogPrev = (ImageView) dialog
								.findViewById(R.id.ivDialogPrev);

						aQuery.id(ivDialogPrev).progress(progressBarPrev)
								.image(imgUrl);

						dialog.show();
						// The size is set after show so the window takes Config's screen width and
						// height.
						dialog.getWindow().setLayout(Config.screenWidth,
								Config.screenHeight);
					}
				});
			} catch (Exception e) {
				imgUrl = "";
				rrLowerImgPrev.setVisibility(View.GONE);
			}
			System.out.println(imgUrl);
			System.out.println("POSTED BY: " + postedBy);
		} else {
			rrLowerImgPrev.setVisibility(View.GONE);
			tv_added_onV.setText(m_DiaryDetails.get(2));
		}

		// Each id falls back to "0" when the preference file has no entry for it.
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_branchId = m_sharedPref.getString("BranchId", "0");
		m_staffId = m_sharedPref.getString("StaffId", "0");
		m_yearId = m_sharedPref.getString("YearId", "0");

		alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Confirmation");
		alertDialog.setMessage(getString(R.string.str_delete_diary_conf_msg));

		// Every YES tap builds a new task object, since an AsyncTask instance can be executed only
		// once.
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new ThreadClassForDeleteComment().execute();
			}
		});

		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();

			}
		});
		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.show();
			}
		});
	}

	private class ThreadClassForDeleteComment extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable, so Back does not dismiss it while the delete runs.
			m_progressDialog = ProgressDialog.show(
					DeleteDiaryDetail_Activity.this, "Wait", "Please wait",
					true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The DatabaseManager delete runs before the DataSynchronizer call. An exception
				// from either one is only printed, so onPostExecute still runs and closes this
				// screen.
				m_dbMgr.deleteSingleDiary(m_diaryId);

				m_dataSync.DS_GetDeleteDiary(m_schoolId, m_branchId, m_yearId,
						m_diaryId);

				// The message screen is started from the background thread and carries the
				// deleted-diary text.
				Intent intent = new Intent(DeleteDiaryDetail_Activity.this,
						ClassAttendenceDialog.class);
				intent.putExtra("DisplayMessage",
						getString(R.string.str_delete_diary_msg));
				startActivity(intent);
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
			m_progressDialog.dismiss();
			// Sets the static Config.isBackPressed flag to true before this screen closes.
			Config.isBackPressed = true;
			finish();
		}
	}

	@Override
	public void bindUiElements() {
		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(this);
		m_dbMgr = DatabaseManager.getInstance(this);
		// The SchoolId, BranchId, StaffId and YearId reads in onCreate come from this preference
		// file.
		m_sharedPref = getSharedPreferences("com.sydabex.demoschool.teacherapp", MODE_PRIVATE);

		tv_student_nameK = (TextView) findViewById(R.id.tv_student_nameK);
		tv_student_nameK.setText("Diary Title");
		tv_student_nameV = (TextView) findViewById(R.id.tv_student_nameV);
		tv_class_nameK = (TextView) findViewById(R.id.tv_class_nameK);
		tv_class_nameV = (TextView) findViewById(R.id.tv_class_nameV);
		tv_division_nameK = (TextView) findViewById(R.id.tv_division_nameK);
		tv_division_nameV = (TextView) findViewById(R.id.tv_division_nameV);
		tv_added_onK = (TextView) findViewById(R.id.tv_added_onK);
		tv_added_onV = (TextView) findViewById(R.id.tv_added_onV);
		tv_replied_commentK = (TextView) findViewById(R.id.tv_replied_commentK);
		tv_replied_commentK.setText("Posted By");
		tv_replied_commentV = (TextView) findViewById(R.id.tv_replied_commentV);
		tv_parent_nameK = (TextView) findViewById(R.id.tv_parent_nameK);
		tv_parent_nameK.setVisibility(View.GONE);
		tv_parent_nameV = (TextView) findViewById(R.id.tv_parent_nameV);
		tv_parent_nameV.setVisibility(View.GONE);
		tv_reasonK = (TextView) findViewById(R.id.tv_reasonK);
		tv_reasonK.setVisibility(View.VISIBLE);
		tv_reasonK.setText(getString(R.string.description));
		tv_reasonV = (TextView) findViewById(R.id.tv_reasonV);
		tv_reasonV.setVisibility(View.VISIBLE);
		tv_reply_byK = (TextView) findViewById(R.id.tv_reply_byK);
		tv_reply_byK.setVisibility(View.GONE);
		tv_reply_byV = (TextView) findViewById(R.id.tv_reply_byV);
		tv_reply_byV.setVisibility(View.GONE);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setVisibility(View.VISIBLE);
		tr1 = (TableRow) findViewById(R.id.tr1);
		tr4 = (TableRow) findViewById(R.id.tr4);
		tr4.setVisibility(View.GONE);
		tr7 = (TableRow) findViewById(R.id.tr7);
		tr7.setVisibility(View.VISIBLE);
		ivLine1 = (ImageView) findViewById(R.id.ivLine1);
		ivLine4 = (ImageView) findViewById(R.id.ivLine4);
		ivLine7 = (ImageView) findViewById(R.id.ivLine7);
		ivLine8 = (ImageView) findViewById(R.id.ivLine8);
		ivLine4.setVisibility(View.GONE);
		ivLine8.setVisibility(View.GONE);
		ivPreview = (ImageView) findViewById(R.id.ivPreview);
		aQuery = new AQuery(this);
		progressBarPrev = (ProgressBar) findViewById(R.id.progressBarPrev);
		rrLowerImgPrev = (RelativeLayout) findViewById(R.id.rrLowerImgPrev);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
	}
}
