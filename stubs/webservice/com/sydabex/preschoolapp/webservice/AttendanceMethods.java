/*
 * Part of the web-service stand-in: the web methods of attendance, late mark, reports, absentee forms, student profiles.
 */
package com.sydabex.preschoolapp.webservice;

import java.util.Map;

public class AttendanceMethods {
	private final Store m_store;

	AttendanceMethods(Store store) {
		m_store = store;
	}
}
