/*
 * Plain holder for one row of the activity report, with no logic beyond storing strings. Each
 * setter keeps exactly what it is given, so passing null replaces the empty default and a later
 * getDate().equals("") on that row would throw. Several fields have setters but no getters here,
 * so their values can be written but not read back through this class. A row counts as a header
 * only by its Date, so setting Date on an entry row would make the list treat it as a header.
 */
package com.sydabex.preschoolapp.teacherapp;

/**
 * One row of the activity report list. A header row carries only Date; an entry row carries the
 * rest and keeps Date empty. Every field starts as an empty string, so the list can test
 * getDate().equals("") on any row.
 */
public class EvaluationInfo {

	/**
	 * The only field that tells a header row from an entry row; keep it "" on entries.
	 */
	private String Date = "";
	private String CategoryName = "";
	private String StudentName = "";
	private String Icon = "";
	private String TemplateName = "";
	private String Time = "";
	private String Rating = "";
	private String WakeUpTime = "";
	private String SleepTime = "";
	private String Attachment = "";
	private String Activity_details_id = "";
	private String Activity_master_id = "";
	/**
	 * Separate from Date, so an entry row can hold a heading date and still be treated as an
	 * entry.
	 */
	private String HeadingDate = "";
	/**
	 * Kept as text like every other field; any number parsing is left to the code that reads it.
	 */
	private String FoodPercentage = "";

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public void setStudentName(String studentName) {
		StudentName = studentName;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	public String getTemplateName() {
		return TemplateName;
	}

	public void setTemplateName(String templateName) {
		TemplateName = templateName;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getRating() {
		return Rating;
	}

	public void setRating(String rating) {
		Rating = rating;
	}

	public String getWakeUpTime() {
		return WakeUpTime;
	}

	public void setWakeUpTime(String wakeUpTime) {
		WakeUpTime = wakeUpTime;
	}

	public void setSleepTime(String sleepTime) {
		SleepTime = sleepTime;
	}

	public String getAttachment() {
		return Attachment;
	}

	public void setAttachment(String attachment) {
		Attachment = attachment;
	}

	public void setActivity_details_id(String activity_details_id) {
		Activity_details_id = activity_details_id;
	}

	public void setActivity_master_id(String activity_master_id) {
		Activity_master_id = activity_master_id;
	}

	public String getHeadingDate() {
		return HeadingDate;
	}

	public void setHeadingDate(String headingDate) {
		HeadingDate = headingDate;
	}

	public String getFoodPercentage() {
		return FoodPercentage;
	}

	public void setFoodPercentage(String foodPercentage) {
		FoodPercentage = foodPercentage;
	}
}
