/*
 * Shows a full-screen, title-less screen with the message passed in the "DisplayMessage" extra, as
 * ClassAttandance_Activity sends after a successful post, and closes when OK is pressed.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

public class ClassAttendenceDialog extends Activity {
	private Thread mSplashThread;
	Button btnOk;
	TextView tv_display_msg;
	String message;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.attendence_complete_splash);
		tv_display_msg = (TextView) findViewById(R.id.display_msg);
		btnOk = (Button) findViewById(R.id.btnOk);
		
		message = getIntent().getStringExtra("DisplayMessage");
		
		tv_display_msg.setText(message);


		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Processes splash screen touch events
	 */
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		// On touch-down, wakes every thread waiting on mSplashThread's monitor; any exception is
		// printed, and every touch is reported as consumed.
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			try {
				synchronized (mSplashThread) {
					mSplashThread.notifyAll();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
}
