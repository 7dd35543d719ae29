/*
 * Lets the user pick a from and to date on the reused attendance register screen, then opens the
 * evaluation student list. Both date fields open the same date dialog, and mdateFlag records which
 * field asked for it. The dialog's listener stores the picked year, month and day and calls
 * updateDisplay. updateDisplay writes the date into the flagged field, or blanks that field when
 * the date is after today. The go button passes neither date on; it only starts
 * DeleteEvalution_StdList_Activity.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DeleteEvalution_Activity extends Activity {
	
	TextView tv_search_student, tv_header;
	Spinner sp_search_student;
	static final int DATE_DIALOG_ID = 0;
	TextView tv_from_date, tv_to_date;
	EditText et_from_date, et_to_date;
	Button btn_go;
	private int mYear;
	private int mMonth;
	private int mDay;
	ImageView ivLine3;
	TableRow tr3;
	/**
	 * True sends the next picked date to the from field and false to the to field; each field's
	 * click listener sets it.
	 */
	boolean mdateFlag = true;
	Typeface mTypeFace;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.attendance_register);
		
		// Must follow setContentView, since it looks up views in the layout just set.
		bindUiElements();
		
		// Not focusable, so typing is blocked and dates arrive only through the picker opened by
		// the click listeners.
		et_from_date.setFocusable(false);
		et_to_date.setFocusable(false);
		
		
		btn_go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent_DairyList = new Intent(DeleteEvalution_Activity.this,
						DeleteEvalution_StdList_Activity.class);
				startActivity(intent_DairyList);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				
			}
		});
		
		et_from_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showDialog(DATE_DIALOG_ID);
					
				// Set after showDialog but still before any date can be picked, because the picker
				// reports back later through mDateSetListener.
				mdateFlag = true;
			}
		});
		
		et_to_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showDialog(DATE_DIALOG_ID);
				
				mdateFlag = false;
				
			}
		});
		
		
		// Seeds the picker with today's date; the Activity builds the dialog once for this id and
		// reuses it on later showDialog calls.
		final Calendar cal = Calendar.getInstance();
		    mYear = cal.get(Calendar.YEAR);
		    mMonth = cal.get(Calendar.MONTH);
		    mDay = cal.get(Calendar.DAY_OF_MONTH);	
	}	
	
	
	// the callback received when the user "sets"
	// the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener =
	new DatePickerDialog.OnDateSetListener() {
	    public void onDateSet(DatePicker view, int year,
	                          int monthOfYear, int dayOfMonth) {
	    	
	    	// monthOfYear is zero-based like Calendar.MONTH, so January arrives as 0.
	    	mYear = year;
	        mMonth = monthOfYear;
	        mDay = dayOfMonth;
	        updateDisplay();
	    }
	};
	
	// shows the picked date in the active date field, clearing it for future dates
	private void updateDisplay() {
		
		// Adds one to the month with no zero padding, so month index 2 and day 5 give year-3-5,
		// which the yyyy-MM-dd parser below still accepts.
		String date = new StringBuilder().append(mYear).append("-").append((mMonth + 1))
				.append("-").append(mDay).toString();
		
		
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
				
		cal.set(year, month, day);
		
		
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		
		try {
		
			Date day_entered = formatter.parse(date.toString());
			// Formatting and then parsing drops the time of day, so day_valid is midnight today
			// and a pick of today is not after it.
			Date day_valid = formatter.parse(formatter.format(cal.getTime()));
			
			if(day_entered.after(day_valid))
			{
				if(mdateFlag)
					et_from_date.setText("");
				else
					et_to_date.setText("");
			}
			else
			{
				if(mdateFlag)
					et_from_date.setText(date);
				else
					et_to_date.setText(date);
			}
			
			
		} catch (ParseException e) {
		
			// A parse failure is only logged and leaves both fields as they were.
			e.printStackTrace();
		}
		
		
		
	}

	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	    case DATE_DIALOG_ID:
	        return new DatePickerDialog(this ,
	                    mDateSetListener,
	                    mYear, mMonth, mDay);
	    }
	    return null;
	}
	
	/**
	 * Sets the font on the header and from field, relabels the submit button, and hides the
	 * student search, row tr3 and its line.
	 */
	public void bindUiElements()
	{
		mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
		
		tv_header = (TextView)findViewById(R.id.tv_header);
		tv_header.setTypeface(mTypeFace);
		
		tv_from_date = (TextView)findViewById(R.id.tv_from_date);
		tv_to_date = (TextView)findViewById(R.id.tv_to_date);
		
		et_from_date = (EditText)findViewById(R.id.et_from_date);
		et_from_date.setTypeface(mTypeFace);
		et_to_date = (EditText)findViewById(R.id.et_to_date);
		
		tv_search_student = (TextView)findViewById(R.id.tv_search_student);
		tv_search_student.setVisibility(View.GONE);
		
		btn_go = (Button)findViewById(R.id.btn_att_submit);
		btn_go.setText(R.string.str_search_dairy);
		
		sp_search_student = (Spinner)findViewById(R.id.sp_search_student);
		sp_search_student.setVisibility(View.GONE);
		
		tr3 = (TableRow)findViewById(R.id.tr3);
		tr3.setVisibility(View.GONE);
		
		ivLine3 = (ImageView)findViewById(R.id.ivLine3);
		ivLine3.setVisibility(View.GONE);
	}

}
