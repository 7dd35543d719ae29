/*
 * Shows the signed-in staff member's recent comments in a searchable list, loaded from a SOAP web
 * service. onCreate reads the school, branch, year and staff ids from shared preferences, then
 * starts AsyncMobileGetAllCommentByStaffid. That task clears the static lists on the UI thread,
 * fetches and parses the response on a background thread, and then binds the filled lists to
 * CustomAdaptorViewComments. The parser appends one entry per matching element, so the lists stay
 * index-aligned only if every record carries the same tags. Text typed into the search box is
 * passed to the adapter's filter once the adapter exists.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ViewCommentActivity extends Activity{

	AQuery aQuery;
	ListView lvViewComments;
	SharedPreferences m_sharedPref;
	/**
	 * Static and filled by initialization(), so the background task reads whatever the most
	 * recently created instance loaded.
	 */
	static String m_branchId = "",m_staffId = "",m_schoolId = "",m_yearId = "",password="";
	/**
	 * Public static lists, parallel by index, one entry per comment record. They are refilled on
	 * every load and handed straight to the adapter.
	 */
	public static ArrayList<String> arrCommentIdMain = new ArrayList<String>(),arrCommentTitle = new ArrayList<String>(),arrCommentTime = new ArrayList<String>(),arrProfilePic = new ArrayList<String>(),arrStudentName = new ArrayList<String>(),arrClass = new ArrayList<String>(),arrDivision = new ArrayList<String>(),
			arrStaffName=new ArrayList<String>(),arrStaffPhotoName=new ArrayList<String>(),arrNotificationCount=new ArrayList<String>();
	/**
	 * Cleared on every load but never filled by the parsing shown here.
	 */
	public static ArrayList<String> arrPCNotificationIdDialog=new ArrayList<String>(),arrPCcommentDialog=new ArrayList<String>(),arrStaffnameDialog=new ArrayList<String>(),arrStaffidDialog=new ArrayList<String>(),arrStaffPhotoNameDialog=new ArrayList<String>();
	Dialog dialogConversation;
	ListView dialog_lvConversation;
	ImageView dialog_ivSend;
	EditText dialog_etReply;

    ProgressBar progressBar1;
    Thread thread;
    
	public static ArrayList<String> arrCommentidConversation=new ArrayList<String>(),arrComentStatus=new ArrayList<String>(),arrAddedDate=new ArrayList<String>(),arrIsReadTeacher=new ArrayList<String>();
	CustomAdaptorViewComments adaptorViewComments;
    TextView no_records,tv_parentName;
	String m_commentId="";
	EditText edtSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_comment);
		
		initialization();
		// Must run after initialization(), because the task reads the ids and views that it sets.
		new AsyncMobileGetAllCommentByStaffid().execute();
	}

	public void addCommentClick(View v){
		startActivity(new Intent(this,StudentSelectionActivity.class));
	}
	
	/**
	 * Walks the SOAP response. Each START_TAG remembers its name, and the TEXT inside it is
	 * added to the list for that name when the tag closes. Tags with no matching name are ignored.
	 */
	void parsing_Mobile_GetAllCommentByStaffid(int event)
	{
		// text holds the name of the most recent open tag and value holds its text. Both start
		// empty, so nothing is added before the first tag.
		String text = "", value = "";
		while(event != XmlPullParser.END_DOCUMENT)
		{
			switch (event) 
			{
			case XmlPullParser.START_TAG:
				text = SoapHelper.xmlPullParser.getName();					
				// Resetting value here means an empty element such as <comment/> still adds "" to
				// its list, which keeps the lists aligned by index.
				value = "";
				break;

			case XmlPullParser.TEXT:
				value = SoapHelper.xmlPullParser.getText();
				break;

			case XmlPullParser.END_TAG:
				
				// The tag name must match exactly, case included. For example, "IsReadTeacher" and
				// "staffphotoName" differ in case from the other names.
				if(text.equals("commentid"))
					arrCommentIdMain.add(value);
				
				if(text.equals("comment"))
					arrCommentTitle.add(value);
				
				if(text.equals("studentName"))
					arrStudentName.add(value);
				
				if(text.equals("classname"))
					arrClass.add(value);
				
				if(text.equals("divisionname"))
					arrDivision.add(value);

				if(text.equals("addedon"))
					arrCommentTime.add(value);

				if(text.equals("photoname"))
					arrProfilePic.add(value);

				if(text.equals("IsReadTeacher"))
					arrIsReadTeacher.add(value);

				if(text.equals("staffname"))
					arrStaffName.add(value);

				if(text.equals("staffphotoName"))
					arrStaffPhotoName.add(value);
				
				if(text.equals("parentreplycount"))
					arrNotificationCount.add(value);
				// Clearing text means the closing tag of an enclosing element, which comes right
				// after a child's end, does not match anything and add a second time.
				text = "";

								
			// END_TAG falls through to here, which only breaks, so the fall-through has no effect.
			default:
				break;
			}

			try 
			{
				// A parse or IO error ends the loop as if the document were complete, so records
				// read before the error are kept.
				event = SoapHelper.xmlPullParser.next();
			} 
			catch (XmlPullParserException e) 
			{
				e.printStackTrace();
				event = XmlPullParser.END_DOCUMENT;
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				event = XmlPullParser.END_DOCUMENT;
			}
		}
		// The shared parser is released once the walk ends, so it cannot be walked a second time.
		SoapHelper.xmlPullParser = null;
	}

	public void initialization()
	{
		aQuery=new AQuery(this);
		lvViewComments = (ListView)findViewById(R.id.lvViewComments);
		
		// Missing ids fall back to "0" and a missing password to "".
		m_sharedPref = getSharedPreferences("com.sydabex.demoschool.teacherapp", MODE_PRIVATE);
		m_branchId = m_sharedPref.getString("BranchId", "0");
		m_staffId  = m_sharedPref.getString("StaffId", "0");
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_yearId   = m_sharedPref.getString("YearId", "0");
		password   = m_sharedPref.getString("password", "");
		
		// The add button is forced visible on this screen; its click goes to addCommentClick.
		findViewById(R.id.btnAdd).setVisibility(View.VISIBLE);
		no_records=(TextView)findViewById(R.id.no_records);
		
		((TextView)findViewById(R.id.tv_displayteachermenu_heading)).setText("Recent Comments");
		
		edtSearch  = (EditText)findViewById(R.id.edtSearch);
        // The listener does nothing until the first load has built an adapter.
        edtSearch.addTextChangedListener(new FilterCommentsLister());

	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		// Called after super so the slide animation applies to this activity's finish.
		overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
	}
	
	class AsyncMobileGetAllCommentByStaffid extends AsyncTask<Void,Void,Void>
	{
		ProgressDialog m_progressDialog;
		SimpleDateFormat sdf ; 
		String currentDate;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and not cancelable, so the user waits until onPostExecute dismisses
			// it.
			m_progressDialog = ProgressDialog.show(ViewCommentActivity.this, "Wait", "Please wait", true,false);
			
			// Built on the UI thread before doInBackground runs, so currentDate is set before it
			// is put in the request.
			sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()); 
			currentDate = sdf.format(new Date());
			
			// Clearing here, before the background work, stops a reload from appending to the
			// previous results.
			arrCommentIdMain.clear();
			arrCommentTitle.clear();
			arrCommentTime.clear();
			arrProfilePic.clear();
			arrStudentName.clear();
			arrClass.clear();
			arrDivision.clear();
			
			arrPCNotificationIdDialog.clear();
			arrPCcommentDialog.clear();
			arrStaffnameDialog.clear();
			arrStaffidDialog.clear();
			arrStaffPhotoNameDialog.clear();

			arrCommentidConversation.clear();
			arrComentStatus.clear();
			arrAddedDate.clear();
			arrIsReadTeacher.clear();

			arrStaffName.clear();
			arrStaffPhotoName.clear();
			arrNotificationCount.clear();
			
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			SoapHelper m_jsonHelper = new SoapHelper();
			LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();		
			parameters.put("schoolid", m_schoolId);
			parameters.put("branchid", m_branchId);
			parameters.put("yearid"  , m_yearId);
			parameters.put("SDate"   , "2014-08-08");
			// The request covers a fixed start date up to today, formatted yyyy-MM-dd.
			parameters.put("EDate"   , currentDate);
			parameters.put("staffid" , m_staffId);
			
			try{
				//Clear the notification count for comment
				ImageAdapter2.COMMENT ="0";
				DataSynchronizer m_dataSync=new DataSynchronizer(ViewCommentActivity.this);
				// If this call throws, the SOAP request below is skipped and the lists stay empty.
				m_dataSync.DS_ClearNotificationCount(m_schoolId,m_staffId, m_branchId, m_yearId,"Comment");

				// Returns the parser's first event. The rest of the document is then read through
				// SoapHelper.xmlPullParser.
				int event = m_jsonHelper.getSoapRequest("http://tempuri.org/", "Mobile_GetAllCommentByStaffid", "http://webservice.example/mobile/attendance.asmx", "http://tempuri.org/Mobile_GetAllCommentByStaffid", parameters);
				parsing_Mobile_GetAllCommentByStaffid(event);
				}catch(Exception e)
				{


				// Any failure is only logged. onPostExecute then sees empty lists and shows the
				// no-records view.
				e.printStackTrace();
				
				}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			m_progressDialog.dismiss();

			// Emptiness is judged by the titles list alone. For example, 3 ids with 0 titles still
			// shows no records.
			if(arrCommentTitle.size()==0)
			{
			no_records.setVisibility(View.VISIBLE);
			lvViewComments.setVisibility(View.GONE);
			}
			else
			{
			no_records.setVisibility(View.GONE);
			// The adapter is created only when there is data. This is why the search listener
			// checks for null.
			adaptorViewComments = new CustomAdaptorViewComments(ViewCommentActivity.this, arrCommentIdMain,arrCommentTitle,
					arrCommentTime,arrProfilePic,arrStudentName,arrClass,arrDivision,
					arrIsReadTeacher,arrStaffName,arrStaffPhotoName,arrNotificationCount);

			lvViewComments.setAdapter(adaptorViewComments);
			
			System.out.println("arrCommentIdMain.length = "+arrCommentIdMain.size());
			System.out.println("arrCommentTitle.length = "+arrCommentTitle.size());
			System.out.println("arrCommentTime.length = "+arrCommentTime.size());
			System.out.println("arrProfilePic.length = "+arrProfilePic.size());
			System.out.println("arrStudentName.length = "+arrStudentName.size());
			System.out.println("arrClass.length = "+arrClass.size());
			System.out.println("arrDivision.length = "+arrDivision.size());
			}
			
		}
	}
	
	private class FilterCommentsLister implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            if(adaptorViewComments != null)
            {
                // Runs after every edit, so each keystroke re-filters the list with the whole
                // current text.
                adaptorViewComments.fileter(s.toString());
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
