/*
 * Shows one alert in detail. The category, text and poster come from the intent extras "Alert
 * Type", "Alert Details" and "Alert Posted By". The class and division come from the
 * ConfigurationParameter singleton and are shown both as headings and as fields. The home and
 * logoff handlers come from CommonUtilities.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AlertDetails_Activity extends Activity implements CommonUtilities {

	TextView tv_alert_Category, tv_alert_division, tv_alert_class, tv_alert_details, tv_alert_postedby;
	TextView tv_sub_heading_class, tv_sub_heading_division;
	String m_alert_type = "", m_alert_details = "", m_class = "", m_division = "", m_postedby = "";
	ConfigurationParameter m_config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alertdetails_activity);
		m_config = ConfigurationParameter.getInstance();
		tv_alert_Category = (TextView) findViewById(R.id.tv_alert_Category);
		tv_alert_division = (TextView) findViewById(R.id.tv_alert_division);
		tv_alert_class = (TextView) findViewById(R.id.tv_alert_class);
		tv_alert_details = (TextView) findViewById(R.id.tv_alert_details);
		tv_alert_postedby = (TextView) findViewById(R.id.tv_alert_postedby);
		Intent intent = getIntent();
		m_alert_type = intent.getStringExtra("Alert Type");
		m_alert_details = intent.getStringExtra("Alert Details");
		m_postedby = intent.getStringExtra("Alert Posted By");
		// Class and division are read from shared state, not from the intent, so they reflect
		// whatever the singleton holds when this screen opens.
		m_class = m_config.m_className;
		m_division = m_config.m_divisionName;
		tv_sub_heading_class = (TextView) findViewById(R.id.tv_sub_heading_class);
		tv_sub_heading_division = (TextView) findViewById(R.id.tv_sub_heading_division);
		// String concatenation shows "Class: null" if the singleton field is null.
		tv_sub_heading_class.setText("Class: " + m_config.m_className);
		tv_sub_heading_division.setText("Division: " + m_config.m_divisionName);
		tv_alert_Category.setText(m_alert_type);
		tv_alert_division.setText(m_division);
		tv_alert_class.setText(m_class);
		tv_alert_details.setText(m_alert_details);
		tv_alert_postedby.setText(m_postedby);
	}

	@Override
	public void CallHome(View v) {
		// CLEAR_TOP closes any activities above an existing TeacherMenu_Activity in the task
		// instead of stacking another copy above them.
		Intent intent = new Intent(this, TeacherMenu_Activity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void CallLogoff(View v) {
		CustomDialog.ExitAppDialog(this);
	}

	/**
	 * Only finishes this screen, returning to the one that opened it.
	 */
	public void close(View v) {
		finish();
	}
}
