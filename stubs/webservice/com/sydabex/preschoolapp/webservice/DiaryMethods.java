/*
 * Part of the web-service stand-in: the web methods of the daily diary.
 */
package com.sydabex.preschoolapp.webservice;

import java.util.Map;

public class DiaryMethods {
	private final Store m_store;

	DiaryMethods(Store store) {
		m_store = store;
	}
}
