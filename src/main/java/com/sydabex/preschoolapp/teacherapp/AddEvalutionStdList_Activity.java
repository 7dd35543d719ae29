/*
 * Shows the names of the students in the class and division held by the shared
 * ConfigurationParameter and opens the posting screen when one is tapped. The ids and headings
 * come from that configuration, and the names from the database manager.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the students of the configured class and division. Tapping one opens
 * AddEvalution_PostData_Activity.
 */
public class AddEvalutionStdList_Activity extends Activity implements ICommonUtilities {

	ListView m_listView;
	TextView no_records, tv_sub_heading_class, tv_sub_heading_division;
	DatabaseManager m_dbMgr;
	ConfigurationParameter m_config;
	ArrayList<String> StudentsNameList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_list);
		// Must run first: it sets m_config and m_dbMgr, which the next lines read.
		bindUiElements();

		// The list is the one the database manager returns; the adapter below shows it as is.
		StudentsNameList = m_dbMgr.getStudentsNameList(m_config.m_classId, m_config.m_divisionId);
		m_listView.setAdapter(new ArrayAdapter<String>(this, R.layout.custom_listview_stdlist, StudentsNameList));

		// With no students the list stays empty and the no_records text is shown in its place;
		// otherwise no_records keeps its layout visibility.
		if (StudentsNameList.size() == 0) {
			no_records.setVisibility(View.VISIBLE);
			no_records.setText(R.string.str_no_records);
		}

		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg, View view, int pos, long id) {
				startActivity(new Intent(AddEvalutionStdList_Activity.this,
						AddEvalution_PostData_Activity.class));
				// The slide animation applies to this transition only, right after startActivity.
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
		});
	}

	@Override
	public void bindUiElements() {
		// Both are shared instances, so the class and division shown here are whatever another
		// screen last stored in the configuration.
		m_config = ConfigurationParameter.getInstance();
		m_dbMgr = DatabaseManager.getInstance(this);

		tv_sub_heading_class = (TextView) findViewById(R.id.tv_sub_heading_class);
		tv_sub_heading_division = (TextView) findViewById(R.id.tv_sub_heading_division);
		m_listView = (ListView) findViewById(R.id.lv_student_list);
		no_records = (TextView) findViewById(R.id.no_records);

		tv_sub_heading_class.setText("Class: " + m_config.m_className);
		tv_sub_heading_division.setText("Division: " + m_config.m_divisionName);
	}
}
