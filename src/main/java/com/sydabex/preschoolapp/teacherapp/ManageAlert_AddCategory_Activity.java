/*
 * Shows the comment layout and relabels its add-comment button with the add text through
 * bindUiElements; no click handling is attached.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

/**
 * ManageAlert_AddCategory_Activity
 * 
 * Screen with the add button for an alert category
 * 
 */
public class ManageAlert_AddCategory_Activity extends Activity implements
		ICommonUtilities {

	Button btn_add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_comment_in_tv);
		bindUiElements();
	}

	@Override
	public void bindUiElements() {
		// The button comes from the reused comment layout, and only its label changes.
		btn_add = (Button) findViewById(R.id.btn_add_comment);
		btn_add.setText(R.string.str_add_button);
	}

}
