package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity that only shows the attendance layout and has no behaviour of its own.
 */
public class Attendance extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState)

	{

		super.onCreate(savedInstanceState);

		setContentView(R.layout.attendance);
	} 

	
}
