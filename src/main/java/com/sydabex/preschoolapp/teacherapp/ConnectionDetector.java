package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;

/**
 * Tells whether the device has a connected network. The check itself is
 * CommunicationManager.isOnline; this class only keeps the context it is asked about.
 */
public class ConnectionDetector {

	private Context m_context;

	public ConnectionDetector(Context context) {
		m_context = context;
	}

	/**
	 * @return true when the active network is connected
	 */
	public boolean isConnectingToInternet() {
		return new CommunicationManager(m_context).isOnline(m_context);
	}
}
