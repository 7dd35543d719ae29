/*
 * Shows the dairy_list_activity layout; the go button of DeleteEvalution_Activity opens this
 * screen.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.os.Bundle;

public class DeleteEvalution_StdList_Activity extends Activity{

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dairy_list_activity);
		
	}
}
