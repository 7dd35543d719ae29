/*
 * Reuses the absentee form details layout as an event detail screen: the student, parent and
 * reason rows are hidden, and two labels are renamed to description and category name. The class,
 * division, added-on, comment and reply-by views are bound but get no values here, and m_alerts
 * starts as an empty list.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class Event_Deatails_Activity extends Activity implements
		ICommonUtilities {

	TextView ktv_student_name, ktv_parent_name, ktv_reason, ktv_replied_comment;

	TextView vtv_student_name, vtv_parent_name, vtv_reason,
			tv_replied_commentV;

	TextView tv_class_nameK, tv_division_nameK, tv_added_onK, ktv_reply_by;

	TextView tv_class_nameV, tv_division_nameV, tv_added_onV, Vtv_reply_by;

	Button btn_delete;

	String m_schoolId, m_branchId, m_yearId, m_alertId;

	int pos;

	ArrayList<AlertInfo> m_alerts;

	ProgressDialog m_progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.absentee_form_details);
		bindUiElements();

	}

	@Override
	public void bindUiElements() {

		// Both views of each hidden row, the K one and the V one, are set to GONE so the row takes
		// no space in the layout.
		ktv_student_name = (TextView) findViewById(R.id.tv_student_nameK);
		ktv_student_name.setVisibility(View.GONE);

		vtv_student_name = (TextView) findViewById(R.id.tv_student_nameV);
		vtv_student_name.setVisibility(View.GONE);

		ktv_parent_name = (TextView) findViewById(R.id.tv_parent_nameK);
		ktv_parent_name.setVisibility(View.GONE);

		vtv_parent_name = (TextView) findViewById(R.id.tv_parent_nameV);
		vtv_parent_name.setVisibility(View.GONE);

		ktv_reason = (TextView) findViewById(R.id.tv_reasonK);
		ktv_reason.setVisibility(View.GONE);

		vtv_reason = (TextView) findViewById(R.id.tv_reasonV);
		vtv_reason.setVisibility(View.GONE);

		tv_class_nameK = (TextView) findViewById(R.id.tv_class_nameK);

		tv_class_nameV = (TextView) findViewById(R.id.tv_class_nameV);

		tv_division_nameK = (TextView) findViewById(R.id.tv_division_nameK);

		tv_division_nameV = (TextView) findViewById(R.id.tv_division_nameV);

		tv_added_onK = (TextView) findViewById(R.id.tv_added_onK);

		tv_added_onV = (TextView) findViewById(R.id.tv_added_onV);

		ktv_replied_comment = (TextView) findViewById(R.id.tv_replied_commentK);
		// The replied-comment label is reused so it reads as a description heading.
		ktv_replied_comment.setText(R.string.description);

		tv_replied_commentV = (TextView) findViewById(R.id.tv_replied_commentV);

		ktv_reply_by = (TextView) findViewById(R.id.tv_reply_byK);

		Vtv_reply_by = (TextView) findViewById(R.id.tv_reply_byV);
		// The reply-by label now reads as the category name, and its value view Vtv_reply_by is
		// left as the layout defines it.
		ktv_reply_by.setText(R.string.category_name);

		btn_delete = (Button) findViewById(R.id.btn_delete);
		// A new empty list is made on each bind, and nothing in this class adds alerts to it.
		m_alerts = new ArrayList<AlertInfo>();

	}
}
