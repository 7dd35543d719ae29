/*
 * Loads evaluation records for a class and division given in the launching intent and lists them.
 * A request starts only when both ids are non-empty and a connection is detected.
 * AsyncViewEvaluation shows a blocking progress dialog, sends a SOAP request through SoapHelper
 * off the UI thread, and then on the UI thread walks the shared static SoapHelper.xmlPullParser.
 * afterParsing then shows either a no-records message or a list backed by the parallel lists, and
 * tapping a row opens a detail dialog whose delete button depends on the via extra.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ViewEvaluation extends Activity {

	ListView listView;
	TextView tvNoRecords;
	boolean isInternetPresent = false;
	ConnectionDetector connectionDetector;
	/**
	 * Intent extras; via selects "View" or "Delete" behaviour in the row dialog.
	 */
	String classId = "", divisionId = "", fromDate = "", toDate = "", via = "";

	/**
	 * Parallel lists meant to be indexed by row position; the adapter sizes and fetches items from
	 * arrStudentName only.
	 */
	ArrayList<String> arrStudentName = new ArrayList<String>();
	ArrayList<String> arrStudentId = new ArrayList<String>();
	ArrayList<String> arrClassName = new ArrayList<String>();
	ArrayList<String> arrClassId = new ArrayList<String>();
	ArrayList<String> arrDivisionName = new ArrayList<String>();
	ArrayList<String> arrDivisionId = new ArrayList<String>();
	ArrayList<String> arrStaffName = new ArrayList<String>();
	ArrayList<String> arrThemeOfTheMonth = new ArrayList<String>();
	ArrayList<String> arrRating = new ArrayList<String>();
	ArrayList<String> arrAddedOn = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_evaluation);
		initialisation();

		classId = getIntent().getStringExtra("classId");
		divisionId = getIntent().getStringExtra("divisionId");
		fromDate = getIntent().getStringExtra("fromDate");
		toDate = getIntent().getStringExtra("toDate");
		via = getIntent().getStringExtra("via");

		// Without both ids, or without a connection, only a toast is shown and no request runs.
		if (!classId.equals("") && !divisionId.equals("")) {
			isInternetPresent = connectionDetector.isConnectingToInternet();
			if (isInternetPresent) {
				AsyncViewEvaluation asyncViewEvaluation = new AsyncViewEvaluation();
				asyncViewEvaluation.execute();
			} else {
				Toast.makeText(this, "No Internet Connection",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT)
					.show();
		}
	}

	void initialisation() {
		connectionDetector = new ConnectionDetector(this);
		listView = (ListView) findViewById(R.id.lvEvaluation);
		tvNoRecords = (TextView) findViewById(R.id.tvNoRecords);
	}

	/**
	 * Starts from the event returned by the request, advances the static parser until
	 * END_DOCUMENT, and keeps the latest start-tag name in text. TEXT events are printed only
	 * while no start tag has been seen, and a parse or IO error ends the loop early.
	 */
	void parsing(int event) {
		String text = "";
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				text = SoapHelper.xmlPullParser.getName();
			} else if (event == XmlPullParser.TEXT) {
				if (text.equals("")) {
					System.out.println("My Pull: "
							+ SoapHelper.xmlPullParser.getText());
				}
			}
			try {
				event = SoapHelper.xmlPullParser.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				break;
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
		// The static parser is cleared, so another pass needs a new request to set it.
		SoapHelper.xmlPullParser = null;
	}

	void afterParsing() {
		// The list's emptiness decides between the no-records text and a new adapter.
		if (arrStudentName.size() == 0) {
			tvNoRecords.setVisibility(View.VISIBLE);
		} else {
			ViewEvaluationAdapter viewEvaluationAdapter = new ViewEvaluationAdapter(
					this);
			listView.setAdapter(viewEvaluationAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Dialog dialog = new Dialog(ViewEvaluation.this);
					dialog = new Dialog(ViewEvaluation.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(
									android.graphics.Color.TRANSPARENT));
					dialog.setContentView(R.layout.absentee_form_details);

					Button btn_delete = (Button) dialog
							.findViewById(R.id.btn_delete);
					// Any other via value leaves the delete button at its layout visibility.
					if (via.equals("View")) {
						btn_delete.setVisibility(View.GONE);
					} else if (via.equals("Delete")) {
						btn_delete.setVisibility(View.VISIBLE);
						btn_delete.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						});
					}
					dialog.show();
				}
			});
		}
	}

	/**
	 * Its event field is written in doInBackground and read in onPostExecute; AsyncTask runs these
	 * two in that order.
	 */
	class AsyncViewEvaluation extends AsyncTask<String, String, String> {

		ProgressDialog m_progressDialog;
		SoapHelper soapHelper;
		int event;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and not cancelable, so the user waits until onPostExecute dismisses
			// it.
			m_progressDialog = ProgressDialog.show(ViewEvaluation.this,
					"Loading...", "Please wait", true, false);
			soapHelper = new SoapHelper();
		}

		@Override
		protected String doInBackground(String... params) {
			String METHOD_NAME = "";
			String SOAP_ACTION = Config.NAMESPACE + METHOD_NAME;

			// Empty request parameters; a LinkedHashMap keeps insertion order if any are added.
			LinkedHashMap<String, String> params1 = new LinkedHashMap<String, String>();

			System.out.println(Config.NAMESPACE);
			System.out.println(METHOD_NAME);
			System.out.println(Config.SERVER_URL);
			System.out.println(SOAP_ACTION);

			// getSoapRequest does not throw; it returns -1 when the call fails.
			try {
				event = soapHelper.getSoapRequest(Config.NAMESPACE,
						METHOD_NAME, Config.SERVER_URL, SOAP_ACTION, params1);
			} catch (Exception e) {
				// A failure leaves event at its previous value, which is 0
				// (XmlPullParser.START_DOCUMENT) on the first run.
				System.out.println("CATCH");
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A failure while parsing shows a toast, but afterParsing still runs and the dialog is
			// dismissed either way.
			try {
				parsing(event);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ViewEvaluation.this,
						"Internet Connection Lost", Toast.LENGTH_SHORT).show();
			}
			afterParsing();
			m_progressDialog.dismiss();
		}
	}

	/**
	 * Row count and items come from arrStudentName, and each row's id is its position.
	 */
	class ViewEvaluationAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater;
		Holder holder;

		public ViewEvaluationAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		class Holder {
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, and its tag is
			// an empty Holder.
			View rowView = inflater.inflate(R.layout.custom_listview, null);
			holder = new Holder();
			rowView.setTag(holder);
			holder = (Holder) rowView.getTag();

			return rowView;
		}

		@Override
		public int getCount() {
			return arrStudentName.size();
		}

		@Override
		public Object getItem(int position) {
			return arrStudentName.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

}
