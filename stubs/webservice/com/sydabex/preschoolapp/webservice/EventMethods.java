/*
 * Part of the web-service stand-in: the web methods of events, holidays, notices, time table.
 */
package com.sydabex.preschoolapp.webservice;

import java.util.Map;

public class EventMethods {
	private final Store m_store;

	EventMethods(Store store) {
		m_store = store;
	}
}
