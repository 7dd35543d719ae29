/*
 * Lets the teacher pick a class and division on the reused attendance register screen, then opens
 * the alert view screen. onCreate reads the stored ids and fills the class spinner from
 * ClassDivisionSelection, with an "All Class" entry whose id is "0". Choosing a class writes its
 * id and name into the ConfigurationParameter singleton and rebuilds the division spinner with an
 * "All Division" entry first. Choosing a division also writes to that singleton. The go button
 * passes nothing in its intent; EditAlert_View_Activity reads class and division from that
 * singleton.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class EditAlert_Activity extends Activity implements ICommonUtilities {

	SharedPreferences m_sharedPref;
	String m_schoolId, m_branchId, m_staffId, m_yearId, m_classId, m_divisionId;
	ConfigurationParameter m_config;
	CommunicationManager m_comMgr;
	DataSynchronizer m_dataSync;
	DatabaseManager m_dbMgr;
	/**
	 * Kept index-aligned with classIdList, so a spinner position picks both the name and its id.
	 */
	ArrayList<String> classNameList = new ArrayList<String>();
	ArrayList<String> classIdList = new ArrayList<String>();
	ArrayList<String> classDivisionNameList = new ArrayList<String>();
	ArrayList<String> classDivisionIdList = new ArrayList<String>();
	ClassDivisionSelection cds;
	ArrayList<String> m_DiaryDetails;
	ArrayList<String> m_alerts;

	TextView tv_search_student, tv_from_date, tv_to_date;
	Spinner sp_search_student;
	EditText et_from_date, et_to_date;
	TableRow tr3, tr4, tr5;
	ImageView ivLine3, ivLine4, ivLine5, ivLine6, ivLine7;
	Button btn_go;
	Spinner sp_class_selection, sp_division_selection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.attendance_register);

		// Must run first: it assigns m_sharedPref and cds, which the lines below dereference.
		bindUiElements();

		m_config = ConfigurationParameter.getInstance();
		m_comMgr = new CommunicationManager(this);
		m_dataSync = new DataSynchronizer(this);
		m_dbMgr = DatabaseManager.getInstance(this);

		// Missing preference keys fall back to the string "0".
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_branchId = m_sharedPref.getString("BranchId", "0");
		m_staffId = m_sharedPref.getString("StaffId", "0");
		m_yearId = m_sharedPref.getString("YearId", "0");
		// Starting values come from static fields of the class and division selection screen; the
		// spinners below overwrite them on selection.
		m_classId = ClassDivision_SelectionActivity.m_classId;
		m_divisionId = ClassDivision_SelectionActivity.m_divisionId;
		m_alerts = new ArrayList<String>();
		m_alerts.clear();
		
		// Assignment shares cds's list objects rather than copying them, so the inserts below also
		// change cds's lists.
		classNameList = cds.classNameList;
		classIdList = cds.classIdList;
		// Both lists get an entry at index 0, so names and ids stay aligned; position 0 maps to id
		// "0".
		classNameList.add(0, "All Class");
		classIdList.add(0, "0");
		
		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,
				R.layout.spinnerlayout, classNameList);
		dataAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_class_selection.setAdapter(dataAdapter1);
		sp_class_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				// Writes to both the local field and the shared config, which the alert view
				// screen reads.
				m_classId = classIdList.get(pos);
				m_config.m_classId = classIdList.get(pos);
				m_config.m_className = sp_class_selection
						.getItemAtPosition(pos).toString();

				// The division lists are read from cds only after this call, which is given the
				// newly chosen class id.
				cds.DivisionNamesForSelectedClass(m_classId);

				classDivisionNameList = cds.classDivisionNameList;
				classDivisionIdList = cds.classDivisionIdList;
				// Puts "All Division" with id "0" at position 0, keeping names and ids at the same
				// indexes for the division listener.
				classDivisionNameList.add(0, "All Division");
				classDivisionIdList.add(0, "0");

				ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(
						EditAlert_Activity.this, R.layout.spinnerlayout,
						classDivisionNameList);
				dataAdapter2
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_division_selection.setAdapter(dataAdapter2);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		sp_division_selection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				// pos indexes the id list filled by the last class selection.
				m_divisionId = classDivisionIdList.get(pos);
				m_config.m_divisionId = classDivisionIdList.get(pos);
				m_config.m_divisionName = sp_division_selection
						.getItemAtPosition(pos).toString();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});


		btn_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				// No extras are attached; the next screen takes class, division and year from the
				// config singleton.
				Intent intent = new Intent(EditAlert_Activity.this,EditAlert_View_Activity.class);
				startActivity(intent);

			}
		});

	}	

	@Override
	public void bindUiElements() {

		// The preference file name must match the one EditAlert_View_Activity opens, or the two
		// screens read different ids.
		m_sharedPref = getSharedPreferences(
				"com.sydabex.demoschool.teacherapp",
				Context.MODE_PRIVATE);

		tv_search_student = (TextView) findViewById(R.id.tv_search_student);
		tv_search_student.setVisibility(View.GONE);

		sp_search_student = (Spinner) findViewById(R.id.sp_search_student);
		sp_search_student.setVisibility(View.GONE);

		tv_from_date = (TextView) findViewById(R.id.tv_from_date);
		tv_from_date.setVisibility(View.GONE);

		et_from_date = (EditText) findViewById(R.id.et_from_date);
		et_from_date.setVisibility(View.GONE);

		tv_to_date = (TextView) findViewById(R.id.tv_to_date);
		tv_to_date.setVisibility(View.GONE);

		et_to_date = (EditText) findViewById(R.id.et_to_date);
		et_to_date.setVisibility(View.GONE);

		btn_go = (Button) findViewById(R.id.btn_att_submit);
		btn_go.setText(R.string.str_search_dairy);

		sp_class_selection = (Spinner) findViewById(R.id.sp_class_selection);
		sp_division_selection = (Spinner) findViewById(R.id.sp_division_selection);

		tr3 = (TableRow) findViewById(R.id.tr3);

		tr4 = (TableRow) findViewById(R.id.tr4);

		tr5 = (TableRow) findViewById(R.id.tr5);

		// Hides the rows and lines this screen doesn't use, along with the date and student
		// widgets above.
		tr3.setVisibility(View.GONE);
		tr4.setVisibility(View.GONE);
		tr5.setVisibility(View.GONE);

		ivLine3 = (ImageView) findViewById(R.id.ivLine3);

		ivLine4 = (ImageView) findViewById(R.id.ivLine4);

		ivLine5 = (ImageView) findViewById(R.id.ivLine5);

		ivLine3.setVisibility(View.GONE);
		ivLine4.setVisibility(View.GONE);
		ivLine5.setVisibility(View.GONE);

		ivLine6 = (ImageView) findViewById(R.id.ivLine6);
		ivLine6.setVisibility(View.GONE);

		ivLine7 = (ImageView) findViewById(R.id.ivLine7);
		ivLine7.setVisibility(View.GONE);

		// Created here so onCreate can read its class lists straight after bindUiElements returns.
		cds = new ClassDivisionSelection();
	}
	
	/**
	 * Returns false when there is no active network, since getActiveNetworkInfo then gives null,
	 * and also when that network is not connected.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
   
			return true;
		}
		return false;
	}
	
	public void CallHome(View view) {
		
		// FLAG_ACTIVITY_CLEAR_TOP removes the activities above the menu when the menu is already
		// in the back stack, and finish closes this screen as well.
		Intent intent = new Intent(this, TeacherMenu_Activity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	public void CallLogoff(View view) {

		CustomDialog.ExitAppDialog(this);
	}
}
