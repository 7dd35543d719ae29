/*
 * Shows the alerts posted for the configured class and division, filtered by a category picked in
 * a spinner. The spinner's labels come from the database manager's alert list, and the selected
 * position indexes the parallel id list to set m_categoryid. Choosing any entry past the first
 * starts DataThreadClass, which fetches matching alerts off the main thread and refills two
 * parallel lists, texts and poster names, that back the list view. Tapping a row opens
 * AlertDetails_Activity with the chosen type, text and poster.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Information extends Activity implements CommonUtilities {

	Spinner sp_alerts;
	ArrayList<String> m_alert;
	TextView tv_sub_heading_class, tv_sub_heading_division;
	CommunicationManager m_comMgr;
	ArrayList<String> mlist;
	ArrayList<String> malertPostedBy;
	String m_categoryid = "";
	String m_alert_type = "";
	ListView lv_insta_alert;
	ProgressDialog progressDialog;
	ArrayList<InstaAlertsClass> m_alertList;
	DataSynchronizer m_dataSync;
	ConfigurationParameter m_config;
	DatabaseManager m_dbMgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insta_alert_activity);
		m_alertList = new ArrayList<InstaAlertsClass>();
		m_dataSync = new DataSynchronizer(this);
		m_config = ConfigurationParameter.getInstance();

		m_alert = new ArrayList<String>();

		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(this);
		m_dbMgr = DatabaseManager.getInstance(this);

		tv_sub_heading_class = (TextView) findViewById(R.id.tv_sub_heading_class);
		tv_sub_heading_division = (TextView) findViewById(R.id.tv_sub_heading_division);

		sp_alerts = (Spinner) findViewById(R.id.sp_insta_alert);
		lv_insta_alert = (ListView) findViewById(R.id.lv_insta_alert);

		mlist = new ArrayList<String>();
		malertPostedBy = new ArrayList<String>();

		// adding titles in the spinner

		m_alert.clear();
		// m_alert now refers to the database manager's shared list, so the clone below is what
		// gets edited; changing m_alert itself would change that shared list.
		m_alert = m_dbMgr.m_alertsList;

		tv_sub_heading_class.setText("Class: " + m_config.m_className);
		tv_sub_heading_division.setText("Division: " + m_config.m_divisionName);

		// Relabels only the spinner's copy: a first entry of "Homework" becomes "Select Alert",
		// while m_alertsList keeps its original text.
		ArrayList<String> clone_m_alert = (ArrayList<String>) m_alert.clone();
		if (clone_m_alert.get(0).toString().equals("Homework")) {
			clone_m_alert.set(0, "Select Alert");
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinnerlayout, clone_m_alert);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_alerts.setAdapter(dataAdapter);
		sp_alerts
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						// Spinner positions line up one-to-one with m_alertsListId, so position 2
						// takes the id at index 2.
						m_categoryid = m_dbMgr.m_alertsListId.get(pos);

						// Position 0 acts as the prompt: no fetch is made, and the list shows a
						// single hint row.
						if (pos == 0) {
							mlist.clear();
							malertPostedBy.clear();
							mlist.add("Please select alert type");
							setListView();
						} else {
							new DataThreadClass().execute();
							m_alert_type = sp_alerts.getItemAtPosition(pos).toString();
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		lv_insta_alert.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg, View view, int pos,
					long id) {

				// Rows are not opened while m_categoryid is "0".
				if(m_categoryid.equals("0"))
				{
					Toast.makeText(Information.this, "Please select alert type", Toast.LENGTH_SHORT).show();
				}
				else
				{
					String alert_details = lv_insta_alert.getItemAtPosition(pos).toString();
					// malertPostedBy is filled in the same loop and order as the list's texts, so
					// the same position gives the matching poster.
					String posted_by = malertPostedBy.get(pos).toString();
					Intent intent = new Intent(Information.this , AlertDetails_Activity.class);
					intent.putExtra("Alert Type", m_alert_type);
					intent.putExtra("Alert Details", alert_details);
					intent.putExtra("Alert Posted By", posted_by);
					startActivity(intent);
				}
			}
		});

	}

	public void alert_post(View v) {

	}

	@Override
	public void CallHome(View v) {
		Intent i = new Intent(this, TeacherMenu_Activity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	@Override
	public void CallLogoff(View v) {
		CustomDialog.ExitAppDialog(this);
	}

	public void close(View v) {

		finish();
	}

	public void setListView() {
		lv_insta_alert.setAdapter(new CustomListAdapter(this, mlist));
	}

	private class DataThreadClass extends AsyncTask<Void, Void, Void> {

		boolean m_fetchFailed = false;

		@Override
		protected void onPreExecute() {

			progressDialog = ProgressDialog.show(Information.this,
					"Fetching alerts", "Please wait", true, false);
			// Clearing here matters on failure: if the fetch throws, m_alertList keeps this
			// emptied list, so the view is emptied before the error toast shows.
			m_alertList.clear();

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				m_alertList = m_dataSync.getInstantAlert(m_config.m_classId,
						m_config.m_divisionId, m_categoryid);
			} catch (Exception e) {
				m_fetchFailed = true;
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			progressDialog.cancel();
			mlist.clear();
			malertPostedBy.clear();

			// Rebuilds both lists together so that index i in each refers to the same alert.
			for (int i = 0; i < m_alertList.size(); i++) {
				mlist.add(m_alertList.get(i).comment);
				malertPostedBy.add(m_alertList.get(i).staffName);
			}

			setListView();

			if (m_fetchFailed) {
				Toast.makeText(Information.this, "Could not fetch alerts. Please try again.", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}
}
