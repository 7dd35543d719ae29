/*
 * Shows one diary entry from the local database and lets the teacher edit its text. After a
 * confirmation, it saves the change locally and pushes it to the server. onCreate reads the entry
 * by the "diaryid" intent extra, fills the text, title, added-on and posted-by views, and loads
 * any attached image with AQuery; tapping the image opens it in a full-screen dialog. The edit
 * button checks for text and shows a YES/NO dialog, whose YES starts ThreadClassForEditDiary to
 * write the database and call DataSynchronizer in the background only when online. School, branch,
 * staff and year ids come from shared preferences, and class and division come from the
 * ConfigurationParameter singleton.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Opened from EditDairy_Activity. Shows the selected Diary.
 * Perform Diary-Updation. 
 * */

public class EditDairy_View_Activity extends Activity implements ICommonUtilities
{
	ConfigurationParameter m_config;
	CommunicationManager m_comMgr;
	DataSynchronizer m_dataSync;
	/**
	 * Filled only by ThreadClassForGetDiary, from DatabaseManager after a sync.
	 */
	ArrayList<String> DiaryList = new ArrayList<String>();
	ArrayList<String> DiaryIdList = new ArrayList<String>();
	DatabaseManager m_dbMgr;
	EditText et_ViewRecentDiary;
	TextView et_ViewRecentDiaryTitle;
	Button btn_edit_dairy;
	ProgressDialog m_progressDialog;
	String m_classid;
	String m_devision_id;
	LinearLayout inner_layout;
	TextView no_records;
	/**
	 * Id of the newest diary found by ThreadClassForGetDiary; the save path uses diaryId instead.
	 */
	String m_diaryId="";
	TextView tvDiaryTitle;
	String diaryId = "";
	SharedPreferences m_sharedPref;
	String currentDate;
	String lastDate;
	String m_schoolId;
	String m_branchId;
	String m_staffId;
	String m_catId;
	String m_yearId;
	String m_diary;
	/**
	 * Row read by populateDiaryDetails(diaryId). Index 1 is the diary text, index 6 its title, and
	 * index 2 packs the added-on value, image URL and poster into one string.
	 */
	ArrayList<String> m_DiaryDetails= new ArrayList<String>();
	RelativeLayout rr;
	ProgressBar progressBarPrev;
	ImageView ivPreview;
	AQuery aQuery;
	/**
	 * Kept in a field because the preview click listener loads the same URL into the dialog.
	 */
	String imgUrl = "";
	TextView tvAddOn;
	TextView tvPostedBy;
	String postedBy = "";
	LinearLayout ll;
	
	
	AlertDialog.Builder alertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_comment_in_tv);
		
		// Must run first, since it sets m_config, m_dbMgr and m_sharedPref, which the lines below
		// use.
		bindUiElements();
		
		diaryId = getIntent().getStringExtra("diaryid");
		m_classid= m_config.m_classId;
		m_devision_id= m_config.m_divisionId;
		// Each id falls back to "0" when the preference is missing.
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_branchId = m_sharedPref.getString("BranchId", "0");
		m_staffId = m_sharedPref.getString("StaffId", "0");
		m_yearId = m_sharedPref.getString("YearId", "0");
		m_config.m_yearId = m_yearId;
		m_catId = "0";
		m_DiaryDetails.clear();
		// Replaces the list just cleared. Indexes 1, 2 and 6 are read below, so the row must have
		// at least seven entries.
		m_DiaryDetails = m_dbMgr.populateDiaryDetails(diaryId);
		System.out.println("qqq: " + m_DiaryDetails.size());
		et_ViewRecentDiary.setText(m_DiaryDetails.get(1));
		tvDiaryTitle.setText("Diary Title: "+m_DiaryDetails.get(6));
		System.out.println(m_DiaryDetails.get(2));
		// "addedOn,imageUrl,postedBy"
		String strImgDate = m_DiaryDetails.get(2);
		try
		{
			System.out.println(strImgDate);
		}
		catch(Exception e)
		{
			strImgDate = "";
		}
		// An empty packed field only hides the progress bar; the preview area keeps its layout
		// visibility.
		if(strImgDate.equals(""))
		{
			progressBarPrev.setVisibility(View.GONE);
		}
		else
		{
			if(strImgDate.contains(","))
			{
				// The -1 limit keeps empty fields. A value such as "d,,t" therefore splits into
				// three parts with an empty image URL, which hides the preview area instead of
				// moving the poster into index 1.
				String[] arrImgDate = m_DiaryDetails.get(2).split(",", -1);
				String addedOn = arrImgDate[0];
				postedBy = arrImgDate[2];
				tvAddOn.setText("Added On: "+addedOn);
				tvPostedBy.setText("Posted By: "+postedBy);
				try 
				{
					imgUrl = arrImgDate[1];
					// An empty URL hides the preview container rr. Otherwise AQuery loads the
					// image into ivPreview, showing progressBarPrev while it downloads.
					if(imgUrl.length() == 0)
					{
						rr.setVisibility(View.GONE);
					}
					else
					{
						ivPreview.setVisibility(View.VISIBLE);
						rr.setVisibility(View.VISIBLE);
						aQuery.id(ivPreview).progress(progressBarPrev).image(imgUrl);
					}
					
				}
				catch (Exception e) 
				{
					System.out.println("catch");
					imgUrl = "";
					ivPreview.setVisibility(View.GONE);
					rr.setVisibility(View.GONE);
					progressBarPrev.setVisibility(View.GONE);
				}
				System.out.println(imgUrl);
				System.out.println("POSTED BY: "+postedBy);
			}
			else
			{
				// Without a comma there is no URL or poster to parse, so the whole preview area is
				// hidden.
				ivPreview.setVisibility(View.GONE);
				rr.setVisibility(View.GONE);
				progressBarPrev.setVisibility(View.GONE);
			}
		}
		ivPreview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// A dialog with no title and a transparent background (colour 0) shows the same
				// image, sized to Config.screenWidth by Config.screenHeight.
				final Dialog dialog = new Dialog(EditDairy_View_Activity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				dialog.setContentView(R.layout.dialog_preview_image);
				
				ImageView ivDialogPrev = (ImageView)dialog.findViewById(R.id.ivDialogPrev);
				aQuery.id(ivDialogPrev).progress(progressBarPrev).image(imgUrl);
									
				dialog.show();
				dialog.getWindow().setLayout(Config.screenWidth, Config.screenHeight);
			}
		});
		
		
		btn_edit_dairy.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The text is captured here, on the UI thread, for the background task to save.
				m_diary=et_ViewRecentDiary.getText().toString();
				if(!m_diary.isEmpty())
				{
					// alertDialog is built further down in onCreate. That works because a click
					// can only arrive after onCreate has returned.
					alertDialog.show();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Please enter Diary Details", Toast.LENGTH_SHORT).show();
				}
			}
		});

		alertDialog = new AlertDialog.Builder(EditDairy_View_Activity.this);
		alertDialog.setTitle("Confirmation");
		alertDialog.setMessage(getString(R.string.str_update_diary_conf_msg));
		alertDialog.setPositiveButton("YES",new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				// A new task instance is made on each confirmation, since an AsyncTask can run
				// only once.
				new ThreadClassForEditDiary().execute();
			}
		});
		alertDialog.setNegativeButton("NO",new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();
			}
		});		
	}

	@Override
	public void bindUiElements() 
	{
		m_config=ConfigurationParameter.getInstance();
		m_comMgr=new CommunicationManager(this);
		m_dataSync=new DataSynchronizer(this);
		m_dbMgr=DatabaseManager.getInstance(this);
		m_sharedPref= getSharedPreferences("com.sydabex.demoschool.teacherapp",Context.MODE_PRIVATE);
		et_ViewRecentDiary=(EditText)findViewById(R.id.et_ViewRecentDiary);
		btn_edit_dairy=(Button)findViewById(R.id.btn_add_comment);
		no_records=(TextView) findViewById(R.id.no_records);
		inner_layout=(LinearLayout)findViewById(R.id.inner_layout);
		tvDiaryTitle = (TextView)findViewById(R.id.tvDiaryTitle);
		et_ViewRecentDiaryTitle = (TextView)findViewById(R.id.et_ViewRecentDiaryTitle);
		et_ViewRecentDiaryTitle.setText("Diary Details:");
		ivPreview = (ImageView)findViewById(R.id.ivPreview);
		progressBarPrev = (ProgressBar)findViewById(R.id.progressBarPrev);
		rr = (RelativeLayout)findViewById(R.id.rr);
		aQuery = new AQuery(this);
		tvAddOn = (TextView)findViewById(R.id.tvAddOn);
		tvPostedBy = (TextView)findViewById(R.id.tvPostedBy);
		ll = (LinearLayout)findViewById(R.id.ll);
		ll.setVisibility(View.VISIBLE);
	}
	
	private class ThreadClassForGetDiary extends AsyncTask<Void, Void, Void>
	{
		ArrayList<String> diaryDetails = new ArrayList<String>();
		
		@Override
		protected void onPreExecute() 
		{
			m_progressDialog=ProgressDialog.show(EditDairy_View_Activity.this, 
					"Loading","Please wait",true,false);
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// diaries of the last 30 days
				Date cuttent_date=new Date();
				// 30L forces long arithmetic: 30×24×60×60×1000 = 2,592,000,000 ms, which is above
				// the int maximum of 2,147,483,647, so plain int math would wrap to a negative
				// value.
				Date past_date=new Date(cuttent_date.getTime()-(30L*24*60*60*1000));
				currentDate=new SimpleDateFormat("yyyy-MM-dd").format(cuttent_date);
				lastDate=new SimpleDateFormat("yyyy-MM-dd").format(past_date);
				// The sync fills the local database and returns nothing here; onPostExecute reads
				// the result from DatabaseManager. Exceptions are only printed, so a failed sync
				// shows whatever the database already holds.
				m_dataSync.DS_GetViewDiary(m_schoolId,m_branchId,m_yearId,m_classid,m_devision_id,m_catId,lastDate,currentDate,m_staffId);
			}
			catch(Exception exe)
			{
				exe.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{			
			diaryDetails.clear();
			m_progressDialog.dismiss();
			// Index 0 is the diary id and index 1 its text. An empty result hides the details and
			// shows the no-records message instead.
			diaryDetails=m_dbMgr.populateDiaryDetails();
			
			if(diaryDetails.size()!=0)
			{
				et_ViewRecentDiary.setText(diaryDetails.get(1));
				m_diaryId=diaryDetails.get(0);
				DiaryList = m_dbMgr.getDiaryList(m_classid, m_devision_id );
				// DiaryIdList is read from a DatabaseManager field rather than returned by a call.
				DiaryIdList = m_dbMgr.DiaryIdList;
			}
			else
			{
				inner_layout.setVisibility(View.GONE);
				no_records.setVisibility(View.VISIBLE);
				no_records.setText(getString(R.string.str_no_records));
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) 
		{
			super.onProgressUpdate(values);
		}
	}

	private class ThreadClassForEditDiary extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
		 * UI thread, so no further signalling is needed.
		 */
		boolean isOffline = false;
		
		@Override
		protected void onPreExecute() 
		{
			m_progressDialog=ProgressDialog.show(EditDairy_View_Activity.this, 
					"Loading","Please wait",true,false);
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				// The timestamp is only logged.
				String timestamp = (sdf.format(new Date()));
				Log.d("timestamp",timestamp);
				// When offline nothing is saved, and onPostExecute keeps the screen open.
				if(m_comMgr.isOnline(EditDairy_View_Activity.this))
				{
					// Saves to the local database first, then sends the entry with this diaryId
					// through DataSynchronizer. m_diary is cleared only when both calls return
					// without an exception.
					m_dbMgr.PutUpadateDiaryDataToDatabase(m_config.m_classId, m_config.m_divisionId,m_diary,diaryId);
					m_dataSync.updateDiary(diaryId);
					m_diary="";
					
					// The confirmation screen gets its text through the "DisplayMessage" extra. It
					// is started from the background thread, before this screen finishes in
					// onPostExecute.
					Intent intent = new Intent(EditDairy_View_Activity.this,ClassAttendenceDialog.class);
					intent.putExtra("DisplayMessage", getString(R.string.str_update_diary));
					startActivity(intent);
				}
				else
				{
					isOffline = true;
				}
			}
			catch(Exception exe)
			{
				exe.printStackTrace();
				// toasts must be shown on the UI thread
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						Toast.makeText(EditDairy_View_Activity.this, "Internet connection error", Toast.LENGTH_SHORT).show();
					}
				});
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			// Dismissed before anything else, after success, offline and failure alike.
			m_progressDialog.dismiss();
			if(isOffline)
			{
				Toast.makeText(EditDairy_View_Activity.this, "No internet connection. Please try again.", Toast.LENGTH_SHORT).show();
				return;
			}
			// Runs after success or exception.
			finish();
		}

		@Override
		protected void onProgressUpdate(Void... values) 
		{
			super.onProgressUpdate(values);
		}
	}
}
