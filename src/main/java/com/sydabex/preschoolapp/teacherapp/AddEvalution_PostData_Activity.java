/*
 * Activity that shows the theme_of_month layout and leaves bindUiElements empty.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.os.Bundle;

public class AddEvalution_PostData_Activity extends Activity implements
		ICommonUtilities {	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_of_month);
		
	}
	@Override
	public void bindUiElements() {
		
	}

}
