package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Month calendar that marks the holidays. It is given HolidayCalendar_Activity's per-day list, in
 * which every entry's startHoliday is one holiday day written as MM/dd/yyyy, and only reads it.
 * It opens on the current month; the arrows move a month back or forward. Below the grid it lists
 * the shown month's holidays, or, after a day is tapped, that day's holidays.
 */
public class Fragment_HolidayCalendar extends Fragment {

	ArrayList<Pojo_HolidayCalendar> arrHolidayDays;
	/**
	 * First day of the month on screen.
	 */
	Calendar m_month;
	/**
	 * The format the activity writes each day's startHoliday in, so cells match by string.
	 */
	DateFormat df1 = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

	Button btnPrevMonth, btnNextMonth;
	TextView tv_month, tv_holidayInfo;
	GridView gv_calendar;

	/**
	 * Used by the framework when it recreates the fragment; starts with an empty list.
	 */
	public Fragment_HolidayCalendar() {
		this.arrHolidayDays = new ArrayList<Pojo_HolidayCalendar>();
	}

	/**
	 * Keeps a reference to the caller's list, not a copy.
	 */
	public Fragment_HolidayCalendar(ArrayList<Pojo_HolidayCalendar> arrHolidayDays) {
		this.arrHolidayDays = arrHolidayDays;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_holiday_calendar, container, false);
		btnPrevMonth = (Button) v.findViewById(R.id.btnPrevMonth);
		btnNextMonth = (Button) v.findViewById(R.id.btnNextMonth);
		tv_month = (TextView) v.findViewById(R.id.tv_month);
		tv_holidayInfo = (TextView) v.findViewById(R.id.tv_holidayInfo);
		gv_calendar = (GridView) v.findViewById(R.id.gv_calendar);

		m_month = Calendar.getInstance();
		m_month.set(Calendar.DAY_OF_MONTH, 1);
		showMonth();

		btnPrevMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_month.add(Calendar.MONTH, -1);
				showMonth();
			}
		});

		btnNextMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_month.add(Calendar.MONTH, 1);
				showMonth();
			}
		});

		gv_calendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String date = (String) parent.getItemAtPosition(position);
				// Blank cells before the first of the month carry "".
				if (date.equals("")) {
					return;
				}
				String names = holidayNames(date);
				if (names.equals("")) {
					tv_holidayInfo.setText("No holiday on " + date);
				} else {
					tv_holidayInfo.setText(date + ": " + names);
				}
			}
		});

		return v;
	}

	/**
	 * Fills the grid with the month in m_month: one blank cell per weekday before the 1st (weeks
	 * start on Sunday), then one cell per day holding its MM/dd/yyyy date. The text below lists
	 * the month's holiday days.
	 */
	void showMonth() {
		tv_month.setText(new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH)
				.format(m_month.getTime()));

		ArrayList<String> arrCells = new ArrayList<String>();
		int blanks = m_month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		for (int i = 0; i < blanks; i++) {
			arrCells.add("");
		}

		StringBuilder monthHolidays = new StringBuilder();
		Calendar day = (Calendar) m_month.clone();
		int days = m_month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 1; i <= days; i++) {
			day.set(Calendar.DAY_OF_MONTH, i);
			String date = df1.format(day.getTime());
			arrCells.add(date);

			String names = holidayNames(date);
			if (!names.equals("")) {
				if (monthHolidays.length() > 0) {
					monthHolidays.append("\n");
				}
				monthHolidays.append(date).append(": ").append(names);
			}
		}

		gv_calendar.setAdapter(new CalendarAdapter(arrCells));

		if (monthHolidays.length() == 0) {
			tv_holidayInfo.setText("No holidays this month");
		} else {
			tv_holidayInfo.setText(monthHolidays.toString());
		}
	}

	/**
	 * Names of the holidays that fall on the given MM/dd/yyyy date, comma separated, or "" when
	 * there is none.
	 */
	String holidayNames(String date) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < arrHolidayDays.size(); i++) {
			if (date.equals(arrHolidayDays.get(i).getStartHoliday())) {
				if (names.length() > 0) {
					names.append(", ");
				}
				names.append(arrHolidayDays.get(i).getHolidayName());
			}
		}
		return names.toString();
	}

	/**
	 * One cell per entry of the given list: the day of the month, on the Orange background when it
	 * is a holiday. Blank entries give empty cells.
	 */
	class CalendarAdapter extends BaseAdapter {

		LayoutInflater inflater;
		ArrayList<String> arrCells;

		public CalendarAdapter(ArrayList<String> arrCells) {
			this.arrCells = arrCells;
			inflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return arrCells.size();
		}

		@Override
		public Object getItem(int position) {
			return arrCells.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv_day;
			if (convertView == null) {
				tv_day = (TextView) inflater.inflate(R.layout.row_calendar_day, parent, false);
			} else {
				tv_day = (TextView) convertView;
			}

			String date = arrCells.get(position);
			if (date.equals("")) {
				tv_day.setText("");
				tv_day.setBackgroundColor(Color.TRANSPARENT);
			} else {
				// MM/dd/yyyy: the day is characters 3 and 4, shown without a leading zero.
				tv_day.setText(String.valueOf(Integer.parseInt(date.substring(3, 5))));
				if (holidayNames(date).equals("")) {
					tv_day.setBackgroundColor(Color.TRANSPARENT);
				} else {
					tv_day.setBackgroundColor(getResources().getColor(R.color.Orange));
				}
			}
			return tv_day;
		}
	}
}
