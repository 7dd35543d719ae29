/*
 * Shows the add_album_activity layout and nothing else; it sets up no listeners, data or state.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.os.Bundle;

public class AddAlbum_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_album_activity);
		
		
	}

}
