/*
 * Shows a title-less status screen whose single button returns to TeacherAuth_Activity.
 * FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing instance of that screen,
 * and this screen then finishes itself.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

public class StatusDialog extends Activity {
	Button btn_status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.status_dialog);
		
		btn_status = (Button) findViewById(R.id.btn_status);
		
		btn_status.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent startIntent = new Intent(StatusDialog.this, TeacherAuth_Activity.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(startIntent);
				finish();
			}
		});
		
	}

}
