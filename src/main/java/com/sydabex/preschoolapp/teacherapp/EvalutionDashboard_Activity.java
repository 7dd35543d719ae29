/*
 * Shows the evaluation menu by reusing the attendance dashboard layout, where buttons b1 and b2
 * are relabelled to add and view evaluations while b3, b4, b5 and tv3 are hidden. onCreate binds
 * the views first, records the screen size in Config, then attaches listeners that start
 * Add_Evaluation_New or Evalaution_View with the slide transition. School, branch, staff and year
 * ids are read from SharedPreferences during binding.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class EvalutionDashboard_Activity extends Activity implements
		ICommonUtilities {

	Button btn_addEvalution, btn_viewEvalution, btn_deleteEvalution,
			btn_evalutionActivity,btn_b5;

	Intent callingIntent;
	Typeface mTypeFace;
	TextView tv_header, tv3;

	String m_staffId, m_schoolId, m_branchId, m_yearId;
	SharedPreferences m_sharedPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendence_dashboard_activity);
		callingIntent = new Intent();
		// Binding must come before the setOnClickListener calls below, because each button field
		// is null until bindUiElements assigns it.
		bindUiElements();
		// Screen dimensions in pixels go into static Config fields, so they hold whatever the
		// activity that last wrote them saw.
		Config.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		Config.screenHeight = getWindowManager().getDefaultDisplay()
				.getHeight();
		btn_addEvalution.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				startActivity(new Intent(EvalutionDashboard_Activity.this,
						Add_Evaluation_New.class));
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

			}
		});
		btn_viewEvalution.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent view_intent = new Intent(EvalutionDashboard_Activity.this,
						Evalaution_View.class);

				startActivity(view_intent);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

			}
		});
		btn_deleteEvalution.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
			}
		});
	}

	public void bindUiElements() {

		// Typeface.createFromAsset throws if fonts/calibri.ttf is absent from the assets, so this
		// font file is required for the screen to open.
		mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setTypeface(mTypeFace);

		btn_addEvalution = (Button) findViewById(R.id.btn_b1);
		btn_addEvalution.setText(R.string.str_add_evalution);
		btn_addEvalution.setTypeface(mTypeFace);

		btn_viewEvalution = (Button) findViewById(R.id.btn_b2);
		btn_viewEvalution.setText(R.string.str_view_evalution);
		btn_viewEvalution.setTypeface(mTypeFace);

		btn_deleteEvalution = (Button) findViewById(R.id.btn_b4);
		btn_deleteEvalution.setText("Delete Evaluation");
		btn_deleteEvalution.setTypeface(mTypeFace);
		btn_deleteEvalution.setVisibility(View.GONE);

		btn_evalutionActivity = (Button) findViewById(R.id.btn_b3);

		tv3 = (TextView) findViewById(R.id.tv3);
		btn_evalutionActivity.setVisibility(View.GONE);
		tv3.setVisibility(View.GONE);
		
		btn_b5=(Button)findViewById(R.id.btn_b5);
		btn_b5.setVisibility(View.GONE);

		m_sharedPref = getSharedPreferences("com.sydabex.demoschool.teacherapp",
				MODE_PRIVATE);
		// Each id falls back to the string "0" when its key has never been stored in this
		// preference file.
		m_schoolId = m_sharedPref.getString("SchoolId", "0");
		m_branchId = m_sharedPref.getString("BranchId", "0");
		m_staffId = m_sharedPref.getString("StaffId", "0");
		m_yearId = m_sharedPref.getString("YearId", "0");

	}

	/**
	 * Plays the same slide animation when leaving as when opening the other screens.
	 */
	public void onBackPressed() {

		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}
}
