package com.sydabex.preschoolapp.teacherapp;

/**
 * Plain holder for one alert's string fields, each empty by default.
 */
public class AlertInfo {
	String alertid = "", yearid = "", comment = "", staffid = "", AddedOn1 = "", classid = "", classname = "",
			divisionname = "";
	String categoryname = "";
}
