/*
 * Shows the event menu on the shared attendance dashboard layout, where only the view-events
 * button stays visible after binding. That handler, like the hidden edit and delete handlers,
 * starts ViewEvent_Activity with a CALL_TYPE extra and the slide transition: view sends "RECENT",
 * while edit and delete both send "REPORT". The add-event handler opens AddEvent_Activity, and
 * callingIntent is replaced on each click rather than reused.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class EventDashboard_Activity extends Activity implements
		ICommonUtilities {

	Button btn_addCategory, btn_addEvent, btn_viewEvent, btn_editEvent,
			btn_deleteEvent, btn_evalutionActivity;
	Intent callingIntent;
	Typeface mTypeFace;
	TextView tv_header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendence_dashboard_activity);
		callingIntent = new Intent();
		// Views must be bound before listeners are set, since every button field starts out null.
		bindUiElements();
		btn_addEvent.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				startActivity(new Intent(EventDashboard_Activity.this,
						AddEvent_Activity.class));
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

			}
		});

		btn_viewEvent.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// The inner Intent is handed to Intent's copy constructor, so callingIntent
				// becomes a copy of it with the same target class.
				callingIntent = new Intent(new Intent(
						EventDashboard_Activity.this, ViewEvent_Activity.class));
				// ViewEvent_Activity gets "RECENT" from this button, while the edit and delete
				// handlers send "REPORT" instead.
				callingIntent.putExtra("CALL_TYPE", "RECENT");
				startActivity(callingIntent);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

			}
		});

		btn_editEvent.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				callingIntent = new Intent(new Intent(
						EventDashboard_Activity.this, ViewEvent_Activity.class));
				callingIntent.putExtra("CALL_TYPE", "REPORT");
				startActivity(callingIntent);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

			}
		});

		btn_deleteEvent.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				callingIntent = new Intent(new Intent(
						EventDashboard_Activity.this, ViewEvent_Activity.class));
				callingIntent.putExtra("CALL_TYPE", "REPORT");
				startActivity(callingIntent);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

			}
		});
	}

	public void bindUiElements() {
		mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setTypeface(mTypeFace);

		btn_addEvent = (Button) findViewById(R.id.btn_b1);
		btn_addEvent.setText(R.string.str_add_event);
		btn_addEvent.setTypeface(mTypeFace);

		btn_viewEvent = (Button) findViewById(R.id.btn_b2);
		btn_viewEvent.setText(R.string.str_view_event);
		btn_viewEvent.setTypeface(mTypeFace);

		btn_editEvent = (Button) findViewById(R.id.btn_b3);
		btn_editEvent.setText(R.string.str_edit_event);
		btn_editEvent.setTypeface(mTypeFace);

		btn_deleteEvent = (Button) findViewById(R.id.btn_b4);
		btn_deleteEvent.setText(R.string.str_delete_event);
		btn_deleteEvent.setTypeface(mTypeFace);

		// Button b5 is bound only so it can be hidden; no listener is attached to btn_addCategory.
		btn_addCategory = (Button) findViewById(R.id.btn_b5);
		btn_addCategory.setVisibility(View.GONE);

		// Hiding these after their text is set leaves btn_viewEvent as the only visible button, so
		// the add, edit and delete listeners cannot be reached by tapping.
		btn_addEvent.setVisibility(View.GONE);
		btn_editEvent.setVisibility(View.GONE);
		btn_deleteEvent.setVisibility(View.GONE);

	}

}
