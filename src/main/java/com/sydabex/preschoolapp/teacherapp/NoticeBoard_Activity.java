/*
 * Hosts the notice-board screen. It inflates the layout, looks up the view button and the app's
 * private preferences, and puts a NoticeBoard_View_Fragment into the fragment_notice container,
 * with a slide transition on back.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

public class NoticeBoard_Activity extends FragmentActivity {
	Button btnViewNotice;
	String m_schoolId = "", m_yearId = "";
	SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_board_);
		
		btnViewNotice=(Button)findViewById(R.id.btnViewNotice);
		
		sharedPreferences = getSharedPreferences("com.sydabex.demoschool.teacherapp", MODE_PRIVATE);
		
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_notice, new NoticeBoard_View_Fragment()).commit();
	}
	
	@Override
    public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so the slide animation applies to the closing
		// transition.
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

}
