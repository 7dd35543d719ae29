/*
 * Shows the visitor diary detail layout and does nothing further.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.os.Bundle;

public class ViewVisitorDiary_DiaryDetail_Activity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_visitor_diary_detail_activity);
	}
}
