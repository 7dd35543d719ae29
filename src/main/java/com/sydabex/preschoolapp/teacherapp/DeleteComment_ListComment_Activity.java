/*
 * Shows the comment student list layout; it reads no input, and its bindUiElements does nothing.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.os.Bundle;

public class DeleteComment_ListComment_Activity extends Activity implements
		ICommonUtilities {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_comment_std_list_activity);
	}

	@Override
	public void bindUiElements() {

	}

}
