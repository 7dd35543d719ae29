/*
 * Presents the shared comment-entry layout reduced to a theme label and a Go button, which opens
 * AddEvalutionStdList_Activity with the slide-in/slide-out transition.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class EvalutionActivity_Activity extends Activity implements
		ICommonUtilities {

	Button btn_go;
	Spinner sp_division_selection;
	TextView tv_division_selection, tv_class_selection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_comment_activity);
		// Must run before the listener is attached, since btn_go stays null until bindUiElements
		// looks it up.
		bindUiElements();
		btn_go.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				startActivity(new Intent(EvalutionActivity_Activity.this,
						AddEvalutionStdList_Activity.class));
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
		});

	}

	public void bindUiElements() {

		btn_go = (Button) findViewById(R.id.btn_comment_go);
		btn_go.setText(R.string.str_add_button);

		tv_division_selection = (TextView) findViewById(R.id.tv_division_selection);
		tv_division_selection.setVisibility(View.GONE);

		// The layout's sp_class_selection spinner is hidden here along with the division label, so
		// only the class label and the button remain visible.
		sp_division_selection = (Spinner) findViewById(R.id.sp_class_selection);
		sp_division_selection.setVisibility(View.GONE);

	tv_class_selection = (TextView) findViewById(R.id.tv_class_selection);
		tv_class_selection.setText(R.string.str_add_theme);
	}
}
