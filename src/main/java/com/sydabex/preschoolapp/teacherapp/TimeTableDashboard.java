/*
 * Menu screen for timetables: four buttons open the add screen or the class and division picker,
 * and a fifth button from the shared layout is hidden. The picker gets a "via" extra of "View",
 * "Edit" or "Delete", which it passes on to the list screen. Each button finishes this activity
 * after starting the next one, so back does not return here, and TimeTableAdd opens a fresh
 * dashboard when done.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class TimeTableDashboard extends Activity{

	Button btn_b1,btn_b2,btn_b3,btn_b4,btn_b5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendence_dashboard_activity);
		initialization();
		
		btn_b1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Add TimeTable
				Intent intent = new Intent(TimeTableDashboard.this,TimeTableAdd.class);
				startActivity(intent);
				finish();
			}
		});
		
		btn_b2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//View TimeTable
				Intent intent = new Intent(TimeTableDashboard.this,TimeTableView.class);
				// All three actions start the same activity; only this extra tells them apart.
				intent.putExtra("via", "View");
				startActivity(intent);
				finish();
			}
		});
		
		btn_b3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Edit TimeTable
				Intent intent = new Intent(TimeTableDashboard.this,TimeTableView.class);
				intent.putExtra("via", "Edit");
				startActivity(intent);
				finish();
			}
		});
		
		btn_b4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Delete TimeTable
				Intent intent = new Intent(TimeTableDashboard.this,TimeTableView.class);
				intent.putExtra("via", "Delete");
				startActivity(intent);
				finish();
			}
		});
	}
	
	/**
	 * Reuses the attendance dashboard layout with new labels; it must run before the listeners in
	 * onCreate because it assigns the button fields.
	 */
	void initialization()
	{
		btn_b1 = (Button)findViewById(R.id.btn_b1);btn_b1.setText("Add Timetable");
		btn_b2 = (Button)findViewById(R.id.btn_b2);btn_b2.setText("View Timetable");
		btn_b3 = (Button)findViewById(R.id.btn_b3);btn_b3.setText("Edit Timetable");
		btn_b4 = (Button)findViewById(R.id.btn_b4);btn_b4.setText("Delete Timetable");
		btn_b5 = (Button)findViewById(R.id.btn_b5);btn_b5.setVisibility(View.GONE);
	}
}
