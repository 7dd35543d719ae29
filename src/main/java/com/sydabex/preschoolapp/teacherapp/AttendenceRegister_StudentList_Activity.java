/*
 * Shows the att_reg_std_list layout and holds no other logic or state.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.os.Bundle;

public class AttendenceRegister_StudentList_Activity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.att_reg_std_list);
	}
}
