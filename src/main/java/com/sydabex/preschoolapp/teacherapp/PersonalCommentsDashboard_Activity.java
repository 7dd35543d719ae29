/*
 * Reuses the attendance dashboard layout as a personal comments menu: bindUiElements relabels
 * three of its buttons and hides the rest. Each visible button opens a screen with a slide
 * animation. Add opens AddComment_Activity. View and delete both open ViewComment_Activity, told
 * apart by the CALL_TYPE and via extras ("RECENT"/"view" versus "REPORT"/"delete").
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PersonalCommentsDashboard_Activity  extends Activity implements ICommonUtilities {
	
	Typeface mTypeFace;
	TextView tv_header, tv3;
	Button btn_addComment, btn_viewComment, btn_deleteComment, btn_b4, btn_b5;
	Intent callingIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendence_dashboard_activity);
		// Must run before the listeners are attached, since it assigns the buttons they use.
		bindUiElements();
		
		btn_addComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PersonalCommentsDashboard_Activity.this, AddComment_Activity.class));
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
		});
		
		btn_viewComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The inner Intent is copied into a new one, so callingIntent has the same target
				// before the extras are added.
				callingIntent = new Intent(new Intent(PersonalCommentsDashboard_Activity.this,ViewComment_Activity.class));
				callingIntent.putExtra("CALL_TYPE", "RECENT");
				callingIntent.putExtra("via", "view");
				startActivity(callingIntent);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
		});
		
		btn_deleteComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callingIntent = new Intent(new Intent(PersonalCommentsDashboard_Activity.this, ViewComment_Activity.class));
				callingIntent.putExtra("CALL_TYPE", "REPORT");
				callingIntent.putExtra("via", "delete");
				startActivity(callingIntent);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
					}
		});
		
		
		
	}
	@Override
	public void bindUiElements() {
		
		mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setTypeface(mTypeFace);
	
		// Field names and layout ids do not line up: btn_deleteComment uses the layout's btn_b4,
		// while the field btn_b4 holds btn_b3, which is hidden.
		btn_addComment = (Button) findViewById(R.id.btn_b1);
		btn_addComment.setText(R.string.str_add_comment);
		btn_addComment.setTypeface(mTypeFace);

		
		btn_viewComment = (Button) findViewById(R.id.btn_b2);
		btn_viewComment.setText(R.string.str_view_comment);
		btn_viewComment.setTypeface(mTypeFace);
		
		btn_deleteComment = (Button) findViewById(R.id.btn_b4);
		btn_deleteComment.setText(R.string.str_delete_comment);
		btn_deleteComment.setTypeface(mTypeFace);
		
		btn_b4 = (Button) findViewById(R.id.btn_b3);
		// GONE takes the view out of the layout entirely, so the remaining buttons close the gap.
		btn_b4.setVisibility(View.GONE);
		
		btn_b5 = (Button) findViewById(R.id.btn_b5);
		btn_b5.setVisibility(View.GONE);
		
		tv3 = (TextView) findViewById(R.id.tv3);
		tv3.setVisibility(View.GONE);
		
	}
}
