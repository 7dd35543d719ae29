/*
 * Loads the buses for the school, branch and year stored in shared preferences from a SOAP service
 * and lists their numbers in a spinner. The chosen bus id is passed on to
 * AttendarDashboardActivity. DataThreadClass shows a progress dialog, then calls the service and
 * parses the JSON reply on a background thread into three parallel lists. The spinner is bound in
 * onPostExecute. Without a network connection the screen shows an error toast and finishes
 * instead.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusSelectionActivity extends Activity {

	private Button btn_submit;
	private ProgressDialog m_progressDialog;
	private SharedPreferences m_sharedPref;
	private CommunicationManager m_comMgr;
	private String m_brachId, m_schoolId, m_yearId;

	ArrayList<String> BusNameList, BusNoList;
	ArrayList<String> BusIdList;
	Spinner spinner_busSelection;
	/**
	 * Id of the selected bus, where "0" means none chosen, matching the placeholder id at index 0
	 * of BusIdList.
	 */
	String BusId="0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_selection);

		m_sharedPref = getSharedPreferences("com.sydabex.demoschool.teacherapp",Context.MODE_PRIVATE);
		
		btn_submit  = (Button) findViewById(R.id.btn_submit);
		// Missing preference keys default to "0" and are sent to the service unchanged.
		m_brachId = m_sharedPref.getString("BranchId", "0");
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_yearId = m_sharedPref.getString("YearId", "0");
		
		m_comMgr = new CommunicationManager(this);
		
		BusNameList = new ArrayList<String>();
		BusNoList = new ArrayList<String>();
	    BusIdList = new ArrayList<String>();
		spinner_busSelection = (Spinner) findViewById(R.id.spinner_busSelection);
		
		
		if (m_comMgr.isOnline(this)) {
		new DataThreadClass().execute();
		} else {
		Toast.makeText(this, getString(R.string.str_networkError),
		Toast.LENGTH_SHORT).show();
		this.finish();
		}
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!BusId.equals("0")){
				Intent iStartDashboard  = new Intent(BusSelectionActivity.this, AttendarDashboardActivity.class);
				iStartDashboard.putExtra("BusId",BusId);
				startActivity(iStartDashboard);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				BusSelectionActivity.this.finish();
				}
				else{
					Toast.makeText(BusSelectionActivity.this,"Please select bus", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

	private class DataThreadClass extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			// Not cancelable, because the last argument is false; it is dismissed in
			// onPostExecute.
			m_progressDialog = ProgressDialog.show(BusSelectionActivity.this,
			"Authenticating", "Please wait", true, false);

		}

		@Override
		protected Void doInBackground(Void... params) {

			SoapHelper_JSON helper = new SoapHelper_JSON();
			LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
			  parameters.put("schoolid", m_schoolId);
			  parameters.put("branchId", m_brachId); 
			  parameters.put("yearId",m_yearId);
			  
			try {
				String event = helper
						.getSoapRequest(
								"http://tempuri.org/",
								"Mobile_BusDetails",
								"http://preschoolwebservice.example/mobile/attendance.asmx",
								"http://tempuri.org/Mobile_BusDetails",
								parameters);
				// Parsing runs on this background thread, and the lists reach an adapter only in
				// onPostExecute. If the call throws, the lists stay empty, the spinner is blank
				// and BusId stays "0".
				parsing_busResult(event);
				Log.e("event", event);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			m_progressDialog.dismiss();
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					BusSelectionActivity.this,
					android.R.layout.simple_dropdown_item_1line, BusNoList);
						spinner_busSelection.setAdapter(adapter);
			spinner_busSelection
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							// Position indexes BusIdList directly, because BusNoList, the
							// adapter's list, was filled in the same order; position 0 gives the
							// placeholder "0".
							BusId = BusIdList.get(position);
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});

			super.onPostExecute(result);
		}

	}

	/**
	 * Clears all three lists and adds the placeholder before reading BusDetails, so a reply
	 * without that array still leaves the placeholder. Each bus adds its id, name and number at
	 * the same index, and a JSON error partway keeps the entries read so far.
	 */
	private void	parsing_busResult(String event) {
		
		BusIdList.clear();
		BusNameList.clear();
		BusNoList.clear();
		try {
			JSONObject jObj = new JSONObject(event);
			BusIdList.add("0");
			BusNameList.add("0");
			BusNoList.add("Select Bus No");
			
			JSONArray JBusList = jObj.getJSONArray("BusDetails");
				for (int i = 0; i < JBusList.length(); i++) {
				JSONObject jBus = JBusList.getJSONObject(i);
				BusIdList.add(jBus.getString("BusDetailsID"));
				BusNameList.add(jBus.getString("Bus_Name"));
				BusNoList.add(jBus.getString("BusNumber"));
				}
		} catch (JSONException e) {
				e.printStackTrace();
		}
	}

}
