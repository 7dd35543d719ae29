/*
 * Shows a school's holidays in one of two fragments: a view of holiday ranges and a list with one
 * entry per holiday day. onCreate binds the two tab buttons and starts getHolidays. Its AsyncTask
 * reads the school and year ids from shared preferences on the UI thread, calls the
 * Mobile_GetHolidayDetails SOAP service in the background and parses its TemplateList into
 * arrPojoHolidayCalendars. onPostExecute then expands each range into per-day entries in temp and
 * shows the range fragment. The two buttons swap between the fragments and swap their highlight
 * colour and bold text.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HolidayCalendar_Activity extends FragmentActivity {

	Button btnViewCalendar,btnHolidayCalendar;

	/**
	 * Holiday ranges as returned by the service, one per TemplateList entry; filled in
	 * doInBackground and read in onPostExecute and by the view button.
	 */
	ArrayList<Pojo_HolidayCalendar> arrPojoHolidayCalendars = new ArrayList<Pojo_HolidayCalendar>();
	SharedPreferences sharedPreferences;
	String m_schoolId = "";
	String m_yearId = "";
	/**
	 * Per-day expansion of arrPojoHolidayCalendars, built in onPostExecute and handed to the
	 * holiday button's fragment.
	 */
	ArrayList<Pojo_HolidayCalendar> temp= new ArrayList<Pojo_HolidayCalendar>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_holiday_calendar);

		btnViewCalendar=(Button)findViewById(R.id.btnViewCalendar);
		btnHolidayCalendar=(Button)findViewById(R.id.btnHolidayCalendar);
		sharedPreferences = getSharedPreferences(
				"com.sydabex.demoschool.teacherapp",
				Context.MODE_PRIVATE);

		getHolidays();
		btnViewCalendar.setOnClickListener(new View.OnClickListener() {
			
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				
				// Replaces whatever fragment is in R.id.fragment with the range view, then marks
				// this button as selected (dark green, bold) and the other as unselected (green,
				// normal).
				getSupportFragmentManager().beginTransaction()
         		.replace(R.id.fragment, new HolidayCalendar_ViewFragment(arrPojoHolidayCalendars)).commit();
				
				btnViewCalendar.setBackgroundColor(getResources().getColor(R.color.DarkGreen));
				btnHolidayCalendar.setBackgroundColor(getResources().getColor(R.color.Green));
				btnViewCalendar.setTypeface(Typeface.DEFAULT_BOLD);
				btnHolidayCalendar.setTypeface(Typeface.DEFAULT);
			}
		});
		

		
		btnHolidayCalendar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Mirror of the view button: shows the per-day list and moves the dark green and
				// bold styling to this button.
				getSupportFragmentManager().beginTransaction()
         		.replace(R.id.fragment, new Fragment_HolidayCalendar(temp)).commit();
				
				btnViewCalendar.setBackgroundColor(getResources().getColor(R.color.Green));
				btnHolidayCalendar.setBackgroundColor(getResources().getColor(R.color.DarkGreen));
				btnViewCalendar.setTypeface(Typeface.DEFAULT);
				btnHolidayCalendar.setTypeface(Typeface.DEFAULT_BOLD);
				
				
				
			}
		});
		
	}

	void getHolidays() {
		new AsyncTask<Void, Void, Void>() {
			ProgressDialog m_progressDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				m_progressDialog = ProgressDialog.show(
						HolidayCalendar_Activity.this, "Syncing data",
						"Please wait", true, false);
				m_progressDialog.show();

				// Read here on the UI thread so both ids are set before doInBackground sends them;
				// "0" is sent when a key is missing.
				m_schoolId = sharedPreferences.getString("SchoolId", "0");
				m_yearId = sharedPreferences.getString("YearId", "0");

			}

			@Override
			protected Void doInBackground(Void... params) {

				SoapHelper_JSON helper = new SoapHelper_JSON();
				LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

				// passing parameters
				parameters.put("schoolid", m_schoolId);
				parameters.put("yearid", m_yearId);

				// Blocking network call, which runs here because doInBackground is off the UI
				// thread; the reply is parsed with JSONObject below, so it must be JSON text.
				String json = helper
						.getSoapRequest(
								"http://tempuri.org/",
								"Mobile_GetHolidayDetails",
								"http://preschoolwebservice.example/mobile/attendance.asmx",
								"http://tempuri.org/Mobile_GetHolidayDetails",
								parameters);

				// A JSONException, such as a missing field, ends the loop; holidays added before
				// it stay in the list and are still shown.
				try {
					// converting soap responce to json object
					JSONObject jsonObj = new JSONObject(json);

					// getting json array from json object
					JSONArray TemplateList = jsonObj
							.getJSONArray("TemplateList");

					// setting data to arrayPojo
					for (int i = 0; i < TemplateList.length(); i++) {
						JSONObject jsonObject = TemplateList.getJSONObject(i);
						Pojo_HolidayCalendar pojo_HolidayCalendar = new Pojo_HolidayCalendar();
						pojo_HolidayCalendar.setHolidayName(jsonObject
								.getString("HolidayName")
								);
						pojo_HolidayCalendar.setStartHoliday(jsonObject
								.getString("StartDate"));
						pojo_HolidayCalendar.setEndHoliday(jsonObject
								.getString("EndDate"));
						pojo_HolidayCalendar.setTotalDays(jsonObject
								.getString("TotalDays"));

						arrPojoHolidayCalendars.add(pojo_HolidayCalendar);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				

				// Start and end dates must be MM/dd/yyyy, the same pattern used below to write
				// each day's date.
				DateFormat df1 = new SimpleDateFormat("MM/dd/yyyy");
				for (int i = 0; i < arrPojoHolidayCalendars.size(); i++) {

					Date date1 = null;
					Date date2 =null;
					try {
						  
						// If either date of a range fails to parse, continue skips that range, so
						// it adds no per-day entries.
						date1 = df1.parse(arrPojoHolidayCalendars.get(i).startHoliday);
						date2 = df1.parse(arrPojoHolidayCalendars.get(i).endHoliday);
						} catch (ParseException e) {
						e.printStackTrace();
						continue;
					}
					  Calendar cal1 = Calendar.getInstance();
					  cal1.setTime(date1);
					  
					  Calendar cal2 = Calendar.getInstance();
					  cal2.setTime(date2);

					  // one entry per day of the holiday range
					  while (!cal1.after(cal2)) {
						  // Example: a start and end two days apart give three entries; each
						  // copies the range's name, end date and total days, and its startHoliday
						  // is set to its own day. An end before the start gives no entries, since
						  // the loop condition fails at once.
						  Pojo_HolidayCalendar p=new Pojo_HolidayCalendar();
						  
						  p.setEndHoliday(arrPojoHolidayCalendars.get(i).endHoliday);
						  p.setHolidayName(arrPojoHolidayCalendars.get(i).holidayName);
						  p.setTotalDays(arrPojoHolidayCalendars.get(i).totalDays);
						  p.setStartHoliday(df1.format(cal1.getTime()));
						  temp.add(p);
						  Log.e("temp date", df1.format(cal1.getTime()));
						    /*Add one day to start date*/
						    cal1.add(Calendar.DATE, 1);
						   
						}
				}
				
				 // Only logs each expanded day; it changes nothing.
				 for (int i=0;i<temp.size();i++) {
					 Log.e("in for", temp.get(i).startHoliday);
				}
				// Runs on the UI thread after the fetch and shows the range view first, in place of any
				// fragment restored after a rotation. The buttons later replace it.
				getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new HolidayCalendar_ViewFragment(arrPojoHolidayCalendars)).commitAllowingStateLoss();
				// A failed dismiss, such as one after the activity's window is gone, throws
				// IllegalArgumentException; catching it keeps this callback from crashing.
				try {
					m_progressDialog.dismiss();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}

		}.execute();
	}
}
