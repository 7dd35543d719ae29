/*
 * Shows a list of comment threads, one row per student, and lets the user open, filter, reply to
 * and delete each thread. Row data comes from parallel string lists that belong to the caller. A
 * snapshot copy of those lists is the source for name filtering. Tapping a row opens a full-screen
 * conversation dialog. It loads the thread over SOAP, reloads it on a timer until the dialog
 * closes, clears the row's unread count on the server, and posts replies. The click handler and
 * the nested tasks share the adapter fields `m_commentId`, `openedPosition`, the dialog views and
 * the `arr*Dialog` lists. Every parser reads the static `SoapHelper.xmlPullParser` and sets it to
 * null when done.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Index i in every `arr*` list describes the same thread, so the lists must stay equal in length
 * and be changed together.
 */
public class CustomAdaptorViewComments extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	/**
	 * These lists are the caller's own objects, not copies, so filtering and deleting here also
	 * change the caller's data.
	 */
	ArrayList<String> arrCommentIdMain;
	ArrayList<String> arrTitle;
	ArrayList<String> arrDesc;
	ArrayList<String> arrProfilePic;
	ArrayList<String> arrStudentName;
	ArrayList<String> arrClass;
	ArrayList<String> arrDivision;
	ArrayList<String> arrIsReadTeacher;
	ArrayList<String> arrStaffName;
	ArrayList<String> arrStaffPhotoName;
	ArrayList<String> arrNotificationCount;
	
	/**
	 * Snapshot of the visible lists taken at construction; `fileter` rebuilds the visible lists
	 * from it, and deletions are mirrored into it by `removeFromBackingCopies`.
	 */
	ArrayList<String> sarrCommentIdMain;
	ArrayList<String> sarrTitle;
	ArrayList<String> sarrDesc;
	ArrayList<String> sarrProfilePic;
	ArrayList<String> sarrStudentName;
	ArrayList<String> sarrClass;
	ArrayList<String> sarrDivision;
	ArrayList<String> sarrIsReadTeacher;
	ArrayList<String> sarrStaffName;
	ArrayList<String> sarrStaffPhotoName;
	ArrayList<String> sarrNotificationCount;
	
	AQuery aQuery;
	Holder holder;
	/**
	 * Comment id of the thread whose conversation dialog was opened last; the load, clear-count
	 * and reply tasks all send this value.
	 */
	String m_commentId = "";
	/**
	 * Parallel lists for the conversation in the open dialog; the load parser clears and refills
	 * them, and the reply task appends to them.
	 */
	ArrayList<String> arrPCNotificationIdDialog = new ArrayList<String>();
	ArrayList<String> arrPCcommentDialog = new ArrayList<String>();
	ArrayList<String> arrStaffnameDialog = new ArrayList<String>();
	ArrayList<String> arrStaffidDialog = new ArrayList<String>();
	ArrayList<String> arrStaffPhotoNameDialog = new ArrayList<String>();
	ArrayList<String> arrCommentidConversation = new ArrayList<String>();
	ArrayList<String> arrComentStatus = new ArrayList<String>();
	ArrayList<String> arrAddedDate = new ArrayList<String>();
	Dialog dialogConversation;
	ListView dialog_lvConversation;
	EditText dialog_etReply;
	Button dialog_ivSend;
	private CommentReplyAdapter commentReplyAdapter;
	SharedPreferences m_sharedPref;
	/**
	 * Parts of the stored username split on "_"; the conversation header later reads parts 0 and
	 * 2, so it needs at least three parts.
	 */
	String[] userName;
	TextView tv_parentName;
	ImageView ivDeleteConversation;
	/**
	 * Row index of the opened thread, used when the loaded conversation is headed with that row's
	 * own comment.
	 */
	int openedPosition;
	
	/**
	 * The caller's lists are kept by reference, while each `sarr*` list gets its own copy of the
	 * current contents.
	 */
	public CustomAdaptorViewComments(Context context, ArrayList<String> arrCommentIdMain, ArrayList<String> arrTitle,
			ArrayList<String> arrDesc, ArrayList<String> arrProfilePic, ArrayList<String> arrStudentName,ArrayList<String> arrClass,
			ArrayList<String> arrDivision, ArrayList<String> arrIsReadTeacher, ArrayList<String> arrStaffName, ArrayList<String> arrStaffPhotoName,
			ArrayList<String> arrNotificationCount) {
		this.context = context;
		this.arrCommentIdMain = arrCommentIdMain;
		this.arrTitle = arrTitle;
		this.arrDesc = arrDesc;
		this.arrProfilePic = arrProfilePic;
		this.arrStudentName = arrStudentName;
		this.arrClass = arrClass;
		this.arrDivision = arrDivision;
		this.arrIsReadTeacher = arrIsReadTeacher;
		this.arrStaffName = arrStaffName;
		this.arrStaffPhotoName = arrStaffPhotoName;
		this.arrNotificationCount = arrNotificationCount;
		sarrCommentIdMain = new ArrayList<String>();
		sarrCommentIdMain.addAll(arrCommentIdMain);
		sarrTitle = new ArrayList<String>();
		sarrTitle.addAll(arrTitle);
		sarrDesc = new ArrayList<String>();
		sarrDesc.addAll(arrDesc);
		sarrProfilePic = new ArrayList<String>();
		sarrProfilePic.addAll(arrProfilePic);
		sarrStudentName = new ArrayList<String>();
		sarrStudentName.addAll(arrStudentName);
		sarrClass = new ArrayList<String>();
		sarrClass.addAll(arrClass);
		sarrDivision = new ArrayList<String>();
		sarrDivision.addAll(arrDivision);
		sarrIsReadTeacher = new ArrayList<String>();
		sarrIsReadTeacher.addAll(arrIsReadTeacher);
		sarrStaffName = new ArrayList<String>();
		sarrStaffName.addAll(arrStaffName);
		sarrStaffPhotoName = new ArrayList<String>();
		sarrStaffPhotoName.addAll(arrStaffPhotoName);
		sarrNotificationCount = new ArrayList<String>();
		sarrNotificationCount.addAll(arrNotificationCount);
		// An absent username yields "", and splitting "" gives a one-element array.
		m_sharedPref = context.getSharedPreferences("com.sydabex.demoschool.teacherapp", Context.MODE_PRIVATE);
		userName = m_sharedPref.getString("username","").split("_");
		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		aQuery = new AQuery(context);
	}
	/**
	 * Filters rows by student name without regard to case. Example: "Ra" is lowercased to "ra"; a
	 * snapshot name "Sara" contains it, so every list gets the entry at that name's index. An
	 * empty string restores all snapshot rows.
	 */
	public void fileter(String charText){
		charText=charText.toLowerCase(Locale.getDefault());
		// The visible lists are emptied first and then rebuilt from the snapshot, so repeated
		// calls never stack up results.
		arrCommentIdMain.clear();
		arrTitle.clear();
		arrDesc.clear();
		arrProfilePic.clear();
		arrStudentName.clear();
		arrClass.clear();
		arrDivision.clear();
		arrIsReadTeacher.clear();
		arrStaffName.clear();
		arrStaffPhotoName.clear();
		arrNotificationCount.clear();
		// Empty text after lowercasing means no filter, so the whole snapshot is copied back in
		// its original order.
		if (charText.length() == 0) {
			arrCommentIdMain.addAll(sarrCommentIdMain);
			arrTitle.addAll(sarrTitle);
			arrDesc.addAll(sarrDesc);
			arrProfilePic.addAll(sarrProfilePic);
			arrStudentName.addAll(sarrStudentName);
			arrClass.addAll(sarrClass);
			arrDivision.addAll(sarrDivision);
			arrIsReadTeacher.addAll(sarrIsReadTeacher);
			arrStaffName.addAll(sarrStaffName);
			arrStaffPhotoName.addAll(sarrStaffPhotoName);
			arrNotificationCount.addAll(sarrNotificationCount);
		} else {
			// i follows the position in `sarrStudentName` so that the same index can be read from
			// the other snapshot lists.
			int i = 0;
			for (String wp : sarrStudentName) {
				if (wp.toLowerCase(Locale.getDefault()).contains(charText)) {
					arrCommentIdMain.add(sarrCommentIdMain.get(i));
					arrTitle.add(sarrTitle.get(i));
					arrDesc.add(sarrDesc.get(i));
					arrClass.add(sarrClass.get(i));
					arrProfilePic.add(sarrProfilePic.get(i));
					arrStudentName.add(sarrStudentName.get(i));
					arrDivision.add(sarrDivision.get(i));
					arrStaffName.add(sarrStaffName.get(i));
					arrStaffPhotoName.add(sarrStaffPhotoName.get(i));
					arrNotificationCount.add(sarrNotificationCount.get(i));
				}
				i++;	
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * The row count comes from `arrTitle`, so the other visible lists must be at least this long
	 * or `getView` will fail on a missing index.
	 */
	@Override
	public int getCount() {
		return arrTitle.size();
	}

	@Override
	public Object getItem(int position) {
		return arrTitle.get(position);
	}
 
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new Holder is replaced by the recycled view's tag when `convertView` exists, so views
		// are looked up only when a row is first inflated.
		holder = new Holder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_custom_absentee, parent,
					false);
			holder.textView = (TextView) convertView.findViewById(R.id.tv);
			holder.tvColor = (TextView) convertView.findViewById(R.id.tvColor);
			holder.tv_preasentV =  (TextView) convertView.findViewById(R.id.tv_preasentV);
			holder.ivUserPic = (ImageView) convertView.findViewById(R.id.ivUserPic);
			holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			holder.llParent = (LinearLayout) convertView.findViewById(R.id.llParent);
			holder.badge = new BadgeView(context, holder.llParent);
			holder.badge.setBadgeBackgroundColor(Color.DKGRAY);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// A count of "" or "0" hides the badge; any other text, for example "3", is shown as is on
		// the dark grey badge.
		if(arrNotificationCount.get(position).equals("") || arrNotificationCount.get(position).equals("0")){
			holder.badge.hide();
		}else{
			holder.badge.setText(arrNotificationCount.get(position));
			holder.badge.show();
		}
		
		holder.textView.setText(arrStudentName.get(position)+"\n"+arrClass.get(position)+"    "+arrDivision.get(position));
		holder.tv_preasentV.setText(arrDesc.get(position));
		// The text "NULL", in any case, means no photo and shows the bundled placeholder; any
		// other value is given to AQuery as an image source, with the row's progress bar shown
		// while it loads.
		if(arrProfilePic.get(position).equalsIgnoreCase("NULL")){
			holder.ivUserPic.setImageResource(R.drawable.student_no_photo);
		}else{
			aQuery.id(holder.ivUserPic).progress(holder.progressBar1).image(arrProfilePic.get(position));
		}
		
		// Rows alternate stripe colours: even positions (0, 2, 4) get KidBlue and odd positions
		// get Orange.
		if(position % 2 == 0){
			holder.tvColor.setBackgroundColor(context.getResources().getColor(R.color.KidBlue));
		}else{
			holder.tvColor.setBackgroundColor(context.getResources().getColor(R.color.Orange));
		}

		// Each bind installs new listeners that capture this row's final position, so the handlers
		// act on whatever row sits at that index when they run.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// These shared fields must be set before the tasks below start, because their
				// background work reads them.
				m_commentId = arrCommentIdMain.get(position);
				openedPosition = position;
				// The dialog is built further down, in this same main-thread call, so it exists
				// before this task's onPostExecute runs on the main thread.
				new AsyncMobileGetCommentsfromPersonalComment().execute(false);
				// Reload the conversation every 15 seconds while the dialog is open
				final Timer timer = new Timer();
				// The first tick comes 15000 ms after the tap and then every 15000 ms, on the
				// Timer's own thread; each tick starts a refresh task with the flag true.
				timer.scheduleAtFixedRate(new TimerTask() {
			        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
			        public void run() {
			            new AsyncMobileGetCommentsfromPersonalComment().execute(true);
			        }
			    },15000, 15000);
				
				// Clears the unread count for this thread: locally at once, then on the server; a
				// failed request is only printed.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// This runs on the main thread, so the badge is hidden on the next redraw
						// without waiting for the server.
						arrNotificationCount.set(position, "0");
						notifyDataSetChanged();
					};
					@Override
					protected Void doInBackground(Void... params) {
						SoapHelper_JSON soapHelper = new SoapHelper_JSON();
						LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
						map.put("schoolid",ViewCommentActivity.m_schoolId);
						map.put("branchid",ViewCommentActivity.m_branchId);
						map.put("yearid",ViewCommentActivity.m_yearId);
						map.put("staffid",ViewCommentActivity.m_staffId);
						map.put("commentid",m_commentId);
						try {
							soapHelper.getSoapRequest("http://tempuri.org/", 
									"commentClearNotificationCount", 
									"http://service.example/mobile/attendance.asmx","http://tempuri.org/commentClearNotificationCount", map);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
				}.execute();	
				// A fresh dialog is built on every tap; it is shown only by the load task once the
				// conversation has been fetched.
				dialogConversation = new Dialog(context);
				dialogConversation.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogConversation.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialogConversation.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				dialogConversation.setContentView(R.layout.dialog_reply);
				
				dialog_lvConversation = (ListView) dialogConversation.findViewById(R.id.lvReply);
				dialog_etReply = (EditText) dialogConversation.findViewById(R.id.etReply);
				dialog_ivSend = (Button) dialogConversation.findViewById(R.id.ivSend);
				tv_parentName = (TextView) dialogConversation.findViewById(R.id.tv_parentName);
				ivDeleteConversation = (ImageView) dialogConversation.findViewById(R.id.ivDeleteConversation);
				
				// The dialog header shows the tapped row's student name.
				tv_parentName.setText(arrStudentName.get(position));
				ivDeleteConversation.setVisibility(View.VISIBLE);
				ivDeleteConversation.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Deleting from inside the dialog asks for confirmation first; Cancel does
						// nothing.
						Builder alertDialog = new AlertDialog.Builder(context);
						alertDialog.setTitle("Delete");
						alertDialog.setMessage("This thread will be deleted");
						alertDialog.setPositiveButton("Delete",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {
								// The progress dialog cannot be cancelled, so it stays until the
								// delete result arrives.
								final ProgressDialog progressDialog = new ProgressDialog(context);
								progressDialog.setMessage("Deleting....");
								progressDialog.setCancelable(false);
								progressDialog.setCanceledOnTouchOutside(false);
								progressDialog.show();			
								new AsyncTask<Void, String, String>() {
									@Override
									protected String doInBackground(Void... params) {
										SoapHelper soapHelper = new SoapHelper();
										LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
										map.put("schoolid",ViewCommentActivity.m_schoolId);
										map.put("branchid",ViewCommentActivity.m_branchId);
										map.put("yearid",ViewCommentActivity.m_yearId);
										map.put("comentid",arrCommentIdMain.get(position));
										String response = "";
										try {
											// The parser returns the text of the result element,
											// or "" if that element never appears or the request
											// throws.
											int event = soapHelper.getSoapRequest("http://tempuri.org/", 
													"mobile_DeleteComentConversationbyComentId", 
													"http://service.example/mobile/attendance.asmx","http://tempuri.org/mobile_DeleteComentConversationbyComentId", map);
											response = parsing_mobile_DeleteComentConversationbyComentId(event);
										} catch (Exception e) {
											e.printStackTrace();
										}
										System.out.println("response: "+response);

										return response;
									}
									protected void onPostExecute(String result) {
										super.onPostExecute(result);
										System.out.println("result: "+result);
										// Only an exact "success" removes the row; any other text,
										// including "", shows "Server error" and leaves the data
										// as it was.
										if(result.equals("success")){
											try {
												progressDialog.dismiss();
												// Dismissing the conversation also cancels its
												// refresh timer through the dismiss listener below.
												dialogConversation.dismiss();
												Toast.makeText(context, "Comment deleted successfully", Toast.LENGTH_SHORT).show();
												// The id is read before the visible lists lose this
												// position; otherwise the snapshot lookup would use
												// the next row's id.
												removeFromBackingCopies(arrCommentIdMain.get(position));
												arrCommentIdMain.remove(position);
												arrTitle.remove(position);
												arrDesc.remove(position);
												arrProfilePic.remove(position);
												arrStudentName.remove(position);
												arrClass.remove(position);
												arrDivision.remove(position);
												arrStaffName.remove(position);
												arrStaffPhotoName.remove(position);
												arrNotificationCount.remove(position);
												notifyDataSetChanged();
												
											} catch (Exception e) {
												e.printStackTrace();
											}
										}else{
											progressDialog.dismiss();
											Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();
										}
									}
								}.execute();	
							}
						});
						alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, 
							int which) {
							}
						});
						alertDialog.show();					
					}
				});
				dialog_ivSend.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// An empty reply is refused here, so a blank comment is never sent.
						if(dialog_etReply.getText().toString().equals("")){
							Toast.makeText(context, "Comment is empty", Toast.LENGTH_SHORT).show();
						}else{
						// Send stays disabled until the reply task's onPostExecute turns it back
						// on, which blocks double sends.
						dialog_ivSend.setEnabled(false);
							new AsyncMobile_PostCommentsReply().execute();
						}
					}
				});
				// Closing the dialog stops the periodic reloads for this conversation.
				dialogConversation.setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface arg0) {
						if(timer!=null){
							timer.cancel();
						}
						
					}
				});
			}
		});
		
		// A long press deletes the thread after confirmation, without opening the conversation.
		convertView.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				Builder alertDialog = new AlertDialog.Builder(
						context);
					alertDialog.setTitle("Delete");
					alertDialog.setMessage("This thread will be deleted");
					alertDialog.setPositiveButton("Delete",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							
								new AsyncTask<Void, Void, Void>() {
									
									@Override
									protected Void doInBackground(Void... params) {
										SoapHelper soapHelper = new SoapHelper();
										LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
										map.put("schoolid",ViewCommentActivity.m_schoolId);
										map.put("branchid",ViewCommentActivity.m_branchId);
										map.put("yearid",ViewCommentActivity.m_yearId);
										map.put("comentid",arrCommentIdMain.get(position));
									
										try {
											int event = soapHelper.getSoapRequest("http://tempuri.org/", 
													"mobile_DeleteComentConversationbyComentId", 
													"http://service.example/mobile/attendance.asmx","http://tempuri.org/mobile_DeleteComentConversationbyComentId", map);
											// Anything other than "success", or an exception,
											// marks the delete as failed, and the row is kept.
											failed = !parsing_mobile_DeleteComentConversationbyComentId(event).equals("success");
										} catch (Exception e) {
											e.printStackTrace();
											failed = true;
										}
										return null;
									}
									// This flag is written on the background thread and read in
									// onPostExecute.
									boolean failed = false;
									protected void onPostExecute(Void result) {
										super.onPostExecute(result);
										if(failed){
											Toast.makeText(context, "Server error", Toast.LENGTH_SHORT).show();
											return;
										}
										// As in the dialog delete, the snapshot entry is removed
										// by id before the visible lists drop this position.
										removeFromBackingCopies(arrCommentIdMain.get(position));
										arrCommentIdMain.remove(position);
										arrTitle.remove(position);
										arrDesc.remove(position);
										arrProfilePic.remove(position);
										arrStudentName.remove(position);
										arrClass.remove(position);
										arrDivision.remove(position);
										arrStaffName.remove(position);
										arrStaffPhotoName.remove(position);
										arrNotificationCount.remove(position);
										notifyDataSetChanged();
									};
								}.execute();
							}
						});
					alertDialog.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, 
							int which) {
							}
						});
		
					alertDialog.show();
				// Returning true consumes the long press.
				return true;
			}
		});
		return convertView;
		
	}
	/**
	 * Caches one row's views on its tag so that rebinding a recycled row skips `findViewById`.
	 */
	class Holder {

		TextView tvColor;
		TextView textView;
		TextView tv_preasentV;
		TextView tvSeenUnseen;
		ProgressBar progressBar1;
		ImageView ivUserPic;
		LinearLayout llParent;
		BadgeView badge;
	}
	
	/**
	 * Keeps the snapshot in step with a deletion, so clearing the filter later does not bring back
	 * a deleted thread. Only the first entry with this id is removed, and an id not in the
	 * snapshot is ignored.
	 */
	private void removeFromBackingCopies(String commentId) {
		int i = sarrCommentIdMain.indexOf(commentId);
		if (i < 0) {
			return;
		}
		sarrCommentIdMain.remove(i);
		sarrTitle.remove(i);
		sarrDesc.remove(i);
		sarrProfilePic.remove(i);
		sarrStudentName.remove(i);
		sarrClass.remove(i);
		sarrDivision.remove(i);
		sarrIsReadTeacher.remove(i);
		sarrStaffName.remove(i);
		sarrStaffPhotoName.remove(i);
		sarrNotificationCount.remove(i);
	}
	
	/**
	 * Walks the pull events from the delete call and returns the text found inside the result
	 * element. Example: text "success" inside that element returns "success"; a reply without it
	 * returns "".
	 */
	String parsing_mobile_DeleteComentConversationbyComentId(int event) {
		String current = "",response="";
		// A parse or I/O error jumps the loop straight to END_DOCUMENT, so the method returns
		// whatever it has read so far.
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				current = SoapHelper.xmlPullParser.getName();
				break;
			case XmlPullParser.TEXT:
				// `current` holds the name of the most recent start tag, so only text directly
				// after the result element's start tag is kept.
				if (current.equals("mobile_DeleteComentConversationbyComentIdResult")) {
					response = SoapHelper.xmlPullParser.getText().toString();
				}
				break;
			}
			try {
				event = SoapHelper.xmlPullParser.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				event = XmlPullParser.END_DOCUMENT;
			} catch (IOException e) {
				e.printStackTrace();
				event = XmlPullParser.END_DOCUMENT;
			}
		}
		// The shared static parser is cleared after each use, so every parse needs a fresh request
		// to set it again.
		SoapHelper.xmlPullParser = null;
		System.out.println("in : "+response);
		return response;
	}
	
	
	/**
	 * Rebuilds the conversation lists from a server reply. Each listed element adds its text to
	 * its own list when the element closes. Example: `<PCcomment>Hi</PCcomment>` sets `current` to
	 * PCcomment and clears `value` at the start tag, sets `value` to "Hi" on the text, and appends
	 * "Hi` at the end tag.
	 */
	void parsing_mobile_GetCommentsfromPersonalComment(int event) {
		String current = "", value = "";
		// All conversation lists are emptied first, so each load or timer refresh replaces the
		// conversation and does not add to it.
		arrPCNotificationIdDialog.clear();
		arrPCcommentDialog.clear();
		arrStaffnameDialog.clear();
		arrStaffidDialog.clear();
		arrStaffPhotoNameDialog.clear();
		arrCommentidConversation.clear();
		arrComentStatus.clear();
		arrAddedDate.clear();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				current = SoapHelper.xmlPullParser.getName();
				// Resetting `value` here records an empty element as "" instead of the previous
				// element's text.
				value = "";
				break;
			case XmlPullParser.TEXT:
				value = SoapHelper.xmlPullParser.getText();
				break;
			// A missing element leaves its list shorter than the others, since each list grows
			// only when its own tag closes.
			case XmlPullParser.END_TAG:
				if (current.equals("PCNotificationId")) {
					arrPCNotificationIdDialog.add(value);
				}
				if (current.equals("PCcomment")) {
					arrPCcommentDialog.add(value);
				}
				if (current.equals("sendername")) {
					arrStaffnameDialog.add(value);
				}
				if (current.equals("staffid")) {
					arrStaffidDialog.add(value);
				}
				if (current.equals("staffphotoName")) {
					arrStaffPhotoNameDialog.add(value);
				}
				if (current.equals("commentid")) {
					arrCommentidConversation.add(value);
				}
				if (current.equals("ComentStatus")) {
					arrComentStatus.add(value);
				}
				if (current.equals("addedDate")) {
					arrAddedDate.add(value);
				}
				// Clearing `current` stops the closing tag of an enclosing element from adding the
				// same value a second time.
				current = "";
				break;
			}				
			try {
				event = SoapHelper.xmlPullParser.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				event = XmlPullParser.END_DOCUMENT;
			} catch (IOException e) {
				e.printStackTrace();
				event = XmlPullParser.END_DOCUMENT;
			}
		}
		SoapHelper.xmlPullParser = null;
	}
	/**
	 * Fetches the open thread's conversation and shows it in the dialog. The Boolean argument is
	 * false for the first load after a tap and true for timer refreshes.
	 */
	public class AsyncMobileGetCommentsfromPersonalComment extends AsyncTask<Boolean,Void, Void>{
		ProgressDialog m_progressDialog;
		boolean timerRefresh;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(final Boolean... isTimer) {
			// The flag is kept for onPostExecute, which uses it to decide whether the dialog may
			// be shown.
			timerRefresh = isTimer[0];
			// Only show the progress dialog for the first load, not for timer refreshes
			if(!isTimer[0]){
				((Activity)context).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// This requires `context` to be an Activity because of the cast above. The
						// runnable is queued before the network call, so it runs before
						// onPostExecute and the dismiss check there finds the dialog.
						m_progressDialog = ProgressDialog.show(context, "Wait","Please wait", true, false);
						
					}
				});
			}
			SoapHelper soapHelper = new SoapHelper();
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("schoolid",ViewCommentActivity.m_schoolId);
			map.put("branchid",ViewCommentActivity.m_branchId);
			map.put("yearid",ViewCommentActivity.m_yearId);
			map.put("staffid",ViewCommentActivity.m_staffId);
			// The key is spelt "comentid" here, while the clear-count request sends "commentid".
			map.put("comentid",m_commentId);
			try {
				int event = soapHelper.getSoapRequest("http://tempuri.org/", 
						"mobile_GetCommentsfromPersonalCommentforStaff", 
						"http://service.example/mobile/attendance.asmx","http://tempuri.org/mobile_GetCommentsfromPersonalCommentforStaff", map);
				parsing_mobile_GetCommentsfromPersonalComment(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
			
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Timer refreshes never create a progress dialog, so this field stays null for them.
			if(m_progressDialog != null){
				m_progressDialog.dismiss();
			}
			// The original comment heads the conversation
			try {
				// Index 0 gets the row's own comment: its id, its title as the text, the user's
				// name from username parts 0 and 2, empty staff and comment ids, status "1", the
				// row's description in the date slot, and the row's staff photo. Any exception
				// here is printed and display continues.
				arrPCNotificationIdDialog.add(0,arrCommentIdMain.get(openedPosition));
				arrPCcommentDialog.add(0, arrTitle.get(openedPosition));
				arrStaffnameDialog.add(0, userName[0]+" "+userName[2]);
				arrStaffidDialog.add(0, "");
				arrCommentidConversation.add(0, "");
				arrComentStatus.add(0, "1");
				arrAddedDate.add(0, arrDesc.get(openedPosition));
				arrStaffPhotoNameDialog.add(0, arrStaffPhotoName.get(openedPosition));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The adapter gets copies of the lists, so the next load's clears and the reply task's
			// appends do not change the rows it is showing.
			commentReplyAdapter = new CommentReplyAdapter(
					context,new ArrayList<String>(arrPCNotificationIdDialog),
					new ArrayList<String>(arrPCcommentDialog), new ArrayList<String>(arrStaffnameDialog),
					new ArrayList<String>(arrStaffidDialog), new ArrayList<String>(arrStaffPhotoNameDialog),
					new ArrayList<String>(arrCommentidConversation), new ArrayList<String>(arrComentStatus),
					new ArrayList<String>(arrAddedDate));
			dialog_lvConversation.setAdapter(commentReplyAdapter);
			// The selection index is the entry count, which moves the list toward the newest entry
			// at the bottom.
			dialog_lvConversation.setSelection(arrCommentidConversation.size());
			
			// A refresh that finishes after the dialog has been closed returns here, so the timer
			// never reopens a dismissed conversation.
			if(timerRefresh && !dialogConversation.isShowing()){
				return;
			}
			dialogConversation.show();
			// The size is set after show() so the window fills the screen.
			dialogConversation.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * Parses the reply-post response and appends what it finds to the conversation lists without
	 * clearing them. It reads the sender from "staffname", where the load parser uses
	 * "sendername", and it does not read ComentStatus.
	 */
	Void parsing_mobile_PostCommentsReply(int event) {
		String current = "", value = "";
		// The tag and value handling is the same as in the load parser: `value` resets at each
		// start tag, and a match appends when its tag closes.
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				current = SoapHelper.xmlPullParser.getName();
				value = "";
				break;
			case XmlPullParser.TEXT:
				value = SoapHelper.xmlPullParser.getText();
				break;
			case XmlPullParser.END_TAG:
				if (current.equals("PCNotificationId")) {
					arrPCNotificationIdDialog.add(value);
				}
				if (current.equals("PCcomment")) {
					arrPCcommentDialog.add(value);
				}
				if (current.equals("staffname")) {
					arrStaffnameDialog.add(value);
				}
				if (current.equals("staffid")) {
					arrStaffidDialog.add(value);
				}
				if (current.equals("staffphotoName")) {
					arrStaffPhotoNameDialog.add(value);
				}
				if (current.equals("commentid")) {
					arrCommentidConversation.add(value);
				}
				
				if (current.equals("addedDate")) {
					arrAddedDate.add(value);
				}
				current = "";
				break;
			}				
			try {
				event = SoapHelper.xmlPullParser.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				event = XmlPullParser.END_DOCUMENT;
			} catch (IOException e) {
				e.printStackTrace();
				event = XmlPullParser.END_DOCUMENT;
			}
		}
		SoapHelper.xmlPullParser = null;
		return null;
	}

		
	/**
	 * Posts the text in the reply box for the open thread, adds it to the conversation lists, and
	 * redraws the dialog list.
	 */
	private class AsyncMobile_PostCommentsReply extends AsyncTask<Void, Void, Void>{
		ProgressDialog progressDialog;
		String response = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog cannot be cancelled and blocks the screen until onPostExecute
			// dismisses it.
			progressDialog = ProgressDialog.show(context, "Wait",
					"Please wait", true, false);
		}
		@Override
		protected Void doInBackground(Void... params) {
			SoapHelper soapHelper = new SoapHelper();
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("schoolid",ViewCommentActivity.m_schoolId);
			map.put("branchid",ViewCommentActivity.m_branchId);
			map.put("yearid",ViewCommentActivity.m_yearId);
			map.put("staffid",ViewCommentActivity.m_staffId);
			map.put("comentid",m_commentId);
			// Replies from this screen send student id "0" along with the staff id.
			map.put("studentid","0");
			map.put("strComment",dialog_etReply.getText().toString());
			try {
				int event = soapHelper.getSoapRequest("http://tempuri.org/", 
						"mobile_PostCommentsReplyforStaff", 
						"http://service.example/mobile/attendance.asmx","http://tempuri.org/mobile_PostCommentsReplyforStaff", map);
				// The typed text and a status of "false" are appended only after the request
				// returns without an exception; the response entries follow them.
				arrPCcommentDialog.add(dialog_etReply.getText().toString());
				arrComentStatus.add("false");			
				parsing_mobile_PostCommentsReply(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			// As after a load, the adapter is rebuilt from copies so that later changes to the
			// shared lists do not affect it.
			commentReplyAdapter = new CommentReplyAdapter(
					context,new ArrayList<String>(arrPCNotificationIdDialog),
					new ArrayList<String>(arrPCcommentDialog), new ArrayList<String>(arrStaffnameDialog),
					new ArrayList<String>(arrStaffidDialog), new ArrayList<String>(arrStaffPhotoNameDialog),
					new ArrayList<String>(arrCommentidConversation), new ArrayList<String>(arrComentStatus),
					new ArrayList<String>(arrAddedDate));
			dialog_lvConversation.setAdapter(commentReplyAdapter);
			dialog_lvConversation.setSelection(arrCommentidConversation.size());
			// The box is cleared and Send is turned back on whatever the outcome, because errors
			// in doInBackground are only printed.
			dialog_etReply.setText("");
			dialog_ivSend.setEnabled(true);
			// Selecting again after the list has laid out the new adapter keeps the view at the
			// bottom once the row count is known.
			dialog_lvConversation.post(new Runnable() {

				@Override
				public void run() {
					dialog_lvConversation.setSelection(arrCommentidConversation.size());
					
				}
			});
			
		}
	}
}
