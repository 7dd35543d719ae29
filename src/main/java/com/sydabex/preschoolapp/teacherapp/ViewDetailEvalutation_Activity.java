/*
 * Loads and shows one student's activity reports for a single category, grouped under date
 * headings. onCreate reads CategoryId and the student name from the launching intent, then an
 * AsyncTask reads staff, school and year ids from shared preferences, calls
 * GetActivityReportByDate through SoapHelper_JSON, and parses the JSON reply into MainEvalList on
 * the worker thread. MainEvalList is a flat list in which each date header entry is followed by
 * its activity entries, and ActivityAdapter tells the two kinds apart by whether getDate is empty.
 * Tapping an activity row opens a dialog chosen by CategoryId, and attachments open in a WebView
 * driven by MyBrowser.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewDetailEvalutation_Activity extends Activity {
	/**
	 * Filled only by parsing_mobileEventDetail on the worker thread; the adapter is attached in
	 * onPostExecute, after parsing has returned, so the list it renders is already complete.
	 */
	ArrayList<EvaluationInfo> MainEvalList;
	ListView mActivity_list;
	/**
	 * Comes from the intent and is also sent as a request parameter; the values "1" to "7" pick
	 * the row icon, the rating display and the kind of dialog a tap opens.
	 */
	String CategoryId;
	TextView tvSendTo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_detail_evalutation);
		// The launching intent must carry extras, because getExtras returns null when there are
		// none.
		CategoryId = getIntent().getExtras().getString("CategoryId");
		tvSendTo = (TextView)findViewById(R.id.sendTo);
		tvSendTo.setText("Send To: "+getIntent().getExtras().getString("studentName"));
		tvSendTo.setMovementMethod(new ScrollingMovementMethod());
		MainEvalList = new ArrayList<EvaluationInfo>();
		mActivity_list = (ListView) findViewById(R.id.lv_activity);
		// The failed flag and the event string carry the outcome from doInBackground to
		// onPostExecute, which runs back on the UI thread.
		AsyncTask<Void, Void, Void> sendAttendance = new AsyncTask<Void, Void, Void>() {
			private ProgressDialog m_progressDialog;
			private SharedPreferences m_sharedPref;
			private String m_staffId, m_schoolId,m_yearId;
			String event = "";
			boolean failed = false;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is indeterminate and cannot be cancelled by the user, so it stays up
				// until onPostExecute dismisses it.
				m_progressDialog = ProgressDialog.show(ViewDetailEvalutation_Activity.this,
						"Loading", "Please wait", true, false);

			}

			@Override
			protected Void doInBackground(Void... params) {
				// Any missing key falls back to "0", so the request is still sent, carrying that
				// value.
				m_sharedPref = ViewDetailEvalutation_Activity.this.getSharedPreferences(
						"com.sydabex.demoschool.teacherapp",
						Context.MODE_PRIVATE);
				m_staffId = m_sharedPref.getString("StaffId", "0");
				m_schoolId = m_sharedPref.getString("SchoolId", "0");
				m_yearId = m_sharedPref.getString("YearId", "0");

				SoapHelper_JSON helper = new SoapHelper_JSON();
				// A LinkedHashMap iterates in insertion order, so the parameters come out in the
				// order they are put.
				LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
				parameters.put("schoolid", m_schoolId);
				parameters.put("staffid", m_staffId);
				parameters.put("yearid", m_yearId);
				parameters.put("CategoryId", CategoryId);

				
				try {
					event = helper.getSoapRequest(
							"http://tempuri.org/",
							"GetActivityReportByDate",
							"http://service.example/mobile/attendance.asmx",
							"http://tempuri.org/GetActivityReportByDate",
							parameters);
					// Parsing catches its own JSONException, so a malformed reply does not set
					// failed; only an exception from the request itself does.
					parsing_mobileEventDetail(event);
				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				Log.e("MainEvalList", ""+MainEvalList.size());
				
				// There are three outcomes: an error or empty reply shows a toast, a reply
				// containing "No Record Found." replaces the student label with a message, and
				// anything else attaches the adapter. The progress dialog is dismissed in every
				// case.
				if (failed || event.equals("")) {
					Toast.makeText(ViewDetailEvalutation_Activity.this,
							"Unable to load data. Please try again.",
							Toast.LENGTH_SHORT).show();
				} else if (event.contains("No Record Found.")) {
					tvSendTo.setText("No records found.");
				} else {
					mActivity_list.setAdapter(new ActivityAdapter(
							ViewDetailEvalutation_Activity.this));

				}

				m_progressDialog.dismiss();
			}

		};
		sendAttendance.execute();
	}

	class ActivityAdapter extends BaseAdapter {

		Context context;

		public ActivityAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {

			return MainEvalList.size();
		}

		@Override
		public Object getItem(int position) {

			return MainEvalList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Rows are recycled through convertView, so each branch below sets the visibility of the
		 * widgets it relies on; otherwise a reused row would keep the layout of the row it last
		 * showed.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View vi = convertView;
			final ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The row is inflated without a parent, and only on a fresh row; recycled rows get
				// their holder back from the tag.
				vi = inflater.inflate(R.layout.eval_detail_row, null);
				holder = new ViewHolder();
				holder.txt_headingDate = (TextView) vi
						.findViewById(R.id.txt_date);
				holder.txt_activity_title = (TextView) vi
						.findViewById(R.id.activity_title);
				holder.txt_description = (TextView) vi
						.findViewById(R.id.activity_descrption);
				holder.img_activity = (ImageView) vi
						.findViewById(R.id.activity_img);
				holder.img_head = (ImageView) vi.findViewById(R.id.img_head);
				holder.txt_month = (TextView) vi.findViewById(R.id.txt_month);
				holder.activity_time = (TextView) vi
						.findViewById(R.id.activity_time);
				holder.ratingbar = (RatingBar) vi.findViewById(R.id.ratingbar);
				holder.llDate = (LinearLayout) vi.findViewById(R.id.llDate);
				holder.llDetail = (LinearLayout) vi.findViewById(R.id.llDetail);
				vi.setTag(holder);
			} else
				holder = (ViewHolder) vi.getTag();

			// Rows carrying a date are section headers; the rest are activity entries
			if (!MainEvalList.get(position).getDate().equals("")) {
				holder.txt_headingDate.setVisibility(View.VISIBLE);
				holder.txt_month.setVisibility(View.VISIBLE);
				holder.img_head.setVisibility(View.VISIBLE);
				holder.llDate.setVisibility(View.VISIBLE);
				// The date is split on spaces. For a value of two words "A B", the month view
				// shows "A" followed by two spaces and the heading view shows "B". With only one
				// word, indexing the second part throws; the exception is caught and the heading
				// keeps its previous text.
				String[] arrDate = MainEvalList.get(position).getDate().split(" ");
				
				try {
					holder.txt_month.setText(arrDate[0] + "  ");
					holder.txt_headingDate.setText( arrDate[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.llDetail.setVisibility(View.GONE);
				holder.txt_activity_title.setVisibility(View.GONE);
				holder.txt_description.setVisibility(View.GONE);
				holder.activity_time.setVisibility(View.GONE);
				holder.img_activity.setVisibility(View.GONE);
				holder.ratingbar.setVisibility(View.GONE);
			} else {
				holder.txt_month.setVisibility(View.GONE);
				holder.txt_headingDate.setVisibility(View.GONE);
				holder.llDate.setVisibility(View.GONE);
				holder.llDetail.setVisibility(View.VISIBLE);
				holder.img_activity.setVisibility(View.VISIBLE);
				holder.img_head.setVisibility(View.GONE);
				holder.txt_activity_title.setVisibility(View.VISIBLE);
				holder.txt_activity_title.setText(MainEvalList.get(position)
						.getCategoryName());
				holder.activity_time.setVisibility(View.VISIBLE);
				holder.activity_time.setText(MainEvalList.get(position)
						.getTime());
				// The template name is shown as the description only when it is non-empty;
				// category 2 overwrites it below.
				if (MainEvalList.get(position).getTemplateName().equals(""))
					holder.txt_description.setVisibility(View.GONE);
				else {
					holder.txt_description.setVisibility(View.VISIBLE);
					holder.txt_description.setText(MainEvalList.get(position)
							.getTemplateName());
				}
				if (CategoryId.equals("1")) {
					holder.img_activity
							.setImageResource(R.drawable.activity_connect);
					// A rating bar appears only for category 1, and only when the rating is
					// neither "0" nor empty; parseFloat throws on any other non-numeric text.
					if(!MainEvalList.get(position).getRating().equals("0") && !MainEvalList.get(position).getRating().equals("")){
						holder.ratingbar.setVisibility(View.VISIBLE);
						holder.ratingbar.setRating(Float.parseFloat(MainEvalList.get(position).getRating()));
					} else {
						holder.ratingbar.setVisibility(View.GONE);
					}
						
				} else if (CategoryId.equals("2")) {
					holder.img_activity
							.setImageResource(R.drawable.attachment_connect);
					holder.txt_description.setVisibility(View.VISIBLE);
					// Shows only the file name after the last "/": "a/b/c.pdf" gives "c.pdf". With
					// no slash, lastIndexOf returns -1, the start index becomes 0, and the whole
					// string is shown.
					holder.txt_description
							.setText(MainEvalList
									.get(position)
									.getAttachment()
									.substring(
											MainEvalList.get(position)
													.getAttachment()
													.lastIndexOf("/") + 1));
				} else if (CategoryId.equals("3")) {
					holder.img_activity
							.setImageResource(R.drawable.food_connect);
				} else if (CategoryId.equals("4")) {
					holder.img_activity
							.setImageResource(R.drawable.medication_connect);
				} else if (CategoryId.equals("5")) {
					holder.img_activity
							.setImageResource(R.drawable.mood_connect);
				} else if (CategoryId.equals("6")) {
					holder.img_activity
							.setImageResource(R.drawable.naps_connect);
				} else if (CategoryId.equals("7")) {
					holder.img_activity
							.setImageResource(R.drawable.note_connect);
				}
			}

			// A new listener replaces the old one on every bind, so a recycled row always acts on
			// its current position. Taps on header rows do nothing because of the empty-date check
			// inside.
			vi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					System.out.println(CategoryId);

					if (MainEvalList.get(position).getDate().equals("")) {

						// Categories 2 and 7 share the attachment-and-notes layout: 2 shows the
						// attachment in the WebView, and 7 shows the template name as note text.
						if (CategoryId.equals("2")|| CategoryId.equals("7")){
							final Dialog dialogAttachmentAndNotes = new Dialog(
									ViewDetailEvalutation_Activity.this);
							dialogAttachmentAndNotes
									.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogAttachmentAndNotes
									.getWindow()
									.setBackgroundDrawable(
											new ColorDrawable(
													Color.TRANSPARENT));
							dialogAttachmentAndNotes.getWindow().setFlags(
									WindowManager.LayoutParams.FLAG_FULLSCREEN,
									WindowManager.LayoutParams.FLAG_FULLSCREEN);

							dialogAttachmentAndNotes
									.setContentView(R.layout.dialog_view_attachments_and_notes);

							dialogAttachmentAndNotes.show();
							dialogAttachmentAndNotes.getWindow().setLayout(Config.screenWidth-30,
									Config.screenHeight);
							
							TextView tvNotes = (TextView) dialogAttachmentAndNotes
									.findViewById(R.id.tvNotes);
							TextView tv_dialogHeader = (TextView) dialogAttachmentAndNotes
									.findViewById(R.id.tv_dialogHeader);
							WebView wvPrevAttachment = (WebView) dialogAttachmentAndNotes
									.findViewById(R.id.wvPrevAttachment);

							if (CategoryId.equals("2")) {
								wvPrevAttachment.setVisibility(View.VISIBLE);
								tvNotes.setVisibility(View.GONE);
								tv_dialogHeader.setText("Attachment");
								// MyBrowser keeps any link that is followed inside this WebView
								// and shows a progress dialog while each page loads.
								wvPrevAttachment
										.setWebViewClient(new MyBrowser());
								

								wvPrevAttachment.getSettings()
										.setLoadsImagesAutomatically(true);
								wvPrevAttachment.getSettings()
										.setJavaScriptEnabled(true);
								wvPrevAttachment
										.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

								wvPrevAttachment.getSettings()
										.setBuiltInZoomControls(true);
								
								Log.e("file", MainEvalList.get(position).getAttachment());
								 // The split uses an escaped dot because split takes a regex.
								 // "x/clip.MP4" gives "MP4", which matches case-insensitively
								 // below; a name with no dot yields the whole string, which falls
								 // through to the document viewer branch.
								 String[] filenameArray =  MainEvalList.get(position).getAttachment().split("\\.");

						        String extension = filenameArray[filenameArray.length - 1];
						        Log.e("extension", extension);
						        if (extension.equalsIgnoreCase("jpg")
										|| extension.equalsIgnoreCase("png")
										|| extension.equalsIgnoreCase("gif")
										|| extension.equalsIgnoreCase("bmp")
										|| extension.equalsIgnoreCase("jpeg")) {
						        	// Image attachments are loaded straight from their own URL.
						        	wvPrevAttachment.loadUrl(MainEvalList.get(position).getAttachment());	
						        }
						        else if(extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("3gp"))
						        {
						        	// The dialog is closed before the video is handed to an
						        	// external player. Both mp4 and 3gp are sent with the type
						        	// video/mp4, and if no app handles the intent, startActivity
						        	// throws and the toast is shown.
						        	dialogAttachmentAndNotes.dismiss();
									try {
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
								        intent.setDataAndType(Uri.parse(MainEvalList.get(position).getAttachment().trim()),"video/mp4");
								        startActivity(intent);
									} catch (Exception e) {
										Toast.makeText(
												ViewDetailEvalutation_Activity.this,
												"No player found.",
												Toast.LENGTH_SHORT).show();
									}
						        }
						        else
						        {
						        	 // Other documents are shown through the Google Docs viewer
						        	 wvPrevAttachment.loadUrl("https://docs.google.com/gview?embedded=true&url="+Uri.encode(MainEvalList.get(position).getAttachment()));
						        }
								
								
							} else {
								wvPrevAttachment.setVisibility(View.GONE);
								tvNotes.setVisibility(View.VISIBLE);
								tv_dialogHeader.setText("Note");
								tvNotes.setText(MainEvalList
										.get(position).getTemplateName());
							}

						}
						else {
							
							// All other categories open the evaluation dialog. Its date line uses
							// headingDate, the date of the group the entry was parsed under,
							// because activity entries have an empty date.
							final Dialog dialog_templates = new Dialog(
									ViewDetailEvalutation_Activity.this);
							dialog_templates
									.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog_templates
									.getWindow()
									.setBackgroundDrawable(
											new ColorDrawable(
													Color.TRANSPARENT));
							dialog_templates.getWindow().setFlags(
									WindowManager.LayoutParams.FLAG_FULLSCREEN,
									WindowManager.LayoutParams.FLAG_FULLSCREEN);

							dialog_templates
									.setContentView(R.layout.dialog_view_evaluation);
							TextView tv_dialogHeader = (TextView) dialog_templates
									.findViewById(R.id.tv_dialogHeader);
							TextView tvDate = (TextView) dialog_templates
									.findViewById(R.id.tvDate);
							TextView tvTime = (TextView) dialog_templates
									.findViewById(R.id.tvTime);
							TextView tvTemplateName = (TextView) dialog_templates
									.findViewById(R.id.tvTemplateName);
							TextView tvFoodPercentage = (TextView) dialog_templates
									.findViewById(R.id.tvFoodPercentage);
							RatingBar rbRating = (RatingBar) dialog_templates
									.findViewById(R.id.rbRating);
							
							tv_dialogHeader.setText(MainEvalList.get(
									position).getCategoryName());
							tvDate.setText("Date:  "
									+ MainEvalList.get(
											position).getHeadingDate());
							tvTime.setText("Time:  "
									+ MainEvalList.get(
											position).getTime());
							tvTemplateName.setText("Template:  "
									+ MainEvalList.get(
											position).getTemplateName());
							// The rating is applied whenever it is non-empty, but the visibility
							// checks below keep the bar visible only for category 1 with a
							// non-zero rating.
							if (!MainEvalList.get(position).getRating().equals("")) {
								rbRating.setRating(Float.parseFloat(MainEvalList.get(position).getRating()));
							}
							if (CategoryId.equals("6")) {
								// For category 6, the time line is replaced by one that shows the
								// entry's time as sleep time next to its wake-up time.
								tvTime.setText("Sleep Time: "+MainEvalList.get(position).getTime()+"   Wakeup Time: "+MainEvalList.get(position).getWakeUpTime());
							}
							if(CategoryId.equals("1")){
								if(!MainEvalList.get(position).getRating().equals("") && !MainEvalList.get(position).getRating().equals("0"))
								{
									rbRating.setVisibility(View.VISIBLE);
								}
								else
								{
									rbRating.setVisibility(View.GONE);
								}
							}
							else
							{
								rbRating.setVisibility(View.GONE);
							}
							
							
							dialog_templates.show();
							// Category 3 adds the food percentage and a taller window. The height
							// is divided before multiplying: a screen height of 1920 gives 192*9 =
							// 1728 here against 384*4 = 1536 otherwise, and the width is 40 less
							// than the screen width in both cases.
							if (CategoryId.equals("3")) {
								tvFoodPercentage.setText("Food Percentage:  "+MainEvalList.get(position).getFoodPercentage()+"%" );
								dialog_templates.getWindow().setLayout(
										Config.screenWidth-40,
										(Config.screenHeight/10)*9);
							} else {
								dialog_templates.getWindow().setLayout(
										Config.screenWidth-40,
										(Config.screenHeight/5)*4);
							}
							
						}
					}

				}
			});

			return vi;
		}

		/**
		 * Keeps the row's views in the row's tag, so findViewById runs once per inflated row
		 * rather than on every bind.
		 */
		public class ViewHolder {
			public TextView txt_headingDate;
			public TextView txt_activity_title;
			public TextView txt_description;
			public TextView activity_time;
			public TextView txt_month;
			public ImageView img_activity, img_head;
			RatingBar ratingbar;
			LinearLayout llDate, llDetail;
		}
	}

	/**
	 * Expects an object holding a TemplateList array. Each element whose result is not "No Record
	 * found" adds a header entry holding only its date, then one entry per activity_report item,
	 * each stamped with that date as headingDate. A missing key throws JSONException, which is
	 * caught here, so parsing stops and keeps the entries added so far.
	 */
	private void parsing_mobileEventDetail(String event) {
		try {
			JSONArray JTemplateList;

			JSONObject jobj1 = new JSONObject(event);

			JTemplateList = jobj1.getJSONArray("TemplateList");
			for (int i = 0; i < JTemplateList.length(); i++) {
				JSONObject ActivityReporJobj = JTemplateList.getJSONObject(i);
				// The result key must be present in every element, because getString throws when
				// it is absent, even for elements that would otherwise be skipped.
				if (!ActivityReporJobj.getString("result").equals(
						"No Record found")) {
					JSONArray ReportArray;
					ReportArray = ActivityReporJobj
							.getJSONArray("activity_report");
					String date = ActivityReporJobj.getString("date");
					
					Log.e("date", date);
					// Header entry holding only the date
					EvaluationInfo info1 = new EvaluationInfo();
					info1.setDate(date);
					MainEvalList.add(info1);
					for (int j = 0; j < ReportArray.length(); j++) {
						JSONObject jObInfo = ReportArray.getJSONObject(j);
						 {
							 
							EvaluationInfo info =new EvaluationInfo();
							info.setCategoryName(jObInfo.getString("category_name"));
							info.setStudentName(jObInfo.getString("studentname"));
							info.setIcon(jObInfo.getString("Activity_Icon"));
							info.setTemplateName(jObInfo.getString("template_name"));
							info.setTime(jObInfo.getString("time"));
							info.setRating(jObInfo.getString("Rating"));
							info.setWakeUpTime(jObInfo.getString("wakeuptime"));
							info.setSleepTime(jObInfo.getString("sleeptime"));
							// Backslashes are turned into forward slashes so that the row's
							// file-name extraction and the URL loading both split on "/".
							info.setAttachment(jObInfo.getString("Attachment").replace(
									"\\", "/"));
							info.setActivity_details_id(jObInfo
									.getString("activity_details_id"));
							info.setActivity_master_id(jObInfo
									.getString("activity_master_id"));
							info.setHeadingDate(date);
							info.setFoodPercentage(jObInfo.getString("Food_Percentage"));
							MainEvalList.add(info);
						}

					}
					Log.e("i", ""+i);

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returning true from shouldOverrideUrlLoading after loading the URL here keeps navigation
	 * inside the dialog's WebView rather than handing it to another app.
	 */
	private class MyBrowser extends WebViewClient {
		ProgressDialog pd ;
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			pd.dismiss();
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// A new progress dialog is created only when none is showing, so redirects that start
			// several loads do not stack dialogs; onPageFinished dismisses the current one.
			if (pd == null || !pd.isShowing())
				pd = ProgressDialog.show(ViewDetailEvalutation_Activity.this, "", "Please wait...", true);
			super.onPageStarted(view, url, favicon);
		}
	}
}
