/*
 * Shows one student's attendance report from the "StudentReport" string list extra, read in order
 * as present, absent, total and average, so the list needs at least four entries. An average of
 * "NaN %" in any letter case is shown as "0 %".
 */
package com.sydabex.preschoolapp.teacherapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

public class ShowStudent_AttendanceReport extends Activity {

	TextView tv_preasentV,tv_absentV,tv_totalV,tv_averageV;
	ArrayList<String> m_StudentReport;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_student_attendance_report);
		
		bindUIElement();
		
		// Replaces the empty list created in bindUIElement.
		m_StudentReport = getIntent().getStringArrayListExtra("StudentReport");
		
		tv_preasentV.setText(m_StudentReport.get(0));
		tv_absentV.setText(m_StudentReport.get(1));
		tv_totalV.setText(m_StudentReport.get(2));
		String average = m_StudentReport.get(3);
		if(average.equalsIgnoreCase("NaN %"))
			tv_averageV.setText("0 %");
		else
			tv_averageV.setText(average);
		
	}
	public void bindUIElement()
	{
		m_StudentReport = new ArrayList<String>();
		tv_preasentV = (TextView)findViewById(R.id.tv_preasentV);
		tv_absentV = (TextView)findViewById(R.id.tv_absentV);
		tv_totalV = (TextView)findViewById(R.id.tv_totalV);
		tv_averageV = (TextView)findViewById(R.id.tv_averageV);
		
		
	}
}
