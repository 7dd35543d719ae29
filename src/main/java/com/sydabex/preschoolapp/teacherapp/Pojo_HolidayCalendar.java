package com.sydabex.preschoolapp.teacherapp;

/**
 * Holds one holiday as read from Mobile_GetHolidayDetails, or one day of it once
 * HolidayCalendar_Activity has expanded the range. Every field is a String, so the dates stay in
 * the text form the service sent (MM/dd/yyyy), and unset fields stay null.
 */
public class Pojo_HolidayCalendar {
	String holidayName, startHoliday, endHoliday, totalDays;

	public String getHolidayName() {
		return holidayName;
	}

	public void setHolidayName(String holidayName) {
		this.holidayName = holidayName;
	}

	public String getStartHoliday() {
		return startHoliday;
	}

	public void setStartHoliday(String startHoliday) {
		this.startHoliday = startHoliday;
	}

	public String getEndHoliday() {
		return endHoliday;
	}

	public void setEndHoliday(String endHoliday) {
		this.endHoliday = endHoliday;
	}

	public String getTotalDays() {
		return totalDays;
	}

	public void setTotalDays(String totalDays) {
		this.totalDays = totalDays;
	}
}
