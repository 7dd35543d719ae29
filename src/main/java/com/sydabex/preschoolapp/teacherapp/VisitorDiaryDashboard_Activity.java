/*
 * Reuses the attendance dashboard layout as a single-entry screen. bindUiElements applies a
 * Calibri font loaded from assets, hides four of the five layout buttons and relabels the
 * remaining one. onCreate then wires that button to open the visitor diary list with a slide
 * animation.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class VisitorDiaryDashboard_Activity extends Activity implements ICommonUtilities {

	/*
	 * Activity showing the button to view the visitor diary,
	 * the other dashboard buttons are hidden
	 */
	
	Typeface mTypeFace;
	TextView tv_header;
	Button btn_b1,btn_b5;
	Button btn_b3;
	Button btn_b4;
	Button btn_view_comment;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendence_dashboard_activity);
		
		
		// This call must come before the click listener is attached, because btn_view_comment
		// stays null until bindUiElements looks it up.
		bindUiElements();
		
		btn_view_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(VisitorDiaryDashboard_Activity.this,ViewVisitorDiary_Activity.class));
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out );
			}
		});
		
	}
	
	@Override
	public void bindUiElements() {
		mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
		
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setTypeface(mTypeFace);
		
		btn_b1 = (Button) findViewById(R.id.btn_b1);
		btn_b1.setVisibility(View.GONE);
		
		/*
		 * Show the view visitor diary button
		 */
		
		btn_view_comment = (Button) findViewById(R.id.btn_b2);
		btn_view_comment.setText(R.string.str_view_comment);
		btn_view_comment.setTypeface(mTypeFace);
		
		btn_b3 = (Button) findViewById(R.id.btn_b3);
		btn_b3.setVisibility(View.GONE);
		
		btn_b4 = (Button) findViewById(R.id.btn_b4);
		btn_b4.setVisibility(View.GONE);
		
		btn_b5 = (Button) findViewById(R.id.btn_b5);
		btn_b5.setVisibility(View.GONE);
		
	}
}
