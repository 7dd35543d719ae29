/*
 * Lists a fixed array of strings, one per row. Tapping any row opens
 * ViewVisitorDiary_DiaryDetail_Activity with no extras, so every row leads to the same screen.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class ViewVisitorDiary_DiaryList_Activity extends Activity implements
		ICommonUtilities {
	ListView listViewAddComment;
	/**
	 * Fixed entries, shown in this order.
	 */
	String[] list_array = { "Alice", "Bob", "Carol" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_comment_std_list_activity);
		// Must run first so that listViewAddComment is bound before the adapter and the click
		// listener are set on it.
		bindUiElements();
		listViewAddComment.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, list_array));
		listViewAddComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				startActivity(new Intent(ViewVisitorDiary_DiaryList_Activity.this, 
						ViewVisitorDiary_DiaryDetail_Activity.class));
			}
		});
	}

	@Override
	public void bindUiElements() {
		listViewAddComment = (ListView) findViewById(R.id.list_view_add_comment);
	}

}
