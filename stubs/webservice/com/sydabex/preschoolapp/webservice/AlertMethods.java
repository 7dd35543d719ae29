/*
 * Part of the web-service stand-in: the web methods of alerts, insta alerts and alert categories.
 */
package com.sydabex.preschoolapp.webservice;

import java.util.Map;

public class AlertMethods {
	private final Store m_store;

	AlertMethods(Store store) {
		m_store = store;
	}
}
