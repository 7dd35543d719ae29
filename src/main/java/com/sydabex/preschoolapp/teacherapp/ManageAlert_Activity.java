/*
 * Alert management dashboard that reuses the attendance dashboard layout. bindUiElements labels
 * the first two buttons as add and delete and hides the other three. onCreate then gives both
 * buttons the same handler: it opens ManageAlert_AddCategory_Activity with CALL_TYPE "RECENT" and
 * a slide animation.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * ManageAlert_Activity
 * 
 * Dashboard for managing alerts; the add and delete buttons open the add
 * category screen.
 * 
 */
public class ManageAlert_Activity extends Activity implements ICommonUtilities {

	TextView tv_header;
	Button btn_manageAlert, btn_deleteAlert, btn_add, btn_delete, btn_editAlert,
			btn_b4;

	Typeface mTypeFace;
	Intent callingIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.attendence_dashboard_activity);

		// Must run before the listeners are attached, since btn_add and btn_delete are null until
		// bindUiElements looks them up.
		bindUiElements();
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callingIntent = new Intent(new Intent(ManageAlert_Activity.this,
						ManageAlert_AddCategory_Activity.class));
				callingIntent.putExtra("CALL_TYPE", "RECENT");
				startActivity(callingIntent);
				// overridePendingTransition applies to the transition just started, so it must
				// follow startActivity.
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

			}
		});

		// Builds the same intent as the add button, so delete opens the add category screen with
		// the same CALL_TYPE.
		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callingIntent = new Intent(new Intent(ManageAlert_Activity.this,
						ManageAlert_AddCategory_Activity.class));
				callingIntent.putExtra("CALL_TYPE", "RECENT");
				startActivity(callingIntent);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

			}
		});

	}

	@Override
	public void bindUiElements() {

		mTypeFace = Typeface.createFromAsset(getAssets(),
				"fonts/calibri.ttf");
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setTypeface(mTypeFace);
		btn_add = (Button) findViewById(R.id.btn_b1);
		btn_add.setText(R.string.str_add_button);
		btn_add.setTypeface(mTypeFace);
		btn_delete = (Button) findViewById(R.id.btn_b2);
		btn_delete.setText(R.string.str_delete);
		btn_delete.setTypeface(mTypeFace);
		// Only the first two dashboard buttons are used; b3 to b5 are set to GONE so they take no
		// layout space.
		btn_editAlert = (Button) findViewById(R.id.btn_b3);
		btn_editAlert.setVisibility(View.GONE);
		btn_deleteAlert = (Button) findViewById(R.id.btn_b4);
		btn_deleteAlert.setVisibility(View.GONE);
		btn_manageAlert = (Button) findViewById(R.id.btn_b5);
		btn_manageAlert.setVisibility(View.GONE);

	}

}
