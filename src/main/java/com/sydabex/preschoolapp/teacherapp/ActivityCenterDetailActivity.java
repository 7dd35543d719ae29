/*
 * Shows one activity-center entry from intent extras. ActivityName picks the icon and decides
 * whether a star rating or an attachment viewer appears. Attachments load in a WebView: jpg and
 * png files load directly, and other files go through the Google Docs viewer. MyBrowser keeps link
 * navigation inside the WebView and shows a progress dialog for each page load, dismissing the
 * previous one before showing the next.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public class ActivityCenterDetailActivity extends Activity {

	TextView activitytitle, date, description;
	ImageView pic, imgIsLike;
	RatingBar rating;
	WebView webview;
	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activity_center_detail);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = this.getWindow();
		lp.copyFrom(window.getAttributes());
		// This makes the window take up the full width and height
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;

		lp.horizontalMargin = 20;
		lp.verticalMargin = 20;
		window.setAttributes(lp);
		init();

	}

	private void init() {
		pic = (ImageView) findViewById(R.id.pic);
		activitytitle = (TextView) findViewById(R.id.txt_activityTitle);
		date = (TextView) findViewById(R.id.txt_date);
		description = (TextView) findViewById(R.id.txt_description);
		rating = (RatingBar) findViewById(R.id.ratingbar);
		imgIsLike = (ImageView) findViewById(R.id.img_like);
		webview = (WebView) findViewById(R.id.webview);
		// The intent must carry extras with ActivityName, Date, Desc and Rating; Attachment
		// entries also need Attachment and File.
		Bundle extras = getIntent().getExtras();
		String activityName = extras.getString("ActivityName");
		activitytitle.setText(activityName);
		String Sdate = extras.getString("Date");
		date.setText(Sdate);
		String Sdesc = extras.getString("Desc");
		description.setText(Sdesc);
		String Srating = extras.getString("Rating");
		Log.e("srating", Srating);
		if (activityName.equals("Activities")) {

			// "0" hides the rating; any other value is parsed as a float, so "3.5" shows three and
			// a half stars.
			if (!Srating.equals("0")) {
				rating.setVisibility(View.VISIBLE);
				rating.setRating(Float.parseFloat(Srating));
			} else {
				rating.setVisibility(View.GONE);
			}
			pic.setImageResource(R.drawable.activity);
		} else if (activityName.equals("Attachment")) {
			rating.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
			description.setVisibility(View.GONE);
			pic.setImageResource(R.drawable.attachment_green);
			String url = extras.getString("Attachment");
			String file = extras.getString("File");
			webview.setWebViewClient(new MyBrowser());
			open(url, file);
		} else if (activityName.equals("Naps")) {
			rating.setVisibility(View.GONE);
			pic.setImageResource(R.drawable.naps);
		} else if (activityName.equals("Note")) {
			rating.setVisibility(View.GONE);
			pic.setImageResource(R.drawable.notepad);
		} else if (activityName.equals("Food")) {
			rating.setVisibility(View.GONE);
			pic.setImageResource(R.drawable.food);
		} else if (activityName.equals("Moods")) {
			rating.setVisibility(View.GONE);
			pic.setImageResource(R.drawable.mood);
		} else if (activityName.equals("Medications")) {
			rating.setVisibility(View.GONE);

			pic.setImageResource(R.drawable.medical);
		} else {
			rating.setVisibility(View.GONE);
			pic.setImageResource(R.drawable.activity);
		}
	}

	public void open(String url, String file) {

		webview.getSettings().setLoadsImagesAutomatically(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webview.getSettings().setBuiltInZoomControls(true);
		Log.e("file", file);
		// The dot is escaped because split takes a regex. The last part is the extension, so
		// "report.final.pdf" gives "pdf", and a name without a dot yields the whole name.
		String[] Filename = file.split("\\.");
		String fileType = Filename[Filename.length - 1];
		Log.e("extension", fileType);
		// images load directly, other documents go through the Google Docs viewer
		if (fileType.equalsIgnoreCase("jpg")
				|| fileType.equalsIgnoreCase("png")) {
			webview.loadUrl(url);
		} else {
			// Uri.encode keeps the attachment URL's own ? and & from breaking the viewer's query
			// string.
			webview.loadUrl("https://docs.google.com/gview?embedded=true&url="
					+ Uri.encode(url) + "&overridemobile=true");
		}

	}

	private class MyBrowser extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps navigation inside this WebView rather
			// than an external browser.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Assumes onPageStarted already created pd for this page; it dismissed the dialog of any
			// page started before, so only one dialog is open.
			pd.dismiss();
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Closes the dialog of any page still loading before showing a new one, so only one is
			// open.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			pd = ProgressDialog.show(ActivityCenterDetailActivity.this, "",
					"Please wait...", true);
			super.onPageStarted(view, url, favicon);
		}
	}
}
