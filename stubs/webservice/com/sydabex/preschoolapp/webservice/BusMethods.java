/*
 * Part of the web-service stand-in: the web methods of bus tracking, pick-up and drop, the bus attendant's journey, daycare.
 */
package com.sydabex.preschoolapp.webservice;

import java.util.Map;

public class BusMethods {
	private final Store m_store;

	BusMethods(Store store) {
		m_store = store;
	}
}
