/*
 * Holds one alert's text, poster's name and date, all initially empty.
 */
package com.sydabex.preschoolapp.teacherapp;

public class InstaAlertsClass {

	String comment;
	String staffName;
	String date;

	public InstaAlertsClass() {
		comment = "";
		staffName = "";
		date = "";
	}

}
