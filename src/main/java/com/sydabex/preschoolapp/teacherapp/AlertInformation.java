package com.sydabex.preschoolapp.teacherapp;

/**
 * Plain holder for one alert's string fields, including category and poster, all empty by default.
 */
public class AlertInformation {
	String alertid = "";
	String yearid = "";
	String comment = "";
	String staffid = "";
	String AddedOn1 = "";
	String categoryname = "", classid = "", divisionid = "", categoryid = "", postedBy = "";
}
