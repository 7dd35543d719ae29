/*
 * Part of the web-service stand-in: the web methods of personal comments and their threads.
 */
package com.sydabex.preschoolapp.webservice;

import java.util.Map;

public class CommentMethods {
	private final Store m_store;

	CommentMethods(Store store) {
		m_store = store;
	}
}
