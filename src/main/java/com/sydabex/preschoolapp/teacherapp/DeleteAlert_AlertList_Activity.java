/*
 * Shows three fixed names in a simple list and opens the alert detail screen when any row is
 * tapped, without telling it which row was chosen.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class DeleteAlert_AlertList_Activity extends Activity implements
		ICommonUtilities {


	/**
	 * The adapter shows these entries in array order, one row each.
	 */
	String list_array[] = {"Anita","kiran","Ravi"};

	ListView listViewAddComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_comment_std_list_activity);
		bindUiElements();


			listViewAddComment
					.setAdapter(new ArrayAdapter<String>(this,
							android.R.layout.simple_list_item_1, list_array));
			listViewAddComment
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {


							// Every row starts the same detail screen with no extras, so the
							// tapped position has no effect.
							startActivity(new Intent(DeleteAlert_AlertList_Activity.this,
									DeleteAlert_AlertDetail_Activity.class));

						}
					});


	}

	@Override
	public void bindUiElements() {
		listViewAddComment	= (ListView) findViewById(R.id.list_view_add_comment);


	}

}
