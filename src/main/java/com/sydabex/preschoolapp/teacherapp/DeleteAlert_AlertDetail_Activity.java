/*
 * Shows the comment layout and relabels its add-comment button as a delete button; no click
 * handler is attached to it in this screen.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class DeleteAlert_AlertDetail_Activity extends Activity implements
		ICommonUtilities {


	Button btn_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_comment_in_tv);
		bindUiElements();
	}

	@Override
	public void bindUiElements() {


		btn_delete = (Button) findViewById(R.id.btn_add_comment);
		btn_delete.setText(R.string.str_delete);


	}

}
