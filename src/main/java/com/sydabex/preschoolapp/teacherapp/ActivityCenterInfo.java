/*
 * Holds one activity entry as a plain bean: every field is a String with a getter and setter, and
 * no method validates, parses or derives anything. Callers fill it through the setters and read it
 * back through the getters, and nothing here ties one field to another. Only Date has an initial
 * value; every other field starts as null until its setter is called.
 */
package com.sydabex.preschoolapp.teacherapp;

public class ActivityCenterInfo {
	
	private String ActivityId;
	private String TemplateId;
	private String Icon;
	/**
	 * Starts as the empty string, so getDate returns "" rather than null for an object whose date
	 * was never set; calling setDate(null) still stores null.
	 */
	private String Date = "";
	private String StudentName;
	private String Time;
	private String wakeupTime;
	private String IsOnlyDate;
	private String Food_Percentage;
	
	

	public String getFood_Percentage() {
		return Food_Percentage;
	}

	public void setFood_Percentage(String food_Percentage) {
		Food_Percentage = food_Percentage;
	}

	public String getFile_text_type() {
		return File_text_type;
	}

	public void setFile_text_type(String file_text_type) {
		File_text_type = file_text_type;
	}

	/**
	 * Declared between accessors; field order has no effect in Java, so this and the other
	 * scattered fields behave exactly like those declared at the top.
	 */
	private String File_text_type;
	public String getAttachment() {
		return Attachment;
	}

	public void setAttachment(String attachment) {
		Attachment = attachment;
	}

	private String Attachment;

	public String getIsOnlyDate() {
		return IsOnlyDate;
	}

	public void setIsOnlyDate(String isOnlyDate) {
		IsOnlyDate = isOnlyDate;
	}

	public String getActivityName() {
		return ActivityName;
	}

	public void setActivityName(String activityName) {
		ActivityName = activityName;
	}

	public String getStudentPic() {
		return StudentPic;
	}

	public void setStudentPic(String studentPic) {
		StudentPic = studentPic;
	}

	private String ActivityName;
	private String StudentPic;
	
	public String getActivityId() {
		return ActivityId;
	}

	public void setActivityId(String activityId) {
		ActivityId = activityId;
	}

	public String getTotalPageCount() {
		return TotalPageCount;
	}

	public void setTotalPageCount(String totalPageCount) {
		TotalPageCount = totalPageCount;
	}

	public String getActivityText() {
		return ActivityText;
	}

	public void setActivityText(String activityText) {
		ActivityText = activityText;
	}

	public String getIsLike() {
		return IsLike;
	}

	public void setIsLike(String isLike) {
		IsLike = isLike;
	}

	public String getRating_Count() {
		return Rating_Count;
	}

	public void setRating_Count(String rating_Count) {
		Rating_Count = rating_Count;
	}

	/**
	 * Counts, page totals and flags are all kept as text, so a caller that needs a number or
	 * boolean must parse the string itself and handle null.
	 */
	private String TotalPageCount;
	private String ActivityText;
	private String IsLike;
	private String Rating_Count;

	public String getTemplateId() {
		return TemplateId;
	}

	public void setTemplateId(String templateId) {
		TemplateId = templateId;
	}

	public String getStudentName() {
		return StudentName;
	}

	public void setStudentName(String studentName) {
		StudentName = studentName;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getIcon() {
		return Icon;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getWakeupTime() {
		return wakeupTime;
	}

	public void setWakeupTime(String wakeupTime) {
		this.wakeupTime = wakeupTime;
	}

}
