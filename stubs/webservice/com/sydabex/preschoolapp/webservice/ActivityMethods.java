/*
 * Part of the web-service stand-in: the web methods of School Diary activity posts, reports and the timeline.
 */
package com.sydabex.preschoolapp.webservice;

import java.util.Map;

public class ActivityMethods {
	private final Store m_store;

	ActivityMethods(Store store) {
		m_store = store;
	}
}
