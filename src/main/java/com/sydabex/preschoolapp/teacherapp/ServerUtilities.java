package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

/**
 * Tells the school server which push registration id belongs to this staff member's device.
 * Both calls do network work and must run off the UI thread.
 */
public final class ServerUtilities {

	/**
	 * Sends the registration id for the staff member with mobile_RegisterStaffDeviceForNotification,
	 * then remembers that the server has it, so the login screen does not send it again.
	 */
	static void register(Context context, String staffId, String schoolId, String regId) {
		Log.i(CommonUtility.TAG, "registering device (regId = " + regId + ")");
		try {
			new CommunicationManager(context).RegisterStaffDeviceForNotification(schoolId,
					staffId, regId, "Android");
			GCMRegistrar.setRegisteredOnServer(context, true);
		} catch (Exception e) {
			Log.e(CommonUtility.TAG, "Failed to register on server: " + e);
		}
	}

	/**
	 * The server has no call to drop a staff device, so this only forgets that the server knows
	 * the id; the next login sends it again.
	 */
	static void unregister(Context context, String regId) {
		Log.i(CommonUtility.TAG, "unregistering device (regId = " + regId + ")");
		GCMRegistrar.setRegisteredOnServer(context, false);
	}
}
